/*
 * Holds named dp insets and applies them in pixels. Each edge goes through CcDimen.dpToPixels when
 * used. The result can be a Rect, a view's padding or a layout's margins, so one constant can
 * serve as either padding or margin.
 */
package com.ralsatec.official.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public enum CcPadding {

    CC_TITLE_BT_PADDING(16, 2, 16, 2),

    CC_ROOTVIEW_PADDING(16, 16, 16, 16),

    CC_ROOTVIEW_PADDING_2(0, 0, 5, 0),

    CC_LOADING_PADDING(20, 10, 20, 10),

    CC_PANEL_PADDING(8, 0, 8, 0),

    CC_PANEL_PADDING_ACTUL(8, 8, 8, 8),

    CC_PANEL_PADDING_2(0, 0, 0, 0),

    CC_INPUT_ICON_ACCOUNT_PADDING(12, 8, 32, 8),

    CC_INPUT_ICON_PADDING(8, 4, 8, 4),

    CC_LABEL_PADDING(0, 4, 0, 4),

    CC_LABEL_PADDING_2(0,0,0,0),

    CC_RECHARGE_INPUT(16, 8, 16, 8),

    CC_RECHARGE_COMMIT(16, 4, 16, 4),

    CC_GRIDVIEW_ITEM_PADDDING(12, 8, 12, 8),

    CC_GRIDVIEW_ITEM_PADDDING_2(12, 8, 180, 8),

    CC_GRIDVIEW_CANDIDATE_PADDING(12, 6, 12, 6),

    CC_GRIDVIEW_SMS_PADDDING(8, 4, 8, 4),

    CC_SMS_PADDING(8, 8, 8, 8),

    CC_EX_DETAIL_PADDING(12, 8, 12, 8),

    CC_EX_DETAIL_PANEL(6, 4, 6, 4),

    CC_YB_TEXT(16,8,6,6),

    CC_YB_EDIT(16, 8, 0, 8),

    CC_RECHARGE_PAYMENT_COMMIT(16, 12, 16, 12),

    CC_LABLE_HOT(4, 2, 4, 2);

    /**
     * Edges are kept in the order left, top, right and bottom, the same order the constructor and
     * all three methods use.
     */
    private float left, top, right, bottom;

    CcPadding(float l, float t, float r, float b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    /**
     * The Rect fields hold the four insets, not a positioned rectangle. For example,
     * CC_TITLE_BT_PADDING at factor 2 gives Rect(32, 4, 32, 4).
     */
    public Rect toRect() {
        int l = CcDimen.dpToPixels(left);
        int t = CcDimen.dpToPixels(top);
        int r = CcDimen.dpToPixels(right);
        int b = CcDimen.dpToPixels(bottom);
        return new Rect(l, t, r, b);
    }

    public void applyPadding(View v) {
        v.setPadding(CcDimen.dpToPixels(left), CcDimen.dpToPixels(top), CcDimen.dpToPixels(right), CcDimen.dpToPixels(bottom));
    }


    /**
     * This only writes the margin fields of the params object. The view picks them up when these
     * params are set on it or it is laid out again.
     */
    public void applyMargin(ViewGroup.MarginLayoutParams params) {
        params.setMargins(CcDimen.dpToPixels(left), CcDimen.dpToPixels(top), CcDimen.dpToPixels(right), CcDimen.dpToPixels(bottom));
    }
}
