/*
 * Lists previously used accounts for a login screen, each row showing the account name, a relative
 * last-login time and a delete icon. The constructor copies the given accounts into items; getView
 * binds rows through a ViewHolder kept as the row's tag, and a delete tap passes that row's
 * AccountInfo to the registered OnDeleteListener. The owner can then call removeItem to drop it
 * and refresh the list. HistoryFilter matches accounts by a lowercase prefix of their toString or
 * of any space-separated word in it, and only refreshes the view without replacing items.
 */
package com.ralsatec.official.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LoginHistoryAdapter extends BaseAdapter implements Filterable {
    /**
     * Incremented once per account, so it ends at accounts.length - 1, for example 2 for three
     * accounts, or -1 when the array is empty.
     */
    private int lastIndex = -1;
    private HistoryFilter filter;
    /**
     * Guards the snapshot copy of items taken when filtering with an empty prefix.
     */
    private final Object lock = new Object();
    /**
     * A negative value makes performFiltering return empty results without looking at items.
     */
    private int filterLimit = -1;
    /**
     * Ends at 1 whether or not any accounts were given.
     */
    private int pageIndex = -1;
    private Context context;
    private List<AccountInfo> items = new ArrayList<AccountInfo>();
    /**
     * Stays null until setDeleteListener is called; delete taps are ignored until then.
     */
    private OnDeleteListener deleteListener;

    /**
     * accounts must be non-null, since the for-each loop dereferences it.
     */
    public LoginHistoryAdapter(Context context, AccountInfo[] accounts) {
        for (AccountInfo account : accounts) {
            HistoryLabel label = new HistoryLabel();
            label.label = account.name;

            lastIndex++;
            items.add(account);
            if (pageIndex == -1) {
                pageIndex = 1;
            }
        }
        this.context = context;
        if (pageIndex == -1) {
            pageIndex = 1;
        }
    }

    /**
     * Returns the account's title; an out-of-range position throws from the list rather than
     * returning null.
     */
    public String getItemTitle(int position) {
        Object item = getItem(position);
        if (item instanceof AccountInfo) {
            return ((AccountInfo) item).title;
        }
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new HistoryFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an account after removeItem shifts
        // the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse; a reused row already carries
        // its ViewHolder as its tag.
        if (convertView == null) {
            Context context = this.context;
            View view = View.inflate(context, ResourceIdResolver.resolveId(context, R.layout.zzsdk_item_login_history_account), null);
            holder = new ViewHolder(view);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccountInfo accountInfo = (AccountInfo) getItem(position);
        holder.nameView.setText(accountInfo.name);
        // Fills the last_login string resource with the relative time that Utils.getDatePoor
        // computes from lastLoginTime.
        holder.timeView.setText(this.context.getString(ResourceIdResolver.resolveId(this.context, R.string.zzsdk_last_login), Utils.getDatePoor(accountInfo.lastLoginTime)));
        // The listener is set again on every bind so a reused row reports the account at its
        // current position, read from items when the tap happens.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginHistoryAdapter.this.deleteListener != null) {
                    LoginHistoryAdapter.this.deleteListener.onDelete(items.get(position));
                }
            }
        });
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public String getItemName(int position) {
        Object item = getItem(position);
        if (item instanceof AccountInfo) {
            return ((AccountInfo) item).name;
        }
        return null;
    }

    /**
     * A null account does nothing and skips the refresh; otherwise accounts are compared by
     * toString, and only the first match is removed.
     */
    public void removeItem(AccountInfo account) {
        if (account != null) {
            for (AccountInfo temp : items) {
                if (temp != null && temp.toString().equals(account.toString())) {
                    items.remove(temp);
                    // Stopping right after the removal is required, because continuing the
                    // for-each loop over a list that was just modified would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
            notifyDataSetChanged();
            return;
        }
    }

    /**
     * Account History filter.
     */
    public class HistoryFilter extends Filter {

        /**
         * Returns an empty FilterResults when filterLimit is negative; otherwise either a copy of
         * every item or the items that match the prefix.
         */
        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (filterLimit < 0) {
                return results;
            }

            List<AccountInfo> values;
            // A null or empty prefix copies all items under the lock.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    values = new ArrayList<>(items);
                }
            } else {
                String prefixString = prefix.toString().toLowerCase();

                final List<AccountInfo> allItems = items;
                final int count = allItems.size();

                final List<AccountInfo> newValues = new ArrayList<AccountInfo>();
                for (int i = 0; i < count; i++) {
                    final AccountInfo item = allItems.get(i);
                    // Matching is case-insensitive on toString: with prefix "li", an item whose
                    // string is "Wang Li" fails the whole-string test but matches its second word
                    // "li".
                    final String itemString = item.toString().toLowerCase();

                    if (itemString.startsWith(prefixString)) {
                        newValues.add(item);
                    } else {
                        final String[] words = itemString.split(" ");
                        final int wordCount = words.length;
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(item);
                                break;
                            }
                        }
                    }
                }
                values = newValues;
            }

            results.values = values;
            results.count = values.size();

            return results;
        }

        /**
         * The filtered values are not copied into items, so this only refreshes the view when
         * results exist and invalidates it when there are none.
         */
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    public interface OnDeleteListener {
        public void onDelete(AccountInfo accountInfo);
    }

    /**
     * toString returns label directly, which is null until label is assigned.
     */
    public static final class HistoryLabel {
        String label;

        @Override
        public String toString() {
            return label;
        }
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * The holder stores itself as the root's tag so getView can recover the child views of a
     * reused row without looking them up again.
     */
    public class ViewHolder {
        public final TextView nameView;
        public final TextView timeView;
        public final ImageView deleteView;
        public final View rootView;

        public ViewHolder(View root) {
            Context context = root.getContext();
            nameView = (TextView) root.findViewById(ResourceIdResolver.resolveId(context, R.id.txtName));
            timeView = (TextView) root.findViewById(ResourceIdResolver.resolveId(context, R.id.txtTime));
            deleteView = (ImageView) root.findViewById(ResourceIdResolver.resolveId(context, R.id.imgDel));
            rootView = root;
            root.setTag(this);
        }
    }
}
