/*
 * Carries tag-library errors to the page; two constructors look a message key up through
 * TagMessages for the given locale, while the third wraps a backend exception.
 */
package com.drabevan.jsheet.taglib;

import com.drabevan.jwc.jsheet.JSException;

import java.util.Locale;

/**
 * Exception class thrown by JTagLib.
 * Also wraps backend jsheet exceptions.
 */
public final class JSheetTagException extends Exception {

    JSheetTagException(String key, String attrName, Locale locale) {

        super(new TagMessages(locale).getMessage(key, new String[]{attrName}));
    }

    JSheetTagException(String key, String[] params, Locale locale) {

        super(new TagMessages(locale).getMessage(key, params));
    }

    JSheetTagException(JSException jse) {

		// Only the backend message text is kept, not the exception itself.
		super(jse.getMessage());
    }
}
