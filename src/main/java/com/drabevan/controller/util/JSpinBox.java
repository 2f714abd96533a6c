/*
 * Integer spin control made of a text field and two arrow buttons, all sharing current as the
 * value. The buttons step by inc or dec. Enter, focus loss and setValue clamp the value to
 * min..max, or when circular wrap past one bound to the other. Keystrokes instead revert
 * out-of-range or unparsable text to the last accepted text kept in tmp. getValue and toString
 * report min while the field is empty or holds only a minus sign.
 */
package com.drabevan.controller.util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public final class JSpinBox extends JComponent implements ActionListener
{
	JTextField tf = new JTextField();
	JButton upButton = new JButton(">");
	JButton downButton = new JButton("<");
	private int min=0,max=100,inc=0,dec=0;
	/**
	 * Starts from min's default of 0. The constructor overwrites it without a range check, so an
	 * initial value outside min..max is shown as given.
	 */
	int current=min;
	private boolean circular=false;
	/**
	 * Last accepted text of the field. Focus loss and keystroke handling parse it back with
	 * Integer.parseInt to restore the value after unparsable input.
	 */
	StringBuffer tmp =new StringBuffer(0);
	public JSpinBox(int min, int max, int inc, int current, boolean circular)
	{
		this.min=min;
		this.max=max;
		this.inc=inc;
		// The decrement starts equal to the increment; setDecrement changes it on its own.
		this.dec=inc;
		this.current=current;
		this.circular=circular;
		int temp1,temp2;
		String t = Integer.toString(min);
		temp1 = t.length();
		t = Integer.toString(max);
		temp2 = t.length();
		// The field document is sized by the longer text of the two bounds, counting a minus sign.
		// For min -50 and max 100 both texts have 3 characters, so 3 is used.
		temp2=temp2>temp1?temp2:temp1;
		tf.setDocument(new MaxLengthDocument(temp2));
		tf.setText(Integer.toString(this.current));
		tmp.append(Integer.toString(this.current));
		upButton.addActionListener(this);
		downButton.addActionListener(this);
		tf.addActionListener(this);
		upButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		downButton.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		this.setLayout(gbl);
		gbc.weightx = 4;
		gbc.weighty = 1;
		gbc.fill    = GridBagConstraints.BOTH;
		tf.setPreferredSize(new Dimension(100,20));
		// The field takes weight 4 and fills both ways, while each button at columns 3 and 4 gets
		// weight 0.25 and fills only horizontally.
		this.addComponent(tf,gbl,gbc,0,0,1,3);
		gbc.weightx = 0.25;
		gbc.weighty = 1;
		gbc.fill    = GridBagConstraints.HORIZONTAL;
		gbc.anchor  = GridBagConstraints.EAST;
		this.addComponent(downButton,gbl,gbc,0,3,1,1);
		this.addComponent(upButton,gbl,gbc,0,4,1,1);
		upButton.setFocusPainted(false); 
		downButton.setFocusPainted(false); 
		tf.addFocusListener(
			new FocusAdapter() 
			{
				public void focusLost(FocusEvent fe) 
				{
					try
					{
						// The typed number is wrapped or clamped here. tmp keeps the text as
						// typed, and only afterwards is the field rewritten with the adjusted
						// value.
						JSpinBox.this.current = Integer.parseInt( tf.getText() );
						validateForMax();
						validateForMin();
						tmp.setLength(0);
						tmp.append(tf.getText());
						tf.setText(String.valueOf(JSpinBox.this.current));
					}
					catch (NumberFormatException e)
					{
						// A lone minus sign is left in the field; any other unparsable text falls
						// back to the value in tmp.
						if(!tf.getText().equals("-"))
						{
							JSpinBox.this.current = Integer.parseInt(tmp.toString());
							validateForMax();
							validateForMin();
							tf.setText(String.valueOf(JSpinBox.this.current));
						}
					}
				}
			}
		);
		tf.addKeyListener(
			new KeyAdapter()
			{
				public void keyPressed(KeyEvent ke)
				{
					try
					{
						// This runs on both press and release, so the field is rechecked both
						// before and after the key edits it. An out-of-range number is reverted
						// rather than clamped.
						JSpinBox.this.current = Integer.parseInt(tf.getText());
						tf.setText(validateManualInput());
						tmp.setLength(0);
						tmp.append(tf.getText());
					}
					catch (NumberFormatException e)
					{
						// Unparsable text, such as an empty field or a lone minus, resets current
						// from tmp. validateManualInput then decides whether the text itself
						// stays.
						JSpinBox.this.current = Integer.parseInt(tmp.toString());
						tf.setText(validateManualInput());
					}
				}
				public void keyReleased(KeyEvent ke)
				{
					try
					{
						JSpinBox.this.current = Integer.parseInt(tf.getText());
						tf.setText(validateManualInput());
						tmp.setLength(0);
						tmp.append(tf.getText());
					}
					catch (NumberFormatException e)
					{
						JSpinBox.this.current = Integer.parseInt(tmp.toString());
						tf.setText(validateManualInput());
					}
				}
			}
		);
		upButton.addFocusListener(
			new FocusAdapter()
			{
				// Gaining focus, for example by tabbing, fires a click and so steps the value
				// once.
				public void focusGained(FocusEvent fe)
				{
					upButton.doClick();
				}
			}
		);
		downButton.addFocusListener(
			new FocusAdapter()
			{
				public void focusGained(FocusEvent fe)
				{
					downButton.doClick();
				}
			}
		);
	}
	final String validateManualInput()
	{
		String temp = tf.getText();
		// An empty field is kept as typed, and getValue reports min while it stays empty.
		if(temp.equals(""))
		{
			return temp;
		}
		if(temp.equals("-"))
		{
			// A minus sign may stay only when min is negative; otherwise the last accepted value
			// is restored.
			if(-1 < min)
			{
				current = Integer.parseInt(tmp.toString());
				return String.valueOf(current);
			}
			else
			{
				return temp;
			}
		}
		else if(this.current > this.max && this.circular)
		{
			// Above max, circular or not, the last accepted value comes back. For min 0, max 100
			// and tmp "42", typing a third digit to make 420 puts 42 back.
			this.current = Integer.parseInt(tmp.toString());
		}
		else if(this.current > this.max && !this.circular)
		{
			this.current = Integer.parseInt(tmp.toString());
		}
		if(this.current < this.min && this.circular)
		{
			this.current=Integer.parseInt(tmp.toString());
		}
		else if(this.current < this.min && !this.circular)
		{
			this.current=Integer.parseInt(tmp.toString());
		}
		return String.valueOf(this.current);
	}
	final void validateForMax()
	{
		// Wrapping jumps straight to the opposite bound without carrying the excess. With min 0,
		// max 10, inc 3 and current 9, a step up gives 12, which becomes 0 when circular and 10
		// otherwise.
		if(this.current > this.max && this.circular)
		{
			this.current = this.min;
		}
		else if(this.current > this.max && !this.circular)
		{
			this.current = this.max;
		}
	}
	final void validateForMin()
	{
        	if(this.current < this.min && this.circular)
        	{
			this.current=this.max;
		}
		else if(this.current < this.min && !this.circular)
		{
			this.current=this.min;
		}
	}
	public void actionPerformed(ActionEvent ae) 
	{
		if(ae.getSource() == this.upButton)
		{
			// Up checks only max and down checks only min, matching the direction each step moves.
			this.current +=this.inc;
			validateForMax();
			tf.setText(Integer.toString(this.current));
		}
		else if(ae.getSource() == this.downButton)
		{
			this.current -=this.dec;
			validateForMin();
			tf.setText(Integer.toString(this.current));
		}
		else if(ae.getSource() == this.tf)
		{
			try
			{
				this.current = Integer.parseInt(tf.getText());
			}
			catch(NumberFormatException e)
			{
				// Unparsable Enter input shows the previous current again, which is then
				// range-checked like a valid entry.
				tf.setText(Integer.toString(this.current));
			}
			validateForMax();
			validateForMin();
			tf.setText(String.valueOf(this.current));
		}
	}
	public void setEditable(boolean val)
	{
		tf.setEditable(val);
	}
	public void setEnabled(boolean val)
	{
		upButton.setEnabled(val);
		downButton.setEnabled(val);
		tf.setEnabled(val);
	}
	public int getValue()
	{
		// An empty field or a lone minus sign reads as min, because current may still hold an
		// older number.
		if(tf.getText().equals("-") || tf.getText().equals(""))
		{
			return this.min;
		}
		else
		{
			return this.current;
		}
	}
	public String toString()
	{
		if(tf.getText().equals("-") || tf.getText().equals(""))
		{
			return Integer.toString(this.min);
		}
		else
		{
			return Integer.toString(this.current);
		}
	}	
	public void setValue(int val)
	{	
		this.current = val;
		this.validateForMax();
		this.validateForMin();
		tf.setText(Integer.toString(this.current));
	}
	/**
	 * Changing a bound does not recheck the current value; setValue afterwards brings it back into
	 * range.
	 */
	public void setMin(int val)
	{	
		this.min = val;
	}
	public void setMax(int val)
	{	
		this.max = val;
	}
	public void setIncrement(int val)
	{	
		this.inc = val;
	}
	public void setDecrement(int val)
	{	
		this.dec = val;
	}
	public void setCircular(boolean val)
	{	
		this.circular = val;
	}
	/**
	 * row sets gridy and col sets gridx, while count1 and count2 set width and height. The
	 * constraints object is shared and mutated, so later calls inherit any settings not
	 * reassigned.
	 */
	private void addComponent(Component comp, GridBagLayout gbl, GridBagConstraints gbc, int row, int col, int count1, int count2)
	{
		gbc.gridx      = col;		
		gbc.gridy      = row; 
		gbc.gridwidth  = count1;
		gbc.gridheight = count2;
		gbl.setConstraints(comp,gbc);
		this.add(comp);
	}		
}
