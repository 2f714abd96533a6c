package com.drabevan.jsheet.taglib;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * TagMessages -- the texts of the tag library's error messages, read from the
 * JSheetTagMessages bundle in the request's locale. The parameters fill the {0}, {1} ...
 * places of the text.
 */
public final class TagMessages {

    private static final String BUNDLE = "com.drabevan.jsheet.taglib.JSheetTagMessages";

    private ResourceBundle messages;

    public TagMessages(Locale locale) {
	if (locale == null)
	    locale = Locale.getDefault();
	messages = ResourceBundle.getBundle(BUNDLE, locale);
    }

    public String getMessage(String key, String[] params) {
	String text;
	try {
	    text = messages.getString(key);
	}
	catch (MissingResourceException e) {
	    return key;
	}
	return MessageFormat.format(text, (Object[]) params);
    }
}
