/*
 * Draws dashed grid lines over a grid's children after they are rendered. The column count is read
 * by reflection from GridView's private mNumColumns field, and falls back to 1 if that read fails.
 * Each child gets a top line, a left line when it is not in the first column, a bottom line when
 * no cell sits below it, and a closing right line when it is the last child of a short final row.
 * Outer left and right edges are added only when drawOuterBorders is true.
 */
package com.ralsatec.official.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import java.lang.reflect.Field;

public class LinesGridView extends CustomGridView {

    private boolean drawOuterBorders;

    public LinesGridView(Context context) {
        super(context);
    }

    public LinesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinesGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A single Path is reused: it is reset each time, so each drawPath draws exactly one segment.
     */
    private Path appendLine(Path path, float startX, float startY, float endX, float endY) {
        if (path == null) return path;
        path.reset();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    private int getColumnCount() {
        // With the fallback value of 1, every cell counts as its own row, so no interior left
        // lines are drawn.
        int mResult = 1;
        try {
            Field field;
            field = GridView.class.getDeclaredField("mNumColumns");
            field.setAccessible(true);
            mResult = field.getInt(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return mResult;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the lines lie on top of the cells.
        super.dispatchDraw(canvas);

        final int childCount = getChildCount();

        // 画表格
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE); // 描边
        paint.setColor(Color.parseColor("#dedede")); // 表格颜色
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2F);

        // Dashes of 4 pixels separated by gaps of 4 pixels, starting with no phase offset.
        paint.setPathEffect(new DashPathEffect(new float[]{4, 4}, 0));

        Path path = new Path();
        int columnNumber = getColumnCount();

        for (int i = 0; i < childCount; i++) {

            View cellView = getChildAt(i);

            // 画表格上层线
            path = appendLine(path, cellView.getLeft(), cellView.getTop() + 1, cellView.getRight(), cellView.getTop() + 1);
            // The line is drawn one pixel inside the cell so the 2-pixel stroke is not clipped at
            // the top.
            canvas.drawPath(path, paint);

            // 画表格左层线
            if ((i % columnNumber) != 0) {
                // Cells in the first column are skipped; with 3 columns, children 0, 3 and 6 draw
                // no left line here.
                path = appendLine(path, cellView.getLeft() + 1, cellView.getTop(), cellView.getLeft() + 1, cellView.getBottom());
                canvas.drawPath(path, paint);
            }

            // 画表格下层线
            if ((i + columnNumber) >= childCount) {
                // The bottom line is drawn when index i + columnNumber does not exist; with 7
                // children and 3 columns, children 4, 5 and 6 draw it, because child 4 has nothing
                // below it.
                path = appendLine(path, cellView.getLeft(), cellView.getBottom() + 1, cellView.getRight(), cellView.getBottom() + 1);
                canvas.drawPath(path, paint);
            }

            // 画表格右层线
            if ((childCount % columnNumber) != 0 && i == childCount - 1) {
                // This applies only when the last row is partial: with 7 children and 3 columns, 7
                // % 3 = 1, so child 6 gets a right line to close its row.
                path = appendLine(path, cellView.getRight() + 1, cellView.getTop() + 1, cellView.getRight() + 1, cellView.getBottom() + 1);
                canvas.drawPath(path, paint);
            }

            // 画边框
            if (drawOuterBorders) {
                // First-column cells get the outer left edge and last-column cells get the outer
                // right edge; with one column, every cell gets both.
                if ((i % columnNumber) == 0) {
                    path = appendLine(path, cellView.getLeft() + 1, cellView.getTop(), cellView.getLeft() + 1, cellView.getBottom());
                    canvas.drawPath(path, paint);
                }

                if ((i % columnNumber) == columnNumber - 1) {
                    path = appendLine(path, cellView.getRight() + 1, cellView.getTop(), cellView.getRight() + 1, cellView.getBottom());
                    canvas.drawPath(path, paint);
                }
            }
        }
    }
}
