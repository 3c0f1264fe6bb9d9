/*
 * One grid cell built in code: a vertical column holding a dark name text over a grey description,
 * filled or blanked by setPermissionInfo.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsatec.bean.PermissionInfo;

/** One cell of the permission list: the permission's name over its description; empty for null. */
public class PermissionRelativeLayout extends RelativeLayout {
    private final TextView nameView;
    private final TextView descView;

    public PermissionRelativeLayout(Context context) {
        this(context, null);
    }

    public PermissionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The column gets default RelativeLayout params, so it sits at the cell's top left.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(context);
        nameView.setTextColor(0xFF222222);
        descView = new TextView(context);
        descView.setTextColor(0xFF666666);
        column.addView(nameView);
        column.addView(descView);
        addView(column);
    }

    public void setPermissionInfo(PermissionInfo info) {
        if (info == null) {
            // INVISIBLE rather than GONE keeps the empty cell taking its space in the layout; the
            // cleared texts make getPermissionName return an empty string afterwards.
            setVisibility(INVISIBLE);
            nameView.setText("");
            descView.setText("");
            return;
        }
        setVisibility(VISIBLE);
        nameView.setText(info.getName());
        descView.setText(info.getDesc());
    }

    public CharSequence getPermissionName() {
        return nameView.getText();
    }
}
