package com.eldanex.bridge.entity;

/**
 * Whether the optimal-node search measures speed at the edge nodes.
 */
public enum MeasureSpeedConfigEnum {
    MEASURE_SPEED(0),
    BYPASS_EDGE(1);

    public final int value;

    MeasureSpeedConfigEnum(int value) {
        this.value = value;
    }
}
