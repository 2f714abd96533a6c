/*
 * Holds named string settings built from a flat table of known arguments, four entries per
 * argument, and fills them from defaults and then from command-line flags or applet parameters.
 * Values live in two tables: initial values from those sources, and overrides from setParameter,
 * which lookups check first. With an applet, its parameters are read lazily on the first get, set
 * or listing, after the defaults are in place. Usage and version requests print to standard
 * output, and on the command line they also end the process.
 */
package com.drabevan.controller;

import java.applet.Applet;
import java.util.Hashtable;

	public class JSParameters {

		/**
		 * theInitParams holds values from defaults, the command line or the applet; theParams
		 * holds later overrides, which getParameter reads before the initial value.
		 */
		protected Hashtable theParams, theInitParams;

		/**
		 * Read in steps of four: entry 0 is the name, entry 1 is printed in the applet listing and
		 * marks a valueless parameter there when "0", entry 2 marks one in the command-line
		 * listing when "0", and entry 3 is the listing text and, when non-empty, the default
		 * value.
		 */
		private String[] theKnownArgs = null;

		private Applet theApplet = null;

		/**
		 * Set at the end of both constructors but cleared only when an applet is present, so
		 * without one every get or set checks it and initAppletParams does nothing.
		 */
		private boolean theAppletNeedsInit = false;

		public JSParameters() {
			// Capacity 7 with load factor 5, so a table rehashes only once it holds more than 35
			// entries.
			theParams = new Hashtable(7, 5);
			theInitParams = new Hashtable(7, 5);
		}

		public JSParameters(String[] args) {
			this(args, (String[]) null);
		};

		public JSParameters(String[] knownArgs, String[] args) {
			this();

			theKnownArgs = knownArgs;
			// Defaults are stored first so command-line values overwrite them; the init flag is
			// still false here, so setParam makes no applet lookup.
			setDefaultParameters();

			if (args != null) {
				int k;
				/* initialize the parameters from the command-line */
				for (int i = 0; i < args.length; i++) {
					/* check for a parameter starting with '-' or '/' */
					if (args[i].startsWith("/") || args[i].startsWith("-")) {

						/* look for one of the known args */
						for (k = 0; k < theKnownArgs.length; k += 4) {
							// Matching ignores case, so "-Port" and "/PORT" both match the name
							// "port"; the following argument becomes the value, and a matching
							// flag given as the last argument sets nothing.
							if (args[i]
									.equalsIgnoreCase("/" + theKnownArgs[k])
									|| args[i].equalsIgnoreCase("-"
											+ theKnownArgs[k])) {

								/* found a known command-line parameter */
								if (i + 1 < args.length) {
									setInitialParameter(theKnownArgs[k],
											args[i + 1]);
								}
								// Stops at the first matching name, so a later entry with the same
								// name in the table is never matched.
								break;
							}
						}
					}
				}

				/* show the usage or version information if asked for */
				if ((args.length > 0)
						&& ((args[0]).equalsIgnoreCase("/usage")
								|| (args[0]).equalsIgnoreCase("-usage")
								|| (args[0]).equalsIgnoreCase("/help")
								|| (args[0]).equalsIgnoreCase("-help")
								|| (args[0]).equalsIgnoreCase("/?") || (args[0])
								.equalsIgnoreCase("-?"))) {
					// Usage and version are recognized only in the first argument, after the other
					// arguments are parsed, and exit with status 0.
					displayAvailableParameters();
					System.exit(0);
				}

				if ((args.length > 0)
						&& ((args[0]).equalsIgnoreCase("/version") || (args[0])
								.equalsIgnoreCase("-version"))) {
					displayVersionInfo();
					System.exit(0);
				}
			}
			theAppletNeedsInit = true;
		}

		public JSParameters(String[] knownArgs, Applet applet) {
			this();

			theKnownArgs = knownArgs;
			theApplet = applet;

			setDefaultParameters();

			theAppletNeedsInit = true;
		}

		protected void initAppletParams() {
			String param;
			int i = 0;

			if (theAppletNeedsInit && (theKnownArgs != null)
					&& (theApplet != null)) {
				// Cleared before reading because setInitialParameter goes through setParam, which
				// would otherwise call this method again.
				theAppletNeedsInit = false;

				try {
					/* look for the known parameters */
					i = 0;
					while (i < theKnownArgs.length) {
						// Applet values go into the initial table and replace the defaults stored
						// by the constructor.
						if ((param = theApplet.getParameter(theKnownArgs[i])) != null) {
							setInitialParameter(theKnownArgs[i], param);
						}
						i += 4;
					}

					if ((theApplet.getParameter("usage")) != null) {
						displayAvailableParameters();
					}

					if ((theApplet.getParameter("version")) != null) {
						displayVersionInfo();
					}
				} catch (NullPointerException e) {
					// With the applet dropped, later listings use the command-line format.
					theApplet = null;
				}
			}
		}

		public void displayAvailableParameters() {
			String outStr, padding;
			boolean isApplet;
			int i, j;

			if (theAppletNeedsInit) {
				initAppletParams();
			}

			if (theKnownArgs != null) {
				isApplet = theApplet == null ? false : true;

				i = 0;
				while (i < theKnownArgs.length) {
					if (isApplet) {
						/* print the standard HTML parameter format */
						if (theKnownArgs[i + 1].equalsIgnoreCase("0")) {
							/* theParam has no value */
							outStr = "<param name=\"" + theKnownArgs[i] + "\">";
						} else {
							outStr = "<param name=\"" + theKnownArgs[i]
									+ "\" value=\"" + theKnownArgs[i] + "\">";
						}

						System.out.println("");
						System.out.println("    <!-- "
								+ theKnownArgs[i + 1] + " -->");
						System.out.println("    " + outStr);
					} else {
						/* print the standard command-line parameter format */
						if (theKnownArgs[i + 2].equalsIgnoreCase("0")) {
							/* theParam has no value */
							outStr = "/" + theKnownArgs[i];
						} else {
							outStr = "/" + theKnownArgs[i] + " <"
									+ theKnownArgs[i] + ">";
						}
						/* pad the parameter out to a column of 36 characters */
						j = 36 - outStr.length();
						// One space plus 36 minus the flag length: "/port <port>" has 12
						// characters, so 25 spaces follow and the descriptions line up; a flag
						// longer than 36 still gets one space.
						padding = " ";
						if (j < 0) {
							j = 0;
						}
						for (int k = 0; k < j; k++) {
							padding += " ";
						}

						System.out.println("  " + outStr + padding + theKnownArgs[i + 3]);
					}

					i += 4;
				}
			}
		}

		private void setDefaultParameters() {
			if (theKnownArgs != null) {
				for (int i = 0; i < theKnownArgs.length; i += 4) {
					// An empty fourth entry leaves the name unset, so getParameter returns "" for
					// it.
					if (!theKnownArgs[i + 3].equals("")) {
						setInitialParameter(theKnownArgs[i],
								theKnownArgs[i + 3]);
					}
				}
			}
		}

		public boolean setInitialParameter(String theParam, String val) {
			String newVal = val;

			// Only the words true and false are normalized, e.g. "TRUE" becomes "true"; other
			// values keep their case.
			if (val.equalsIgnoreCase("true")) {
				newVal = "true";
			} else if (val.equalsIgnoreCase("false")) {
				newVal = "false";
			}

			return setParam(true, theParam, newVal);
		}

		public boolean setParameter(String theParam, String val) {
			return setParam(false, theParam, val);
		}

		protected boolean setParam(boolean isInit, String theParam, String val) {
			String currVal = null;

			if (theAppletNeedsInit) {
				initAppletParams();
			}

			// An override is compared with the current override, or with the initial value when
			// there is none; an initial value is compared only with the initial table.
			if (isInit || ((currVal = (String) theParams.get(theParam)) == null)) {
				currVal = (String) theInitParams.get(theParam);
			}

			if (val == null) {
				val = "";
			}

			if ((theParam != null) && (theParam.length() != 0)) {
				// Returns true only when the stored value changes: with initial "debug"="false",
				// setParameter("debug", "false") stores nothing and returns false, while "true" is
				// put into theParams and returns true.
				if ((currVal == null) || (!currVal.equals(val))) {
					if (isInit) {
						theInitParams.put(theParam, val);
					} else {
						theParams.put(theParam, val);
					}
					return true;
				}
			}

			return false;
		}

		public String getParameter(String theParam) {
			String theVal = null;

			if (theAppletNeedsInit) {
				initAppletParams();
			}

			if ((theParam != null) && (theParam.length() > 0)) {
				if ((theVal = (String) theParams.get(theParam)) == null) {
					theVal = (String) theInitParams.get(theParam);
				}
			}

			// An unknown, null or empty name yields "" rather than null.
			return theVal == null ? "" : theVal;
		}

		public boolean getParameterAsBoolean(String theParam) {
			return (getParameter(theParam).equalsIgnoreCase("true")) ? true : false;
		}

		public int getParameterAsInt(String theParam) {
			int result;
			try {
				// Empty or non-numeric text such as "" or "12a" gives 0, so a stored 0 looks the
				// same as a missing value.
				result = Integer.parseInt(getParameter(theParam));
			} catch (NumberFormatException e) {
				result = 0;
			}

			return result;
		}

		protected void displayVersionInfo() {
			System.out.println();
			System.out.println("JSAdmin version is: "
					+ JSConnection.getClientReleaseVersion() + ".");
			System.out.println();
		}
	}
