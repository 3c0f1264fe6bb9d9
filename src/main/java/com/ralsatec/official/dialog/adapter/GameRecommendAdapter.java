/*
 * Binds a list of GameDetail entries to list rows, each showing an icon, a game name and a
 * download button. getView inflates a row layout only when no recycled row is offered. It caches
 * the row's three child views in a GameViewHolder stored as the view's tag, and on reuse reads
 * them back from the tag instead of searching the layout again. The icon is loaded from its URL
 * through Picasso, with one default drawable used as placeholder, error image and fallback. The
 * button opens the game's download URL through Utils.openBroswer.
 */
package com.ralsatec.official.dialog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ralsatec.official.R;
import com.ralsatec.official.data.GameDetail;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.Utils;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.ArrayList;

public class GameRecommendAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read by index on every call; the constructor keeps the caller's list reference, so count and
     * rows follow that list whenever the adapter is asked to redraw.
     */
    private ArrayList<GameDetail> games;

    public GameRecommendAdapter(Context context, ArrayList<GameDetail> games) {
        this.context = context;
        this.games = games;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int i) {
        return games.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an id stays stable only while the list order is unchanged.
        return i;
    }

    /**
     * Caches one row's child views so a recycled row needs no findViewById; each setter stores its
     * argument and returns it.
     */
    public class GameViewHolder {

        private ImageView icon;
        private TextView gameName;
        private FancyButton downloadButton;

        public ImageView getIcon() {
            return icon;
        }

        public TextView getGameName() {
            return gameName;
        }

        public FancyButton getDownloadButton() {
            return downloadButton;
        }

        public ImageView setIcon(ImageView icon) {
            this.icon = icon;
            return icon;
        }

        public TextView setGameName(TextView gameName) {
            this.gameName = gameName;
            return gameName;
        }

        public FancyButton setDownloadButton(FancyButton downloadButton) {
            this.downloadButton = downloadButton;
            return downloadButton;
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GameViewHolder mGameViewHolder;
        if (convertView == null) {
            mGameViewHolder = new GameViewHolder();
            // Layout and view ids go through ResourceIdResolver before use; inflating with a null
            // parent means no parent applies the root element's layout params.
            convertView = LayoutInflater.from(context).inflate(ResourceIdResolver.resolveId(context, R.layout.zzsdk_exit_game_recommendation_item), null, true);
            mGameViewHolder.setIcon((ImageView) convertView.findViewById(ResourceIdResolver.resolveId(context, R.id.exit_game_recommendation_item_icon)));
            mGameViewHolder.setGameName((TextView) convertView.findViewById(ResourceIdResolver.resolveId(context, R.id.exit_game_recommendation_item_game_name)));
            mGameViewHolder.setDownloadButton((FancyButton) convertView.findViewById(ResourceIdResolver.resolveId(context, R.id.exit_game_recommendation_item_download)));
            // The tag is what the else branch reads back; a recycled row without it would yield a
            // null holder.
            convertView.setTag(mGameViewHolder);
        } else {
            mGameViewHolder = (GameViewHolder) convertView.getTag();
        }
        GameDetail gameDetail = games.get(i);
        // TextUtils.isEmpty is true for null or an empty URL, which skips the network load and
        // shows the default drawable directly.
        if (!TextUtils.isEmpty(gameDetail.iconUrl)) {
            try {
                // Requests a bitmap of at most 128 by 128 pixels; onlyScaleDown leaves smaller
                // images at their size and centerInside keeps the aspect ratio. Anything thrown
                // while building the request falls back to the default icon.
                Picasso.get().load(gameDetail.iconUrl).resize(128, 128).onlyScaleDown().centerInside().placeholder(
                        ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_default_game)
                ).error(
                        ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_default_game)
                ).into(mGameViewHolder.getIcon());
            } catch (Throwable ex) {
                mGameViewHolder.getIcon().setImageResource(
                        ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_default_game));
            }
        } else {
            mGameViewHolder.getIcon().setImageResource(
                    ResourceIdResolver.resolveId(context, R.drawable.zzsdk_ic_default_game));
        }
        mGameViewHolder.getGameName().setText(gameDetail.gameName);
        // A new listener is set on every bind, so a recycled button opens the URL of the game
        // shown now, not of the game the row first held.
        mGameViewHolder.getDownloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.openBroswer(context, gameDetail.downUrl);
            }
        });
        return convertView;
    }
}
