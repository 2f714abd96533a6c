package com.drabevan.controller;

/**
 *
 * <p>Description: This class holds the symbolic exception and non-exception
 * codes that can be returned by JSController methods.</p>
 */
final class ExceptionCodes
  {
  // constant array indices
  public static final short CORBA_INIT = 0;
  /**
   * Each index constant selects the same position in both errorNum and errorText, so a new code
   * needs entries at the same index in both arrays.
   */
  public static final short UNKNOWN_HOST = 1;
  public static final short BAD_IOR_GET = 2;
  public static final short BAD_FILE = 3;
  public static final short BAD_URL = 4;
  public static final short BAD_IOR = 5;
  public static final short INVALID_BINDTYPE = 6;
  public static final short IDL_MISMATCH = 7;
  /**
   * Several texts end in ": " or "(Server " because callers append detail, for example the host
   * name or the version pair.
   */
  public static final short BAD_LOGON = 8;

  // constant exception codes
  public static final short[] errorNum =
    {
      11000,
      11001,
      11002,
      11003,
      11004,
      11005,
      4811, //orbix exception -> bad bind type
      11007,
      11008
    };

  // constant error descriptions
  public static final String[] errorText =
    {
      "Error initializing CORBA orb: ",
      "Unknown host: ",
      "Can't retrieve IOR from ",
      "Can't read file: ",
      "Can't access URL: ",
      "Unable to obtain IOR reference when connecting",
      "Invalid bind type",
      "IDL version mismatch (Server ",
      "Unable to logon prior to connecting to a server"
    };
  }
