package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * A point or direction in the 3-D space that charts are drawn in.
 */
public class Vector3 extends RefCounted {
    public float x;
    public float y;
    public float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
