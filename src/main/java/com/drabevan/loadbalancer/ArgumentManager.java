package com.drabevan.loadbalancer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The ArgumentManager class will interpret and verify a list of command
 * line arguments to a program. The valid arguments may be defined by the
 * caller and consist of single arguments, or arguments specified in name/
 * value pairs.
 */
public class ArgumentManager
{
	private class ArgHolder
	{
		private String argName;
		private String argValue;
		
		public ArgHolder(String name, String value)
		{
			argName = name;
			argValue = value;
		}
		
		public String getArgument() { return argName; }
		public String getValue() { return argValue; }
	}
	
	private Hashtable argMap = new Hashtable();

	/**
	 * Class constructor<br>
	 * Parses the supplied list of arguments. Each argument may contain an
	 * optional value, for example &quot;clientport 5040&quot;. If the argument is not
	 * valid, an <code>ArgumentException</code> will be thrown.
	 *<br>
	 * @param args An array of command line arguments.
	 * @param validArgs The list of valid arguments.
	 * @exception ArgumentException If an argument is not valid.
	 */
	public ArgumentManager(String[] args, Vector validArgs)
		throws ArgumentException
	{
		for(int argNum = 0; argNum < args.length; )
		{
			String name = getArgumentName(args[argNum]);
			if(name == null || !isValidArg(name, validArgs))
			{		
				throw new ArgumentException(args[argNum]);
			}

			String value = null;

			if(++argNum < args.length)
			{
				value = getArgumentValue(args[argNum]);
			}

			if(value != null)
			{
				++argNum;
			}
			
			argMap.put(name, new ArgHolder(name, value));
		}
	}


	/**
	 * Determines if the specified argument name has been defined on the command line.
	 *<br>
	 * @return True, if the argument has been defined, otherwise false.
	 * @param argName The name of the argument to check for.
	 */
	public boolean isArgumentDefined(String argName)
	{
		return argMap.containsKey(argName);
	}

	/**
	 * Returns the value (if any) associated with the specified argument.
	 *<br>
	 * @return The value of the specified argument, or null if no value exists.
	 * @param argName The name of the argument to return the value for.
	 */
	public String getArgument(String argName)
	{
		String value = null;
		ArgHolder holder = (ArgHolder) argMap.get(argName);
		
		if(holder != null)
		{
			value = holder.getValue();
		}
			
		return value;
	}

	/**
	 * Retrieves the value of the specified integer argument, or returns a 
	 * default value if unspecified. If the argument exists, but is not an integer, 
	 * or its value is out of a permitted range, an
	 * <code>ArgumentRangeException</code> will be thrown.
	 *<br>
	 * @return The value of the specified argument, or the default value if the
	 * argument is not defined.
	 * @param argName The name of the argument to return the value for.
	 * @param argDefaultValue The value to return if the argument is not defined.
	 * @param argMinValue The minimum permitted integer value of the argument.
	 * @param argMaxValue The maximum permitted integer value of the argument.
	 * @exception ArgumentRangeException If the argument is not valid
	 */
	public int getArgInt(String argName, int argDefaultValue, 
						 int argMinValue, int argMaxValue)
		throws ArgumentRangeException
	{
		if(!isArgumentDefined(argName))
		{
			// If argument is not there, no need to bother
			return argDefaultValue;
		}
			
		// Get the argument value as a string. It is null if the argument
		// was given without a value.
		String argValue = getArgument(argName);

		int value = 0;
		boolean valueOK = false;
		
		if(argValue != null) 
		{
			try
			{
				value = Integer.parseInt(argValue);
				
				if(value >= argMinValue && value <= argMaxValue)
				{
					valueOK = true;
				}
			}
			catch(NumberFormatException e)
			{
				// Value is not OK
			}
		}

		if(!valueOK)
		{
			throw new ArgumentRangeException(argName, argValue, 
											 argMinValue, argMaxValue);
		}
		
		return value;
	}


	/**
	 * Retrieves the value of the specified string argument, or returns a 
	 * default value if unspecified. If the argument exists as a name/value
	 * pair, but no value exists, an <code>ArgumentMissingException</code> 
	 * will be thrown.
	 *<br>
	 * @return The value of the specified argument, or the default value if the
	 * argument is not defined.
	 * @param argName The name of the argument to return the value for.
	 * @param argDefaultValue The value to return if the argument is not defined.
	 * @exception ArgumentMissingException If the argument is defined but has no value
	 */
	public String getArgString(String argName, String argDefaultValue) 
		throws ArgumentMissingException
	{
		String value;

		if(!isArgumentDefined(argName))
		{
			// If argument is not there, no need to bother
			value = argDefaultValue;
		}
		else
		{
			value = getArgument(argName);

			if(value == null)
			{
				throw new ArgumentMissingException(argName);
			}
		}
		
		return value;
	}
	
	
	/**
	 * Creates a name from the specified argument string. Will return null if the
	 * string does not start with '/' or '-'.
	 *<br>
	 * @param arg The command line argument string, including the leading '/' or '-'
	 * @return The argument name.
	 */
	private String getArgumentName(String arg)
	{
		String name = null;
		
		if(arg.charAt(0) == '/' || arg.charAt(0) == '-')
		{
			name = arg.substring(1).toLowerCase();
		}
		
		return name;
	}

	/**
	 * Creates a value from the specified argument string. Will return null if no
	 * value exists.
	 *<br>
	 * @param arg The command line argument string.
	 * @return The argument value.
	 */
	private String getArgumentValue(String arg)
	{
		String value = null;
		
		if(arg.charAt(0) != '/' && arg.charAt(0) != '-')
		{
			value = arg;
		}

		return value ;
	}
	
	/**
	 * Validates the specified argument name<br>
	 * Checks that the argument is in the list of valid arguments, and 
	 * that it not defined more than once. 
	 *<br>
	 * @param argName The name of the argument to check.
	 * @param validArgs the list of valid arguments.
	 */
	private boolean isValidArg(String argName, Vector validArgs)
	{
		boolean isValid = false;
		
		if(!isArgumentDefined(argName))
		{
			Enumeration argEnum = validArgs.elements();

			while(!isValid && argEnum.hasMoreElements())
			{
				String nextArg = ((String) argEnum.nextElement()).toLowerCase();
				
				if(argName.equals(nextArg))
				{
					isValid = true;
				}
			}
		}

		return isValid;
	}
}
