/*
 * Shows games in a list, each row with the game's name and an icon loaded from its URL through
 * Picasso, falling back to a bundled default icon. getView builds a ViewHolder for a new row,
 * which tags the row with itself, and reads it back from recycled rows.
 */
package com.ralsatec.official.dialog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ralsatec.official.R;
import com.ralsatec.official.data.GameDetail;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends BaseAdapter {
    private Context context;
    private List<GameDetail> games;

    public GameListAdapter(Context context, List<GameDetail> games) {
        this.context = context;
        this.games = games;
        // A null list is replaced by an empty one; otherwise the caller's list is used as given.
        if (games == null) {
            this.games = new ArrayList();
        }
    }

    @Override
    public GameDetail getItem(int position) {
        return (GameDetail) this.games.get(position);
    }

    @Override
    public int getCount() {
        return this.games.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View mGamesTab, ViewGroup parent) {
        ViewHolder viewHolder;
        if (mGamesTab == null) {
            viewHolder = new ViewHolder(View.inflate(context, ResourceIdResolver.resolveId(context,R.layout.zzsdk_item_game) , null));
        } else {
            viewHolder = (ViewHolder) mGamesTab.getTag();
        }
        GameDetail gameDetail = getItem(position);


        viewHolder.nameText.setText(TextUtils.isEmpty(gameDetail.gameName) ? "" : gameDetail.gameName);
        // Both text views are filled from gameName, with an empty string when it is null or empty.
        viewHolder.timeText.setText((TextUtils.isEmpty(gameDetail.gameName) ? "" : gameDetail.gameName));
        if (!TextUtils.isEmpty(gameDetail.iconUrl)) {
            try {
                // The image is shrunk, never enlarged, to fit within 128x128 pixels keeping its
                // aspect ratio; the default icon shows while loading and after a failed load.
                Picasso.get().load(gameDetail.iconUrl).resize(128, 128).onlyScaleDown().
                        centerInside().placeholder(ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_default_game))
                        .error(ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_default_game)).into(viewHolder.iconView);

                return viewHolder.root;
            } catch (Throwable t) {
            }
        }
        // Reached when the URL is empty or building the Picasso request threw; the row then shows
        // the default icon directly.
        viewHolder.iconView.setImageResource(ResourceIdResolver.resolveId(context,R.drawable.zzsdk_ic_default_game));
        return viewHolder.root;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    public class ViewHolder {
        public final TextView nameText;
        public final TextView timeText;
        public final ImageView iconView;
        public final View root;


        public ViewHolder(View root) {
            // Ids are resolved with the row's own context, and tagging the root with this holder
            // lets getView reuse it for recycled rows.
            Context context = root.getContext();
            nameText = root.findViewById(ResourceIdResolver.resolveId(context, R.id.texName));
            timeText = root.findViewById(ResourceIdResolver.resolveId(context, R.id.texTime));
            iconView = root.findViewById(ResourceIdResolver.resolveId(context, R.id.imgIcon));
            this.root = root;
            root.setTag(this);
        }

    }
}
