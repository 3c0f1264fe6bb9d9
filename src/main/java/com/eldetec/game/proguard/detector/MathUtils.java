package com.eldetec.game.proguard.detector;

/**
 * Static helpers used by the detectors in this package.
 */
public final class MathUtils {

    /**
     * Rounds its argument to the nearest int, where x.5 rounds up to x+1. Semantics
     * differ slightly from {@link Math#round(float)} in that half rounds down for negative
     * values: -2.5 rounds to -3, not -2.
     *
     * @param d real value to round
     * @return nearest {@code int}
     */
    public static int round(float d) {
        // The cast truncates toward zero, so the 0.5 offset takes the sign of d: 2.5 gives 3, -2.5
        // gives -3, 2.4 gives 2.
        return (int) (d + (d < 0.0f ? -0.5f : 0.5f));
    }

    /**
     * 计算两点之间的直接距离
     *
     * @param aX L横坐标
     * @param aY L纵坐标
     * @param bX R横坐标
     * @param bY R纵坐标
     */
    public static float distance(float aX, float aY, float bX, float bY) {
        double xDiff = aX - bX;
        double yDiff = aY - bY;
        // The squares are summed in double, so a large difference does not lose float precision
        // before the square root.
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    /**
     * 计算两点之间的直接距离
     *
     * @param aX L横坐标
     * @param aY L纵坐标
     * @param bX R横坐标
     * @param bY R纵坐标
     */
    public static float distance(int aX, int aY, int bX, int bY) {
        double xDiff = aX - bX;
        double yDiff = aY - bY;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }

    /**
     * @param array values to sum
     * @return sum of values in array
     */
    public static int sum(int[] array) {
        // An empty array gives 0. A sum past int range wraps without any error.
        int count = 0;
        for (int a : array) {
            count += a;
        }
        return count;
    }
}
