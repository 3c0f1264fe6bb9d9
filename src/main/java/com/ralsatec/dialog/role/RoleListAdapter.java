/*
 * Backs a single-choice list of roles, where each row shows a server label, a role label with its
 * id, and a check box. setRoles replaces the rows and moves the selection back to the first row.
 * getView binds each row and wires its tap to setSelectedPosition, which redraws every row so only
 * one box stays checked. selectedPosition is shared between getView and getSelectedRole.
 */
package com.ralsatec.dialog.role;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class RoleListAdapter extends BaseAdapter {
    /**
     * Holds its own elements: setRoles copies into it with addAll, so later changes to the
     * caller's list do not show here.
     */
    private final List<RoleInfo> roles;

    private Context context;

    /**
     * Index of the checked row. It starts at 0 and setRoles resets it to 0. setSelectedPosition
     * does not range-check it.
     */
    private int selectedPosition = 0;

    public RoleListAdapter(Context context) {
        this.context = context;
        roles = new ArrayList<>();
    }

    /**
     * Returns null only when there are no roles. Otherwise it reads roles at selectedPosition,
     * which throws if a caller stored an out-of-range index.
     */
    public RoleInfo getSelectedRole() {
        RoleInfo roleInfo = null;
        if (!roles.isEmpty()) {
            roleInfo = roles.get(selectedPosition);
        }

        return roleInfo;
    }

    public RoleInfo getRole(int index) {
        return roles.get(index);
    }

    @Override
    public int getCount() {
        return this.roles.size();
    }

    @Override
    public Object getItem(int position) {
        return this.roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow row order and are not tied to a role across
        // setRoles calls.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled row already carries its ViewHolder in its tag, so inflating and the
        // findViewById lookups run only for new rows.
        if (convertView == null) {
            convertView = View.inflate(context, ResourceUtils.getLayoutId(context, "hu_dialog_auth_choose_role_item"), null);
            holder = new ViewHolder();
            holder.serverView = convertView.findViewById(ResourceUtils.getIdResId(context, "hu_auth_item_server"));
            holder.checkBox = convertView.findViewById(ResourceUtils.getIdResId(context, "hu_auth_item_cb"));
            holder.roleView = convertView.findViewById(ResourceUtils.getIdResId(context, "hu_auth_item_role"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled view may last have shown another position. The
        // listener captures this call's final position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleListAdapter.this.setSelectedPosition(position);
            }
        });

        // Each label is a localized prefix with the value appended. For role name "A" and id 7,
        // the role line ends in "A(7)".
        holder.serverView.setText(ResourceUtils.getString(context, "hu_text_auth_login_server") + getRole(position).getServerName());
        holder.roleView.setText(ResourceUtils.getString(context, "hu_text_auth_login_role") + getRole(position).getRoleName() + "(" + getRole(position).getRoleId() + ")");
        // Exactly one row matches selectedPosition. setSelectedPosition notifies a data change, so
        // every visible row is rebound and the old check clears.
        holder.checkBox.setChecked(position == this.selectedPosition);

        return convertView;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.notifyDataSetChanged();
    }

    public void setRoles(List<RoleInfo> roleList) {
        this.roles.clear();
        this.roles.addAll(roleList);
        this.selectedPosition = 0;
        this.notifyDataSetInvalidated();
    }

    public static class ViewHolder {
        public TextView serverView;
        public CheckBox checkBox;
        public TextView roleView;
    }
}
