/*
 * Lists the recommended games by name and opens a game's detail page on tap. The request is sent
 * once the view exists. The reply is applied on the UI thread only while the fragment is still
 * attached and the reply succeeded. A tap replaces this page in the shared container and adds it
 * to the back stack, so back returns to the list.
 */
package com.ralsatec.official.floatdlg.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralsatec.official.R;
import com.ralsatec.official.data.GameItem;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.GameListResult2;
import com.ralsatec.official.httplibrary.HttpApi;

import java.util.ArrayList;
import java.util.List;

/** The you-may-like page of the float menu: the recommended games; a tap opens that game's detail page. */
public class YouMayLikeFragment extends BaseFloatFragment {
    private ListView gameList;

    @Override
    public String getPageTag() {
        // Used as this page's fragment tag.
        return "FYMLL";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gameList = new ListView(getActivity());
        gameList.setBackgroundColor(0xFFFFFFFF);
        return gameList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // One request per view creation; returning to this page from a detail builds the view
        // again and so loads the list again.
        HttpApi.getInstance().youMayLikeGames(getActivity(), this::show);
    }

    private void show(BaseResult result) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // A failed reply or one of another type leaves the list empty.
            if (getActivity() == null || !(result instanceof GameListResult2) || !result.isSuccess()) {
                return;
            }
            // The click listener uses this same list, so row n of the names always maps to
            // games.get(n).
            List<GameItem> games = ((GameListResult2) result).gameList;
            List<String> names = new ArrayList<>();
            for (GameItem game : games) {
                names.add(game.gameName);
            }
            gameList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
            // Added to the back stack so back shows the list again; a tab switch in the float menu
            // clears that stack.
            gameList.setOnItemClickListener((parent, row, position, id) -> getParentFragmentManager().beginTransaction()
                    .replace(R.id.tabview_fragment_container, YouMayLikeDetailFragment.newInstance(games.get(position).gid))
                    .addToBackStack(null).commit());
        });
    }
}
