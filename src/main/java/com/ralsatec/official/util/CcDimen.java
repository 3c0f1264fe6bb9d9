/*
 * Holds named sizes in dp and turns them into whole pixels at call time. Each value is scaled by
 * the factor from ErrorCodes.getDensity(). CcPadding uses dpToPixels for its four edges.
 */
package com.ralsatec.official.util;

public enum CcDimen {

    CC_SPACE_PANEL_V(12),

    CC_SPACE_TITLE_HEIGHT(55),

    CC_SPACE_PANEL_HEIGHT(45),

    CC_SPACE_PANEL_HEIGHT_2(40),

    CC_SPACE_YB_PANEL_HEIGHT(52),

    CC_SPACE_PADDING_HEIGHT(25),

    CC_SPACE_YB_PADDING_HEIGHT(20),

    CC_IMAGE_HEIGHT(25),

    CC_IMAGE_HEIGHT_2(35),

    CC_IMAGE_PAYLOGO_HEIGHT(30),

    CC_IMAGEBUTTON_HEIGHT(15),

    CC_SPACE_PANEL_H(16),

    CC_GRIDVIEW_SPACE_H(2),

    CC_GRIDVIEW_SPACE_V(1),

    CC_GRIDVIEW_ITEM_HEIGHT(62),

    CC_GRIDVIEW_ITEM_HEIGHT_2(40),

    CC_GRIDVIEW_COLUMN_WIDTH(108),

    CC_AMOUNT_BG(150),

    CC_CARD_HEIGHT(32),

    CC_COMMIT_SPACE(16),

    CC_PAY_AMOUNT_BG_MARGIN(50),

    CC_EX_ICON_W(48),

    CC_EX_ICON_H(48),

    CC_EX_PADDING(8),

    CC_YB_GRIDVIEW_COLUMN_WIDTH(80),
    CC_YB_GRIDVIEW_SPACE_H(8),
    CC_YB_GRIDVIEW_SPACE_V(8),
    CC_YB_GRIDVIEW_ITEM_HEIGHT(48),

    CC_PAY_DIVIDER_LINE_HEIGHT(4);

    private float dp;

    CcDimen(float value) {
        dp = value;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive sizes. For example,
     * 45 dp at factor 1.5 gives 67.5 + 0.5 = 68.0, which becomes 68 px. The factor is read on
     * every call, not cached.
     */
    public int toPixels() {
        return (int) (dp * ErrorCodes.getDensity() + 0.5f);
    }

    public static int dpToPixels(float value) {
        return (int) (value * ErrorCodes.getDensity() + 0.5f);
    }
}
