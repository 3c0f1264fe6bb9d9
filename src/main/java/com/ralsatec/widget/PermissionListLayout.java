/*
 * Builds a vertical list in code, one permission per addPermissionItem call: a dark name line, a
 * grey description line and, unless the row is marked last, a one-pixel grey rule.
 */
package com.ralsatec.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A vertical list of permissions (name and description per row, a rule between rows). */
public class PermissionListLayout extends LinearLayout {

    public PermissionListLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void addPermissionItem(Context context, String icon, String name, String desc, boolean last) {
        TextView nameView = new TextView(context);
        nameView.setText(name);
        nameView.setTextColor(0xFF222222);
        addView(nameView);
        TextView descView = new TextView(context);
        descView.setText(desc);
        descView.setTextColor(0xFF666666);
        addView(descView);
        // Callers must pass last as true only for the final row, otherwise a rule is drawn below
        // it too.
        if (!last) {
            View line = new View(context);
            line.setBackgroundColor(0xFFDDDDDD);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
    }
}
