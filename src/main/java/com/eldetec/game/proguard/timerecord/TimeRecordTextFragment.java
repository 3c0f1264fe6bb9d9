/*
 * Runs the same paging list as TimeRecordFragment, but through the ViewModel's alternate request
 * method and LiveData pair, and shows a text view when empty. Each view creation restarts at page
 * 1, and scrolling to the last row asks for the next page. Observers mirror the loading flag, drop
 * the page held over from an earlier view and append new pages to the adapter.
 */
package com.eldetec.game.proguard.timerecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.viewmodel.TimeRecordViewModel;

/**
 * 时长记录页面文本
 */
public class TimeRecordTextFragment extends Fragment {

    public TimeRecordViewModel viewModel;
    public View rootView;
    public RecyclerView recordList;
    /**
     * 空布局时显示的文视图
     */
    public TextView emptyText;
    public TimeRecordAdapter adapter;
    /**
     * Follows loadingAlt; the scroll listener will not request another page while this is true.
     */
    public boolean loading = false;
    /**
     * Turned off by a page shorter than PAGE_SIZE and turned back on at each view creation.
     */
    public boolean hasMore = true;
    /**
     * 当前页码
     */
    public int page = 1;
    public static final int PAGE_SIZE = 20;
    /**
     * The record page already held when the view was created; it belongs to an earlier view.
     */
    private Object staleRecords;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // observeData runs before bindViews and setupRecycler. Its callbacks still find emptyText
        // and the adapter set, since LiveData waits for the view lifecycle to start before
        // delivering.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_hero_cloud_time_recorder, container, false);
        // An activity-scoped ViewModel outlives this view, so the alternate record LiveData may
        // already hold a page when the view is created again.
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
        emptyText = rootView.findViewById(R.id.tv_empty);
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

                // Requests the next page once the last row shows. For example, 40 rows with first
                // visible 33 and 7 visible gives 40, which reaches the total. A first position of
                // -1, meaning no laid-out rows, is rejected.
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
        viewModel.requestTimeRecordsAlt(page);
    }

    public final void observeData() {
        viewModel.loadingAlt.getLiveData().observe(getViewLifecycleOwner(), isLoading -> loading = isLoading);
        // Snapshot of the value the new observer will be replayed at once; the callback compares
        // by reference and discards only that one delivery.
        staleRecords = viewModel.recordListAlt.getLiveData().getValue();
        viewModel.recordListAlt.getLiveData().observe(getViewLifecycleOwner(), it -> {
            // The page replayed from an earlier view is skipped; the new view loads from page 1.
            if (it != null && it == staleRecords) {
                staleRecords = null;
                return;
            }
            staleRecords = null;
            if (it == null || it.isEmpty()) {
                // Rows already shown stay visible after an empty result; the empty text is shown
                // only when the adapter holds nothing.
                if (adapter.getRecords().isEmpty()) {
                    emptyText.setVisibility(View.VISIBLE);
                }
                return;
            }
            emptyText.setVisibility(View.GONE);
            // A page shorter than PAGE_SIZE is the last one and stops further loading.
            if (it.size() < PAGE_SIZE) {
                hasMore = false;
            }
            adapter.addRecords(it);
        });
    }

}
