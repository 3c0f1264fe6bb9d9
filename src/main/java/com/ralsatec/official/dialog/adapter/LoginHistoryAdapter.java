/*
 * Binds login-history accounts into rows with a platform icon, display name, account id, a
 * last-login badge and a delete icon. getView decides for each row whether the badge or the delete
 * icon shows, using showFirstBadge, the row position and the account's editable flag. Taps on a
 * visible delete icon go to the HistoryClickListener set through setListener.
 */
package com.ralsatec.official.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.login.ChannelUiHelper;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.List;

public class LoginHistoryAdapter extends BaseAdapter {

    private final Context context;

    /**
     * The caller's list is kept as is, not copied, so entries the caller adds or removes are seen
     * by getCount and getItem.
     */
    private final List<AccountInfo> items;

    /**
     * When false, row 0 gets the last-login badge; when true, no row gets it.
     */
    private final boolean showFirstBadge;

    /**
     * Starts null, so taps on delete icons are dropped until setListener is called.
     */
    private HistoryClickListener listener ;

    public LoginHistoryAdapter(Context context, List<AccountInfo> items, boolean showFirstBadge) {
        this.context = context;
        this.items = items;
        this.showFirstBadge = showFirstBadge;
    }

    @Override
    public AccountInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled view brings its HistoryHolder back from the tag; otherwise the row layout is
     * inflated and its five views are cached.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final HistoryHolder holder;
        if (view == null) {
            holder = new HistoryHolder();
            view = View.inflate(context, ResourceIdResolver.resolveId(context, R.layout.zzsdk_dialog_login_history_new_item), null);
            holder.setLoginIcon((ImageView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.img_login)));
            holder.setDeleteIcon((ImageView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.img_delete)));
            holder.setNameText((TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.txt_name)));
            holder.setIdText((TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.txt_id)));
            holder.setLastLoginButton((FancyButton) view.findViewById(ResourceIdResolver.resolveId(context, R.id.lastLoginBtn)));
            view.setTag(holder);
        } else {
            holder = (HistoryHolder) view.getTag();
        }
        final AccountInfo itemInfo = getItem(position);
        ChannelUiHelper.getInstance().setAccountIcon(context, holder.getLoginIcon(), itemInfo);
        holder.getNameText().setText(ChannelUiHelper.getInstance().getUserDisplayName(itemInfo));

        // A fixed label prefix followed by the raw userId field.
        holder.getIdText().setText("账号ID：" + itemInfo.userId);

        // With showFirstBadge false, position 0 shows the badge and position 2 hides it. The GONE
        // branch also clears a badge that a recycled row carried over.
        if (!showFirstBadge && position == 0) {
            holder.getLastLoginButton().setVisibility(View.VISIBLE);
        } else {
            holder.getLastLoginButton().setVisibility(View.GONE);
        }

        // This check must stay after the badge step. An editable (manage mode) row hides the badge even at
        // position 0.
        if (itemInfo.editable) {
            holder.getDeleteIcon().setVisibility(View.VISIBLE);
            // The listener receives the AccountInfo captured when this row was bound.
            holder.getDeleteIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(itemInfo);
                    }
                }
            });
            holder.getLastLoginButton().setVisibility(View.GONE);
        } else {
            // Non-editable rows hide the delete icon, but a click listener set in an earlier bind
            // stays attached while it is hidden.
            holder.getDeleteIcon().setVisibility(View.GONE);
        }
        return view;
    }

    public void setListener(HistoryClickListener listener) {
        this.listener = listener;
    }

    public interface HistoryClickListener {

        void onItemClick(AccountInfo infoItem);
    }

    /**
     * Holds one row's views; each setter stores the view and returns it.
     */
    public static class HistoryHolder {
        private ImageView loginIcon;
        private ImageView deleteIcon;
        private TextView nameText;
        private TextView idText;
        private FancyButton lastLoginButton;

        public HistoryHolder() {
        }

        public ImageView getLoginIcon() {
            return this.loginIcon;
        }

        public ImageView getDeleteIcon() {
            return this.deleteIcon;
        }

        public TextView getNameText() {
            return this.nameText;
        }

        public TextView getIdText() {
            return this.idText;
        }

        public FancyButton getLastLoginButton() {
            return this.lastLoginButton;
        }

        public ImageView setLoginIcon(ImageView imageView) {
            this.loginIcon = imageView;
            return imageView;
        }

        public ImageView setDeleteIcon(ImageView imageView) {
            this.deleteIcon = imageView;
            return imageView;
        }

        public TextView setNameText(TextView textView) {
            this.nameText = textView;
            return textView;
        }

        public TextView setIdText(TextView textView) {
            this.idText = textView;
            return textView;
        }

        public FancyButton setLastLoginButton(FancyButton fancyButton) {
            this.lastLoginButton = fancyButton;
            return fancyButton;
        }
    }
}
