package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.ValueMatrix;

import java.io.Serializable;

/**
 * A matrix of values of up to three dimensions, kept flat in row order: element (i, j) of a
 * two-dimensional matrix is at i * dim2 + j.
 */
public class JSValueMatrix implements Serializable {
    protected int dim1, dim2, dim3;
    protected JSValue[] values;

    public JSValueMatrix(ValueMatrix matrix) {
        dim1 = matrix.dim1;
        dim2 = matrix.dim2;
        dim3 = matrix.dim3;
        values = new JSValue[matrix.values.length];
        for (int i = 0; i < values.length; i++)
            values[i] = new JSValue(matrix.values[i]);
    }

    public int getdim1() {
        return dim1;
    }

    public int getdim2() {
        return dim2;
    }

    public int getdim3() {
        return dim3;
    }

    public JSValue getFirstDimensionElement(int index) {
        return values[index];
    }
}
