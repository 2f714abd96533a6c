package com.drabevan.controller.gui.dialog;

import com.drabevan.controller.orb.ControllerModule.LicenseInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;

/**
 * LicenseDialog is a window that displays the current license state of the
 * Controller.
 *
 */

public final class LicenseDialog extends JDialog {
	private JTabbedPane tabPanel = new JTabbedPane(JTabbedPane.TOP);
	private JButton closeButton =  new JButton("Close");
	private LicensePanel licensePanel;
	private CompanyPanel companyinfoPanel;
	private FilePanel filePanel;

	/**
	 * Class Constructor.
	 *
	 * @param frame the parent frame
	 * @param modal whether this dialog is modal
	 */
	public LicenseDialog(Frame frame, boolean modal) {
		super(frame, "License Information", true);

		final JPanel bottomPanel = new JPanel(
			new FlowLayout(FlowLayout.CENTER));
		bottomPanel.add(closeButton);

		/* Add the license tabs to the JTabbedPane
	       Each tab view is defined by its own JPanel.
	    */
		licensePanel = new LicensePanel(this);
		companyinfoPanel = new CompanyPanel(this);
		filePanel = new FilePanel(this);

		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Only hides the dialog. The panels remain and can be refreshed through updateInfo
				// before it is shown again.
				setVisible(false);
			}
		});

		tabPanel.addTab("Information", licensePanel);
		tabPanel.addTab("Contact Vendor", companyinfoPanel);
		tabPanel.addTab("View License", filePanel);

		// Set the tabs in the dialog
		super.getContentPane().setLayout(new BorderLayout());
		super.getContentPane().add("Center", tabPanel);
		super.getContentPane().add("South", bottomPanel);

		/* Pack the changed content. */
		super.pack();
		centerDialog();
	}

    /**
     * li must not be null. The text area is replaced, not appended to.
     */
    public void updateInfo(LicenseInfo li, String licText) {
	        filePanel.label.setText("");
	        filePanel.label.setText(licText);
        licensePanel.updateInfo(li);
    }    
	/**
	 * Sets the dialog's location to the center of the screen.
	 */
	private void centerDialog() {
		// Centers on the packed size, so it must run after pack().
		final Dimension screenSize = super.getToolkit().getScreenSize();
		final Dimension size = super.getSize();
		screenSize.height /= 2;
		screenSize.width /= 2;
		size.height /= 2;
		size.width /= 2;
		int y = screenSize.height - size.height;
		int x = screenSize.width - size.width;
		super.setLocation(x, y);
	}

	/**
	 * The JPanel that is being populated for the licensePanel tab.
	 */
	static class LicensePanel extends JPanel {
		private LicenseDialog owner;
		private JLabel name;
		private JLabel path;
		private JLabel expiry;
		private JLabel numServers;
		private LicenseInfo li;

		public LicensePanel(LicenseDialog owner) {
			super();
			this.owner = owner;

            name = new JLabel("Server Hostname:");
			path = new JLabel("License File Path:");
			expiry = new JLabel("Expiration Date:");
			numServers = new JLabel("Number of Servers:");

			// Create the layout
			GridLayout grid = new GridLayout(5,2);
			// With rows fixed at 5, GridLayout derives the columns from the count: 4 labels give
			// (4 + 5 - 1) / 5 = 1 column. The labels stack vertically and the fifth row stays
			// empty.
			this.setLayout(grid);

	 		// Add the labels
            add(name);
			add(path);
			add(expiry);
			add(numServers);

			// A monospaced font lets the padded prefixes in updateInfo line up.
			name.setFont(new Font("Monospaced", Font.PLAIN, 12));
			path.setFont(new Font("Monospaced", Font.PLAIN, 12));
			expiry.setFont(new Font("Monospaced", Font.PLAIN, 12));
			numServers.setFont(new Font("Monospaced", Font.PLAIN, 12));

		}

    	public void updateInfo(LicenseInfo li) {
    	    this.li = li;
    	    // Each prefix is padded to 20 characters, so every value starts in the same column.
    	    name.setText("Server Hostname:    " + li.serverName);
 			path.setText("License File Path:  " + li.licensePath);
 			expiry.setText("Expiration Date:    " + li.expiryDate);
 			// Zero means no server limit and shows "Unlimited". Any other value, such as 3, is
 			// shown as its number.
 			numServers.setText("Number of Servers:  " + ((li.numAllowedServers == 0) ? "Unlimited" : new Short(li.numAllowedServers).toString()));
        }
	}

	/**
	 * The JPanel that is being populated  for the CompanyInfoPanel tab.
	 */
	static class CompanyPanel extends JPanel {
		private LicenseDialog owner;
		private JLabel name;
		private JLabel url;
		private JLabel sales;
		private JLabel support;
		private JLabel license;

		public CompanyPanel(LicenseDialog owner) {
			super();
			this.owner = owner;

			name = new JLabel("Sample Vendor Inc.", JLabel.CENTER);
			url = new JLabel("http://www.vendor.example", JLabel.CENTER);
			sales = new JLabel("sales@vendor.example", JLabel.CENTER);
			support = new JLabel("support@vendor.example", JLabel.CENTER);
			license = new JLabel("license@vendor.example", JLabel.CENTER);

			// Create the layout
			GridLayout grid = new GridLayout(8,1);

			// Eight rows for five labels leaves the last three rows empty, so the text sits in the
			// upper part of the tab.
			this.setLayout(grid);

			name.setFont(new Font("Monospaced", Font.BOLD, 15));

			// Add the labels
			add(name);
			add(url);
			add(sales);
			add(support);
			add(license);
		}
	}

    /** The JPanel that shows the license file text.
	 */
	static class FilePanel extends JPanel {
		private LicenseDialog owner;
		public JTextArea label;

		public FilePanel(LicenseDialog owner) {

			super();

			this.owner = owner;
			// A 1x1 grid makes the scroll pane fill the whole tab.
			GridLayout grid = new GridLayout(1,1);
			setLayout(grid);

			// 5 rows by 80 columns sets the preferred size that pack() uses for the dialog's
			// width.
			label = new JTextArea(5,80);
			label.setEditable(false);
			label.setLineWrap(true);
			JScrollPane scrollPane;
			scrollPane = new JScrollPane(label);

			scrollPane.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPane.setMinimumSize(new Dimension(100,100));
			add(scrollPane);
		}
	}
}
