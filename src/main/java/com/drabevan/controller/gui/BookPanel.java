/*
 * Lets an administrator view and edit the default formatting, public permissions and sheet count
 * that new workbooks receive. A 16-row property table places live editing widgets in its value
 * column. updateInfo copies a BookTemplateInfo into those widgets, and submitInfo packs the widget
 * state back into bit masks, code numbers and a CStyle, which it sends through the
 * AdministratorLink. The Submit and Refresh buttons drive these two paths through actionPerformed,
 * and setAdminOp must supply both links before either button is pressed. The three colour buttons
 * keep their chosen colour as their own background, and submitInfo reads it from there.
 */
package com.drabevan.controller.gui;

import com.drabevan.controller.AdministratorLink;
import com.drabevan.controller.Manager;
import com.drabevan.controller.ManagerException;
import com.drabevan.controller.OperatorLink;
import com.drabevan.controller.gui.dialog.ColorPickerDlg;
import com.drabevan.controller.orb.CFont;
import com.drabevan.controller.orb.CNumericStyle;
import com.drabevan.controller.orb.CStyle;
import com.drabevan.controller.orb.ControllerModule.BookTemplateInfo;
import com.drabevan.controller.util.ColorConvertor;
import com.drabevan.controller.util.JSpinBox;
import com.drabevan.controller.util.JTableX;
import com.drabevan.controller.util.StringCellEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableColumn;

/**
 * Acts as its own listener for Submit and Refresh, while each colour button gets its own anonymous
 * listener, so actionPerformed only ever sees the two text commands.
 */
public final class BookPanel extends JPanel implements ActionListener {
    /**
     * Two-column property/value grid; the value cells hold the widget objects themselves, so the
     * panel reads user input from the widgets and never from the table model.
     */
    private JTableX table;
    /**
     * One picker dialog shared by all three colour buttons; it is repositioned and reseeded on
     * each use.
     */
    private ColorPickerDlg colorPicker = null;
    /**
     * Font size spinner, bounded from 1 to 60 and starting at 1.
     */
    private final JSpinBox fontsizeSpinner = new JSpinBox(1, 60, 1, 1, true);
    private final JComboBox fontCombo = new JComboBox(new String[] { "Arial", "Courier", "Courier New", "Helvetica", "Symbol",
            "Times New Roman", "TimesRoman" });
    private final JButton colorButton = new JButton(new ImageIcon(ControllerImages.RGB));
    private final JButton negativeColorButton = new JButton(new ImageIcon(ControllerImages.RGB));
    private final JButton bookbgColorButton = new JButton(new ImageIcon(ControllerImages.RGB));
    /**
     * Maps alignCombo's selected index to the alignment code sent to the server; for example,
     * index 2 ("Center") gives 3. The order must match alignCombo's item order.
     */
    private static final long[] alignArray = { 1, 2, 3, 4 };
    private final JComboBox alignCombo = new JComboBox(new String[] { "General", "Left", "Center", "Right" });
    private final JCheckBox boldCheckbox = new JCheckBox();
    private final JCheckBox italicCheckbox = new JCheckBox();
    private final JCheckBox underlineCheckbox = new JCheckBox();
    /**
     * Maps numformatCombo's selected index to a format type code; for example, index 0 "General"
     * gives 13 and index 5 (DATE_1) gives 2. The switch in updateInfo performs the reverse
     * mapping, so both must change together and stay in step with the combo's item order.
     */
    private static final long[] numFormatArray = { 13, 12, 1, 14, 15, 2, 3, 4, 5, 6, 16, 17, 18,
    		19, 7, 8, 9, 10, 11, };
    /**
     * Shared between the combo items and the switch in updateInfo, so that selecting by string
     * always finds an item that exists.
     */
    private static final String DATE_1 = "D-MON-YY";
    private static final String DATE_2 = "D-MON";
    private static final String DATE_3 = "MON-YY";
    private static final String DATE_4 = "MM-DD-YY";
    private static final String DATE_5 = "MM-YY";
    private static final String TIME_1 = "HR:MN:SCAM";
    private static final String TIME_2 = "HR:MNAM";
    private static final String TIME_3 = "HH:MN:SC";
    private static final String TIME_4 = "HH:MN";
    private static final String DATE_6 = "D-MON-YYYY";
    private static final String DATE_7 = "MM-DD";
    private static final String DATE_8 = "MON-YYYY";
    private static final String DATE_9 = "MM-DD-YYYY";
    private static final String DATE_10 = "MM-YYYY";
    /**
     * Its item order is what numFormatArray is indexed by: five named formats, then five dates,
     * four times and five more dates.
     */
    private final JComboBox numformatCombo = new JComboBox(new String[] { "General", "Fixed",
            "Currency", "Percent", "Scientific", DATE_1, DATE_2, DATE_3, DATE_4, DATE_5, TIME_1, TIME_2, TIME_3, TIME_4,
            DATE_6, DATE_7, DATE_8, DATE_9, DATE_10 });
    /**
     * Precision spinner, ranging from -15 to 15 and starting at -15; its value is sent unchanged
     * as numericStyle.precision.
     */
    private final JSpinBox precision = new JSpinBox(-15, 15, 1, -15, true);
    private final JCheckBox readPerm = new JCheckBox("Read");
    private final JCheckBox writePerm = new JCheckBox("Write");
    private final JCheckBox savePerm = new JCheckBox("Save");
    private final JCheckBox hidezerosCheckbox = new JCheckBox();
    private final JCheckBox showcommasCheckbox = new JCheckBox();
    private final JCheckBox parenthesisCheckbox = new JCheckBox();
    /**
     * The upper bound of 32767 is the largest short, which is the type submitInfo sends the sheet
     * count as.
     */
    private final JSpinBox numsheetsSpinner = new JSpinBox(1, 32767, 1, 1, true);
    private final JButton submitButton = new JButton("Submit");
    private final JButton refreshButton = new JButton("Refresh");
    private OperatorLink op;
    private AdministratorLink admin;
    /**
     * Parent frame for the picker dialog and for the error message boxes.
     */
    private Frame frame = null;

    /**
     * Builds the property table, fills its label and widget columns, lays out the panel, and wires
     * the colour buttons to the shared picker.
     */
    public BookPanel(Frame frame) {
        this.frame = frame;
        colorPicker = new ColorPickerDlg(this.frame, "Chooser", Color.black);

        submitButton.addActionListener(this);
        refreshButton.addActionListener(this);

        // Sixteen rows, one per property, in the fixed order used by the setValueAt calls below.
        // The two columns get the default identifiers "A" and "B", which are looked up just after
        // this.
        table = new JTableX(16, 2);
        table.setCellSelectionEnabled(false);
        table.setColumnSelectionAllowed(false);
        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Installs a StringCellEditor for String-typed cells; the String class object is looked up
        // once and cached in stringClass.
        table.setDefaultEditor((stringClass == null) ? (stringClass = BookPanel
                .loadClass("java.lang.String")) : stringClass, new StringCellEditor());
        table.getTableHeader().setReorderingAllowed(false);

        // Columns are fetched by their default identifiers before their header text is replaced,
        // because the lookups below depend on those identifiers.
        TableColumn columnA = table.getColumn("A");
        TableColumn columnB = table.getColumn("B");
        columnA.sizeWidthToFit();
        columnB.sizeWidthToFit();
        columnA.setHeaderValue("Property");
        columnB.setHeaderValue("Value");

        table.setValueAt("Font Name", 0, 0);
        table.setValueAt("Font Size", 1, 0);
        table.setValueAt("Font Color", 2, 0);
        table.setValueAt("Font Negative Color", 3, 0);
        table.setValueAt("Font Alignment", 4, 0);
        table.setValueAt("Font Bold", 5, 0);
        table.setValueAt("Font Italic", 6, 0);
        table.setValueAt("Font Underline", 7, 0);
        table.setValueAt("Number Format", 8, 0);
        table.setValueAt("Precision", 9, 0);
        table.setValueAt("Permission", 10, 0);
        table.setValueAt("Hide Zeros", 11, 0);
        table.setValueAt("Show Commas", 12, 0);
        table.setValueAt("Show Parenthesis", 13, 0);
        table.setValueAt("Number of Sheets", 14, 0);
        table.setValueAt("Book Background Color", 15, 0);
        table.clearSelection(); // Clear selection prior to adding components

        // Each value cell receives the widget object that edits the property named in the same
        // row.
        table.setValueAt(fontCombo, 0, 1);
        table.setValueAt(fontsizeSpinner, 1, 1);
        table.setValueAt(colorButton, 2, 1);
        table.setValueAt(negativeColorButton, 3, 1);
        table.setValueAt(alignCombo, 4, 1);
        table.setValueAt(boldCheckbox, 5, 1);
        table.setValueAt(italicCheckbox, 6, 1);
        table.setValueAt(underlineCheckbox, 7, 1);
        table.setValueAt(numformatCombo, 8, 1);
        table.setValueAt(precision, 9, 1);
        colorButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        negativeColorButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        // The three permission checkboxes are stacked in a single cell using a small GridBag
        // panel.
        JPanel permPanel = new JPanel();
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        permPanel.setLayout(gb);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        addComponent(permPanel, readPerm, gb, gbc, 0, 0, 1, 1);
        addComponent(permPanel, writePerm, gb, gbc, 0, 1, 1, 1);
        addComponent(permPanel, savePerm, gb, gbc, 0, 2, 1, 1);

        table.setValueAt(permPanel, 10, 1);
        table.setValueAt(hidezerosCheckbox, 11, 1);
        table.setValueAt(showcommasCheckbox, 12, 1);
        table.setValueAt(parenthesisCheckbox, 13, 1);
        table.setValueAt(numsheetsSpinner, 14, 1);
        table.setValueAt(bookbgColorButton, 15, 1);
        table.setColumnSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setPreferredScrollableViewportSize(new Dimension(500, 100));
        table.getTableHeader().setReorderingAllowed(false);
        table.setRowSelectionAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane tableScrollPane = new JScrollPane(table);
        tableScrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setPreferredSize(new Dimension(200, 200));

        // Adds a label using constraints that were built for permPanel's layout; the panel's
        // layout is replaced by a BorderLayout below, where the same text is added again at NORTH.
        addComponent(this, new JLabel(
                "These properties are used as the default formatting for all new workbooks."),
                gb, gbc, 0, 0, 1, 1);
        JPanel buttonPanel = new JPanel(new FlowLayout());

        buttonPanel.add(submitButton);
        buttonPanel.add(refreshButton);
        add(buttonPanel, BorderLayout.SOUTH);

        // The layout is set before the final adds, so the NORTH, CENTER and SOUTH constraints take
        // effect; buttonPanel is added again here, which moves it into the new SOUTH slot.
        setLayout(new BorderLayout());
        add(new JLabel("These properties are used as the default formatting for all new workbooks."),
                BorderLayout.NORTH);
        add(tableScrollPane, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        // Add listeners to all buttons
        colorButton.addActionListener(new ActionListener() {
            // Places the picker 10 pixels right of and below the button's screen position and
            // seeds it with the button's current colour. It reads the result as soon as setVisible
            // returns.
            public void actionPerformed(ActionEvent ae) {
                Point p = colorButton.getLocationOnScreen();
                p.x += 10;
                p.y += 10;
                colorPicker.setLocation(p);
                JButton jb = (JButton) ae.getSource();
                colorPicker.setColor(jb.getBackground());
                colorPicker.toFront();
                colorPicker.setVisible(true);
                // The button background only changes when OK was pressed, so cancelling leaves the
                // stored colour as it was.
                if (colorPicker.isOkPressed() == true)
                    colorButton.setBackground(colorPicker.getColor());
                colorButton.grabFocus();
            }
        });

        negativeColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                Point p = negativeColorButton.getLocationOnScreen();
                p.x += 10;
                p.y += 10;
                colorPicker.setLocation(p);
                JButton jb = (JButton) ae.getSource();
                colorPicker.setColor(jb.getBackground());
                colorPicker.toFront();
                colorPicker.setVisible(true);
                if (colorPicker.isOkPressed() == true)
                    negativeColorButton.setBackground(colorPicker.getColor());
                negativeColorButton.grabFocus();
            }
        });

        bookbgColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                Point p = bookbgColorButton.getLocationOnScreen();
                p.x += 10;
                p.y += 10;
                colorPicker.setLocation(p);
                JButton jb = (JButton) ae.getSource();
                colorPicker.setColor(jb.getBackground());
                colorPicker.toFront();
                colorPicker.setVisible(true);
                if (colorPicker.isOkPressed() == true)
                    bookbgColorButton.setBackground(colorPicker.getColor());
                bookbgColorButton.grabFocus();
            }
        });
    }

    // Set updated book template information
    public void updateInfo(BookTemplateInfo bti) {
        // The server's font name is trimmed before comparison. A name that is not already in the
        // combo is appended once and then selected, so the list only grows with distinct names.
        String fontName = bti.templateStyle.font.name.trim();
        boolean fontTypeExists = false;
        int currentCount = fontCombo.getItemCount();

        for (int i = 0; i < currentCount; i++)
            // First check if font type exists in combo
            if (fontName.equals((String) fontCombo.getItemAt(i))) {
                fontTypeExists = true;
                fontCombo.setSelectedItem(fontName);
                break;
            }

        // If not add it to combo box
        if (fontTypeExists == false) {
            fontCombo.addItem(fontName);
            fontCombo.setSelectedItem(fontName);
        }

        // The remaining widgets are overwritten from bti; the style masks use the same bit values
        // that submitInfo sets.
        numsheetsSpinner.setValue(bti.numSheets);
        fontsizeSpinner.setValue(bti.templateStyle.font.size);

        // Font style is a bit mask: 1 bold, 2 italic, 0x20 underline
        boldCheckbox.setSelected((bti.templateStyle.font.style & 1) == 1);
        italicCheckbox.setSelected((bti.templateStyle.font.style & 2) == 2);
        underlineCheckbox.setSelected((bti.templateStyle.font.style & 32) == 32);

        // Colour buttons store their colour as the button background, converted from the server's
        // colour value by ColorConvertor.
        colorButton.setBackground(ColorConvertor.getColor(bti.templateStyle.fg));

        // Center (3) shares bits with General (1) and Left (2), so test it first
        if ((bti.templateStyle.align & 3) == 3)
            alignCombo.setSelectedItem("Center");
        else if ((bti.templateStyle.align & 1) == 1)
            alignCombo.setSelectedItem("General");
        else if ((bti.templateStyle.align & 2) == 2)
            alignCombo.setSelectedItem("Left");
        else if ((bti.templateStyle.align & 4) == 4)
            alignCombo.setSelectedItem("Right");

        // Reverse of numFormatArray: each code from 1 to 19 selects the combo item at the index
        // where that code appears. A code outside 1 to 19 leaves the previous selection in place.
        switch (bti.templateStyle.numericStyle.formatType) {
            case 1:
                numformatCombo.setSelectedItem("Currency");
                break;
            case 2:
                numformatCombo.setSelectedItem(DATE_1);
                break;
            case 3:
                numformatCombo.setSelectedItem(DATE_2);
                break;
            case 4:
                numformatCombo.setSelectedItem(DATE_3);
                break;
            case 5:
                numformatCombo.setSelectedItem(DATE_4);
                break;
            case 6:
                numformatCombo.setSelectedItem(DATE_5);
                break;
            case 7:
                numformatCombo.setSelectedItem(DATE_6);
                break;
            case 8:
                numformatCombo.setSelectedItem(DATE_7);
                break;
            case 9:
                numformatCombo.setSelectedItem(DATE_8);
                break;
            case 10:
                numformatCombo.setSelectedItem(DATE_9);
                break;
            case 11:
                numformatCombo.setSelectedItem(DATE_10);
                break;
            case 12:
                numformatCombo.setSelectedItem("Fixed");
                break;
            case 13:
                numformatCombo.setSelectedItem("General");
                break;
            case 14:
                numformatCombo.setSelectedItem("Percent");
                break;
            case 15:
                numformatCombo.setSelectedItem("Scientific");
                break;
            case 16:
                numformatCombo.setSelectedItem(TIME_1);
                break;
            case 17:
                numformatCombo.setSelectedItem(TIME_2);
                break;
            case 18:
                numformatCombo.setSelectedItem(TIME_3);
                break;
            case 19:
                numformatCombo.setSelectedItem(TIME_4);
                break;
        }

        // The negative-number colour and the book background colour are also kept as button
        // backgrounds.
        negativeColorButton.setBackground(ColorConvertor
                .getColor(bti.templateStyle.numericStyle.negative));
        bookbgColorButton.setBackground(ColorConvertor.getColor(bti.bookBgColor));

        // The numeric attribute mask uses 2 for hide zeros, 4 for show commas and 8 for
        // parentheses; for example, an attr of 10 ticks hide zeros and parentheses only.
        if ((bti.templateStyle.numericStyle.attr & 2) == 2)
            hidezerosCheckbox.setSelected(true);
        else
            hidezerosCheckbox.setSelected(false);

        if ((bti.templateStyle.numericStyle.attr & 4) == 4)
            showcommasCheckbox.setSelected(true);
        else
            showcommasCheckbox.setSelected(false);

        if ((bti.templateStyle.numericStyle.attr & 8) == 8)
            parenthesisCheckbox.setSelected(true);
        else
            parenthesisCheckbox.setSelected(false);

        // The public permission mask uses 1 for read, 2 for write and 4 for save; for example, 5
        // ticks Read and Save.
        if ((bti.publicPermissions & 1) == 1)
            readPerm.setSelected(true);
        else
            readPerm.setSelected(false);

        if ((bti.publicPermissions & 2) == 2)
            writePerm.setSelected(true);
        else
            writePerm.setSelected(false);

        if ((bti.publicPermissions & 4) == 4)
            savePerm.setSelected(true);
        else
            savePerm.setSelected(false);

        // Precision is copied unchanged; the spinner's range is -15 to 15.
        precision.setValue(bti.templateStyle.numericStyle.precision);
        // Repaints the widgets and re-enables Submit and Refresh, which clearInfo disables.
        this.updateUI();
        submitButton.setEnabled(true);
        refreshButton.setEnabled(true);
    }

    // Clear the Property Edit containers
    public void clearInfo() {
        // Only the checkboxes are reset. The font, size, alignment, format, precision, colours,
        // sheet count and permission boxes keep their last values, and both action buttons are
        // disabled until updateInfo runs again.
        boldCheckbox.setSelected(false);
        italicCheckbox.setSelected(false);
        underlineCheckbox.setSelected(false);
        hidezerosCheckbox.setSelected(false);
        showcommasCheckbox.setSelected(false);
        parenthesisCheckbox.setSelected(false);
        underlineCheckbox.setSelected(false);
        submitButton.setEnabled(false);
        refreshButton.setEnabled(false);
    }

    // Submit preference changes to JSServer
    private void submitInfo() {
        // Sends three separate requests: sheet count, then permissions, then style together with
        // the background colour. Each is in its own try block, so a failure in one still lets the
        // others run, and each failure shows its own message.
        CStyle style = new CStyle();
        // Font style mask with 1 for bold, 2 for italic and 0x20 for underline; for example, bold
        // with underline gives 33.
        int fstyle = 0;
        if (boldCheckbox.isSelected())
            fstyle |= 1;
        if (italicCheckbox.isSelected())
            fstyle |= 2;
        if (underlineCheckbox.isSelected())
            fstyle |= 0x20;

        style.font = new com.drabevan.controller.orb.CFont((String) fontCombo.getSelectedItem(), fstyle,
                fontsizeSpinner.getValue());
        // A combo index becomes a server code through the lookup arrays; for example, "Right" at
        // index 3 gives alignArray[3] = 4.
        style.align = (int) alignArray[alignCombo.getSelectedIndex()];
        style.numericStyle = new CNumericStyle();
        // For example, choosing TIME_1 (index 10) sends numFormatArray[10] = 16.
        style.numericStyle.formatType = (int) numFormatArray[numformatCombo.getSelectedIndex()];

        // Numeric attribute mask built with the bit values that updateInfo reads back.
        int nattr = 0;
        if (hidezerosCheckbox.isSelected())
            nattr |= 2;
        if (showcommasCheckbox.isSelected())
            nattr |= 4;
        if (parenthesisCheckbox.isSelected())
            nattr |= 8;

        style.numericStyle.attr = nattr;

        // Permission mask built from the three checkboxes; for example, Read with Write gives 3.
        int permission = 0;
        if (readPerm.isSelected())
            permission |= 1;
        if (writePerm.isSelected())
            permission |= 2;
        if (savePerm.isSelected())
            permission |= 4;

        // Colours come from the button backgrounds set by updateInfo or by the picker, converted
        // to the server's value format.
        style.fg = ColorConvertor.getValue(colorButton.getBackground());
        style.numericStyle.negative = ColorConvertor.getValue(negativeColorButton.getBackground());

        style.numericStyle.precision = precision.getValue();
        // The style is sent with five zero border entries and a fixed included value alongside the
        // fields filled in above.
        style.borders = new int[] { 0, 0, 0, 0, 0 };
        style.included = 19287;

        // The spinner's value is cast to short; its range keeps it within short bounds.
        try {
            admin.despatchSet(new Short((short) numsheetsSpinner.getValue()), Manager.BOOKSHEETCOUNT);
        } catch (ManagerException ex) {
            System.err.println("JSAdmin : Error updating new book sheet count.");
            JOptionPane
                    .showMessageDialog(
                            frame,
                            "An error occured updating the default Book's sheet count.",
                            "Error", JOptionPane.ERROR_MESSAGE);
        }
        // The permission mask is at most 7, so the cast to short cannot lose bits.
        try {
            admin.despatchSet(new Short((short) permission), Manager.BOOKPERMISSION);
        } catch (ManagerException ex) {
            System.err.println("JSAdmin : Error updating book public permissions.");
            JOptionPane.showMessageDialog(frame,
                    "An error occured updating the Book permissions.", "Error",
                    JOptionPane.ERROR_MESSAGE);
        }

        // Style and background colour travel in a single request, so they succeed or fail
        // together.
        try {
            admin.despatchSet(style,
                    ColorConvertor.getCColor(bookbgColorButton.getBackground()), Manager.BOOKSTYLE);
        } catch (ManagerException ex) {
            System.err.println("JSAdmin : Error updating the book style and background color.");
            JOptionPane.showMessageDialog(frame,
                    "An error occured updating the Book Style and background color.", "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Must be called before Submit or Refresh is pressed: submitInfo uses admin and Refresh uses
     * op.
     */
    public void setAdminOp(AdministratorLink admin, OperatorLink op) {
        this.admin = admin;
        this.op = op;
    }

    /**
     * Dispatches on the action command, which for these buttons is their label text "Submit" or
     * "Refresh". A wait cursor is shown while the call runs.
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        // submitInfo handles its own ManagerExceptions, so no catch is needed here.
        if (command.equals("Submit")) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            submitInfo();
            setCursor(Cursor.getDefaultCursor());
        } else if (command.equals("Refresh")) {
            try {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                updateInfo(op.getBookTemplateStyle());
                setCursor(Cursor.getDefaultCursor());
            } catch (ManagerException ex) {
                setCursor(Cursor.getDefaultCursor());
                JOptionPane.showMessageDialog(frame,
                        "An error occured submitting the Book Preferences to JSServer.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                System.err.println("Error submitting Book Preferences to Server.");
            }
        }
    }

    /**
     * Places child in the given GridBag cell; row becomes gridy and col becomes gridx. The shared
     * gbc is changed in place, so later calls inherit its other settings.
     */
    protected void addComponent(Container parent, Component child, GridBagLayout gb,
            GridBagConstraints gbc, int row, int col, int dx, int dy) {
        gbc.gridx = col;
        gbc.gridy = row;
        gbc.gridwidth = dx;
        gbc.gridheight = dy;
        gb.setConstraints(child, gbc);
        parent.add(child);
    }

    /**
     * Lazily filled cache of the String class, used when the table's default editor is set.
     */
    static Class stringClass;

    /**
     * Loads a class by name and turns a ClassNotFoundException into a NoClassDefFoundError that
     * carries the same message.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException x) {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
