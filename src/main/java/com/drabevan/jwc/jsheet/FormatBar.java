/*
 * A formatting toolbar for a spreadsheet client: font name and size choices, plus thirteen image
 * buttons that edit the style of the current cell and apply it to the whole selection. Controls
 * are built lazily by init the first time setVisible(true) runs, and setEnabled does nothing
 * before then. Button clicks and choice changes both go through setCellStyle, which reads the
 * current cell's CellStyle from target, changes one attribute and writes the result over the
 * selection. When that throws a JSException, the controls are reset from the stored style. Grid
 * CURRENT_CELL_CHANGED events update currentCell and call resetControl, so the buttons and choices
 * mirror the new cell's style.
 */
package com.drabevan.jwc.jsheet;

import com.drabevan.grid.GXCell;
import com.drabevan.grid.GXGridEvent;
import com.drabevan.grid.GXGridListener;
import com.drabevan.jwc.jsheet.dialog.BorderPicker;
import com.drabevan.jwc.jsheet.dialog.ColorPicker;
import com.drabevan.jwc.jsheet.dialog.FontSizeDlg;
import com.drabevan.jwc.orb.CException;
import com.drabevan.util.FontList;
import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.ImageUtil;
import com.drabevan.util.Util;

import gjt.ImageButton;
import gjt.StickyImageButtonListener;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FormatBar extends Panel
        implements ActionListener, ItemListener, GXGridListener {
    /**
     * Size of imagebutton. The index constants below run from 0 to 12, so every slot is filled in
     * init.
     */
    public static final int IMAGEBUTTONS = 13;

    /**
     * These indices index both imagebutton and buttontip. They also fix the left-to-right order,
     * because init places button i at grid column i + 2, after the font name and size choices at
     * columns 0 and 1.
     */
    public static final int BOLD = 0;
    public static final int ITALIC = 1;
    public static final int UNDERLINE = 2;
    public static final int LEFT = 3;
    public static final int CENTER = 4;
    public static final int RIGHT = 5;
    public static final int DOLLAR = 6;
    public static final int PERCENT = 7;
    public static final int PRECINC = 8;
    public static final int PRECDEC = 9;
    public static final int FILL = 10;
    public static final int FILLFG = 11;
    public static final int BORDER = 12;

    /**
     * Stays all null until init runs on the first setVisible(true).
     */
    protected ImageButton[] imagebutton = new ImageButton[IMAGEBUTTONS];

    /**
     * Bubble-help text, indexed by the same constants, so its order must match BOLD through
     * BORDER.
     */
    protected String[] buttontip =
            {"Bold",
             "Italic",
             "Underline",
             "Align left",
             "Align center",
             "Align right",
             "Currency",
             "Percent",
             "More precision",
             "Less precision",
             "Fill Color",
             "Text Color",
             "Borders"
            };

    /* Colors */
    protected Color[] color = {Color.black, Color.blue, Color.cyan, Color.darkGray,
                               Color.gray, Color.green, Color.lightGray,
                               Color.magenta, Color.orange, Color.pink,
                               Color.red, Color.white, Color.yellow
                              };
    /**
     * Display names parallel to the color array: entry i names color i.
     */
    protected String[] colorname = {"Black", "Blue", "Cyan", "DarkGray", "Gray", "Green",
                                    "LightGray", "Magenta", "Orange", "Pink",
                                    "Red", "White", "Yellow"
                                   };

    /**
     * resetControl and setCellStyle both match the literal "Other..." entry, so that label must
     * stay identical in all three places.
     */
    protected String[] size = 
	    {"8", "9", "10", "11", "12", "14", "18", "24", "36", "48", "72", "Other..."};
	
	/**
	 * setCellStyle's extra branch works by selected index, so entry i here pairs with branch i
	 * there: 0 is strike-through, 13 is text wrap.
	 */
	protected String[] extraStr =
	    {"Strike Thru", "Single Underline", "Double Underline", "Single Acct",
	    "Double Acct", "Superscript", "Subscript",
	    "H Align Justify", "H Align Fill", "V Align Top", "V Align Center", "V Align Bottom",
	    "V Align Justify", "Text Wrap", "Shrink To Fit"};

    /**
     * Created in init and null before the first show.
     */
    protected ExtChoice fname, fsize, extra;
    /**
     * The three picker dialogs are created on first use in setCellStyle and reused afterwards.
     */
    protected ColorPicker fillPicker = null;
    protected ColorPicker fgPicker = null;
    protected BorderPicker borderPicker = null;
    /**
     * Cell whose style is read and edited. It starts at row 1, column 1, and onGXGridEvent keeps
     * both coordinates at 1 or more.
     */
    protected GXCell currentCell = new GXCell(1, 1);
    protected JSClient target;
    /**
     * Guards init so it runs once. setEnabled returns early while this is false.
     */
    protected boolean initialized = false;
	/**
	 * A size that matched no list entry, saved when resetControl selects "Other...". It serves as
	 * the fallback when a typed size can't be parsed.
	 */
	protected int otherFontSize;
	protected FontSizeDlg fontSizeDlg;
	/**
	 * Set in init from target.inSandbox(). Tooltips are on only outside the sandbox, and the value
	 * is passed to every button and color picker.
	 */
	protected boolean tooltips = false;

    /**
     * Builds no components; that waits for the first setVisible(true).
     */
    public FormatBar(JSClient target) {
        this.target = target;
    }

    /**
     * Adds the two font choices, then the thirteen buttons in one row. BOLD through PRECDEC get a
     * StickyImageButtonListener so they can stay pressed. FILL, FILLFG and BORDER get none;
     * clicking them opens a picker dialog in setCellStyle.
     */
    private void init() {
        // setVisible(true) may be called many times; this keeps the components from being added
        // twice.
        if (initialized) return;
        initialized = true;
        setBackground(SystemColor.control);
        setLayout(new GridBagLayout());

        fname = new ExtChoice(this);
        fname.add(FontList.getFontList(false));
        fname.addItemListener(this);
        fsize = new ExtChoice(this);
        fsize.add(size);
        fsize.addItemListener(this);
        
        extra = new ExtChoice(this);

        add(fname, new GridBagConstraints2(0, 0, 1, 1, 0, 0,
                                           GridBagConstraints.NORTHEAST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 4, 0, 2), 0, 0));
        add(fsize, new GridBagConstraints2(1, 0, 1, 1, 0, 0,
                                           GridBagConstraints.NORTHEAST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 2, 0, 2), 0, 0));


		// Must be computed before the buttons, since each constructor takes it.
		tooltips = !target.inSandbox();
        imagebutton[BOLD] = new ImageButton(ImageUtil.createImage(BOLD_IMG), 1,
                                            new StickyImageButtonListener(),
                                            tooltips);

        imagebutton[ITALIC] = new ImageButton(ImageUtil.createImage(ITALIC_IMG), 1,
                                              new StickyImageButtonListener(),
                                              tooltips);

        imagebutton[UNDERLINE] = new ImageButton(ImageUtil.createImage(UNDERLINE_IMG), 1,
                new StickyImageButtonListener(),
                tooltips);

        imagebutton[LEFT] = new ImageButton(ImageUtil.createImage(LEFT_IMG), 1,
                new StickyImageButtonListener(),
                tooltips);

        imagebutton[CENTER] = new ImageButton(ImageUtil.createImage(CENTER_IMG), 1,
                new StickyImageButtonListener(),
                tooltips);

        imagebutton[RIGHT] = new ImageButton(ImageUtil.createImage(RIGHT_IMG), 1,
                new StickyImageButtonListener(),
                tooltips);

        imagebutton[DOLLAR] = new ImageButton(ImageUtil.createImage(DOLLAR_IMG), 1,
                new StickyImageButtonListener(),
                tooltips);

        imagebutton[PERCENT] = new ImageButton(ImageUtil.createImage(PERCENT_IMG), 1,
                new StickyImageButtonListener(),
                tooltips);

        imagebutton[PRECINC] = new ImageButton(ImageUtil.createImage(PRECINC_IMG), 1,
                new StickyImageButtonListener(),
                tooltips);

        imagebutton[PRECDEC] = new ImageButton(ImageUtil.createImage(PRECDEC_IMG), 1,
                new StickyImageButtonListener(),
                tooltips);

        imagebutton[FILL] = new ImageButton(ImageUtil.createImage(FILL_IMG), 1, null,
                tooltips);
        imagebutton[FILLFG] = new ImageButton(ImageUtil.createImage(FILLFG_IMG), 1, null,
                tooltips);
        imagebutton[BORDER] = new ImageButton(ImageUtil.createImage(BORDER_IMG), 1, null,
                tooltips);

        // Every button reports clicks to actionPerformed and gets its tip from the parallel
        // buttontip entry.
        for (int i = 0; i < IMAGEBUTTONS; i++) {
            imagebutton[i].addActionListener(this);
            imagebutton[i].setBubbleHelp(buttontip[i]);
            imagebutton[i].setBubbleInterval(250);

            // Only the last button takes horizontal weight, so extra panel width goes to its
            // column and the row stays packed to the left.
            double weightx = (i == BORDER) ? 1.0 : 0.0;
            // A 12-pixel left gap starts each group: BOLD to UNDERLINE, LEFT to RIGHT, DOLLAR to
            // PRECDEC, and FILL to BORDER. Buttons inside a group are 2 pixels apart.
            int insetleft = (i == BOLD || i == LEFT || i == DOLLAR || i == FILL) ? 12 : 2;

            add(imagebutton[i],
                new GridBagConstraints2(i + 2, 0, 1, 1, weightx, 0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(2, insetleft, 0, 0), 0, 0));
        }
    }

    // =============================
    // Overrides ======================================
    // =============================

    public Insets getInsets() {
        // 2 pixels above and below leave room for the edge lines drawn in paint.
        return new Insets(2, 0, 2, 0);
    }

    /**
     * After the children are painted, draws a white line along the top edge and a gray line along
     * the bottom edge.
     */
    public void paint(Graphics g) {
        super.paint(g);
        Dimension d = getSize();
        g.setColor(Color.white);
        g.drawLine(0, 0, d.width, 0);
        g.setColor(Color.gray);
        g.drawLine(0, d.height - 1, d.width, d.height - 1);
    }

    public void setEnabled(boolean tof) {
        // The controls are null before init, so this early return avoids a NullPointerException
        // when setEnabled is called before the first show.
        if (!initialized) return;

        fname.setEnabled(tof);
        fsize.setEnabled(tof);
        extra.setEnabled(tof);

        for (int i = 0; i < IMAGEBUTTONS; i++)
            imagebutton[i].setEnabled(tof);
    }

    public void setVisible(boolean tof) {
        // The first show builds the controls; hiding never triggers init.
        if (tof && !initialized) init();
        super.setVisible(tof);
    }

    // =========================
    // Event handlers ==================================
    // =========================

    public void actionPerformed(ActionEvent e) {
        // Image button clicks arrive here. A failed update is reported, then the current cell's
        // stored style is re-read so pressed buttons return to the real state.
        try {
            setCellStyle(e.getSource());
        }
        catch (JSException ex) {
            // If re-reading the style also fails, that error is swallowed and the controls are
            // left as they are.
            target.errorMsg("Unable to set formatting. Error # " + ex.errorNum + ": " + ex.errorText);
            try {
                resetControl(target.getCellStyle(new Cell(currentCell.row, currentCell.col)));
            }
            catch (JSException ex1) {
            }
        }
    }

    /**
     * Font name and size selections take the same path as button clicks, with the same recovery on
     * error.
     */
    public void itemStateChanged(ItemEvent e) {
        try {
            setCellStyle(e.getSource());
        }
        catch (JSException ex) {
            target.errorMsg("Unable to set formatting. Error # " + ex.errorNum + ": " + ex.errorText);
            try {
                resetControl(target.getCellStyle(new Cell(currentCell.row, currentCell.col)));
            }
            catch (JSException ex1) {
            }
        }
    }

    public void onGXGridEvent(GXGridEvent e) {
        // Events are handled only while the bar is visible. While hidden, currentCell and the
        // controls are not updated until a later cell change.
        if (e.getID() == GXGridEvent.CURRENT_CELL_CHANGED && isVisible()) {
            GXCell gc = (GXCell) e.getArg();
            // Coordinates below 1 are raised to 1, so (0, 5) becomes (1, 5). This mutates the
            // GXCell carried by the event.
            if (gc.row < 1) gc.row = 1;
            if (gc.col < 1) gc.col = 1;
            currentCell = gc;
            // The controls are enabled again once a cell is current.
            setEnabled(true);

            try {
                // If the style can't be read, the controls keep their previous state.
                resetControl(target.getCellStyle(new Cell(gc.row, gc.col)));
            }
            catch (JSException ex) {}
        }
    }

    /**
     * Sets each control to match style. Buttons are flipped only when their inset state differs
     * from the style, so controls that already match are left untouched.
     */
    public void resetControl(CellStyle style) {
        // Font name
        String s = FontList.getFontName(style.getFontName(), true);
        // Choice.select(String) changes nothing when the name is absent, so the check below
        // compares the resulting selection with s.
        fname.select(s);
        if (!fname.getSelectedItem().equals(s)) {
            // Not in the list: rebuild it and try again
            fname.removeAll();
            // Rebuilds the list from FontList and tries the name once more.
            fname.add(FontList.getFontList(false));
            fname.select(s);
        }

        // Font Size
		int fontSize = style.getFontSize();
		// A size of 14 becomes "14" and matches an entry. A size of 13 matches none, so
		// otherFontSize becomes 13 and "Other..." is selected.
		s = fontSize + "";
        // Reselection is skipped when the displayed size already matches.
        if (!fsize.getSelectedItem().equals(s)) {
            fsize.select(style.getFontSize() + "");
            if (!fsize.getSelectedItem().equals(s)) {
                otherFontSize = fontSize;
                fsize.select("Other...");
            }
		}

        // Bold, Italic and Underline
        int fontstyle = style.getFontStyle();
        // The font style is tested as bit flags: 1 drives BOLD, 2 drives ITALIC and 0x20 drives
        // UNDERLINE. 0x20 is 32, the same value the extra choice writes for single underline.
        if ((fontstyle & 1) != 0) {
            if (!imagebutton[BOLD].isInset()) imagebutton[BOLD].setInset();
        }
        else {
            if (imagebutton[BOLD].isInset()) imagebutton[BOLD].setRaised();
        }
        if ((fontstyle & 2) != 0) {
            if (!imagebutton[ITALIC].isInset()) imagebutton[ITALIC].setInset();
        }
        else {
            if (imagebutton[ITALIC].isInset()) imagebutton[ITALIC].setRaised();
        }
        if ((fontstyle & 0x20) != 0) {
            if (!imagebutton[UNDERLINE].isInset()) imagebutton[UNDERLINE].setInset();
        }
        else {
            if (imagebutton[UNDERLINE].isInset()) imagebutton[UNDERLINE].setRaised();
        }

        // Horizontal Alignment
        int align = style.getAlignment() & 0xF;
        // Only the low four bits of the alignment count: 2 presses LEFT, 3 CENTER and 4 RIGHT. For
        // example, 0x32 & 0xF is 2, so LEFT is pressed. Any other low value, such as 1, 5 or 6,
        // leaves all three raised. The upper-bit values written by the extra branch (16, 32, 48,
        // 64) are ignored here.
        if (!imagebutton[LEFT].isInset())
            { if (align == 2) imagebutton[LEFT].setInset(); }
        else if (align != 2) imagebutton[LEFT].setRaised();

        if (!imagebutton[CENTER].isInset())
            { if (align == 3) imagebutton[CENTER].setInset(); }
        else if (align != 3) imagebutton[CENTER].setRaised();

        if (!imagebutton[RIGHT].isInset())
            { if (align == 4) imagebutton[RIGHT].setInset(); }
        else if (align != 4) imagebutton[RIGHT].setRaised();

        // Precision
        int precision = style.getPrecision();
        // PRECINC is disabled once precision reaches 15, and PRECDEC once it falls to -15. The
        // button is touched only when its enabled state disagrees, and it is raised first. For
        // example, at precision 15 isDisabled() is false but should be true, so PRECINC is raised
        // and disabled.
        if (imagebutton[PRECINC].isDisabled() != (precision >= 15)) {
            if (imagebutton[PRECINC].isInset()) imagebutton[PRECINC].setRaised();
            imagebutton[PRECINC].setEnabled(precision < 15);
        }
        if (imagebutton[PRECDEC].isDisabled() != (precision <= -15)) {
            if (imagebutton[PRECDEC].isInset()) imagebutton[PRECDEC].setRaised();
            imagebutton[PRECDEC].setEnabled(precision > -15);
        }
    }

    /**
     * Starts from the current cell's full style, not from each selected cell's own style, and
     * changes one attribute according to source. Unless resetstyle is cleared, the final line
     * writes that whole style to every cell in the selection. Cancelled dialogs clear resetstyle,
     * and border outlines write cells one by one instead.
     */
    protected void setCellStyle(Object source) throws JSException {
        CellStyle style = target.getCellStyle(new Cell(currentCell.row, currentCell.col));
        Range r = target.getSelection();
        // Branches set this to false when nothing should be written by the common update at the
        // end.
        boolean resetstyle = true;

        // The style setter is called with no argument; this method never reads the button's
        // pressed state.
        if (source == imagebutton[BOLD])
            style.setBold();

        else if (source == imagebutton[ITALIC])
            style.setItalic();

        else if (source == imagebutton[UNDERLINE])
            style.setUnderline();

        else if (source == fname)
            style.setFontName(fname.getSelectedItem());

        else if (source == fsize) {
			// Starts from the current size, so the dialog shows it.
			int i = style.getFontSize();
            try {
				// The "Other..." entry opens a text dialog instead of parsing the label.
				if (fsize.getSelectedItem().equals("Other...")) {
					if (fontSizeDlg == null) {
						fontSizeDlg = new FontSizeDlg(Util.getFrame(this));
					}
					fontSizeDlg.setTextEntry(i + "");
					fontSizeDlg.show();
					// Returning here skips the final write, so the selection keeps its sizes.
					if (!fontSizeDlg.getStatus()) return; // Cancelled
					i = Integer.parseInt(fontSizeDlg.getTextEntry());
				} else {
					i = Integer.parseInt(fsize.getSelectedItem());
				}
			}
            catch(NumberFormatException e) {
				// Non-numeric input such as "abc" falls back to otherFontSize when it is positive,
				// and otherwise to the default font's size.
				i = (otherFontSize > 0 ? otherFontSize : CellStyle.DEFAULT_FONT.getSize());
			}
            style.setFontSize(i);

        } else if (source == imagebutton[LEFT]) {
            // The alignment buttons work as a radio group using their state after the click.
            // Pressed means raise the other two and set alignment 2, 3 or 4. Released means
            // alignment 1.
            if (imagebutton[LEFT].isInset()) {
                imagebutton[CENTER].setRaised();
                imagebutton[RIGHT].setRaised();
                style.setAlignment(2);
            } else
                style.setAlignment(1);

        } else if (source == imagebutton[CENTER]) {
            if (imagebutton[CENTER].isInset()) {
                imagebutton[LEFT].setRaised();
                imagebutton[RIGHT].setRaised();
                style.setAlignment(3);
            } else
                style.setAlignment(1);

        } else if (source == imagebutton[RIGHT]) {
            if (imagebutton[RIGHT].isInset()) {
                imagebutton[LEFT].setRaised();
                imagebutton[CENTER].setRaised();
                style.setAlignment(4);
            } else
                style.setAlignment(1);

        } else if (source == imagebutton[DOLLAR]) {
            // Writes format type 1, or 9 for PERCENT. The button is raised at once so it acts as a
            // one-shot command despite its sticky listener.
            style.setFormatType(1);
            imagebutton[DOLLAR].setRaised();

        } else if (source == imagebutton[PERCENT]) {
            style.setFormatType(9);
            imagebutton[PERCENT].setRaised();

        } else if (source == imagebutton[PRECINC]) {
            // Moves precision by one from the current cell's value. The ±15 limits are applied
            // only through resetControl enabling or disabling these buttons.
            style.setPrecision(style.getPrecision() + 1);
            imagebutton[PRECINC].setRaised();

        } else if (source == imagebutton[PRECDEC]) {
            style.setPrecision(style.getPrecision() - 1);
            imagebutton[PRECDEC].setRaised();

        } else if (source == imagebutton[FILL]) {
            // The default color is the sheet component's background. It is white when getSheet
            // throws, because sheet then stays null and fails the instanceof test, or when the
            // sheet is not a Component.
            ISheet sheet = null;
            try { sheet = target.getSheet(); } catch (CException e) {}
            Color c = sheet instanceof Component ? ((Component) sheet).getBackground() : Color.white;

            // Created once, then only its default color is refreshed.
            if (fillPicker == null) {
                fillPicker = new ColorPicker(Util.getFrame(this),
					"Fill Color", c, tooltips);
            } else
                fillPicker.setDefaultColor(c);

            // Show the picker just below the button
            Point pt = imagebutton[FILL].getLocationOnScreen();
            // Opens the picker 30 pixels below the button's screen position, just under the
            // toolbar row.
            pt.y = pt.y + 30;
            fillPicker.setLocation(pt);
            fillPicker.pack();
            fillPicker.show();
            // On OK the chosen color is taken. On cancel resetstyle is cleared, so the local
            // setBGColor call below never reaches the sheet.
            if (fillPicker.isOkPressed())
                c = fillPicker.getColor();
			else
				resetstyle = false;
            style.setBGColor(c);

        } else if (source == imagebutton[FILLFG]) {
            ISheet sheet = null;
            try { sheet = target.getSheet(); } catch (CException e) {}
            // Same scheme for text color, defaulting to the sheet's foreground or to black.
            Color c = sheet instanceof Component ? ((Component) sheet).getForeground() : Color.black;

            if (fgPicker == null) {
                fgPicker = new ColorPicker(Util.getFrame(this),
					"Text Color", c, tooltips);
            } else
                fgPicker.setDefaultColor(c);

            Point pt = imagebutton[FILLFG].getLocationOnScreen();
            pt.y = pt.y + 30;

            fgPicker.setLocation(pt);
            fgPicker.pack();
            fgPicker.show();
            // If OK is pressed with no color chosen, the default c is kept.
            if (fgPicker.isOkPressed())
                c = fgPicker.getColor() == null ? c : fgPicker.getColor();
			else
				resetstyle = false;
            style.setFGColor(c);

        } else if (source == imagebutton[BORDER]) {
            if (borderPicker == null) {
                borderPicker = new BorderPicker(Util.getFrame(this), "Borders");
            }

            Point pt = imagebutton[BORDER].getLocationOnScreen();
            pt.y = pt.y + 30;
            borderPicker.setLocation(pt);
            borderPicker.pack();
            borderPicker.show();
            // -1 means the picker closed without a choice, so nothing is written.
            int selection = borderPicker.getBorder();
            if (selection == -1) {
				resetstyle = false;
			} else {
	            // Outline defaults are black, border style 1 and no alternate bottom style. The
	            // side flags say which outer edges of the selection get a border.
	            Color c = Color.black;
				int topb = 0, bottomb = 0, leftb = 0, rightb = 0;
				int bstyle  = 1;
				int altstyle = 0;
				boolean percell = false;
				// Borders are stored here, not by the common update at the end
				resetstyle = false;

				// Border sides: 0 left, 1 right, 2 top, 3 bottom
	            switch (selection) {
                    // Case 0 writes border style 0 on sides 0 to 3 and also on side 4; case 9
                    // writes style 1 on sides 0 to 3. Both write the current cell's style to the
                    // whole selection right away, since resetstyle is already false.
                    case 0:
                    case 9:
                        if (selection == 0) bstyle = 0;

                        style.setBorders(0, 0, c, bstyle);
                        style.setBorders(1, 0, c, bstyle);
                        style.setBorders(2, 0, c, bstyle);
                        style.setBorders(3, 0, c, bstyle);
                        if (bstyle == 0)
                            style.setBorders(4, 0, c, bstyle);
                        target.setCellStyleForRange(r, style);
						break;
                    // Cases 1 to 11, except 9, only choose edges and styles; the loop after the
                    // switch applies them.
                    case 1:
                        bottomb = 1;
						percell = true;
						break;
                    case 2:
                        leftb = 1;
						percell = true;
						break;
                    case 3:
                        rightb = 1;
						percell = true;
						break;
                    case 4:
                        bottomb = 1;
						percell = true;
                        bstyle = 6;
                        break;
                    case 5:
                        bottomb = 1;
						percell = true;
                        bstyle = 2;
                        break;
                    case 6:
                        bottomb = 1;
                        topb = 1;
						percell = true;
                        break;
                    case 7:
                        bottomb = 1;
                        topb = 1;
						percell = true;
                        // altstyle applies only to the bottom edge, so case 7 draws the top in
                        // style 1 and the bottom in style 6.
                        altstyle = 6;
                        break;
                    case 8:
                        bottomb = 1;
                        topb = 1;
						percell = true;
                        altstyle = 2;
                        break;
                    case 10:
                        rightb = 1;
                        leftb = 1;
                        bottomb = 1;
                        topb = 1;
						percell = true;
                        break;
                    case 11:
                        rightb = 1;
                        leftb = 1;
                        bottomb = 1;
                        topb = 1;
						percell = true;
                        bstyle = 2;
                        break;
	                // An unlisted selection leaves percell false and writes nothing.
	                default: break;
		            }
				
				// Only cells on a chosen outer edge of r get a border. Each reads its own style
				// and is written back as a one-cell range, so interior cells and other attributes
				// stay untouched. For example, case 10 over rows 2 to 4 and columns 1 to 3 writes
				// eight cells and skips (3,2); corner (2,1) gets both top and left.
				if (percell) {
					Range cellrge;
					CellStyle cs;
					for (int row = r.top; row <= r.bottom; row++) {
						for (int col = r.left; col <= r.right; col++) {
							boolean needstyle = false;
							boolean left2 = false, right2 = false, top2 = false, bottom2 = false;
							if (leftb == 1 && col == r.left) {left2 = true; needstyle = true;}
							if (rightb == 1 && col == r.right) {right2 = true; needstyle = true;}
							if (topb == 1 && row == r.top) {top2 = true; needstyle = true;}
							if (bottomb == 1 && row == r.bottom) {bottom2 = true; needstyle = true;}
							if (needstyle) {
								cellrge = new Range(row, col, row, col);
								cs = target.getCellStyle(new Cell(row, col));
								if (top2) cs.setBorders(2, 0, c, bstyle);
								// The bottom edge uses altstyle when it is nonzero, and bstyle
								// otherwise.
								if (bottom2) cs.setBorders(3, 0, c, altstyle != 0 ? altstyle : bstyle);		
								if (left2) cs.setBorders(0, 0, c, bstyle);
								if (right2) cs.setBorders(1, 0, c, bstyle);
								target.setCellStyleForRange(cellrge, cs);
							}
						}
					}
				}
			}

        } else if (source == extra) {
            // Indices 0 to 6 pass a single font style value to setFontStyle. Indices 7 to 12 pass
            // an alignment code to setAlignment. Each is then written to the whole selection at
            // the end.
            if (extra.getSelectedIndex() == 0) {  // Strike Thru
				style.setFontStyle(4);
			} else if (extra.getSelectedIndex() == 1) { // Single Underline
				style.setFontStyle(32);
			} else if (extra.getSelectedIndex() == 2) { // Double Underline
				style.setFontStyle(64);
			} else if (extra.getSelectedIndex() == 3) { // Single Accounting
				style.setFontStyle(256);
			} else if (extra.getSelectedIndex() == 4) { // Double Accounting
				style.setFontStyle(512);
			} else if (extra.getSelectedIndex() == 5) { // Superscript
				style.setFontStyle(16);
			} else if (extra.getSelectedIndex() == 6) { // Subscript
				style.setFontStyle(8);
			} else if (extra.getSelectedIndex() == 7) { // Horiz Justify
				style.setAlignment(5);
			} else if (extra.getSelectedIndex() == 8) { // Horiz Fill
				style.setAlignment(6);
			} else if (extra.getSelectedIndex() == 9) { // Vert top
				style.setAlignment(16);	
			} else if (extra.getSelectedIndex() == 10) { // Vert Center
				style.setAlignment(48);
			} else if (extra.getSelectedIndex() == 11) { // Vert Bottom
				style.setAlignment(32);
			} else if (extra.getSelectedIndex() == 12) { // Vert Justified
				style.setAlignment(64);
			} else if (extra.getSelectedIndex() == 13) { // Word Wrap
				// Wrap is toggled from the current cell's value, so every selected cell gets the
				// opposite of that cell's setting, whatever its own was.
				style.setWrapText(!style.getWrapText());
			}
		}
		// The common write-back for every branch that left resetstyle true.
		if (resetstyle) target.setCellStyleForRange(r, style);
    }

    // ===============
    // Helpers ==========================================
    // ===============

    static class ExtChoice extends Choice {
        /**
         * Reference to the owning bar, fixed at construction.
         */
        private final FormatBar owner;

        ExtChoice(FormatBar owner) { this.owner = owner; }

        /**
         * 5 pixels above and below each choice.
         */
        public Insets getInsets() { return new Insets(5, 0, 5, 0); }

        /**
         * Adds the strings in array order through Choice.add, one by one.
         */
        public synchronized void add(String[] s) {
            for (int i = 0; i < s.length; i++)
                add(s[i]);
        }
    }

    /**
     * Image data for the buttons, turned into images by ImageUtil.createImage in init, one array
     * per button index.
     */
    static byte[] BOLD_IMG = {71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, 0, 0, 0, -128, 0, 0, 0, -128, 0, -128,
            -128, 0, 0, 0, -128, -128, 0, -128, 0, -128, -128, -64, -64, -64, -128, -128, -128, -1, 0, 0, 0, -1, 0, -1,
            -1, 0, 0, 0, -1, -1, 0, -1, 0, -1, -1, -1, -1, -1, 33, -7, 4, 1, 0, 0, 7, 0, 44, 0, 0, 0, 0, 20, 0, 20, 0,
            0, 4, 40, -16, -56, 73, -85, -67, 56, -21, -51, -69, 63, 64, 40, -122, -99, 40, -103, 27, -118, 106, 42,
            -103, -114, -18, 11, -100, 113, -42, -50, 50, -115, -37, 112, -3, -3, -64, -96, 112, 8, -116, 0, 0, 59};

    static byte[] ITALIC_IMG = {71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, 0, 0, 0, -128, 0, 0, 0, -128, 0, -128,
            -128, 0, 0, 0, -128, -128, 0, -128, 0, -128, -128, -64, -64, -64, -128, -128, -128, -1, 0, 0, 0, -1, 0, -1,
            -1, 0, 0, 0, -1, -1, 0, -1, 0, -1, -1, -1, -1, -1, 33, -7, 4, 1, 0, 0, 7, 0, 44, 0, 0, 0, 0, 20, 0, 20, 0,
            0, 4, 36, -16, -56, 73, -85, -67, 56, -21, -51, -69, -81, 64, 24, 126, 71, -120, -112, -56, 72, -102, -88,
            -6, -79, 95, 10, -112, 37, 112, 122, -94, 72, -17, 124, -17, -1, -101, 8, 0, 59};

    static byte[] UNDERLINE_IMG = {71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, 0, 0, 0, -58, -58, -58, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 33, -7, 4, 1, 0, 0, 1, 0, 44, 0, 0, 0, 0, 20, 0, 20, 0, 0,
            4, 42, 48, -56, 73, -85, -67, 56, -21, -51, 49, -8, 64, 0, -122, -37, 55, -103, 28, 42, -110, 37, -85, 106,
            -22, -101, -59, 44, -20, -42, -13, -35, -83, -32, -18, 83, -93, -32, 111, 72, 44, 26, 125, 17, 0, 59};

    static byte[] LEFT_IMG = {71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, 0, 0, 0, -128, 0, 0, 0, -128, 0, -128,
            -128, 0, 0, 0, -128, -128, 0, -128, 0, -128, -128, -64, -64, -64, -128, -128, -128, -1, 0, 0, 0, -1, 0, -1,
            -1, 0, 0, 0, -1, -1, 0, -1, 0, -1, -1, -1, -1, -1, 33, -7, 4, 1, 0, 0, 7, 0, 44, 0, 0, 0, 0, 20, 0, 20, 0,
            0, 4, 34, -16, -56, 73, -85, -67, 56, -21, -51, 43, -8, 96, 24, 118, -99, 40, -110, -24, 97, -82, 64, -86,
            -79, -97, 91, -62, -93, 124, -47, 118, -82, -17, -68, 20, 1, 0, 59};

    static byte[] CENTER_IMG = {71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, 0, 0, 0, -128, 0, 0, 0, -128, 0, -128,
            -128, 0, 0, 0, -128, -128, 0, -128, 0, -128, -128, -64, -64, -64, -128, -128, -128, -1, 0, 0, 0, -1, 0, -1,
            -1, 0, 0, 0, -1, -1, 0, -1, 0, -1, -1, -1, -1, -1, 33, -7, 4, 1, 0, 0, 7, 0, 44, 0, 0, 0, 0, 20, 0, 20, 0,
            0, 4, 33, -16, -56, 73, -85, -67, 56, -21, -51, 43, -8, 96, 24, 118, -28, 33, -118, 101, 119, -82, 64, -54,
            -79, -97, -69, -63, -88, -100, -47, 118, -82, -17, 124, 4, 0, 59};

    static byte[] RIGHT_IMG = {71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, 0, 0, 0, -128, 0, 0, 0, -128, 0, -128,
            -128, 0, 0, 0, -128, -128, 0, -128, 0, -128, -128, -64, -64, -64, -128, -128, -128, -1, 0, 0, 0, -1, 0, -1,
            -1, 0, 0, 0, -1, -1, 0, -1, 0, -1, -1, -1, -1, -1, 33, -7, 4, 1, 0, 0, 7, 0, 44, 0, 0, 0, 0, 20, 0, 20, 0,
            0, 4, 33, -16, -56, 73, -85, -67, 56, -21, -51, 43, -8, 96, 24, 118, -28, 36, -118, -27, 118, -82, 64, 74,
            -78, -97, -101, -63, -88, -84, -62, 118, -82, -17, 122, 4, 0, 59};

    static byte[] DOLLAR_IMG = {71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, 0, 0, 0, -58, -58, -58, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 33, -7, 4, 1, 0, 0, 1, 0, 44, 0, 0, 0, 0, 20, 0, 20, 0, 0, 4,
            41, 48, -56, 73, -85, -67, 56, -21, -51, -69, -89, 0, -16, -123, 36, -71, -123, 18, 26, -88, -104, -22,
            -118, -39, 59, -106, -90, 39, -57, -16, -35, -26, -4, 73, -77, 28, -32, 103, 72, 44, 26, 35, 0, 59};

    static byte[] PERCENT_IMG = {71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, 0, 0, 0, -124, -124, -124, -58, -58,
            -58, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 33, -7, 4, 1, 0, 0, 2, 0, 44, 0, 0, 0, 0, 20, 0, 20, 0,
            0, 4, 50, 80, -56, 73, -85, -67, 56, -21, -51, 123, 7, 32, 64, 5, 32, 86, 10, 39, 9, 4, -90, -120, -118, 42,
            -101, -123, 48, 40, 119, -79, 39, -28, 94, 78, 107, 62, -41, -55, -62, 59, 13, 43, 54, -54, 79, -57, 108,
            58, -97, -49, 8, 0, 59};

    static byte[] PRECINC_IMG = {71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, 0, 0, 0, 0, 0, -124, -58, -58, -58,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 33, -7, 4, 1, 0, 0, 2, 0, 44, 0, 0, 0, 0, 20, 0, 20, 0, 0,
            4, 55, 80, -56, 73, -85, -67, 56, 107, 29, 48, 0, 88, -48, 89, -96, 80, 82, 98, 90, -107, 39, 58, -82, 82,
            -117, 82, -97, 25, 111, 49, 43, -29, -4, 84, -25, 56, -106, 109, -104, 17, 10, 53, -58, -37, -91, -106, 36,
            -82, 116, -66, 93, 111, 74, -83, 82, 35, 0, 59};

    static byte[] PRECDEC_IMG = {71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, 0, 0, 0, 0, 0, -124, -58, -58, -58,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 33, -7, 4, 1, 0, 0, 2, 0, 44, 0, 0, 0, 0, 20, 0, 20, 0, 0,
            4, 56, 80, -56, 73, -85, -67, 56, -21, 61, 1, -24, -33, 22, 126, -93, 40, -111, -89, 41, -96, 43, -26, -75,
            109, 121, -67, 107, 88, 115, 56, 78, 91, -127, -101, -14, 61, -117, 108, 18, 40, 22, -123, -65, -54, 17, 4,
            -77, 81, -126, -52, 91, 110, 74, -83, 90, 39, 17, 0, 59};

    static byte[] FILL_IMG = {71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, 0, 0, 0, 0, 0, 99, 0, 0, -100, 0, -1, -1,
            99, 99, 99, 99, 99, -100, -100, -100, 99, -100, -100, -100, -50, -50, -100, -50, -50, -50, -1, -1, -1, -51,
            -51, -51, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 33, -7, 4, 1, 0, 0, 11, 0, 44, 0, 0, 0, 0, 20, 0,
            20, 0, 0, 4, 89, 112, -55, 73, -85, -67, 56, -21, -51, 51, 17, -63, -47, 77, -126, 20, 20, -99, 24, 44,
            -128, 0, 24, -110, -88, -71, 73, 8, 16, 29, -112, 40, 66, 98, 8, 32, -116, 72, -89, 0, 4, 116, -96, -32,
            -123, -88, 72, -24, 18, 31, 101, -123, -103, -88, 38, 10, -65, 64, 105, -39, -76, 18, 14, -128, -123, -44,
            -14, 60, 28, 8, -31, 69, 72, 3, 56, -125, 39, -88, -117, -116, -11, -98, 32, 70, -8, -68, 126, 79, -119, 0,
            0, 59};

    static byte[] FILLFG_IMG = {71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, 0, 0, 0, 0, -1, -1, 74, 99, 123, -124,
            0, 0, -124, -124, 0, -124, -100, -75, -1, 0, 0, -1, -1, 0, -1, 0, -1, -50, -50, -50, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 33, -7, 4, 1, 0, 0, 9, 0, 44, 0, 0, 0, 0, 20, 0, 20, 0, 0,
            4, 75, 48, -55, 73, -85, -67, 56, -125, -84, -63, -26, -106, -9, 97, -93, -28, 37, -25, 5, 12, -43, -105,
            -74, -125, 65, -119, 52, 60, -80, 83, -7, -94, -128, 49, -116, 34, 83, 16, 117, -88, -127, 68, -121, -62,
            78, -27, 33, 0, 4, 37, -46, -31, 64, 112, 70, 85, -45, -22, 82, 106, -35, -122, -88, 34, 1, -120, 72, 19,
            115, 104, -49, -79, 122, -83, -114, 0, 0, 59};

    private byte[] BORDER_IMG = {71, 73, 70, 56, 57, 97, 20, 0, 20, 0, -77, 0, 0, 0, 0, 0, -128, 0, 0, 0, -128, 0, -128,
            -128, 0, 0, 0, -128, -128, 0, -128, 0, -128, -128, -64, -64, -64, -128, -128, -128, -1, 0, 0, 0, -1, 0, -1,
            -1, 0, 0, 0, -1, -1, 0, -1, 0, -1, -1, -1, -1, -1, 33, -7, 4, 1, 0, 0, 7, 0, 44, 0, 0, 0, 0, 20, 0, 20, 0,
            0, 4, 43, -16, -56, 73, -85, -67, 56, 107, -116, 78, -1, 94, -40, 109, -28, 52, -102, -43, 89, 110, 106, 72,
            -75, 43, 39, -50, 96, -52, -90, -72, -83, -75, -68, -82, 1, -64, -96, 48, -24, 43, 26, -113, -106, 8, 0, 59};

}
