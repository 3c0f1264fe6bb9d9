/*
 * Splits a game list into pages of pageSize entries for a ViewPager, each page a grid backed by a
 * GameRecommendAdapter over that page's slice. Pages are inflated and added to the container on
 * demand and removed when destroyed. The page view itself is the key object, which
 * isViewFromObject compares by identity.
 */
package com.ralsatec.official.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ralsatec.official.R;
import com.ralsatec.official.data.GameDetail;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.ArrayList;
import java.util.List;

public class GameRecommendPagerAdapter extends PagerAdapter {

    private Context context;
    private List<GameDetail> games;
    private int pageSize;

    public GameRecommendPagerAdapter(Context context, int pageSize, List<GameDetail> games) {
        this.context = context;
        this.pageSize = pageSize;
        this.games = games;
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last page counts: 7 games with pageSize 3 gives ceil(2.33) = 3
        // pages. pageSize must be positive.
        return (int)Math.ceil((float) games.size() / pageSize);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View pageView = LayoutInflater.from(context).inflate(ResourceIdResolver.resolveId(context, R.layout.zzsdk_exit_game_recommendation), null);
        bindPage(pageView, position);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void bindPage(View page, int position) {
        GridView gridView = page.findViewById(ResourceIdResolver.resolveId(context, R.id.exit_game_recommendation_grid));
        ArrayList<GameDetail> itemData = new ArrayList<GameDetail>();
        int startPos = position * pageSize;
        int endPos = startPos + pageSize;
        // On a partial last page the column count shrinks to the entries left. With 7 games and
        // pageSize 3, page 2 spans 6 to 9, so columns = 3 - (9 - 7) = 1 and endPos is clamped to
        // 7.
        if (endPos > games.size()) {
            gridView.setNumColumns(pageSize - (endPos - games.size()));
            endPos = games.size();
        } else {
            gridView.setNumColumns(pageSize);
        }
        // subList returns a view of the backing list; its entries are copied into a new ArrayList,
        // the type GameRecommendAdapter's constructor takes.
        itemData.addAll(games.subList(startPos, endPos));
        gridView.setAdapter(new GameRecommendAdapter(context, itemData));
    }
}
