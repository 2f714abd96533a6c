/*
 * Shows one group of user properties as a two-column list of description and current setting,
 * above a beveled area that holds the editor for the selected row. The constructor keeps the
 * server's properties and starts a parallel changes array from a clone of each value, and edits
 * made through the dialog update changes only. Selecting a row, or making the panel visible, calls
 * showProperty, which borrows the dialog's shared editor controls, loads them with the pending
 * value and lays them out in the control area. valueFlag chooses both the list text and the
 * editor: 1 number, 2 or 5 text, 3 checkbox, 4 colour.
 */
package com.drabevan.jwc.jsheet.dialog;

import com.drabevan.jwc.dialog.BeveledPanel;
import com.drabevan.jwc.orb.CProperty;
import com.drabevan.jwc.orb.CValue;
import com.drabevan.util.GridBagConstraints2;
import com.roguewave.blend.listbox.v2_0.ListBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
  Panel displaying a list of user configurable properties
 */
public class PropsPanel extends Panel implements ItemListener {


    ListBox propertyList = new ListBox(false);

    /**
     * Holds the editor for the selected property; showProperty empties and refills it each time it
     * runs.
     */
    BevPanel controlArea = new BevPanel(this);

    /**
     * Values as read from the server; okPressed compares them with changes, so they must stay
     * unedited.
     */
    CProperty[] properties;

    /**
     * Pending values, index-aligned with properties and with the list rows.
     */
    CValue[] changes;

    /**
     * Owner dialog, whose shared editor controls showProperty places in this panel.
     */
    PropsDlg dlg;

    public PropsPanel(PropsDlg dlg, CProperty[] properties) {
        this.dlg = dlg;
        this.properties = properties;
        int count = properties.length;
        changes = new CValue[count];
        for(int i = 0; i < count; i++) {
            changes[i] = (CValue)properties[i].value.clone();
        }
        try {
            initControls();
        } catch(Exception e) {
        }
    }

    void initControls() throws Exception {
        setLayout(new BorderLayout(0, 12));

        /* property list */
        propertyList.setMultipleSelections(false);
        propertyList.setEditMode(false);
        propertyList.setColumnHeader(false);
        propertyList.setAutoWrap(false);
        propertyList.setDragDrop(false);
        propertyList.setLineSpacing(1);
        propertyList.setTextIndent(6);
        propertyList.setGridLines(false);
        // Adds the Setting column as column 1 with a width of 125 and widens description column 0
        // to 247; the modifySubItem(i, 1, ...) calls below write into the Setting column.
        propertyList.insertColumn(1, "Setting", 0, 125, 1, false);
        propertyList.setColumnWidth(0, 247);
        int count = properties.length;
        for(int i = 0; i < count; i++) {
            propertyList.addItem(properties[i].description);
            // A valueFlag outside 1 to 5 leaves the Setting cell empty.
            switch(properties[i].valueFlag) {
            case 1: /* number */
                // Numbers are shown cast to int.
                propertyList.modifySubItem(i, 1, "" + 
                    (int)properties[i].value.numVal());
                break;
            case 2: /* text */
            case 5:
                propertyList.modifySubItem(i, 1, 
                    properties[i].value.strVal());
                break;
            case 3: /* checkbox */
                propertyList.modifySubItem(i, 1, 
                    (properties[i].value.numVal() > 0) ? 
                    "true" : "false");
                break;
            case 4: /* color */
                // Decodes the packed colour with red in the low byte; e.g. 33023 (0x0080FF) shows
                // as RGB(255,128,0).
                int color = (int)properties[i].value.numVal();
                propertyList.modifySubItem(i, 1, "RGB(" + 
                    (color & 0xff) + "," +
                    ((color >> 8) & 0xff) + "," +
                    ((color >> 16) & 0xff) + ")");
                break;
            }
        }
        // Selecting row 0 up front lets setVisible find a selection and fill the control area the
        // first time the panel is shown; an empty group shows no editor.
        if(propertyList.getItemCount() > 0) {
            propertyList.select(0);
        }
        propertyList.addItemListener(this);

        add(propertyList, BorderLayout.CENTER);
        add(controlArea, BorderLayout.SOUTH);
        controlArea.setLayout(new GridBagLayout());
    }

    public Insets getInsets() {
        return new Insets(4, 4, 4, 4);
    }

    /**
     * Clears the control area and adds the label and the editor that match valueFlag. The editor
     * is loaded from changes rather than properties, so an earlier unsaved edit is shown again.
     */
    private void showProperty(int index) {
        CProperty prop = properties[index];
        CValue val = changes[index];

        controlArea.removeAll();

        switch(properties[index].valueFlag) {
        case 1: /* number */
            dlg.propertyLabel.setText(prop.description);
            controlArea.add(dlg.propertyLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTHWEST,
              GridBagConstraints.NONE,
              new Insets(8, 8, 8, 2), 0, 0));
            // The spinner's range comes from the property's minimum and maximum.
            dlg.propertySpinner.setMin(prop.minimum);
            dlg.propertySpinner.setMax(prop.maximum);
            dlg.propertySpinner.setValue((int)(val.numVal()));
            controlArea.add(dlg.propertySpinner, new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0,
              GridBagConstraints.NORTHWEST,
              GridBagConstraints.NONE,
              new Insets(8, 2, 4, 8), 0, 0));
            break;
        case 2: /* text */
        case 5:
            dlg.propertyLabel.setText(prop.description);
            controlArea.add(dlg.propertyLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTHWEST,
              GridBagConstraints.NONE,
              new Insets(8, 8, 8, 2), 0, 0));
            // A non-empty list of allowed values turns a text property into a drop-down; otherwise
            // a free text field is used.
            if(prop.list != null && prop.list.length != 0) {
                int count = prop.list.length;
                dlg.propertyChoice.removeAll();
                for(int i = 0; i < count; i++) {
                    dlg.propertyChoice.addItem(prop.list[i]);
                }
                dlg.propertyChoice.select(val.strVal());
                controlArea.add(dlg.propertyChoice, new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0,
                  GridBagConstraints.NORTHWEST,
                  GridBagConstraints.HORIZONTAL,
                  new Insets(8, 2, 4, 8), 0, 0));
            } else {
                dlg.propertyText.setText(val.strVal());
                controlArea.add(dlg.propertyText, new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0,
                  GridBagConstraints.NORTHWEST,
                  GridBagConstraints.HORIZONTAL,
                  new Insets(8, 2, 4, 8), 0, 0));
            }
            break;
        case 3: /* checkbox */
            // The checkbox carries the description as its own label, so no separate label is
            // added.
            dlg.propertyCheckbox.setLabel(prop.description);
            dlg.propertyCheckbox.setState(val.numVal() > 0);
            controlArea.add(dlg.propertyCheckbox, new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0,
              GridBagConstraints.NORTHWEST,
              GridBagConstraints.NONE,
              new Insets(8, 8, 8, 8), 0, 0));
            break;
        case 4: /* color */
            dlg.propertyLabel.setText(prop.description);
            controlArea.add(dlg.propertyLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
              GridBagConstraints.NORTHWEST,
              GridBagConstraints.NONE,
              new Insets(8, 8, 8, 2), 0, 0));
            int color = (int)val.numVal();
            // Decoded the same way as in the list: red from the low byte, then green, then blue.
            dlg.propertyColor.setBackground(new Color(
                (color & 0xff),
                ((color >> 8) & 0xff),
                ((color >> 16) & 0xff)));
            controlArea.add(dlg.propertyColor, new GridBagConstraints2(1, 0, 1, 1, 1.0, 0.0,
              GridBagConstraints.NORTHWEST,
              GridBagConstraints.NONE,
              new Insets(8, 2, 4, 8), 0, 0));
            break;
        default:
            dlg.propertyLabel.setText("Unknown property type");
            controlArea.add(dlg.propertyLabel, new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0,
              GridBagConstraints.NORTHWEST,
              GridBagConstraints.NONE,
              new Insets(8, 8, 8, 8), 0, 0));
            break;
        }
        // Invalidating this panel and validating the dialog lays out the newly added controls.
        invalidate();
        dlg.validate();
    }

    /**
     * Reloads the selected row's editor each time the panel is shown, because the shared controls
     * may have been moved into another tab's control area in the meantime.
     */
    public void setVisible(boolean state) {
        super.setVisible(state);
        if(state && propertyList.getSelectedIndex() != -1) {
            showProperty(propertyList.getSelectedIndex());
        }
    }

    /**
     * Reports whether entry index was edited. Values of different kinds count as unchanged;
     * numbers compare by value, strings by equals with two nulls counted as equal, and any other
     * kind counts as changed.
     */
    boolean isPropertyChanged(int index) {
        CValue v1 = properties[index].value;
        CValue v2 = changes[index];
        if(v1.discriminator() != v2.discriminator()) {
            return false;
        }
        switch(v1.discriminator()) {
        case 1: /* numeric */
            return v1.numVal() != v2.numVal();
        case 2: /* string */
            return (v1.strVal() == null) ? (v2.strVal() != null)
                : !v1.strVal().equals(v2.strVal());
        default:
            return true;
        }
    }

    /**
     * Only selection changes in this panel's list are handled, and a selected index of -1 does
     * nothing.
     */
    public void itemStateChanged(ItemEvent e) {
        if(e.getSource() != propertyList) {
            return;
        }
        int index = propertyList.getSelectedIndex();
        if(index != -1) {
            showProperty(index);
        }
    }

    /* beveled area holding the controls for the selected property */
    static class BevPanel extends BeveledPanel {

		/**
		 * Enclosing panel, set once by the constructor.
		 */
		private final PropsPanel outer;

        BevPanel(PropsPanel outer) {
			this.outer = outer;
        }

        /**
         * Reserves 2 pixels on the bottom and right edges and none on the top and left.
         */
        public Insets getInsets() {
            return new Insets(0, 0, 2, 2);
        }
    }

}
