/*
 * Turns one user's audit records into rows for the activity table that AuditPanel fills.
 * getParsedData walks the records in order and formats each numeric date with AuditPanel.getMonth.
 * It then looks the event code up in the static keyCode table to get an icon, the code and a
 * description, and adds any details text to the end of that description. The int constants name
 * the slots of a keyCode row, and DESCRIPTION and ARG are also reused as output column numbers for
 * the date and the activity.
 */
package com.drabevan.controller.gui;

import com.drabevan.controller.orb.ControllerModule.AuditStruct;

import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * Provides methods for parsing the user audit file.
 *
 */
class AuditFileParser2 {
	/**
	 * Slot indexes into a keyCode row: EVENT is the code, DESCRIPTION the text, ICON the image
	 * data and ARG the fourth slot.
	 */
	private final static int EVENT = 0;

	private final static int DESCRIPTION = 1;
	private final static int ICON = 2;
	private final static int ARG = 3;

	/**
	 * Parses the audit records holding all activity for a selected user.
	 *
	 * @param auditStruct The audit records to parse.
	 * @return The table rows: icon, date, event code and activity.
	 */
	public static Object[][] getParsedData(AuditStruct[] auditStruct) {

		// Gives one row of four columns per record (icon, date, event code, activity). A null
		// array gives zero rows, so the caller still gets a non-null array to hand to the table
		// model.
		Object[][] tableData = new Object[auditStruct == null ? 0 : auditStruct.length][4];

		if (auditStruct != null) {
			for (int i=0; i<auditStruct.length; i++) {

				// Get the date.
				String date    = String.valueOf(auditStruct[i].useraudit.date);
				String time    = auditStruct[i].useraudit.time;
				// The date's decimal text is read as yyyymmdd: characters 0-4 are the year, 4-6
				// the month and 6-8 the day. For a month part of "07", parseInt gives 7 and
				// getMonth gives "Jul", so the cell reads "Jul dd yyyy,   time". Text shorter than
				// eight characters throws StringIndexOutOfBoundsException.
				int monthAsInt = Integer.parseInt(date.substring(4, 6));
				// DESCRIPTION (1) doubles here as the index of the date column.
				tableData[i][DESCRIPTION] = new StringBuffer()
										 .append(AuditPanel.getMonth(monthAsInt)).append(" ")
										 .append(date.substring(6, 8)).append(" ")
										 .append(date.substring(0, 4))
										 .append(",   ").append(time).toString();

				// Matching the event enum.
				String currentEvent = auditStruct[i].event;

				// Now add the description for the audit event to the table.
				if (auditStruct[i].details.equals("") || auditStruct[i].details.equals(" ")) {
					// Empty or single-space details leave the activity as the bare description.
					// The lookup is a linear scan, and the first row whose code equals the event
					// wins. With no match, the icon, event and activity cells stay null, while the
					// date cell is already set.
					for (int j=0; j<keyCode.length; j++) {
						if (currentEvent.equals(keyCode[j][EVENT])) {
							// Table columns: icon, date, event code, activity.
							tableData[i][0] = new ImageIcon((byte[])keyCode[j][ICON]);
							// Column 2 gets the code itself, and ARG (3) serves as the activity
							// column index.
							tableData[i][2] = keyCode[j][EVENT];
							tableData[i][ARG] = keyCode[j][DESCRIPTION];
							break;
						}
					}

				} else {
					// Same lookup as the branch above, except that the details text is added after
					// the description.
					for (int j=0; j<keyCode.length; j++) {
						if (currentEvent.equals(keyCode[j][EVENT])) {

							// The ICON slot is cast to byte[], so every image entry in keyCode has
							// to be a byte array or this throws ClassCastException.
							tableData[i][0] = new ImageIcon((byte[])keyCode[j][ICON]);

							// With returnDelims true the commas come back as tokens, so joining
							// every token rebuilds details unchanged. For example, description
							// "Open book " with details "a,b" gives "Open book a,b". Most
							// descriptions end in a space to separate them from the details; the
							// logon and logoff texts do not.
							StringTokenizer st = new StringTokenizer(auditStruct[i].details, ",", true);
							StringBuffer sb    = new StringBuffer();
							sb.append(keyCode[j][DESCRIPTION]);

							while (st.hasMoreTokens()) {
								sb.append(st.nextToken());
							}

							tableData[i][2] = keyCode[j][EVENT];
							tableData[i][ARG]   = sb.toString();
							// The break stops the scan at the first matching row, so one record
							// fills its row once.
							break;
						}
					}
				}

			}
		}

		return tableData;
	}

	/**
	 * Event lookup table, set up when the class is initialised and so before getParsedData can
	 * run. Each row holds a code, a description, image data and an Integer. Rows are scanned in
	 * order, so an earlier row would hide a later row with the same code.
	 */
	private final static Object[][] keyCode = {
		{ "LGN", "Client Logon", ControllerImages.USER,              new Integer(0) },
		{ "LGF", "Client Logoff", ControllerImages.USER,             new Integer(0) },
		{ "ABP", "Add book protection ", ControllerImages.LOCK,      new Integer(3) },
		{ "RBP", "Remove book protection ", ControllerImages.LOCK,   new Integer(3) },
		{ "RAP", "Remove all protection ", ControllerImages.LOCK,    new Integer(1) },
		{ "SPW", "Set password ", ControllerImages.LOCK,             new Integer(1) },
		{ "SBK", "Save book ", ControllerImages.SAVEBOOK,            new Integer(1) },
		{ "SAT", "Save book as type ", ControllerImages.SAVEBOOK,    new Integer(3) },
		{ "BSC", "Save copy ", ControllerImages.SAVEBOOK,            new Integer(2) },
		{ "SCB", "Close book ", ControllerImages.BOOK,               new Integer(1) },
		{ "SNB", "New book from template ", ControllerImages.OPENBOOK, new Integer(2) },
		{ "SOB", "Open book ", ControllerImages.BOOK,                new Integer(1) },
		{ "BFT", "Open book from template ", ControllerImages.OPENBOOK, new Integer(3) },
		{ "SDB", "Delete book ", ControllerImages.BOOK,              new Integer(1) },
		{ "GSH", "Get sheet ", ControllerImages.SHEET,               new Integer(2) },
		{ "ISA", "Insert sheet at ", ControllerImages.SHEET,         new Integer(2) },
		{ "DSH", "Delete sheet at ", ControllerImages.SHEET,         new Integer(2) },
		{ "RSH", "Rename sheet at ", ControllerImages.SHEET,         new Integer(2) },
		{ "MSH", "Move sheet ", ControllerImages.SHEET,              new Integer(3) },
		{ "ASP", "Add sheet protection ", ControllerImages.SHEET,    new Integer(4) },
		{ "RSP", "Remove sheet protection ", ControllerImages.SHEET, new Integer(4) },
		{ "SCV", "Set cell value ", ControllerImages.ATSIGN,         new Integer(2) },
		{ "SRV", "Set range value ", ControllerImages.ATSIGN,        new Integer(4) },
		{ "SCE", "Set cell entry ", ControllerImages.ATSIGN,         new Integer(3) },
		{ "SRE", "Set range entry ", ControllerImages.ATSIGN,        new Integer(4) },
		{ "SCA", "Clear all ", ControllerImages.CLEARALL,            new Integer(4) },
		{ "SCF", "Clear formulae ", ControllerImages.CLEARFORMULAE,  new Integer(4) },
		{ "SCD", "Clear data ", ControllerImages.CLEARDATA,          new Integer(4) },
		{ "CUT", "Cut ", ControllerImages.CUT,                       new Integer(4) },
		{ "PST", "Paste ", ControllerImages.PASTE,                   new Integer(4) },
		{ "DAD", "Drag and drop ", ControllerImages.ATSIGN,          new Integer(8) },
		{ "CPY", "Copy ", ControllerImages.COPYDATA,                 new Integer(4) },
		{ "CWD", "Copy with data ", ControllerImages.COPYDATA,       new Integer(1) },
		{ "CPD", "Copy down ", ControllerImages.COPYDOWN,            new Integer(4) },
		{ "CPR", "Copy right ", ControllerImages.COPYRIGHT,          new Integer(4) },
		{ "DLL", "Delete left ", ControllerImages.DELETELEFT,        new Integer(4) },
		{ "DLU", "Delete up ", ControllerImages.DELETEUP,            new Integer(4) },
		{ "INR", "Insert right ", ControllerImages.INSERTRIGHT,      new Integer(4) },
		{ "IND", "Insert down ", ControllerImages.INSERTDOWN,        new Integer(4) },
		{ "PSS", "Paste special ", ControllerImages.PASTESPECIAL,    new Integer(4) },
		{ "RPA", "Replace all ", ControllerImages.REPLACEALL,        new Integer(4) },
		{ "BAO", "Add book observer ", ControllerImages.BOOK,        new Integer(1) },
		{ "BRO", "Remove book observer ", ControllerImages.BOOK,     new Integer(1) },
		{ "SAO", "Add sheet observer ", ControllerImages.SHEET,      new Integer(5) },
		{ "SMO", "Modify sheet observer ", ControllerImages.SHEET,   new Integer(5) },
		{ "SRO", "Remove sheet observer ", ControllerImages.SHEET,   new Integer(1) },
		{ "VAO", "Add view observer ", ControllerImages.ATSIGN,      new Integer(5) },
		{ "VMO", "Modify view observer ", ControllerImages.ATSIGN,   new Integer(5) },
		{ "VRO", "Remove view observer ", ControllerImages.ATSIGN,   new Integer(0) },
		{ "CAO", "Add chart observer ", ControllerImages.CHART,      new Integer(1) },
		{ "CRO", "Remove chart observer ", ControllerImages.CHART,   new Integer(0) },
		{ "CNT", "User connect ", ControllerImages.DB,               new Integer(2) },
		{ "CCF", "Cursor fetch ", ControllerImages.DB,               new Integer(2) },
		{ "CFI", "Cursor fetch into ", ControllerImages.DB,          new Integer(3) },
		{ "CFA", "Cursor fetch at ", ControllerImages.DB,            new Integer(1) },
		{ "CCC", "Close cursor ", ControllerImages.DB,               new Integer(1) },
		{ "DCL", "Describe columns ", ControllerImages.DB,           new Integer(1) },
		{ "RSQ", "Run SQL ", ControllerImages.DB,                    new Integer(1) },
		{ "RSF", "Run SQL from file ", ControllerImages.DB,          new Integer(2) },
		{ "RQY", "Run query ", ControllerImages.DB,                  new Integer(4) },
		{ "RQF", "Run query from ", ControllerImages.DB,             new Integer(4) },
		{ "DTB", "Describe tables ", ControllerImages.DB,            new Integer(2) },
		{ "DCT", "Describe columns ", ControllerImages.DB,           new Integer(3) },
		{ "SGI", "SQL Get Information ", ControllerImages.DB,        new Integer(2) },
		{ "DSC", "User disconnect ", ControllerImages.DB,            new Integer(1) }
	};

}
