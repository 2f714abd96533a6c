/*
 * Shows the user preferences held by a CSession as a tabbed dialog, with one PropsPanel tab per
 * property group, and writes back only the values the user altered. show stores the session,
 * rebuilds the tabs through refresh and opens page 0. One set of editor controls belongs to the
 * dialog and is placed by whichever PropsPanel is showing a property. Every edit event from those
 * controls goes to handlePropertyChange, which updates the selected row's text and its entry in
 * that panel's changes array. okPressed then compares each changes entry with the server value and
 * calls setUserProperty for each one that differs.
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
import com.roguewave.blend.spin.v2_0.Spinner;
import com.roguewave.blend.tab.v2_0.Tabs;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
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

/**
 * The Properties dialog box
 */
public class PropsDlg extends BaseDlg
        implements TextListener, ItemListener, PropertyChangeListener {


    static final String TITLE = "Preferences";

    /**
      Our tabbed panel
     */
    Tabs tabs;

    /**
      The panels for each page
     */
    PropsPanel[] propsPanels;

    /**
     * Session passed to show; refresh and okPressed both read and write preferences through it, so
     * show must run before OK is pressed.
     */
    CSession server;

    /**
     * Group keys from the server, index-aligned with the tabs and with propsPanels; stays null
     * until refresh succeeds.
     */
    String[] propertyGroups = null;

    /* controls used to edit the selected property */
    Label propertyLabel = new Label("Label");
    /**
     * These editor controls are shared by all pages: PropsPanel.showProperty adds whichever one
     * fits the selected property to its own control area, so each control sits in at most one
     * panel at a time.
     */
    TextField2 propertyText = new TextField2("");
    Choice propertyChoice = new Choice();
    Spinner propertySpinner = new Spinner(false);
    Button propertyColor = new Button("  ");
    Checkbox propertyCheckbox = new Checkbox();

    /**
     * Created on the first colour-button press and reused afterwards.
     */
    ColorPicker colorPicker = null;

    /**
     * Handed to the ColorPicker when it is created.
     */
    boolean tooltips = false;

    public PropsDlg(Frame frame, boolean tooltips) {
        super(frame);
        setTitle(TITLE);
        this.tooltips = tooltips;
        try {
            // Listeners are attached only after initControls completes, since addListeners needs
            // tabs to exist.
            initControls();
            addListeners();
        } catch(Exception e) {
        }
    }

    protected void initControls() throws Exception {
        setLayout(new GridBagLayout());
        setBackground(SystemColor.control);

        tabs = new Tabs();
        tabs.setFont(new Font("Dialog", Font.PLAIN, 12));
        tabs.setBackground(getBackground());
        tabs.setFirstTabPos(12);
        tabs.setShowButtons(false);
        tabs.setSize(420, 260);
        // The tabs start at 420 by 260 and span both columns of row 0; weights of 1.0 let them
        // take any extra space when the dialog grows.
        add(tabs, new GridBagConstraints2(0, 0, 2, 1, 1.0, 1.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));

        // OK and Cancel share row 1: OK's weightx of 1.0 takes the spare width and its EAST anchor
        // pushes it against Cancel at the right.
        add(ok, new GridBagConstraints2(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.EAST,
            GridBagConstraints.NONE,
            new Insets(0, 0, 8, 2), 0, 0));
        add(cancel, new GridBagConstraints2(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER,
            GridBagConstraints.NONE,
            new Insets(0, 2, 8, 8), 0, 0));
    }

    /**
     * The dialog is the key listener for each control, and the text, item, property-change and
     * action events from the editors all lead to handlePropertyChange.
     */
    protected void addListeners() {
        tabs.addKeyListener(this);
        propertyText.addKeyListener(this);
        propertyText.addTextListener(this);
        propertyChoice.addKeyListener(this);
        propertyChoice.addItemListener(this);
        propertySpinner.addKeyListener(this);
        propertySpinner.addPropertyChangeListener(this);
        propertyColor.addActionListener(this);
        propertyCheckbox.addKeyListener(this);
        propertyCheckbox.addItemListener(this);
    }

    /**
     * Order matters: the session is stored before refresh builds the pages, and page 0 is selected
     * before the dialog becomes visible.
     */
    public void show(CSession server) throws JSException {
        this.server = server;
        refresh(server);
        setCurrentPage(0);
        super.show();
    }

    /**
     * Shrinks each inset inherited from BaseDlg by 8 pixels so the tabs sit closer to the frame
     * edges; e.g. a top inset of 30 becomes 22.
     */
    public Insets getInsets() {
        Insets i = super.getInsets();
        return new Insets(i.top - 8, i.left - 8, i.bottom - 8, i.right - 8);
    }

    /**
     * Rebuilds all tabs from the server: fetches group keys and labels, clears every existing
     * page, then creates one PropsPanel per group from its property list; a CException is rethrown
     * wrapped in JSException.
     */
    public void refresh(CSession server) throws JSException {

        StringArrayHolder groupsHolder;
        StringArrayHolder labelsHolder;
        String[] labels;

        try {
            groupsHolder = new StringArrayHolder();
            labelsHolder = new StringArrayHolder();
            // The server fills two arrays with the same order: groupsHolder holds the group names used as
            // keys in later server calls, and labelsHolder holds the tab labels. Index i in each refers
            // to the same group.
            server.getUserPropertyGroups( groupsHolder, labelsHolder );
            propertyGroups = groupsHolder.value;
            labels = labelsHolder.value;
        } catch(CException e) {
            throw new JSException(e);
        }
        int count = propertyGroups.length;
        // propsPanels is replaced before the old pages are removed, so its indexes match only the
        // new tabs.
        propsPanels = new PropsPanel[count];

        // Removes pages from the front until nothing is left at index 0.
        while(tabs.getPanelAt(0) != null) {
            tabs.removePageAt(0);
        }

        for(int i = 0; i < count; i++) {

            CProperty[] propList;

            try {
                propList = server.getUserPropertyList( propertyGroups[i] );
            } catch(CException e) {
                // If one group's list cannot be read, refresh stops here and reports the error.
                // Tabs for earlier groups remain, and later entries of propsPanels stay null.
                throw new JSException(e);
            }

            // The panel keeps a back reference to this dialog to reach the shared editor controls.
            propsPanels[i] = new PropsPanel(this, propList);
            tabs.addPage(labels[i], propsPanels[i]);
        }
    }

    public void setCurrentPage(int page) {
        tabs.setCurrentPageAt(page);
    }

    public int getCurrentPage() {
        return tabs.getCurrentPageAt();
    }

    /**
     * Walks every tab and every property in it: a numeric value is sent when its number differs, a
     * string value when its text differs, and any other kind is never sent. On the first server
     * failure an error box is shown and the method returns without closing the dialog, and updates
     * sent before the failure are not undone.
     */
    public void okPressed() {

        int count = propertyGroups.length;
        for(int i = 0; i < count; i++) {
            // Panels are read back from the tabs by index, which lines up with propertyGroups
            // because refresh added them in the same order.
            PropsPanel p = (PropsPanel)tabs.getPanelAt(i);
            int pCount = p.properties.length;
            for(int j = 0; j < pCount; j++) {
                boolean update = false;
                CValue v1 = p.properties[j].value;
                CValue v2 = p.changes[j];
                if(v1.is_numVal()) {
                    update = (v1.numVal() != v2.numVal());
                } else if(v1.is_strVal()) {
                    update = (!v1.strVal().equals(v2.strVal()));
                }
                if(update) {
                    try {
                        server.setUserProperty(propertyGroups[i],
                            p.properties[j].name, v2);
                    } catch(CException e) {
                        Util.errorMsg("Error " + e.errorNum +
                            " setting properties:\n" + e.errorText,
                            Util.getFrame(this));
                        return;
                    }
                }
            }
        }
        // Shown once every update succeeds, even when nothing was changed.
        Util.errorMsg("You will need to close and restart the client to " +
            "view any changes made to your preferences.",
            Util.getFrame(this), true);

        super.okPressed();
    }

    /**
     * Writes the new editor value into column 1 of the selected row and into the panel's changes
     * entry, leaving properties untouched so okPressed can tell what changed. The editor that
     * fired decides the stored form: text and choice values are stored as strings, spinner and
     * checkbox values as numbers.
     */
    protected void handlePropertyChange(Object source) {
        PropsPanel p = propsPanels[tabs.getSelectedTabIndex()];
        ListBox list = p.propertyList;
        int selected = list.getSelectedIndex();
        if(source == propertyText) {
            String s = propertyText.getText();
            list.modifySubItem(selected, 1, s);
            p.changes[selected].strVal(s);
        } else if(source == propertyChoice) {
            String s = propertyChoice.getSelectedItem();
            list.modifySubItem(selected, 1, s);
            p.changes[selected].strVal(s);
        } else if(source == propertySpinner) {
            int n = propertySpinner.getValue();
            list.modifySubItem(selected, 1, "" + n);
            p.changes[selected].numVal(n);
        } else if(source == propertyColor) {
            if(colorPicker == null) {
                colorPicker = new ColorPicker(Util.getFrame(this), "", 
                    Color.white, tooltips);
            }
            // The picker is placed 20 pixels below the colour button's top-left corner on screen.
            Point loc = propertyColor.getLocationOnScreen();
            loc.y += 20;
            colorPicker.setLocation(loc);
            colorPicker.show();
            // A cancelled picker leaves the row, the button and changes as they were.
            if(!colorPicker.isOkPressed()) {
                return;
            }
            Color c = colorPicker.getColor();
            propertyColor.setBackground((c == null) ? Color.white : c);
            list.modifySubItem(selected, 1, "RGB(" + c.getRed() + "," +
                c.getGreen() + "," + c.getBlue() + ")");
            // Packed with red in the low byte, green in the middle byte and blue in bits 16-23;
            // e.g. RGB(255,128,0) gives 255 | 128<<8 = 33023, the form PropsPanel decodes.
            p.changes[selected].numVal(
                ((c.getBlue() & 0xff) << 16) | 
                ((c.getGreen() & 0xff) << 8) | 
                 (c.getRed() & 0xff));
        } else if(source == propertyCheckbox) {
            boolean state = propertyCheckbox.getState();
            list.modifySubItem(selected, 1, state ? "true" : "false");
            // Stored as 1 or 0; PropsPanel treats any value above 0 as checked.
            p.changes[selected].numVal(state ? 1 : 0);
        }
        // Repaints so the edited row text appears at once.
        list.repaint();
    }

    public void actionPerformed(ActionEvent e) {
        // Only the colour button is handled here; OK, Cancel and other actions go to BaseDlg.
        if(e.getSource() == propertyColor) {
            handlePropertyChange(e.getSource());
        } else {
            super.actionPerformed(e);
        }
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

    /**
     * Requests focus for the first focus-traversable component on the current page; if there is
     * none, no request is made.
     */
    public void focusGained(FocusEvent e) {
        /* find the first focus traversable component on the current
         * page and give it the focus
         */
        Panel p = tabs.getPanelAt(tabs.getCurrentPageAt());
        int count = p.getComponentCount();
        for(int i = 0; i < count; i++) {
            Component c = p.getComponent(i);
            if(c.isFocusTraversable()) {
                c.requestFocus();
                break;
            }
        }
    }


}
