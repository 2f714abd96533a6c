package com.drabevan.jwc.jsheet.dialog;

import com.drabevan.jwc.dialog.LabelBeveledPanel;
import com.drabevan.jwc.jsheet.CellStyle;
import com.drabevan.jwc.jsheet.JSValue;
import com.drabevan.jwc.orb.CBook;
import com.drabevan.jwc.orb.CException;
import com.drabevan.jwc.orb.CNumericStyle;
import com.drabevan.jwc.orb.CSession;
import com.drabevan.jwc.orb.CValue;
import com.drabevan.util.BevelRect;
import com.drabevan.util.ExtendedDataList;
import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.MultiLineLabel;
import com.drabevan.util.Util;
import com.roguewave.blend.spin.v2_0.Spinner;

import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class NumberPanel extends Panel
{
  // start of variable declarations

  // CORB passed in variables
  //
  CValue cvalue;
  CSession server;
  CellStyle style;
  CBook cBook;
  CNumericStyle cNumericStyle;
  int inCategory;

  // Other variables   =========================================================
  //
  private Panel cardPanel = null;
  private Label categoryLabel = null;
  private List categoryList = null;
  private MultiLineLabel formatDescr = null;
  private Panel samplePanel;
  public Label sampleText;
  private Panel customCard;
  private Panel dateTimeCard;
  private ExtendedDataList dateTimeList;
  private Label dateTimeLabel;
  private Label cusTypeLabel;
  protected TextField customField;
  private List customList;
  private Button delete;
  private Panel generalCard;
  private MultiLineLabel generalDescr;
  private Panel numberCard;
  private Label decimalLabel;
  private Spinner decimalSpinner;
  private Checkbox thousandCBox;
  private Panel negOptPanel;
  private BevelRect rect2;
  private Checkbox parensCBox;
  private Button negativeBox;
  public LabelBeveledPanel sampleBorder;
  LabelBeveledPanel negativeOptionsGroup;
  LabelBeveledPanel negOptGroup;
  private ColorPicker colorPicker = null;
  private boolean tooltips = false;
  private Color defaultNegativeColor = null;

  // end of variable declarations 

  // start Constants
  private static final int CATEGORY_FORMAT_FIXED = 1;
  private static final int CATEGORY_FORMAT_CURRENCY = 2;
  private static final int CATEGORY_FORMAT_DATE = 3;
  private static final int CATEGORY_FORMAT_TIME = 4;
  private static final int CATEGORY_FORMAT_PERCENT = 5;
  private static final int CATEGORY_FORMAT_SCIENTIFIC = 6;
  private static final int CATEGORY_FORMAT_CUSTOM = 7;
  /**
   * These constants are positions in categoryListItems and must keep the same order as that array,
   * because categoryList.getSelectedIndex() is switched on against them everywhere.
   */
  private static final int CATEGORY_FORMAT_GENERAL = 0;

  // start static data
  public static final String[] categoryListItems =
  {"General", "Number", "Currency", "Date", "Time", "Percentage", "Scientific",
      "Custom"};
  /**
   * These are the built-in custom formats. canDeleteItem refuses to delete them, and
   * loadCustomFormats skips book formats equal to any of them. The "General" entry is turned into
   * format type 8 with no custom string by textValueChanged_custom.
   */
  public static final String[] customListItems =
  {"General", "0", "0.00", "#,##0", "#,##0.00", "#,##0\\_(#,##0)",
      "$#,##0\\_($#,##0)", "$#,##0.00\\_($#,##0\\.00)", "0%", "0.00%",
      "0.00E+00"};
  public static final String[] dateListItems =
  {"3/4", "3/4/98", "3/4/1998", "03/04/98", "03-98", "03-04-98", "4-Mar",
      "4-Mar-98", "4-Mar-1998", "04-Mar-98", "Mar-98", "March-98",
      "March 4, 1998", "3/4/98 1:30 PM", "3/4/98 13:30", "M", "M-98"};
  public static final String[] timeListItems =
  {"13:30", "1:30 PM", "13:30:55", "1:30:55 PM", "30:55.7", "3/4/97 1:30 PM",
      "3/4/97 13:30"};
  /**
   * This array is parallel to timeListItems, with 7 entries each. Rows 0 to 3 hold the
   * FORMAT_TIMEn names that getTimeFormat maps to types 12 to 15, and the rest are sent as custom
   * strings.
   */
  public static final String[] timeListExtendedData =
  {"FORMAT_TIME4", "FORMAT_TIME2", "FORMAT_TIME3", "FORMAT_TIME1", "hh:mm.s",
      "m/d/yy h:mm AM/PM", "m/d/yy h:mm"};
  /**
   * This array is parallel to dateListItems: entry i is the format string behind label i, and both
   * hold 17 entries. The FORMAT_DATEn entries sit at rows 4, 5, 6, 7 and 10, which are the only
   * rows getDateFormat maps to built-in types. Every other row is sent as custom type 16 with this
   * string.
   */
  public static final String[] dateListExtendedData =
  {"m/d", "m/d/yy", "m/d/yyyy", "mm/dd/yy", "FORMAT_DATE5", "FORMAT_DATE4",
      "FORMAT_DATE2", "FORMAT_DATE1", "d-mmm-yyyy", "dd-mmm-yy", "FORMAT_DATE3",
      "mmmm-yy", "mmmm d, yyyy", "m/d/yy h:mm AM/PM", "m/d/yy h:mm", "m",
      "m-yy"};
  // end static data

  // end Constants

  // Dispatches item events of the lists and check boxes
  class ItmLstnr implements ItemListener
  {
    public void itemStateChanged(ItemEvent e)
    {
      if (e.getSource() == categoryList)
        itemStateChanged_category();
      else if (e.getSource() == dateTimeList)
        itemStateChanged_dateTimeList();
      else if (e.getSource() == customList)
        itemStateChanged_customList();
      else if (e.getSource() == thousandCBox)
        itemStateChanged_commas();
      else if (e.getSource() == parensCBox)
        itemStateChanged_parens();
    }
  }

  // Dispatches action events of the spinner and buttons
  class ActnLstnr implements ActionListener
  {
    public void actionPerformed(ActionEvent e)
    {
      // negativeBox is a Button, so the colour choice arrives as an action rather than an item
      // event.
      if (e.getSource() == decimalSpinner)
        actionPerformed_decimal();
      else if (e.getSource() == delete)
        actionPerformed_delete();
      else if (e.getSource() == negativeBox)
        itemStateChanged_negRed();
    }
  }

  // Forwards text changes of the custom format field
  class TextLstnr implements TextListener
  {
    public void textValueChanged(TextEvent e)
    {
      textValueChanged_custom(e);
    }
  }

  /**
   * Controls must exist before addListeners runs, because it registers on each of them. cBook is
   * set later by initCurrentFormat.
   */
  public NumberPanel(CSession server, boolean tooltips)
  {
    this.server = server;
    this.tooltips = tooltips;
    initControls();
    addListeners();
  }

  public NumberPanel(CSession server, CBook cBook)
  {
    this.server = server;
    this.cBook = cBook;
    initControls();
    addListeners();
  }

  void actionPerformed_decimal()
  {
    cNumericStyle.precision = decimalSpinner.getValue();
    formatSample(cvalue, cNumericStyle);
  }

  /** Handles the removal of strings from the custom formats collection. */
  void actionPerformed_delete()
  {
    // The delete button is enabled only through canDeleteItem, so built-in formats never reach
    // this point. A neighbour is selected before the removal. After removing the last row the
    // previous row stays selected; otherwise the next row moves up into idx. The field and the
    // delete state then follow the new selection.
    int idx = customList.getSelectedIndex();
    if (delete.isEnabled())
    {
      // Select an item - either the next or previous item in the list
      //
      if (idx == customList.getItemCount() - 1)
        customList.select(idx - 1); // Select the previous item in the list
      else
        customList.select(idx + 1); // Select the next item in the list
      // Now delete the item
      customList.delItem(idx);
      itemStateChanged_customList();
    }
  }

  /**  Adds the components related to custom format to the panel and fills the
       custom format list with the built-in formats.           */
  private void addCustomCard()
  {
    customCard = new Panel();
    customCard.setLayout(null);
    customCard.setVisible(false);
    customCard.setBounds(0, 0, 200, 120);
    // The card names must match the names passed to show() in the show methods.
    cardPanel.add("customCard", customCard);
    cusTypeLabel = new Label("Type:");
    cusTypeLabel.setBounds(0, 0, 56, 16);
    customCard.add(cusTypeLabel);
    customField = new TextField();
    customField.setText("00000");
    customField.setBounds(0, 16, 200, 20);
    customCard.add(customField);
    customList = new List(0, false);
    customList.setBounds(0, 40, 200, 76);
    customCard.add(customList);

    // Load the list box with the standard default custom formats
    //
    fillList(customList, customListItems);

    // Set the current selected item of the lis to the first item
    //
    customList.select(0);

  }

  /** Adds the card holding the date and time format list. */
  private void addDateTimeCard()
  {
    dateTimeCard = new Panel();
    dateTimeCard.setLayout(null);
    dateTimeCard.setVisible(false);
    dateTimeCard.setBounds(0, 0, 200, 110);
    cardPanel.add("dateTimeCard", dateTimeCard);
    dateTimeLabel = new Label("Type:");
    dateTimeLabel.setBounds(0, 0, 56, 16);
    dateTimeCard.add(dateTimeLabel);
    dateTimeList = new ExtendedDataList(0, false);
    dateTimeList.setBounds(0, 16, 136, 100);
    dateTimeCard.add(dateTimeList);
  }

  /** Adds the card shown for the General category. */
  private void addGeneralCard()
  {
    generalCard = new Panel();
    generalCard.setLayout(null);
    generalCard.setBounds(0, 0, 200, 110);
    cardPanel.add("generalCard", generalCard);
    generalDescr = new MultiLineLabel(
        "General format cells have no \nspecific number format.");
    generalDescr.setBounds(8, 16, 180, 40);
    generalCard.add(generalDescr);
  }

  /** Registers the item, action and text listeners of the controls. */
  private void addListeners()
  {
    ItmLstnr iLstnr = new ItmLstnr();
    ActnLstnr aLstnr = new ActnLstnr();
    TextLstnr tLstnr = new TextLstnr();

    categoryList.addItemListener(iLstnr);
    dateTimeList.addItemListener(iLstnr);
    customList.addItemListener(iLstnr);
    customField.addTextListener(tLstnr);
    parensCBox.addItemListener(iLstnr);
    thousandCBox.addItemListener(iLstnr);
    negativeBox.addActionListener(aLstnr);
    decimalSpinner.addActionListener(aLstnr);
    delete.addActionListener(aLstnr);
  }

  /** Adds a key listener strategy to handle key press events for any of the controls on the dialog */
  public void addKeyListeners(KeyListener kListener)
  {
    customField.addKeyListener(kListener);
    categoryList.addKeyListener(kListener);
    dateTimeList.addKeyListener(kListener);
    customList.addKeyListener(kListener);
    parensCBox.addKeyListener(kListener);
    thousandCBox.addKeyListener(kListener);
    negativeBox.addKeyListener(kListener);
    decimalSpinner.addKeyListener(kListener);
    delete.addKeyListener(kListener);
  }

  private void addNumberCard()
  {
    GridBagConstraints2 gc2;

    numberCard = new Panel(new GridBagLayout());
    numberCard.setVisible(false);
    cardPanel.add("numberCard", numberCard);
    decimalLabel = new Label("Decimal places:");
    // The range is 0 to 15 decimal places, starting at 2.
    decimalSpinner = new Spinner(0, 15, false);
    decimalSpinner.setValue(2);
    thousandCBox = new Checkbox("Use 1000 separator (,)");
    parensCBox = new Checkbox("Parens");
    negativeBox = new Button();
    negOptPanel = new Panel(new GridBagLayout());

    negOptGroup = new LabelBeveledPanel();

    gc2 = new GridBagConstraints2(0, 0, 1, 1, 1, 0.0, GridBagConstraints2.WEST,
        GridBagConstraints2.NONE, new Insets(0, 4, 0, 4), 0, 0);
    negOptPanel.add(parensCBox, gc2);

    gc2 = new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints2.EAST, GridBagConstraints2.NONE,
        new Insets(0, 4, 0, 4), 0, 0);
    negOptPanel.add(negativeBox, gc2);

    negOptGroup.setLayout(new GridBagLayout());
    gc2 = new GridBagConstraints2(0, 0, 1, 1, 1, 1, GridBagConstraints2.NORTHWEST,
        GridBagConstraints2.BOTH, new Insets(0, 0, 0, 0), 0, 0);
    negOptGroup.add(negOptPanel, gc2);
    negOptGroup.setTextLabel("Negative:");

    gc2 = new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL,
        new Insets(1, 4, 1, 4), 0, 0);
    numberCard.add(decimalLabel, gc2);
    gc2 = new GridBagConstraints2(1, 0, 1, 1, 1.0, -0.5,
        GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL,
        new Insets(1, 4, 1, 4), 0, 0);
    numberCard.add(decimalSpinner, gc2);
    gc2 = new GridBagConstraints2(0, 1, 2, 1, 1.0, 1.0,
        GridBagConstraints2.WEST, GridBagConstraints2.BOTH,
        new Insets(1, 4, 1, 4), 0, 0);
    numberCard.add(thousandCBox, gc2);
    gc2 = new GridBagConstraints2(0, 2, 2, 1, 1.0, 0.0,
        GridBagConstraints2.NORTHWEST, GridBagConstraints2.BOTH,
        new Insets(4, 0, 4, 0), 0, 0);
    numberCard.add(negOptGroup, gc2);

  }

  /** Checks to see if it's ok to delete the selected item from the custom format list.
      @return true if the delete is ok  */
  private boolean canDeleteItem()
  {
    // Deletion is allowed only while the Custom category is shown and the selected row is not a
    // built-in format.
    if (categoryList.getSelectedIndex() == CATEGORY_FORMAT_CUSTOM)
    {
      // Built-in formats can't be deleted
      //
      for (int i = 0; i < customListItems.length; i++)
      {
        if (customListItems[i] == customList.getSelectedItem())
          return false;
      }
      return true;
    }
    return false;
  }

  /** Displays the given format type in the interface by switching the CardLayout
      to the appropriate screen, and by formatting the example string.      */
  private void displayFormat(CardLayout ocardLayout, int cindex)
  {
    // Each show method sets cNumericStyle to the category's starting values before the sample is
    // formatted at the end. Reordering the two would show a sample in the old category's format.
    switch (cindex)
    {
      case CATEGORY_FORMAT_FIXED :
        showNumberFormats(ocardLayout);
        break;
      case CATEGORY_FORMAT_CURRENCY :
        showCurrencyFormats(ocardLayout);
        break;
      case CATEGORY_FORMAT_DATE :
        showDateFormats(ocardLayout);
        formatDateSample();
        break;
      case CATEGORY_FORMAT_TIME :
        showTimeFormats(ocardLayout);
        formatTimeSample();
        break;
      case CATEGORY_FORMAT_PERCENT :
        showPercentageFormats(ocardLayout);
        break;
      case CATEGORY_FORMAT_SCIENTIFIC :
        showScientificFormats(ocardLayout);
        break;
      case CATEGORY_FORMAT_CUSTOM :
        showCustomFormats(ocardLayout);
        break;
      default :
        showGeneralFormats(ocardLayout);
        break;
    }
    // This calls the actual formatting of the sample string
    //
    formatSample(cvalue, cNumericStyle);
  }

  /** Fill a Java AWT list component with two arrays of data:
      items and data.                                           */
  public void fillList(ExtendedDataList list, String[] items, String[] data)
  {
    // data must have at least as many entries as items, because each item is added with data[x].
    int x;

    for (x = 0; x < items.length; x++)
    {
      list.addItem(items[x], data[x]);
    }
    list.select(0);
    list.makeVisible(0);
  }

  /** Fill a Java AWT list component with an array of data
      items and make them the initial contents of the list, and
      set the selected item to the first one in the list   */
  public void fillList(List list, String[] items)
  {
    int x;
    for (x = 0; x < items.length; x++)
    {
      // Null entries are skipped, so list rows can differ from array positions if the array holds
      // nulls.
      if (items[x] != null)
        list.addItem(items[x]);
    }
    list.select(0);
    list.makeVisible(0);
  }

  // Formats the sample with the selected date format
  private void formatDateSample()
  {
    // Works out the format type from the selected row. Built-in rows also rewrite attribute bits 4
    // and 8, the same bits that mean commas and parens for number formats.
    int idx = dateTimeList.getSelectedIndex();
    int nstyle = style.getCStyle().numericStyle.attr;
    int ccnstyle;
    String theCustomFormat = null;
    // Get the format type first and compare it
    // against a list of default formats
    //
    int formatIdx = getDateFormat();
    // Type 16 means the row is not a built-in type, so the row's hidden format string is sent as
    // the custom format.
    if (formatIdx == 16)
    {
      //custom format type
      theCustomFormat = dateTimeList.getExtendedDataItem(idx);
    } // end if
    else
    // formatIdx > 0 - this is one of the default formats (not custom)
    //
    {
      if (idx == 2) // special case setup for the 4 digit year
      {
        // Both masks below reduce to ~0xc and clear bits 4 and 8. Row 2 then sets only bit 8, and
        // any other built-in row sets both. For example, attr 0x11 becomes 0x19 on row 2 and 0x1d
        // on other rows.
        ccnstyle = ~0 & ~4 & ~0xc;
        nstyle = nstyle & ccnstyle; // Set all options to false
        nstyle = nstyle | 8; // Set the selected option to true
      } // end if
      else
      {
        // set the syle value using java bitwise operators which removes or adds the value
        ccnstyle = ~8 & ~0 & ~4;
        nstyle = nstyle & ccnstyle; // Set all options to false
        nstyle = nstyle | 0xc; // Set the selected option to true
      }
    } // end else
      // Set the members of the numeric style structure
    cNumericStyle.formatType = formatIdx;
    cNumericStyle.customFormat = theCustomFormat;
    cNumericStyle.attr = nstyle;
    // Now format the inputSample using the CNumericStyle structure
    //
    formatSample(cvalue, cNumericStyle);
  }

  private void formatSample(CValue inputValue, CNumericStyle cnstyle)
  {
    // A built-in format has no custom format string; it travels as an empty string (the ORB
    // refuses null strings), as CellStyle.getCStyle sends it.
    if (cnstyle.customFormat == null)
      cnstyle.customFormat = "";
    try
    {
      // A CException from the server is ignored, so the sample keeps its previous text.
      sampleText.setText(server.FormattedValue(inputValue, cnstyle));
    }
    catch (CException cce)
    {
    }
  }

  // Formats the sample with the selected time format
  private void formatTimeSample()
  {
    int idx = dateTimeList.getSelectedIndex();
    String theCustomFormat = null;
    // Get the format type first and compare it
    // against a list of default formats
    //
    int formatIdx = getTimeFormat();
    if (formatIdx == 16)
    {
      //custom format type
      theCustomFormat = dateTimeList.getExtendedDataItem(idx);
    } // end if
    // Set the members of the numeric style structure temporarily into the
    // numerics border
    //
    cNumericStyle.formatType = formatIdx;
    cNumericStyle.customFormat = theCustomFormat;
    // Now format the inputSample using the CNumericStyle structure
    //
    formatSample(cvalue, cNumericStyle);
  }

  /** Searches a string input array from low to high bounds for a string
      and returns the index within the array if the strings are the same  */
  private int getArrayIndex(String[] stringArray, String searchValue)
  {
    // The match is exact and case-sensitive. A missing or null searchValue gives -1.
    int i;
    for (i = 0; i < stringArray.length; i++)
    {
      if (stringArray[i].equals(searchValue))
        return i;
    }
    return -1;
  }

  // Returns the current CardLayout implementation for the current panel
  private CardLayout getCardLayout()
  {
    // Cast the layout manager to the card layout and return it
    //
    CardLayout ocardLayout;
    try
    {
      // initCardPanel always installs a CardLayout, so callers use the result without a null
      // check.
      ocardLayout = (CardLayout)cardPanel.getLayout();
      return ocardLayout;
    }
    catch (ClassCastException cce)
    {
      return null;
    }
  }

  public CellStyle getCellStyle()
  {
    // Copies the edited values back into the style and returns it. The custom string is copied
    // only for type 16, so for other types the style keeps whatever custom string it had.
    style.setNegativeColor(Util
        .convertCColorToColor(cNumericStyle.negative));
    style.setFormatType(cNumericStyle.formatType);
    style.setPrecision(cNumericStyle.precision);
    style.setUseCommas(getUseCommas());
    style.setUseParens(getUseParens());
    if (cNumericStyle.formatType == 16)
    {
      style.setCustomFormat(cNumericStyle.customFormat);
    }
    style.setFormatType(cNumericStyle.formatType);
    return style;
  }

  // Returns the CNumericStyle attribute flags with the parens and commas check boxes applied
  public int getCNumericStyleAttr()
  {
    // Starts from the style's stored attributes, not from cNumericStyle. Bit 8 is parens and bit 4
    // is commas. For example, 0x5 with parens checked and commas unchecked gives 0x9.
    int nstyle = style.getCStyle().numericStyle.attr;
    if (parensCBox.getState())
      nstyle = nstyle | 8; // parens = true
    else
      // !parensCBox.getState(), clear it
      {
      nstyle = nstyle & (~8);
    }
    if (thousandCBox.getState())
      nstyle = nstyle | 4; // comma = true
    else
      nstyle = nstyle & (~4);
    return nstyle;
  }

  /** Returns the current index in the categories into which
      the current format type belongs.                    */
  private int getCurrentCategoryIndex()
  {
    // Maps format type codes to categories. Codes not listed, including 8, fall back to General.
    // Type 16 is refined further by getFormatFromCustom.
    switch (style.getFormatType())
    {
      case 12 :
      case 13 :
      case 14 :
      case 15 :
        return CATEGORY_FORMAT_TIME;

      case 2 :
      case 3 :
      case 4 :
      case 5 :
      case 6 :
        return CATEGORY_FORMAT_DATE;

      case 16 :
        return CATEGORY_FORMAT_CUSTOM;
      case 7 :
        return CATEGORY_FORMAT_FIXED;
      case 1 :
        return CATEGORY_FORMAT_CURRENCY;
      case 9 :
        return CATEGORY_FORMAT_PERCENT;
      case 10 :
        return CATEGORY_FORMAT_SCIENTIFIC;
    } // no reason to check for these
    return CATEGORY_FORMAT_GENERAL;
  }

  /** Returns the current index of the format in the list starting at zero.
      Custom formats are looked up by their format string.
      */
  private int getCurrentFormatIndex()
  {
    // Returns the list row for the style's format type. Codes not listed give row 0.
    switch (style.getFormatType())
    {
      case 2 :
        return 7;
      case 3 :
        return 6;
      case 4 :
        return 10;
      case 5 :
        return 5;
      case 6 :
        return 4;
      case 12 :
        return 3;
      case 13 :
        return 1;
      case 14 :
        return 2;
      case 15 :
        return 0;
      case 16 :
        return getCustomFormatIndex();
    } // no reason to check for these
    return 0;
  }

  // Multiple generic category types as custom formats - here we lookup the custom
  // format string in the extended data for the date and time items, then in the
  // custom list
  private int getCustomFormatIndex()
  {
    // The date format strings are searched before the custom list, so a string found there returns
    // its date-list row. When nothing matches, row 0 is returned.
    String formatStr = style.getCustomFormat();
    if (formatStr.equals("hh:mm.s"))
      return getArrayIndex(timeListExtendedData, formatStr);
    if (getArrayIndex(dateListExtendedData, formatStr) >= 0)
      return getArrayIndex(dateListExtendedData, formatStr);
    if (inCustomList(formatStr))
    {
      for (int i = 0; i < customList.getItemCount(); i++)
      {
        if (customList.getItem(i).equals(formatStr))
          return i;
      }
    }
    return 0; // no index found selected should default to zero
  }

  /** Maps the custom format string of the style onto the category it
      should be displayed in.        */
  private int getFormatFromCustom()
  {
    // Format strings found among the date list's hidden strings are shown under Date, and anything
    // else under Custom.
    String sample = style.getCustomFormat();
    if ("hh:mm.s".equals(sample))
      return CATEGORY_FORMAT_TIME;
    if (getArrayIndex(dateListExtendedData, sample) >= 0)
      return CATEGORY_FORMAT_DATE;
    // default
    return CATEGORY_FORMAT_CUSTOM;
  }

  private int getDateFormat()
  {
    switch (this.dateTimeList.getSelectedIndex())
    {
      case 6 :
        return 3; // date2
      case 7 :
        return 2; // date1
      case 4 :
        return 6; // date5
      case 5 :
        return 5; // date4
      case 10 :
        return 4; // date3
    } // Get the format type first and compare it against a list of default formats
    return 16; // default custom
  }

  // Get the format style value from the UI interface
  public int getFormatStyle()
  {
    // General maps to type 8. Date and time come from the selected list row, and a row that is not
    // built-in yields 16.
    switch (categoryList.getSelectedIndex())
    {
      case CATEGORY_FORMAT_FIXED :
        return 7;
      case CATEGORY_FORMAT_CURRENCY :
        return 1;
      case CATEGORY_FORMAT_DATE :
        return getDateFormat();
      case CATEGORY_FORMAT_TIME :
        return getTimeFormat();
      case CATEGORY_FORMAT_PERCENT :
        return 9;
      case CATEGORY_FORMAT_SCIENTIFIC :
        return 10;
      case CATEGORY_FORMAT_CUSTOM :
        return 16;
    } // no reason to check for these
    return 8;
  }

  private int getNegativeColor()
  {
    int neg;

    switch (categoryList.getSelectedIndex())
    {
      case CATEGORY_FORMAT_FIXED :
      case CATEGORY_FORMAT_CURRENCY :
      case CATEGORY_FORMAT_PERCENT :
      case CATEGORY_FORMAT_SCIENTIFIC :
        neg = Util.convertColorToCColor(negativeBox.getBackground());
        break;
      default :
        neg = Util.convertColorToCColor(negativeBox.getBackground());
    }
    return neg;
  }

  // Returns a Panel with a Label and a Panel containing the label
  private LabelBeveledPanel getSampleArea()
  {
    GridBagConstraints2 gc2;

    samplePanel = new Panel(new GridBagLayout());
    sampleText = new Label("");
    sampleBorder = new LabelBeveledPanel();

    gc2 = new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints2.NORTHWEST, GridBagConstraints2.HORIZONTAL, new Insets(
            -2, 4, -2, 4), 0, 0);
    samplePanel.add(sampleText, gc2);

    sampleBorder.setLayout(new GridBagLayout());
    gc2 = new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints2.NORTHWEST, GridBagConstraints2.HORIZONTAL, new Insets(0,
            0, 0, 0), 0, 0);
    sampleBorder.add(samplePanel, gc2);
    sampleBorder.setTextLabel("Sample:");

    return sampleBorder;
  }

  private int getTimeFormat()
  {
    switch (dateTimeList.getSelectedIndex())
    {
      case 0 :
        return 15; //time4
      case 1 :
        return 13; //time2
      case 2 :
        return 14; //time3
      case 3 :
        return 12; //time1
    } // Get the format type first and compare it
    return 16; // default custom
  }

  // Returns true if the use commas flag is set
  public boolean getUseCommas()
  {
    // Bit 4 of the numeric attributes is the thousands-separator flag, and bit 8 is the parens
    // flag.
    return ((cNumericStyle.attr & 4) != 0);
  }

  // Return true if parens flag is set (( value) )
  public boolean getUseParens()
  {
    return ((cNumericStyle.attr & 8) != 0);
  }

  /** Returns true if the given item is in the custom list index     */
  private boolean inCustomList(String compName)
  {
    for (int i = 0; i < customList.getItemCount(); i++)
    {
      if (customList.getItem(i).equals(compName))
        return true;
    }
    return false;
  }

  /**  Adds each of the card panels to the default layout container for the panel so they can switch
       out to display the viable page.                                                                */
  private void initCardPanel()
  {
    cardPanel.setLayout(new CardLayout(0, 0));
    addGeneralCard();
    addNumberCard();
    addDateTimeCard();
    addCustomCard();
  }

  /** Method for initializing the contents of the panel and laying out the controls.      */
  private void initControls()
  {
    try
    {
      this.setName("NumberPanelTemp");
      this.setLayout(new GridBagLayout());
      this.setSize(426, 240);

      categoryLabel = new Label("Category:");
      categoryList = new List(0, false);
      fillList(categoryList, categoryListItems);
      delete = new Button("Delete");

      delete.setActionCommand("button");
      formatDescr = new MultiLineLabel("Format Description Goes Here.");
      formatDescr.setBounds(8, 204, 344, 40);
      cardPanel = new Panel();
      GridBagConstraints2 gc2;
      gc2 = new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints2.NORTHWEST,
          GridBagConstraints2.HORIZONTAL, new Insets(0, 0, 0, 0), 0, -20);
      this.add(categoryLabel, gc2);
      gc2 = new GridBagConstraints2(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints2.NORTHWEST,
          GridBagConstraints2.BOTH, new Insets(4, 0, 4, 4), 0, 0);
      this.add(categoryList, gc2);
      gc2 = new GridBagConstraints2(1, 0, 1, 2, 1.0, 0.0, GridBagConstraints2.NORTHWEST,
          GridBagConstraints2.HORIZONTAL, new Insets(4, 0, 4, 4), 0, 0);
      this.add(this.getSampleArea(), gc2);
      gc2 = new GridBagConstraints2(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints2.NORTHWEST,
          GridBagConstraints2.BOTH, new Insets(1, 0, 1, 0), 0, 0);
      this.add(cardPanel, gc2);

      initCardPanel();
      gc2 = new GridBagConstraints2(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints2.WEST,
          GridBagConstraints2.NONE, new Insets(1, 4, 1, 4), 0, 0);
      this.add(delete, gc2);
      gc2 = new GridBagConstraints2(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints2.NORTHWEST,
          GridBagConstraints2.BOTH, new Insets(1, 0, 1, 0), 0, 0);
      this.add(formatDescr, gc2);
      formatDescr.setText("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
    }
    catch (Exception e)
    {
    }
  }

  /** Initialize the styles to dialog.  All the possible styles
      will be filled in later for now just set dialog to the values
      of the current cell that is initializing the dialog.       */
  public void initCurrentFormat(CellStyle style, JSValue jsvalue, CBook cBook)
  {
    // Must be called before any listener fires. Until then style, cNumericStyle and cvalue are
    // null, and every handler here writes to cNumericStyle or formats cvalue. cvalue is borrowed
    // at first to read the user property and is replaced by the cell value further down, so keep
    // that order.
    this.style = style;
    cNumericStyle = style.getCStyle().numericStyle;
    // Attempt to get the user propert's default color for the negative
    // color value
    //
    try
    {
      cvalue = server.getUserProperty("format", "negative");
      int cColor = (int)cvalue.numVal();
      // The property packs the colour with red in the low byte, then green, then blue. For
      // example, 0x0000FF gives Color(255, 0, 0) and 0xFF0000 gives Color(0, 0, 255).
      defaultNegativeColor = new Color(cColor & 0xFF, (cColor >> 8) & 0xFF,
          (cColor >> 16) & 0xFF);
    }
    // If we can't determine it set it to red
    //
    catch (CException cce)
    {
      defaultNegativeColor = Color.red;
    }
    negativeBox.setBackground(style.getNegativeColor());
    cNumericStyle.negative = style.getCStyle().numericStyle.negative;
    if (this.cBook != cBook)
    {
      this.cBook = cBook;
    } // update the book
    cvalue = jsvalue.asCValue();
    // A null cell value is replaced by a single blank so the server still has a value to format
    // for the sample.
    if (cvalue.is_nullVal())
      cvalue.strVal(" "); // initialize as blank value
    // The custom list is reloaded before the category and format index are worked out, because
    // getCustomFormatIndex searches customList for the style's format string.
    loadCustomFormats();
    inCategory = getCurrentCategoryIndex();
    // From the inCategory index determine what the category is
    if (inCategory == (CATEGORY_FORMAT_CUSTOM))
    {
      // A custom string that matches a date entry opens under Date, so only strings that match
      // neither list stay under Custom.
      inCategory = getFormatFromCustom();
    } // end if
    // A programmatic List.select does not generate an ItemEvent in AWT, so the category handler is
    // called by hand on the next line.
    categoryList.select(inCategory); // Display the default list item in the Category Label
    itemStateChanged_category(); // set the Interface to show the category
    setCurrentFormat(); // initialize interface for the given format
  }

  /** Invoked when the item state of the Category List changes.
      Switches the Card Layout display so that the correct screen is displayed.            */
  void itemStateChanged_category()
  {
    displayFormat(getCardLayout(), categoryList.getSelectedIndex());
  }

  /** Invoked when the Use Commas checkbox is pressed.  It toggles the 'Use Commas' format
      presently associated with the current category of format.                      */
  void itemStateChanged_commas()
  {
    // This is the string value passed into the formatResult routine
    //
    setUseCommas(thousandCBox.getState());
    formatSample(cvalue, cNumericStyle);
  }

  /** Lets the user pick the color used for negative numbers.         */
  void itemStateChanged_negRed()
  {
    // The picker is built once and reused. It opens 20 pixels below the top of the button, and its
    // result is read after show() returns.
    if (colorPicker == null)
      colorPicker = new ColorPicker(Util.getFrame(this), "Negative Color",
          negativeBox.getBackground(), tooltips);
    // Position the color picker dialog directly below the
    // color picker button
    Point p = negativeBox.getLocationOnScreen();
    p.y += 20;
    colorPicker.setLocation(p);
    colorPicker.setDefaultColor(defaultNegativeColor);
    colorPicker.show();
    if (colorPicker.isOkPressed())
    {
      Color newColor = colorPicker.getColor();
      // Set the value of the CNumericStyle color
      cNumericStyle.negative = Util.convertColorToCColor(newColor);
      negativeBox.setBackground(newColor);
      formatSample(cvalue, cNumericStyle);
    }
  }

  /** Display the current item in the custom formats list box in the edit box   */
  void itemStateChanged_customList()
  {
    if (customField.getText() != customList.getSelectedItem())
      customField.setText(customList.getSelectedItem());
    if (canDeleteItem())
    {
      delete.setEnabled(true); // enable delete button
    }
    else
    {
      delete.setEnabled(false);
    }
  }

  // Invoked when the current date time list has changed items
  void itemStateChanged_dateTimeList()
  {
    if (categoryList.getSelectedIndex() == CATEGORY_FORMAT_DATE)
    {
      formatDateSample();
    }
    else if (categoryList.getSelectedIndex() == CATEGORY_FORMAT_TIME)
    {
      formatTimeSample();
    }
    formatSample(cvalue, cNumericStyle);
  }

  /** Toggles on and off whether the number format should have parens        */
  void itemStateChanged_parens()
  {
    setUseParens(parensCBox.getState());
    formatSample(cvalue, cNumericStyle);
  }

  /** Load the list of items into the custom format list - initialize to the defaults and then
      add in the new ones found there                                  */
  private void loadCustomFormats()
  {
    try
    {
      // The book is queried first, so when it throws, the list is left untouched and an error
      // dialog is shown. Resetting to the built-ins before appending keeps repeated calls from
      // piling up duplicates. Duplicates within the book's own list are not filtered.
      String[] cFormats = cBook.getCustomFormats();
      int ListCount = customList.getItemCount();
      for (int i = 0; i < ListCount; i++)
      {
        customList.remove(0);
      }
      fillList(customList, customListItems);

      if (cFormats != null)
      {
        // Add the book's formats that aren't built in
        int k = 0;
        for (int i = 0; i < cFormats.length; i++)
        {
          boolean found = false;
          for (int j = 0; j < customListItems.length; j++)
          {
            if (cFormats[i].equals(customListItems[j]))
            {
              found = true;
              break;
            }
          }
          if (!found)
          {
            customList.addItem(cFormats[i]);
          } // end if not found
        } // end for getCustomFormats return value      
      } // end if not null
    }
    catch (CException cce)
    {
      Util.errorMsg("Error " + cce.errorNum + "\n" + cce.errorText, Util
          .getFrame(this));
    }
  }

  /** Take the present style from the dialog and try to fit it into a category so that the
      category will be displayed correctly.                                       */
  private void setCurrentCategory(int i)
  {
    switch (i)
    {
      case 7 :
        categoryList.select(CATEGORY_FORMAT_FIXED);
      case 1 :
        categoryList.select(CATEGORY_FORMAT_CURRENCY);
      case 2 :
      case 3 :
      case 4 :
      case 5 :
      case 6 :
        categoryList.select(CATEGORY_FORMAT_DATE);
      case 12 :
      case 13 :
      case 14 :
      case 15 :
        categoryList.select(CATEGORY_FORMAT_TIME);
      case 9 :
        categoryList.select(CATEGORY_FORMAT_PERCENT);
      case 10 :
        categoryList.select(CATEGORY_FORMAT_SCIENTIFIC);
      case 16 :
        categoryList.select(CATEGORY_FORMAT_CUSTOM);
        break;
      default :
        break;
    }
    categoryList.select(CATEGORY_FORMAT_GENERAL);
  }

  /** Sets the interface up for whatever the current format is     */
  private void setCurrentFormat()
  {
    // Every select call here is programmatic and raises no ItemEvent, so the matching handler is
    // called explicitly after each one.
    switch (inCategory)
    {
      // For Number and Currency the check boxes are set from the style, and their handlers then
      // copy the state into cNumericStyle attribute bits 4 and 8. The case falls through on
      // purpose to set the decimal places.
      case CATEGORY_FORMAT_FIXED :
      case CATEGORY_FORMAT_CURRENCY :
        thousandCBox.setState(style.getUseCommas());
        parensCBox.setState(style.getUseParens());
        negativeBox.setBackground(style.getNegativeColor());
        itemStateChanged_commas();
        itemStateChanged_parens();
        // fall through to set the decimal places
      case CATEGORY_FORMAT_PERCENT :
      case CATEGORY_FORMAT_SCIENTIFIC :
        decimalSpinner.setValue(style.getPrecision());
        break;
      case CATEGORY_FORMAT_DATE :
      case CATEGORY_FORMAT_TIME :
        dateTimeList.select(getCurrentFormatIndex());
        itemStateChanged_dateTimeList();
        break;
      case CATEGORY_FORMAT_CUSTOM :
        customList.select(getCurrentFormatIndex());
        itemStateChanged_customList();
        break;
      default :
        break;
    } // End List
    formatSample(cvalue, cNumericStyle);
  }

  /** Toggle the use commas property in the CNumericStyle attributes.
      This doesn't check to see if the use commas property is valid
      for the category of format being applied.               */
  public void setUseCommas(boolean useCommas)
  {
    // Changes only bit 4, so the other attribute bits are kept.
    if (useCommas)
    {
      cNumericStyle.attr = cNumericStyle.attr | 4; // comma = true
    }
    else
    {
      cNumericStyle.attr = cNumericStyle.attr & (~4);
    } // clear the value of the use commas flag
  }

  /** Toggle the use parens property in the CNumericStyle attributes.
      This doesn't check to see if the use parens property is valid
      for the category of format being applied.               */
  public void setUseParens(boolean useParens)
  {
    if (useParens)
    {
      cNumericStyle.attr = cNumericStyle.attr | 8; // parens = true
    }
    else
      // !parensCBox.getState(), clear it
      {
      cNumericStyle.attr = cNumericStyle.attr & (~8);
    } // clear the value of the use parens flag
  }

  /**  Builds a more detailed description for the currency style card and enables the thousand
       check box for the item to be entered.        */
  private void showCurrencyFormats(CardLayout ocardLayout)
  {
    // Set the current description label
    //
    formatDescr.setText("Currency formats are used to represent"
        + " monetary values.");
    thousandCBox.setVisible(true);
    // Test to see if the style is already a currency
    // type style. If it is display with the format that was saved
    // otherwise display a default one for the category
    //
    if (style.getFormatType() == 1)
    {
      thousandCBox.setState(style.getUseCommas());
      decimalSpinner.setValue(style.getPrecision());
      parensCBox.setState(style.getUseParens());
      negativeBox.setBackground(style.getNegativeColor());
    }
    else
    {
      thousandCBox.setState(true);
      decimalSpinner.setValue(2);
      parensCBox.setState(false);
      setUseCommas(true);
      setUseParens(false);
      cNumericStyle.negative = Util.convertColorToCColor(style
          .getNegativeColor());
      cNumericStyle.precision = 2;
    }
    // Currency never carries a custom string, so a string left over from a date or custom choice
    // is dropped.
    cNumericStyle.customFormat = null;
    cNumericStyle.formatType = 1;
    // Make the delete box disabled
    delete.setEnabled(false);
    ocardLayout.show(cardPanel, "numberCard");
  }

  /** Brings the custom formatting card to the top of the card panel */
  private void showCustomFormats(CardLayout ocardLayout)
  {
    // Set the format description if we are switching into this card
    //
    formatDescr.setText("Type the number format code, using one of the "
        + "existing\ncodes as a starting point.");
    // A style that is not already custom starts on the first row ("General") as type 8.
    if (style.getFormatType() == 16)
    {
      cNumericStyle.customFormat = style.getCustomFormat();
      cNumericStyle.formatType = 16;
      for (int i = 0; i < customList.getItemCount(); i++)
      {
        if (customList.getItem(i).equals(cNumericStyle.customFormat))
          customList.select(i);
      }
    }
    else
    {
      cNumericStyle.customFormat = null;
      cNumericStyle.formatType = 8;
      customList.select(0);
    }
    // Check to see if the if it's ok to delete the items
    // otherwise disable the delete button so we don't run the risk of
    // deleting one of the built-in types
    //
    if (canDeleteItem())
    {
      delete.setEnabled(true);
    }
    else
    {
      delete.setEnabled(false);
    }
    // Fill in the custom format field with the selected list item
    //
    customField.setText(customList.getSelectedItem());
    ocardLayout.show(cardPanel, "customCard");
  }

  /** Brings the Date formatting panel to the top of the card panel */
  private void showDateFormats(CardLayout ocardLayout)
  {
    Color gray = null;
    // Set the format description if we are switching into this card
    //
    formatDescr
        .setText("Time formats display date and time serial numbers as time\n"
            + "values.  Use Date formats to display just the date portion.");
    // The date and time categories share one list, so it is refilled on every switch. fillList
    // leaves row 0 selected.
    dateTimeList.removeAll();
    fillList(dateTimeList, dateListItems, dateListExtendedData);
    // inCategory is the category the dialog was opened with. Only then are the style's saved date
    // format and row restored; otherwise row 0's format string is used as a custom format.
    if (this.inCategory == CATEGORY_FORMAT_DATE)
    {
      if (style.getFormatType() == 16)
      {
        cNumericStyle.formatType = 16;
        cNumericStyle.customFormat = style.getCustomFormat();
      } // end if
      else
        cNumericStyle.formatType = style.getFormatType();
      dateTimeList.select(getCurrentFormatIndex());
    } // end if
    else
    {
      // Not coming from a date format, so start with
      // the first described format of dates
      cNumericStyle.formatType = 16;
      cNumericStyle.customFormat = this.dateTimeList.getExtendedDataItem(0);
    } // end else
    delete.setEnabled(false);
    ocardLayout.show(cardPanel, "dateTimeCard");
  }

  /** Fix the member fields to display the default list of available
      General formats                                          */
  private void showGeneralFormats(CardLayout ocardLayout)
  {
    // Set the format description if we are switching into this card
    //
    formatDescr
        .setText("");
    delete.setEnabled(false);
    // General uses precision 15, the upper limit of the decimal spinner.
    cNumericStyle.formatType = 8;
    cNumericStyle.precision = 15;
    ocardLayout.show(cardPanel, "generalCard");
  }

  /** Fix the member fields to display the default list of available
      basic number formats and switch the cardLayout to the number
      format panel                                           */
  private void showNumberFormats(CardLayout ocardLayout)
  {
    // Set the format description if we are switching into this card
    //
    formatDescr.setText("Number is used for general display of numbers.\n"
        + "Currency offers specialized formatting for monetary value.");
    thousandCBox.setVisible(true);
    // Initialize the values on the panel to the default user style
    //
    if (style.getFormatType() == 7)
    {
      thousandCBox.setState(style.getUseCommas());
      decimalSpinner.setValue(style.getPrecision());
      parensCBox.setState(style.getUseParens());
      negativeBox.setBackground(style.getNegativeColor());
    }
    else
    {
      thousandCBox.setState(true);
      decimalSpinner.setValue(2);
      parensCBox.setState(false);
      setUseCommas(true);
      setUseParens(false);
      cNumericStyle.precision = 2;
      cNumericStyle.negative = Util.convertColorToCColor(style
          .getNegativeColor());
    }
    cNumericStyle.formatType = 7;
    // Make the delete box disabled
    delete.setEnabled(false);
    ocardLayout.show(cardPanel, "numberCard");
  }

  /** Brings the percentage formatting card to the top of the card panel */
  private void showPercentageFormats(CardLayout ocardLayout)
  {
    formatDescr
        .setText("Percentage formats multiply the cell value by 100 and\n"
            + "display the result with a percent symbol.");
    thousandCBox.setState(true);
    if (style.getFormatType() == 9)
    {
      decimalSpinner.setValue(style.getPrecision());
      parensCBox.setState(style.getUseParens());
      negativeBox.setBackground(style.getNegativeColor());
      thousandCBox.setState(style.getUseCommas());
    }
    else
    {
      decimalSpinner.setValue(2);
      thousandCBox.setState(false);
      parensCBox.setState(false);
      setUseCommas(false);
      setUseParens(false);
      cNumericStyle.precision = 2;
      cNumericStyle.negative = Util.convertColorToCColor(style
          .getNegativeColor());
    }
    cNumericStyle.formatType = 9;
    // Make the delete box disabled
    delete.setEnabled(false);
    ocardLayout.show(cardPanel, "numberCard");
  }

  /** Brings the scientific formatting card to the top of the card panel */
  private void showScientificFormats(CardLayout ocardLayout)
  {
    formatDescr.setText("Scientific");
    ocardLayout.show(cardPanel, "numberCard");
    thousandCBox.setVisible(true);
    if (style.getFormatType() == 10)
    {
      decimalSpinner.setValue(style.getPrecision());
      parensCBox.setState(style.getUseParens());
      thousandCBox.setState(style.getUseCommas());
      negativeBox.setBackground(style.getNegativeColor());
    }
    else
    {
      decimalSpinner.setValue(2);
      thousandCBox.setState(false);
      parensCBox.setState(false);
      setUseCommas(false);
      setUseParens(false);
      cNumericStyle.precision = 2;
      cNumericStyle.negative = Util.convertColorToCColor(style
          .getNegativeColor());
    }
    cNumericStyle.formatType = 10;
    // Make the delete box disabled
    delete.setEnabled(false);
    ocardLayout.show(cardPanel, "numberCard");
  }

  /** Brings the Time formatting panel to the top of the card panel */
  private void showTimeFormats(CardLayout ocardLayout)
  {
    // Set the format description if we are switching into this card
    //
    formatDescr
        .setText("Date formats display date and time serial numbers as date\n"
            + "values.  Use Time formats to display just the time portion.");
    dateTimeList.removeAll();
    fillList(dateTimeList, timeListItems, timeListExtendedData);
    // As for dates, the style's saved time row is restored only when the dialog opened on Time.
    if (this.inCategory == CATEGORY_FORMAT_TIME)
      dateTimeList.select(getCurrentFormatIndex());
    else
    {
      /* start off with the time4 format */
      cNumericStyle.formatType = 15;
      this.cNumericStyle.customFormat = null;
    }
    delete.setEnabled(false);
    ocardLayout.show(cardPanel, "dateTimeCard");
  }

  // Applies the text of the custom format field to the sample
  void textValueChanged_custom(TextEvent e)
  {
    // This only acts while the Custom category is shown. Typing "General" selects type 8 with no
    // custom string. Any other text is sent as a custom type 16 string, and if it equals a list
    // row, that row is selected.
    if (categoryList.getSelectedIndex() == CATEGORY_FORMAT_CUSTOM)
    {
      int cStyle = 16;
      String compString = customField.getText();
      if ("General".equals(compString))
      {
        compString = null;
        cStyle = 8;
      }
      // Check the existing list to make sure the text field input doesn't conflict
      //
      if (inCustomList(compString) && customList.getSelectedItem() != compString)
      {
        for (int ii = 0; ii < customList.getItemCount(); ii++)
        {
          if (customList.getItem(ii).equals(compString))
            customList.select(ii);
        } // end for
      }
      cNumericStyle.formatType = cStyle;
      cNumericStyle.customFormat = compString;
      formatSample(cvalue, cNumericStyle);
    }
  }
}
