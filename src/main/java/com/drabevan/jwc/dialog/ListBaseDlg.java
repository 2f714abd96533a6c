/*
 * Dialog that shows a label above a list of strings, with OK and Cancel buttons. The constructor
 * sets the title, lays out the controls and packs the window. An action event from the list, which
 * AWT fires on a double-click or on Enter, counts as OK; all other actions go to BaseDlg.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.util.GridBagConstraints2;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;

//---------------------------------------------------------
/**
 * list box dialog
 *
 */
public class ListBaseDlg extends BaseDlg
{
    protected final static String TITLE = "List Box Dialog";
    protected final static String LABEL = "Select Item:";
    protected final static String OK = "OK";
    protected final static String CANCEL = "Cancel";
    
    protected final static int WIDTH = 160;
    protected final static int HEIGHT = 220;

	/**
	 * Field initializers run after BaseDlg's constructor but before this constructor body, so
	 * label and list already exist when initControls runs.
	 */
	protected Label label = new Label(LABEL);
	protected List list = new List();

    public ListBaseDlg(Frame frame)
    {
        super(frame);

        setTitle(TITLE);
        try
        {
            initControls();
            pack();
        } catch (Exception e) { }
    }

    
    public void initControls() throws Exception
    {
        // set layout
        setLayout(new GridBagLayout());

        // set buttons
        ok.setLabel(OK);
        cancel.setLabel(CANCEL);

		// set label
        label.setText(LABEL);
        add(label, new GridBagConstraints2(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

		// set list
        add(list, new GridBagConstraints2(0, 1, 0, 1, 0.0, 1.0,
            	GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            	new Insets(0, 0, 4, 0), 0, 0));

		// set buttons
        add(ok, new GridBagConstraints2(1, 2, 1, 1, 1.0, 0.0,
            	GridBagConstraints.EAST, GridBagConstraints.NONE,
            	new Insets(4, 0, 0, 2), 0, 0));
        add(cancel, new GridBagConstraints2(2, 2, 1, 1, 0.0, 0.0,
            	GridBagConstraints.EAST, GridBagConstraints.NONE,
            	new Insets(4, 2, 0, 0), 0, 0));

		// set listener 
 	    list.addActionListener(this);        
	    list.addKeyListener(this);        
	}

	public void show()
	{
		list.requestFocus();
		super.show();
	}


	public void setLabelText(String text) { label.setText(text); }
	public String getLabelText() { return label.getText(); }

	/**
	 * Replaces every current item with the given ones, in array order.
	 */
	public void setListItems(String []items)
	{
		list.removeAll();			
		for(int i = 0; i < items.length; i++)	
			list.add(items[i]);
	}
	
	public List getList() {	return list; }
	
	// events
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == list)
			okPressed();
		else
			super.actionPerformed(e);
	}
}
