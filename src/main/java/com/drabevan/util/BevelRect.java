package com.drabevan.util;

/**
 * A bevelled rectangle. Only named as a field type (NumberPanel); nothing draws it.
 */
public class BevelRect {
}
