/*
 * Finds four corner points of a black region in a zxing BitMatrix, starting from a small square
 * window around a seed point. The constructor fixes that window and rejects seeds whose window
 * would leave the matrix. detect grows the window one side at a time, repeating until a full pass
 * finds no black on any border. It then walks short diagonals inward from each box corner to the
 * first black pixel and passes the four hits to expandCorners, which shifts each by one pixel per
 * axis. A window reaching the matrix edge, or a corner with no black pixel, raises
 * NotFoundException.
 */
package com.eldetec.game.proguard.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

/**
 * @Describe: 角定位法
 */
public final class CornerDetector {

    // 直接循环检测时步长单位一
    public static final int DEFAULT_STEP = 1;
    /**
     * 假设边长的单位为十
     */
    public static final int DEFAULT_MODULE_SIZE = 10;

    public final BitMatrix image;
    public final int width;
    public final int height;
    public final int left;
    public final int bottom;
    public final int top;
    public final int right;

    /**
     * 构建对象
     *
     * @param image 图像矩阵
     */
    public CornerDetector(BitMatrix image) throws NotFoundException {
        // The module size is 10, and the window is centred on getWidth()/2 and getHeight()/2 of the image.
        this(image, DEFAULT_MODULE_SIZE, image.getWidth() / 2, image.getHeight() / 2);
    }

    /**
     * 构建对象
     *
     * @param image      图像
     * @param moduleSize 边长
     * @param x          x起始开始
     * @param y          y起始位置
     */
    public CornerDetector(BitMatrix image, int moduleSize, int x, int y) throws NotFoundException {
        this.image = image;
        // width holds the matrix row count and height its column count. Every bound below follows
        // this: left and right (x) are compared against height, top and bottom (y) against width.
        width = image.getHeight();
        height = image.getWidth();
        // Example: moduleSize 10 with seed (50, 40) gives left 45, right 55, top 35, bottom 45. An
        // odd size such as 7 halves to 3, giving a 6-pixel window.
        int halfModuleSize = moduleSize / 2;
        left = x - halfModuleSize;
        right = x + halfModuleSize;
        top = y - halfModuleSize;
        bottom = y + halfModuleSize;
        // Rejects seeds too close to an edge; for example x=3 with moduleSize 10 gives left -2 and
        // throws.
        if (top < 0 || left < 0 || bottom >= width || right >= height) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * 获取角坐标
     */
    public ResultPoint[] detect() throws NotFoundException {
        // The fields are final, so the growing borders live in locals, and each detect call
        // restarts from the constructor's window.
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        boolean sizeExceeded = false;
        boolean blackFoundOnRight = false;
        boolean blackFoundOnBottom = false;
        boolean blackFoundOnLeft = false;
        boolean blackFoundOnTop = false;
        // Starts true only to enter the loop. Each pass resets it and any side that still meets
        // black sets it again, so growth stops after one full pass in which no side moves because
        // of black.
        boolean blackFoundOnBorder = true;
        while (blackFoundOnBorder) {
            blackFoundOnBorder = false;
            boolean rightBorderBlack = true;
            // Pushes the right edge while its column, rows top to bottom, holds black. Until the
            // first black is seen it also steps through all-white columns, so a seed in white
            // space travels outward to the shape. After that, the first all-white column stops it.
            while ((rightBorderBlack || !blackFoundOnRight) && right < height) {
                rightBorderBlack = hasBlackInRange(top, bottom, right, false);
                if (rightBorderBlack) {
                    right += DEFAULT_STEP;
                    blackFoundOnRight = true;
                    blackFoundOnBorder = true;
                } else if (!blackFoundOnRight) {
                    right += DEFAULT_STEP;
                }
            }
            // Reaching the column count means the region touches the matrix edge, so detection
            // fails rather than returning a clipped box.
            if (right >= height) {
                sizeExceeded = true;
                break;
            }
            boolean bottomBorderBlack = true;
            // Same rule for the bottom edge, scanning columns left to right with the right edge
            // just widened.
            while ((bottomBorderBlack || !blackFoundOnBottom) && bottom < width) {
                bottomBorderBlack = hasBlackInRange(left, right, bottom, true);
                if (bottomBorderBlack) {
                    bottom += DEFAULT_STEP;
                    blackFoundOnBottom = true;
                    blackFoundOnBorder = true;
                } else if (!blackFoundOnBottom) {
                    bottom += DEFAULT_STEP;
                }
            }
            if (bottom >= width) {
                sizeExceeded = true;
                break;
            }
            boolean leftBorderBlack = true;
            // Left and top move toward zero; a value of -1 signals the edge and fails below.
            while ((leftBorderBlack || !blackFoundOnLeft) && left >= 0) {
                leftBorderBlack = hasBlackInRange(top, bottom, left, false);
                if (leftBorderBlack) {
                    left -= DEFAULT_STEP;
                    blackFoundOnLeft = true;
                    blackFoundOnBorder = true;
                } else if (!blackFoundOnLeft) {
                    left -= DEFAULT_STEP;
                }
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }
            boolean topBorderBlack = true;
            while ((topBorderBlack || !blackFoundOnTop) && top >= 0) {
                topBorderBlack = hasBlackInRange(left, right, top, true);
                if (topBorderBlack) {
                    top -= DEFAULT_STEP;
                    blackFoundOnBorder = true;
                    blackFoundOnTop = true;
                } else if (!blackFoundOnTop) {
                    top -= DEFAULT_STEP;
                }
            }
            if (top < 0) {
                sizeExceeded = true;
                break;
            }
        }
        if (sizeExceeded) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The box width bounds the diagonal search for all four corners, including its vertical
        // extent.
        int maxSize = right - left;
        ResultPoint bottomLeft = null;
        // Step i scans from (left, bottom - i) toward (left + i, bottom), a line cutting the
        // corner at depth i, so the first hit is the black pixel nearest the bottom-left corner.
        // At i=1 the rounded length is 1, so only the start point is tested.
        for (int i = 1; bottomLeft == null && i < maxSize; i++) {
            bottomLeft = findBlackPointOnLine(left, bottom - i, left + i, bottom);
        }
        if (bottomLeft == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint topLeft = null;
        for (int i = 1; topLeft == null && i < maxSize; i++) {
            topLeft = findBlackPointOnLine(left, top + i, left + i, top);
        }
        if (topLeft == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint topRight = null;
        for (int i = 1; topRight == null && i < maxSize; i++) {
            topRight = findBlackPointOnLine(right, top + i, right - i, top);
        }
        if (topRight == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        ResultPoint bottomRight = null;
        for (int i = 1; bottomRight == null && i < maxSize; i++) {
            bottomRight = findBlackPointOnLine(right, bottom - i, right - i, bottom);
        }
        if (bottomRight == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Argument order is bottomRight, bottomLeft, topRight, topLeft, not the order the corners
        // were searched.
        return expandCorners(bottomRight, bottomLeft, topRight, topLeft);
    }

    public final ResultPoint[] expandCorners(ResultPoint bottomRight,
                                   ResultPoint bottomLeft,
                                   ResultPoint topRight,
                                   ResultPoint topLeft) {
        float x0 = bottomRight.getX();
        float y0 = bottomRight.getY();
        float x1 = bottomLeft.getX();
        float y1 = bottomLeft.getY();
        float x2 = topRight.getX();
        float y2 = topRight.getY();
        float x3 = topLeft.getX();
        float y3 = topLeft.getY();
        // The branch depends on whether bottomRight's x lies in the left half of the columns. The
        // returned order is topLeft, bottomLeft, topRight, bottomRight. In the else branch every
        // point moves one pixel toward the box interior; for example, a topLeft at (10, 20)
        // becomes (11, 21). The first branch applies different signs per point.
        if (x0 < (float) height / 2) {
            return new ResultPoint[]{
                    new ResultPoint(x3 - 1, y3 + 1),
                    new ResultPoint(x1 + 1, y1 + 1),
                    new ResultPoint(x2 - 1, y2 - 1),
                    new ResultPoint(x0 + 1, y0 - 1)};
        } else {
            return new ResultPoint[]{
                    new ResultPoint(x3 + 1, y3 + 1),
                    new ResultPoint(x1 + 1, y1 - 1),
                    new ResultPoint(x2 - 1, y2 + 1),
                    new ResultPoint(x0 - 1, y0 - 1)};
        }
    }

    /**
     * 沿直线查找第一个黑点
     */
    public final ResultPoint findBlackPointOnLine(float startX, float startY, float endX, float endY) {
        // Samples as many points as the rounded length, from the start point and stopping one step
        // short of the end, so the end point itself is never tested. A rounded length of 0 skips
        // the loop and returns null.
        int distance = MathUtils.round(MathUtils.distance(startX, startY, endX, endY));
        float xStep = (endX - startX) / distance;
        float yStep = (endY - startY) / distance;
        for (int i = 0; i < distance; i++) {
            int x = MathUtils.round(startX + i * xStep);
            int y = MathUtils.round(startY + i * yStep);
            // BitMatrix.get takes column then row, and true means a black pixel.
            if (image.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }
        return null;
    }

    /**
     * Scans start to end inclusive. Horizontal means x varies along row fixed; otherwise y varies
     * down column fixed. It returns on the first black pixel and gives false for an empty range.
     */
    public final boolean hasBlackInRange(int start, int end, int fixed, boolean horizontal) {
        if (horizontal) {
            for (int i = start; i <= end; i++) {
                if (image.get(i, fixed)) {
                    return true;
                }
            }
        } else {
            for (int i = start; i <= end; i++) {
                if (image.get(fixed, i)) {
                    return true;
                }
            }
        }
        return false;
    }


}
