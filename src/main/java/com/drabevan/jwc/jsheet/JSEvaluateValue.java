/*
 * Converts an orb EvaluateValue into a JSValue, a Range or a JSValueMatrix; the constructor fills
 * at most one field, so callers test is_value, is_range or is_matrix before using the matching
 * getter.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.EvaluateValue;

import java.io.Serializable;

/**
 * The result of JSClient.evaluate: a value, a range or a matrix of values.
 */
public class JSEvaluateValue implements Serializable {
    protected JSValue value;
    protected Range range;
    protected JSValueMatrix matrix;

    public JSEvaluateValue(EvaluateValue ev) {
        // Kinds are tried in the order value, range, matrix; a value of none of them leaves all
        // fields null and every is_ method false.
        if (ev.is_value())
            value = new JSValue(ev.value());
        else if (ev.is_range())
            range = new Range(ev.range().range);
        else if (ev.is_matrix())
            matrix = new JSValueMatrix(ev.matrix());
    }

    public boolean is_value() {
        return value != null;
    }

    public JSValue get_value() {
        return value;
    }

    public boolean is_range() {
        return range != null;
    }

    public Range get_range() {
        return range;
    }

    public boolean is_matrix() {
        return matrix != null;
    }

    public JSValueMatrix get_matrix() {
        return matrix;
    }
}
