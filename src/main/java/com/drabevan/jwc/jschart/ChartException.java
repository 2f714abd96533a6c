/*
 * Checked exception carrying a chart error description to JSChart callers.
 */
package com.drabevan.jwc.jschart;

class ChartException extends Exception {

    public ChartException() {
        super();
    }

    public ChartException(String description) {
        super(description);
    }
}
