/*
 * Builds a tabbed preferences dialog whose pages come from the server session. refresh asks the
 * session for parallel arrays of group names and tab titles, then creates one PropsPanel per group
 * from that group's property list. Edits made in the shared editor controls arrive through the
 * text, item, property-change and action callbacks, and all of them end in handlePropertyChange,
 * which updates the selected list row and the panel's changes entry. okPressed compares each
 * original value with its pending change and writes only the differences through the session that
 * show(CSession) stored.
 */
package com.drabevan.jwc.jsheet.dialog;

import com.drabevan.jwc.dialog.BaseDlg;
import com.drabevan.jwc.dialog.TextField2;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CProperty;
import com.drabevan.jwc.orb.CSession;
import com.drabevan.jwc.orb.CValue;
import com.drabevan.jwc.orb.StringArrayHolder;
import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.Util;
import com.roguewave.blend.listbox.v2_0.ListBox;
import com.roguewave.blend.obbase.v2_0.OBBase;
import com.roguewave.blend.spin.v2_0.Spinner;
import com.roguewave.blend.tab.v2_0.Tabs;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class PropsDlg extends BaseDlg implements TextListener, ItemListener, PropertyChangeListener {

    static final String TITLE = "Preferences";

    Tabs tabs;
    /**
     * Holds one panel per property group, in the same order as propertyGroups and the tabs;
     * handlePropertyChange indexes it by the selected tab.
     */
    PropsPanel propsPanels[];
    CSession server;
    /**
     * Group names from the server, passed as the group argument to setUserProperty; its length
     * drives the outer loop in okPressed.
     */
    String propertyGroups[];
    Label propertyLabel = new Label("Label");
    /**
     * These editor controls are single instances shared by every page; handlePropertyChange tells
     * them apart by comparing the event source by reference.
     */
    TextField2 propertyText = new TextField2("");
    Choice propertyChoice = new Choice();
    Spinner propertySpinner = new Spinner(false);
    Button propertyColor = new Button("  ");
    Checkbox propertyCheckbox = new Checkbox();
    /**
     * Created on the first color-button press and reused afterwards.
     */
    ColorPicker colorPicker;

    /**
     * Only passed on to ColorPicker when it is created.
     */
    boolean tooltips = false;

    public PropsDlg(Frame parent, boolean tooltips) {

        super(parent);

        setTitle(TITLE);
        this.tooltips = tooltips;

        // Because both calls share this try, a failure in initControls also skips addListeners,
        // leaving the controls without listeners.
        try {
            initControls();
            addListeners();
        } catch(Exception x) {
            //initialization errors are ignored
        }
    }

    protected void initControls() throws Exception {

        setLayout(new GridBagLayout());
        setBackground(SystemColor.control);

        tabs = new Tabs();
        tabs.setFont(new Font("Dialog", Font.PLAIN, 12));
        tabs.setBackground(getBackground());
        tabs.setFirstTabPos(12); //place tabs inboard
        tabs.setShowButtons(false);

        ((Component) tabs).setSize(420, 260);
        // The tabs span both grid columns and take all extra space; OK's horizontal weight and
        // east anchor push OK and Cancel together at the bottom right.
        add(tabs, new GridBagConstraints2(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        add(ok, new GridBagConstraints2(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 8, 2), 0, 0));
        add(cancel, new GridBagConstraints2(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 8, 8), 0, 0));
    }

    /**
     * Registers this dialog on every editor control, so each edit calls handlePropertyChange as it
     * happens; the color button only produces actions.
     */
    protected void addListeners() {
        ((Component) tabs).addKeyListener(this);
        propertyText.addKeyListener(this);
        propertyText.addTextListener(this);
        propertyChoice.addKeyListener(this);
        propertyChoice.addItemListener(this);
        ((Component) propertySpinner).addKeyListener(this);
        propertySpinner.addPropertyChangeListener(this);
        propertyColor.addActionListener(this);
        propertyCheckbox.addKeyListener(this);
        propertyCheckbox.addItemListener(this);
    }

    public void show(CSession server) throws JSException {

        // The session is stored first because okPressed later writes changes through it; pages are
        // rebuilt and the first one is selected before the dialog is displayed.
        this.server = server;
        refresh(server);
        setCurrentPage(0);
        super.show();
    }

    public Insets getInsets() {
        Insets insets = super.getInsets();
        // Shrinks every inset by 8 pixels, for example turning a top inset of 30 into 22.
        return new Insets(insets.top-8, insets.left-8, insets.bottom-8, insets.right-8);
    }

    public void refresh(CSession server) throws JSException {

        String propertyPanels[];

        // groups[i] is the group name that is queried and written, and panels[i] is the title on
        // its tab; if this call fails, the existing tabs and arrays are left untouched.
        try {
            StringArrayHolder groups = new StringArrayHolder();
            StringArrayHolder panels = new StringArrayHolder();
            server.getUserPropertyGroups(groups, panels);
            propertyGroups = groups.value;
            propertyPanels = panels.value;
        } catch(CException c) {
            throw new JSException(c);
        }

        int length = propertyGroups.length;
        propsPanels = new PropsPanel[length];

        // Clears all pages from the previous refresh before new ones are added.
        while(tabs.getPanelAt(0) != null) {
            tabs.removePageAt(0);
        }

        for(int i= 0; i< length; i++) {
            CProperty properties[] = null;
            // A failure on a later group leaves the earlier pages already added and the remaining
            // propsPanels entries null.
            try {
                properties = server.getUserPropertyList(propertyGroups[i]);
            } catch(CException e) { throw new JSException(e); }
            propsPanels[i] = new PropsPanel(this, properties);
            tabs.addPage(propertyPanels[i], propsPanels[i]);
        }
    }

    public void setCurrentPage(int ndx) {
        tabs.setCurrentPageAt(ndx);
    }

    public int getCurrentPage() {
        return tabs.getCurrentPageAt();
    }

    public void okPressed() {

        int length = propertyGroups.length;

        for(int i= 0; i< length; i++) {
            // Panels are read back from the tabs by position, which lines up with propertyGroups
            // because refresh added them in that order.
            PropsPanel panel = (PropsPanel) tabs.getPanelAt(i);
            int length2 = panel.properties.length;
            for(int j= 0; j< length2; j++) {
                boolean changed = false;
                CValue oldVal = panel.properties[j].value;
                CValue newVal = panel.changes[j];
                // Each changes entry is aligned by index with properties; values that are neither
                // numeric nor string keep changed false and are never sent.
                if(oldVal.is_numVal())
                    changed = oldVal.numVal() != newVal.numVal();
                else if(oldVal.is_strVal())
                    changed = ! oldVal.strVal().equals(newVal.strVal());

                if(changed) {
                    try {
                        // On the first failed write the error is shown and the method returns
                        // without closing the dialog, while writes that already succeeded stay
                        // applied.
                        server.setUserProperty(propertyGroups[i], panel.properties[j].name, newVal);
                    } catch(CException x) {
                        Util.errorMsg("Error " + x.errorNum + " setting properties:\n" +x.errorText, Util.getFrame(this));
                        return;
                    }
                }
            }
        }

        // Reached only after every changed value has been written.
        Util.errorMsg("You will need to close and restart the client to view any changes made to your preferences.", Util.getFrame(this), true);
        super.okPressed();
    }

    protected void handlePropertyChange(Object source) {
        // The selected tab picks the panel and its list's selected row picks the property; column
        // 1 of that row shows the value, while changes[index] holds what okPressed will send.
        PropsPanel currentPanel = (PropsPanel) propsPanels[tabs.getSelectedTabIndex()];
        ListBox propertyList= (ListBox) currentPanel.propertyList;
        int index = propertyList.getSelectedIndex();

        String newStringVal;
        int newIntVal;

        if(source == propertyText) {
            newStringVal = propertyText.getText();
            propertyList.modifySubItem(index, 1, newStringVal);
            currentPanel.changes[index].strVal(newStringVal);
        } else if(source == propertyChoice) {
            newStringVal = propertyChoice.getSelectedItem();
            propertyList.modifySubItem(index, 1, newStringVal);
            currentPanel.changes[index].strVal(newStringVal);
        } else if(source == propertySpinner) {
            newIntVal = propertySpinner.getValue();
            propertyList.modifySubItem(index, 1, String.valueOf(newIntVal));
            currentPanel.changes[index].numVal(newIntVal);
        } else if(source == propertyColor) {
            if(colorPicker == null)
                colorPicker = new ColorPicker(Util.getFrame(this), "", Color.white, tooltips);
            Point pt = propertyColor.getLocationOnScreen();
            // Places the picker just below the button.
            pt.y += 20; //make dialog appear below the color button
            colorPicker.setLocation(pt);
            colorPicker.show();

            if(! colorPicker.isOkPressed()) {
                //Cancel button pressed
                return;
            }
            Color newColor = colorPicker.getColor();
            propertyColor.setBackground(newColor == null ? Color.white : newColor);
            propertyList.modifySubItem(index, 1, "RGB(" + newColor.getRed() + "," + newColor.getGreen() +"," + newColor.getBlue() + ")");
            // Packs red into the low byte, then green, then blue; red 255, green 128 and blue 0
            // give 128<<8 | 255 = 33023.
            newIntVal = (newColor.getBlue() << 16) | (newColor.getGreen() << 8) | newColor.getRed();
            currentPanel.changes[index].numVal(newIntVal);
        } else if(source == propertyCheckbox) {
            boolean newBoolVal = propertyCheckbox.getState();
            propertyList.modifySubItem(index, 1, newBoolVal ? "true" : "false");
            // Booleans are stored as the numbers 1 and 0.
            currentPanel.changes[index].numVal(newBoolVal ? 1 : 0);
        }
        ((OBBase) propertyList).repaint();
    }

    public void actionPerformed(ActionEvent ev) {
        if(ev.getSource() == propertyColor) {
            //the color button opens the color picker
            handlePropertyChange(ev.getSource());
            return;
        }
        // All other action sources are handled by BaseDlg.
        super.actionPerformed(ev);
    }

    public void textValueChanged(TextEvent e) {
        handlePropertyChange(e.getSource());
    }

    public void itemStateChanged(ItemEvent e) {
        handlePropertyChange(e.getSource());
    }

    public void propertyChange(PropertyChangeEvent e) {
        handlePropertyChange(e.getSource());
    }

    public void focusGained(FocusEvent e) {
        //set focus to the 1st component on the page
        Container c = (Container) tabs.getPanelAt(tabs.getCurrentPageAt());
        int count = c.getComponentCount();
        for(int i= 0; i<count; i++) {
            Component cmp = c.getComponent(i);
            if(cmp.isFocusTraversable()) {
                cmp.requestFocus();
                return;
            }
        }
    }
}
