/*
 * Item decoration that puts spacing, in raw pixels as given, on the left, right and bottom of
 * every item, and on top of the first item only. Neighbouring items are therefore separated by one
 * spacing rather than two.
 */
package com.eldetec.game.proguard.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PaddingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public PaddingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        if (parent.getChildPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
