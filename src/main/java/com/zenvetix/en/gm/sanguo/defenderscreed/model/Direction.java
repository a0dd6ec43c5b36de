package com.zenvetix.en.gm.sanguo.defenderscreed.model;

/** Directions relative to a cell. */
public enum Direction {
    /**
     * Ordinals run from 0 for TOP to 5 for BottomRight, in declaration order.
     */
    TOP,
    BOTTOM,
    TopLeft,
    TopRight,
    BottomLeft,
    BottomRight
}
