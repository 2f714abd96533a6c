package com.drabevan.jwc.jsheet;

/**
 * What a client keeps across a reload of its page (Connection.saveState): the open book as a
 * stringified reference, its name, the active sheet, the top-left and active cells (top, left
 * and bottom, right of range) and the bar settings.
 */
class JSState {
    protected String cBook;
    protected String name;
    protected short sheet;
    protected Range range;
    protected boolean showStatusBar, showFormatBar, showFormulaBar;

    public JSState(JSClient client, String cBook, String name, short sheet, Range range) {
        this.cBook = cBook;
        this.name = name;
        this.sheet = sheet;
        this.range = range;
        showStatusBar = client.getShowStatusBar();
        showFormatBar = client.getShowFormatBar();
        showFormulaBar = client.getShowFormulaBar();
    }

    /**
     * Gives the bar settings back to the client.
     */
    public void setState(JSClient client) {
        client.setShowStatusBar(showStatusBar);
        client.setShowFormatBar(showFormatBar);
        client.setShowFormulaBar(showFormulaBar);
    }

    public String getCBook() {
        return cBook;
    }

    public String getName() {
        return name;
    }

    public short getSheet() {
        return sheet;
    }

    public Range getRange() {
        return range;
    }
}
