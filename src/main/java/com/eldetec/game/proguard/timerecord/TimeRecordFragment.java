/*
 * Pages time records into a list. Each view creation resets to page 1 and requests it from the
 * activity-scoped TimeRecordViewModel, and scrolling to the last row requests the next page.
 * LiveData observers mirror the loading flag, skip the page left over from an earlier view, show
 * the empty layout when nothing has loaded, and append each new page to the adapter.
 */
package com.eldetec.game.proguard.timerecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.viewmodel.TimeRecordViewModel;

/**
 * 时长记录页面
 */
public class TimeRecordFragment extends Fragment {

    public TimeRecordViewModel viewModel;
    public View rootView;
    public RelativeLayout emptyLayout;
    public RecyclerView recordList;

    public TimeRecordAdapter adapter;

    /**
     * Mirrors the ViewModel's loading state; the scroll listener checks it so that no page is
     * requested while another is in flight.
     */
    public boolean loading = false;
    /**
     * Cleared when a short page arrives and reset on every view creation; while false, scrolling
     * requests nothing.
     */
    public boolean hasMore = true;
    public int page = 1;
    public static final int PAGE_SIZE = 20;
    /**
     * The record page already held when the view was created; it belongs to an earlier view.
     */
    private Object staleRecords;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Observers are registered before the views and adapter exist. This works because LiveData
        // delivers only once the view lifecycle has started, which is after this method returns.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_hero_cloud_time_recorder, container, false);
        // The ViewModel is scoped to the activity, so its LiveData still holds the last page when
        // the view is created again; staleRecords guards against that value.
        viewModel = new ViewModelProvider(requireActivity()).get(TimeRecordViewModel.class);
        observeData();
        bindViews();
        setupRecycler();
        page = 1;
        hasMore = true;
        requestPage();
        return rootView;
    }

    public final void incrementPageAndLoad() {
        page++;
        requestPage();
    }

    public final void bindViews() {
        emptyLayout = rootView.findViewById(R.id.rl_tr_empty);
        recordList = rootView.findViewById(R.id.rv_time_recorder);
    }

    public final void setupRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recordList.setLayoutManager(layoutManager);
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Fires when the last row is on screen. With 20 rows, first visible 12 and 8
                // visible, 12 + 8 = 20 reaches the total, so page 2 is requested.
                // firstVisibleItemPosition is -1 when nothing is laid out, which the last
                // condition rejects.
                if (!loading && hasMore && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0) {
                    incrementPageAndLoad();
                }
            }
        });

        adapter = new TimeRecordAdapter();
        recordList.setAdapter(adapter);
    }

    public final void requestPage() {
        viewModel.requestTimeRecords(page);
    }

    public final void observeData() {
        viewModel.loading.getLiveData().observe(getViewLifecycleOwner(), isLoading -> loading = isLoading);
        // Captured before observe, because observe replays the current value to the new observer;
        // the identity check below recognises that replay.
        staleRecords = viewModel.recordList.getLiveData().getValue();
        viewModel.recordList.getLiveData().observe(getViewLifecycleOwner(), it -> {
            // The page replayed from an earlier view is skipped; the new view loads from page 1.
            if (it != null && it == staleRecords) {
                staleRecords = null;
                return;
            }
            staleRecords = null;
            if (it == null || it.isEmpty()) {
                // An empty result after rows are shown leaves them in place; the empty layout
                // appears only when nothing has loaded.
                if (adapter.getRecords().isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
            emptyLayout.setVisibility(View.GONE);
            // A page shorter than PAGE_SIZE is the last one and stops further loading.
            if (it.size() < PAGE_SIZE) {
                hasMore = false;
            }
            adapter.addRecords(it);
        });
    }

}
