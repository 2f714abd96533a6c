/*
 * Holds fixed function signatures in nine categories and serves them by category index. Index 9,
 * "All", is built on its first request by joining every category and sorting the signatures, then
 * cached in all. Names are cut from the signatures at the first parenthesis. So a name list and a
 * signature lookup with the same category and index refer to the same function.
 */
package com.drabevan.jwc.jsheet.dialog;

/**
 * The worksheet functions FunctionDlg offers, by category. The last category holds every function
 * in alphabetical order; FunctionDlg starts on it (index 9).
 */
public class FunctionGlossary
{
  public static String[] functionCategories =
  {
    "Database", "Date & Time", "Financial", "Information", "Logical",
    "Lookup & Reference", "Math & Trig", "Statistical", "Text", "All"
  };

  /** Signatures per category, in the order of functionCategories (without "All"). */
  protected static String[][] signatures =
  {
    { "DAVERAGE(database, field, criteria)", "DCOUNT(database, field, criteria)",
      "DMAX(database, field, criteria)", "DMIN(database, field, criteria)",
      "DSUM(database, field, criteria)" },
    { "DATE(year, month, day)", "DAY(serial_number)", "HOUR(serial_number)",
      "MINUTE(serial_number)", "MONTH(serial_number)", "NOW()", "TIME(hour, minute, second)",
      "TODAY()", "WEEKDAY(serial_number)", "YEAR(serial_number)" },
    { "FV(rate, nper, pmt, pv, type)", "IRR(values, guess)", "NPV(rate, value1, value2, ...)",
      "PMT(rate, nper, pv, fv, type)", "PV(rate, nper, pmt, fv, type)" },
    { "ISBLANK(value)", "ISERR(value)", "ISERROR(value)", "ISNUMBER(value)", "ISTEXT(value)",
      "NA()" },
    { "AND(logical1, logical2, ...)", "FALSE()", "IF(logical_test, value_if_true, value_if_false)",
      "NOT(logical)", "OR(logical1, logical2, ...)", "TRUE()" },
    { "CHOOSE(index_num, value1, value2, ...)", "COLUMN(reference)",
      "HLOOKUP(lookup_value, table_array, row_index_num)", "INDEX(array, row_num, column_num)",
      "ROW(reference)", "VLOOKUP(lookup_value, table_array, col_index_num)" },
    { "ABS(number)", "COS(number)", "EXP(number)", "INT(number)", "LN(number)", "MOD(number, divisor)",
      "PI()", "POWER(number, power)", "ROUND(number, num_digits)", "SIN(number)", "SQRT(number)",
      "SUM(number1, number2, ...)", "TAN(number)" },
    { "AVERAGE(number1, number2, ...)", "COUNT(value1, value2, ...)", "MAX(number1, number2, ...)",
      "MEDIAN(number1, number2, ...)", "MIN(number1, number2, ...)", "STDEV(number1, number2, ...)",
      "VAR(number1, number2, ...)" },
    { "CONCATENATE(text1, text2, ...)", "LEFT(text, num_chars)", "LEN(text)", "LOWER(text)",
      "MID(text, start_num, num_chars)", "RIGHT(text, num_chars)", "TRIM(text)", "UPPER(text)" }
  };

  /**
   * Cached sorted union of every category; null until the first request for a category of 9 or
   * more.
   */
  private static String[] all;

  /** The signatures of the category; index 9 gives all functions, sorted. */
  protected static String[] signaturesByTypeIndex(int category)
  {
    // Any index from signatures.length upward, not just 9, returns the combined list; a negative
    // index throws ArrayIndexOutOfBoundsException.
    if (category < signatures.length)
      return signatures[category];
    if (all == null)
    {
      // The first pass counts the signatures (5+10+5+6+6+6+13+7+8 = 66), so the array can be sized
      // exactly before the second pass fills it.
      int n = 0;
      for (int i = 0; i < signatures.length; i++)
        n += signatures[i].length;
      String[] list = new String[n];
      n = 0;
      for (int i = 0; i < signatures.length; i++)
        for (int j = 0; j < signatures[i].length; j++)
          list[n++] = signatures[i][j];
      // Whole signatures are sorted, so the order follows the names first: "ISERR(value)" comes
      // before "ISERROR(value)" because '(' sorts before 'O'.
      java.util.Arrays.sort(list);
      all = list;
    }
    return all;
  }

  /** The function names of the category, as shown in the function list. */
  public static String[] functionNamesByTypeIndex(int category)
  {
    String[] sigs = signaturesByTypeIndex(category);
    String[] names = new String[sigs.length];
    for (int i = 0; i < sigs.length; i++)
      names[i] = sigs[i].substring(0, sigs[i].indexOf('('));
    return names;
  }

  public static String functionSignature(int category, int index)
  {
    // index follows the order of functionNamesByTypeIndex for the same category; an index outside
    // that list throws.
    return signaturesByTypeIndex(category)[index];
  }
}
