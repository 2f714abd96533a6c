package com.drabevan.util;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagConstraints built in one call with all eleven values, in the order of the fields.
 */
public class GridBagConstraints2 extends GridBagConstraints {

	public GridBagConstraints2(int gridx, int gridy, int gridwidth, int gridheight,
							   double weightx, double weighty, int anchor, int fill,
							   Insets insets, int ipadx, int ipady) {
		super(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets,
			  ipadx, ipady);
	}
}
