/*
 * Shows past login accounts followed by one extra footer row, which is represented by a null entry
 * appended to the item list. The footer switches the list between normal and delete mode. Its
 * delete entry reveals the delete icon on every inflated row. Its add entry either leaves delete
 * mode or asks the AddAccountListener for a new account. The shared editIcons list is what lets a
 * tap on the footer reach icons in other rows, and tapping a row's delete icon hands that row's
 * AccountInfo to the ItemClickListener.
 */
package com.ralsatec.official.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.login.ChannelUiHelper;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Marked deprecated. LoginHistoryAdapter in this package binds account rows without the footer row
 * or the delete-mode switch.
 */
@Deprecated
public class LegacyHistoryAdapter extends BaseAdapter {

    /**
     * The caller's accounts are copied in, plus a trailing null that getView renders as the
     * footer, so getCount is the account count plus one.
     */
    private List<AccountInfo> items;

    private Context context;

    /**
     * Gains one entry each time getView inflates a new row, the footer included, and is never
     * trimmed. The footer's two click handlers walk this list to show or hide every row's delete
     * icon at once.
     */
    private List<ImageView> editIcons = new ArrayList<>();
    private ItemClickListener itemListener;
    private AddAccountListener addListener;

    /**
     * The passed list must not be null, since addAll is called on it. With two accounts the list
     * becomes [a, b, null], and three rows are shown.
     */
    public LegacyHistoryAdapter(Context context, ArrayList<AccountInfo> items) {
        this.context = context;
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.items.add(null);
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
     * Inflates a row and fills its holder only when no recycled view is given; a recycled view
     * brings its holder back from the tag.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final LegacyHolder holder;
        if (view == null) {
            holder = new LegacyHolder();
            view = View.inflate(context, ResourceIdResolver.resolveId(context, R.layout.zzsdk_item_login_history_popwindow), null);
            holder.setAccountIcon((ImageView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.imgAcIcon)));
            holder.setNameText((TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.txtName)));
            holder.setTimeText((TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.txtTime)));
            holder.setCommonText((TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.txtCommon)));
            holder.setDeleteIcon((ImageView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.imgDel)));
            // Recorded only when a view is inflated, so a recycled view keeps its single entry.
            editIcons.add(holder.getDeleteIcon());

            holder.setContentLayout((LinearLayout) view.findViewById(ResourceIdResolver.resolveId(context, R.id.item_content)));
            holder.setAddAccountLayout((LinearLayout) view.findViewById(ResourceIdResolver.resolveId(context, R.id.item_add_accout)));
            holder.setAddAccountContainer((LinearLayout) view.findViewById(ResourceIdResolver.resolveId(context, R.id.ll_add_account)));
            holder.setDeleteAccountLayout((LinearLayout) view.findViewById(ResourceIdResolver.resolveId(context, R.id.ll_delete_account)));

            holder.setAddAccountIcon((ImageView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.img_add_account)));
            holder.setAddAccountText((TextView) view.findViewById(ResourceIdResolver.resolveId(context, R.id.txt_add_account)));
            holder.setDividerLine(view.findViewById(ResourceIdResolver.resolveId(context, R.id.divider_line)));
            view.setTag(holder);
        } else {
            holder = (LegacyHolder) view.getTag();
        }
        final AccountInfo itemInfo = getItem(position);

        // The null entry is the footer: account content hidden, add-account area shown.
        if (null == itemInfo) {
            holder.getContentLayout().setVisibility(View.INVISIBLE);
            holder.getAddAccountLayout().setVisibility(View.VISIBLE);
            holder.getAddAccountContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The footer label doubles as the mode flag. While it reads "完成", a tap
                    // restores normal mode: it hides every delete icon and brings back the delete
                    // entry, add icon, divider and the add-new-account string. In normal mode the
                    // tap requests a new account.
                    if (holder.getAddAccountText().getText().toString().equals("完成")){
                        for (ImageView icon : editIcons) {
                            icon.setVisibility(View.INVISIBLE);
                        }
                        holder.getDeleteAccountLayout().setVisibility(View.VISIBLE);
                        holder.getAddAccountIcon().setVisibility(View.VISIBLE);
                        holder.getDividerLine().setVisibility(View.VISIBLE);
                        holder.getAddAccountText().setText(context.getString(ResourceIdResolver.resolveId(context,R.string.zzsdk_add_new_account)));
                    }else{
                        if (addListener != null){
                            addListener.onAddAccount();
                        }
                    }
                }
            });
            // Enters delete mode: every tracked delete icon is shown, and the footer hides its
            // delete entry, add icon and divider and switches its label to "完成", the text the add
            // handler checks.
            holder.getDeleteAccountLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    for (ImageView icon :editIcons ){
                        icon.setVisibility(View.VISIBLE);
                    }
                    holder.getDeleteAccountLayout().setVisibility(View.GONE);
                    holder.getAddAccountIcon().setVisibility(View.GONE);
                    holder.getDividerLine().setVisibility(View.GONE);
                    holder.getAddAccountText().setText("完成");
                }
            });

            // The footer's own delete icon is in editIcons too, so its visibility tells whether
            // delete mode is on. When the footer is rebound in that mode, it is put back into its
            // delete-mode look.
            if (holder.getDeleteIcon().getVisibility() == View.VISIBLE){
                holder.getDeleteAccountLayout().setVisibility(View.GONE);
                holder.getAddAccountIcon().setVisibility(View.GONE);
                holder.getDividerLine().setVisibility(View.GONE);
                holder.getAddAccountText().setText("完成");
            }
        } else {
            // Account rows: footer area hidden, name and platform icon set through helpers, and
            // the common badge shown only when isCommon is true.
            holder.getContentLayout().setVisibility(View.VISIBLE);
            holder.getAddAccountLayout().setVisibility(View.INVISIBLE);
            ToastUtils.showAccountName(holder.getNameText(), itemInfo);
            ChannelUiHelper.getInstance().setAccountIcon(context, holder.getAccountIcon(), itemInfo);
            if (itemInfo.isCommon){
                holder.getCommonText().setVisibility(View.VISIBLE);
            }
            else{
                holder.getCommonText().setVisibility(View.GONE);
            }
            // The last-login line formats lastLoginTime through Utils.getDatePoor into the
            // zzsdk_last_login string.
            holder.getTimeText().setText(context.getString(ResourceIdResolver.resolveId(context, R.string.zzsdk_last_login), Utils.getDatePoor(itemInfo.lastLoginTime)));
            holder.getDeleteIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null){
                        // Looks up the entry by the position captured when this row was bound.
                        itemListener.onItemClick(items.get(position));
                    }
                }
            });
        }
        return view;
    }


    public void setAddListener(AddAccountListener addListener) {
        this.addListener = addListener;
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface ItemClickListener{
        void onItemClick(AccountInfo accountInfo);
    }

    public interface AddAccountListener{
        void onAddAccount();
    }

    /**
     * Caches the views of one inflated row; each setter stores the view and returns it unchanged.
     */
    public class LegacyHolder {
        private ImageView deleteIcon; //删除图标
        private TextView nameText; //账号名字
        private TextView commonText; //常用
        private TextView timeText;// 最后登陆时间
        private ImageView accountIcon;//账号平台图标
        private LinearLayout contentLayout;//内容展示
        private LinearLayout addAccountLayout;//新增账号
        private LinearLayout addAccountContainer;//新增账号包裹层
        private LinearLayout deleteAccountLayout;//进入删除状态的入口

        private TextView addAccountText;//新增账号
        private ImageView addAccountIcon;//新增账号图标
        private View dividerLine;

        public LegacyHolder() {
        }

        public View setDividerLine(View view) {
            this.dividerLine = view;
            return view;
        }

        public View getDividerLine() {
            return this.dividerLine;
        }

        public ImageView getAddAccountIcon() {
            return this.addAccountIcon;
        }

        public ImageView setAddAccountIcon(ImageView imageView) {
            this.addAccountIcon = imageView;
            return imageView;
        }

        public TextView setAddAccountText(TextView textView) {
            this.addAccountText = textView;
            return textView;
        }

        public TextView getTimeText() {
            return this.timeText;
        }
        public TextView getCommonText() {
            return this.commonText;
        }
        public ImageView getDeleteIcon() {
            return this.deleteIcon;
        }

        public LinearLayout getContentLayout() {
            return this.contentLayout;
        }

        public LinearLayout getAddAccountLayout() {
            return this.addAccountLayout;
        }

        public LinearLayout getAddAccountContainer() {
            return this.addAccountContainer;
        }

        public LinearLayout getDeleteAccountLayout() {
            return this.deleteAccountLayout;
        }

        public ImageView getAccountIcon() {
            return this.accountIcon;
        }

        public LinearLayout setAddAccountLayout(LinearLayout linearLayout) {
            this.addAccountLayout = linearLayout;
            return linearLayout;
        }

        public LinearLayout setAddAccountContainer(LinearLayout linearLayout) {
            this.addAccountContainer = linearLayout;
            return linearLayout;
        }

        public LinearLayout setDeleteAccountLayout(LinearLayout linearLayout) {
            this.deleteAccountLayout = linearLayout;
            return linearLayout;
        }

        public ImageView setAccountIcon(ImageView imageView) {
            this.accountIcon = imageView;
            return imageView;
        }

        public TextView getNameText() {
            return this.nameText;
        }

        public TextView getAddAccountText() {
            return this.addAccountText;
        }

        public TextView setCommonText(TextView textView) {
            this.commonText = textView;
            return textView;
        }
        public LinearLayout setContentLayout(LinearLayout linearLayout) {
            this.contentLayout = linearLayout;
            return linearLayout;
        }
        public TextView setNameText(TextView textView) {
            this.nameText = textView;
            return textView;
        }

        public TextView setTimeText(TextView textView) {
            this.timeText = textView;
            return textView;
        }
        public ImageView setDeleteIcon(ImageView imageView) {
            this.deleteIcon = imageView;
            return imageView;
        }

    }
}
