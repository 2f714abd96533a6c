package com.drabevan.jwc.jsheet;

/**
 * What a FormulaBar reports to the panel that owns it.
 */
public interface FormulaBarUser {
    /**
     * The entry is accepted; ctrl is true when Ctrl was held.
     */
    public void onEnterKey(boolean ctrl);

    public void onCancelKey(boolean ctrl);

    public void onInputTextChanged(String text);
}
