package com.eldetec.game.proguard.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

/**
 * Finds an outline by running scan lines outward from the image centre. Each scan line is split
 * into runs of cells for which f is true.
 */
@Deprecated
public final class ScanLineFinder {
  /**
   * Not read by any code in this class.
   */
  public static final int MAX_RUN = 32;
  public final BitMatrix matrix;

  public ScanLineFinder(BitMatrix matrix) {
    this.matrix = matrix;
  }

    /**
     * @param fixedDimension single coordinate to test
     * @param maxWhiteRun longest run of white pixels that can still be considered to be within the
     *  searched region
     * @param minDim minimum pixel location, in {@link #matrix}
     * @param maxDim maximum pixel location, in {@link #matrix}
     * @param horizontal if true, {@code fixedDimension} and {@code maxWhiteRun} are interpreted as
     *  horizontal coordinates, else vertical
     * @return int[] with start and end of found range, or null if no such range is found
     *  (e.g. only white was found)
     */
    public final int[] findBlackRange(int fixedDimension, int maxWhiteRun, int minDim, int maxDim, boolean horizontal) {
        // The search starts from the midpoint and grows outward. minDim is inclusive and maxDim is
        // exclusive.
        int center = (minDim + maxDim) / 2;
        // Scan left/up first
        int start = center;
        while (start >= minDim) {
            if (horizontal ? matrix.get(start, fixedDimension) : matrix.get(fixedDimension, start)) {
                start--;
            } else {
                // A gap of false cells is bridged only if it is no longer than maxWhiteRun and a
                // true cell follows it inside the bounds.
                int whiteRunStart = start;
                do {
                    start--;
                } while (start >= minDim && !(horizontal ? matrix.get(start, fixedDimension) : matrix.get(fixedDimension, start)));
                int whiteRunSize = whiteRunStart - start;
                if (start < minDim || whiteRunSize > maxWhiteRun) {
                    // Goes back to the first cell of the gap. The start++ below then lands on the
                    // last true cell before it.
                    start = whiteRunStart;
                    break;
                }
            }
        }
        start++;
        // Then try right/down
        int end = center;
        while (end < maxDim) {
            if (horizontal ? matrix.get(end, fixedDimension) : matrix.get(fixedDimension, end)) {
                end++;
            } else {
                int whiteRunStart = end;
                do {
                    end++;
                } while (end < maxDim && !(horizontal ? matrix.get(end, fixedDimension) : matrix.get(fixedDimension, end)));
                int whiteRunSize = end - whiteRunStart;
                if (end >= maxDim || whiteRunSize > maxWhiteRun) {
                    end = whiteRunStart;
                    break;
                }
            }
        }
        end--;
        // If the centre cell is false and the gaps on both sides are too long, end ends at
        // centre-1 and start at centre+1, so this returns null.
        return end > start ? new int[]{start, end} : null;
    }

  public ResultPoint[] locate() throws NotFoundException {

    int matrixWidth = matrix.getHeight();
    int matrixHeight = matrix.getWidth();
    int horizontalStart = matrixWidth / 2;
    int verticalStart = matrixHeight / 2;
    // This caps the scan at about 256 lines per axis. A width of 1024 gives a step of 4, and a
    // width of 100 gives 1.
    int stepX = Math.max(1, matrixWidth / 256);
    int stepY = Math.max(1, matrixHeight / 256);

    ResultPoint pointA = scanLine(verticalStart, 0, 0, matrixHeight, horizontalStart, -stepX, 0, matrixWidth, verticalStart/2);
    // Each point found narrows the bounds for the next scan. A, B, C, D and the final scan must
    // therefore run in this order.
    int innerLower = (int) pointA.getY() - 1;
    ResultPoint pointB = scanLine(verticalStart, -stepY, 0, matrixHeight, horizontalStart, 0, innerLower, matrixWidth, horizontalStart / 2);
    int outerLower = (int) pointB.getX() - 1;
    ResultPoint pointC = scanLine(verticalStart, stepY, outerLower, matrixHeight, horizontalStart, 0, innerLower, matrixWidth, horizontalStart / 2);
    int outerUpper = (int) pointC.getX() + 1;
    ResultPoint pointD = scanLine(verticalStart, 0, outerLower, outerUpper, horizontalStart, stepX, innerLower, matrixWidth, verticalStart/2);
    return new ResultPoint[]{
            scanLine(verticalStart, 0, outerLower, outerUpper, horizontalStart, -stepX, innerLower, (int) pointD.getY() + 1, verticalStart/4),
            pointB,
            pointC,
            pointD};
  }

    /**
     * 寻找点
     *
     * @param outerStart  外循环起点
     * @param outerStep   外循环步长
     * @param outerLower  外循环下界
     * @param outerUpper  外循环上界
     * @param innerStart  内循环起点
     * @param innerStep   内循环步长
     * @param innerLower  内循环下界
     * @param innerUpper  内循环上界
     * @param maxWhiteRun 允许的最长白色像素段
     * @return 最后一段黑色区域边缘上的点
     * @throws NotFoundException 未找到时抛出
     */
  public final ResultPoint scanLine(int outerStart,
                          int outerStep,
                          int outerLower,
                          int outerUpper,
                          int innerStart,
                          int innerStep,
                          int innerLower,
                          int innerUpper,
                          int maxWhiteRun) throws NotFoundException {

    // When a line has no range, the result comes from the edge of the previous line's range.
    int[] lastRange = null;
    int outer = outerStart;
    int innerSearch = innerStart;

    // If the bounds run out before an empty line is hit, the exception below is thrown.
    while (innerSearch < innerUpper &&
            innerSearch >= innerLower &&
            outer < outerUpper &&
            outer >= outerLower) {

        int[] range;
        // With outerStep 0 the scan moves along the inner axis, so each range is taken across the
        // outer bounds.
        if (outerStep == 0) {
            range = findBlackRange(innerSearch, maxWhiteRun, outerLower, outerUpper, true);
        } else {
            range = findBlackRange(outer, maxWhiteRun, innerLower, innerUpper, false);
        }

        if (range == null) {
            // The very first line had no range, so there is no previous edge to return.
            if (lastRange == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            if (outerStep == 0) {
                int resultY = innerSearch - innerStep;
                // If the range lies wholly before the start, its low end is used. If it lies
                // wholly at or after the start, its high end is used.
                if (lastRange[0] < outerStart) {
                    if (lastRange[1] > outerStart) {
                        // straddles the start: pick an edge by scan direction
                        return new ResultPoint(lastRange[innerStep <= 0 ? 1 : 0], resultY);
                    }
                    return new ResultPoint(lastRange[0], resultY);
                }
                return new ResultPoint(lastRange[1], resultY);
            }
            int resultX = outer - outerStep;
            if (lastRange[0] < innerStart) {
                if (lastRange[1] > innerStart) {
                    return new ResultPoint(resultX, lastRange[outerStep >= 0 ? 1 : 0]);
                }
                return new ResultPoint(resultX, lastRange[0]);
            }
            return new ResultPoint(resultX, lastRange[1]);
        }
        innerSearch += innerStep;
        outer += outerStep;
        lastRange = range;
    }

    throw NotFoundException.getNotFoundInstance();
  }
}
