/*
 * Item decoration that leaves a horizontal gap of fixed width to the right of every item except
 * the adapter's last one. In onDraw it fills each gap between laid-out children with a rectangle
 * drawn in a transparent paint, so whatever is behind the list shows through.
 */
package com.eldetec.game.proguard.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.game.proguard.device.DeviceUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public Paint paint;
    public int spacing;

    public DividerItemDecoration(int spacing) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        // The width given to the constructor goes through DeviceUtils.dp2px once, with the
        // application context. That result is the width getItemOffsets and onDraw both use.
        this.spacing = DeviceUtils.dp2px(DeviceUtils.getAppContext(), spacing);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = parent.getChildAdapterPosition(view);
        // Example with 4 items: positions 0 to 2 get spacing on the right and position 3 gets
        // none, so no gap trails the list.
        if (pos == parent.getAdapter().getItemCount() - 1) {
            outRect.right = 0;
        } else {
            outRect.right = spacing;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            // This skips the last attached child, which need not be the adapter's last item when
            // the list is scrolled.
            if (i == count - 1) {
                continue;
            }
            c.drawRect(view.getRight(), view.getTop(), view.getRight() + spacing, view.getBottom(), paint);
        }
    }
}
