// Stand-in for Mojang's Transformation (only what Lorvevia calls).
package com.mojang.math;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;

/** An affine transform held as a matrix. */
public final class Transformation {
    private final Matrix4f matrix;

    public Transformation(Matrix4fc matrix) {
        this.matrix = new Matrix4f(matrix);
    }

    /** The same transform, pivoting on the block centre instead of the block corner. */
    public Transformation blockCenterToCorner() {
        return new Transformation(new Matrix4f().translation(0.5f, 0.5f, 0.5f).mul(matrix).translate(-0.5f, -0.5f, -0.5f));
    }
}
