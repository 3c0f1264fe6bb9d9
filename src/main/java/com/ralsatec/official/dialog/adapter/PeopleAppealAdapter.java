/*
 * Shows a list of AppealContact entries as rows with a phone number, a jump icon and a copy icon.
 * getView reuses rows through a ViewHolder kept in the view tag. On each call it rebinds the row's
 * text, the jump icon's visibility and both click handlers. Clicks are not handled here: each icon
 * forwards its row position to a JumpListener or CopyListener that the owner registers through the
 * setters. The owner maps that position back to an item.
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

import com.ralsatec.official.R;
import com.ralsatec.official.data.AppealContact;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.List;

public class PeopleAppealAdapter extends BaseAdapter {

    private List<AppealContact> items;
    private Context context;
    /**
     * Both listeners are optional, and a click with none set does nothing. They are read at click
     * time, so a listener set after rows are drawn still takes effect.
     */
    private JumpListener jumpListener;
    private CopyListener copyListener;

    public PeopleAppealAdapter(Context context, List<AppealContact> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Receives the position of the row whose jump icon was tapped; it indexes the list passed to
     * the constructor.
     */
    public interface JumpListener {
        void onClick(int pos);
    }

    /**
     * Receives the position of the row whose copy icon was tapped; it indexes the same list.
     */
    public interface CopyListener {
        void onClick(int pos);
    }

    /**
     * Caches a row's three child views; each setter stores its argument and returns it.
     */
    public class ViewHolder {

        private TextView phoneText;
        private ImageView jumpIcon, copyIcon;

        public TextView getPhoneText() {
            return phoneText;
        }

        public TextView setPhoneText(TextView phoneText) {
            this.phoneText = phoneText;
            return phoneText;
        }

        public ImageView getJumpIcon() {
            return jumpIcon;
        }

        public ImageView setJumpIcon(ImageView avatarIcon) {
            this.jumpIcon = avatarIcon;
            return avatarIcon;
        }

        public ImageView getCopyIcon() {
            return copyIcon;
        }

        public ImageView setCopyIcon(ImageView copyIcon) {
            this.copyIcon = copyIcon;
            return copyIcon;
        }
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflation and view lookup happen only for a new row; every resource id is passed
            // through ResourceIdResolver first.
            convertView = LayoutInflater.from(context).inflate(ResourceIdResolver.resolveId(context, R.layout.zzsdk_dialog_people_appeal_item), null, true);

            viewHolder.setPhoneText((TextView) convertView.findViewById(ResourceIdResolver.resolveId(context, R.id.people_appeal_phone_txt)));
            viewHolder.setJumpIcon((ImageView) convertView.findViewById(ResourceIdResolver.resolveId(context, R.id.people_appeal_phone_jump)));
            viewHolder.setCopyIcon((ImageView) convertView.findViewById(ResourceIdResolver.resolveId(context, R.id.people_appeal_phone_copy)));
            // Stored so that a recycled row can recover its holder in the else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AppealContact item = items.get(pos);

        viewHolder.getPhoneText().setText(item.phone);
        ImageView jumpIcon = viewHolder.getJumpIcon();
        // The jump icon is hidden as GONE, taking no space, when the contact has no jump URL (null
        // or empty). Otherwise it is shown, which also restores a recycled row that was hidden for
        // an earlier contact.
        if (!TextUtils.isEmpty(item.jumpUrl)) {
            jumpIcon.setVisibility(View.VISIBLE);
        } else {
            jumpIcon.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so a recycled row reports its current position,
        // captured through the final pos parameter.
        viewHolder.getCopyIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCopyListener() != null) {
                    getCopyListener().onClick(pos);
                }
            }
        });

        // A GONE view receives no taps, so in practice the jump listener fires only for contacts
        // that have a jump URL.
        viewHolder.getJumpIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getJumpListener() != null) {
                    getJumpListener().onClick(pos);
                }
            }
        });
        return convertView;
    }

    public JumpListener getJumpListener() {
        return jumpListener;
    }

    public void setJumpListener(JumpListener jumpListener) {
        this.jumpListener = jumpListener;
    }

    public CopyListener getCopyListener() {
        return copyListener;
    }

    public void setCopyListener(CopyListener copyListener) {
        this.copyListener = copyListener;
    }
}
