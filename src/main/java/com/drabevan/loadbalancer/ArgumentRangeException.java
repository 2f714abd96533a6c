package com.drabevan.loadbalancer;

/**
 * Exception class for an out-of-range argument value
 */
public class ArgumentRangeException extends Exception
{
	private String message;


	/**
	 * Class constructor
	 *<br>
	 * @param argName The name of the argument that is out of range.
	 * @param argValue The offending value (if defined)
	 * @param argMinValue The minimum valid value for the argument.
	 * @param argMaxValue The maximum valid value for the argument.
	 */
	public ArgumentRangeException(String argName, String argValue, 
								  int argMinValue, int argMaxValue)
	{
		super();

		if(argValue == null)
		{
			message = "A valid value for ";
			message += argName;
			message += " must be provided in the range ";
			message += argMinValue;
			message += " to ";
			message += argMaxValue;
		}
		else
		{
			message = "The value ";
			message += argValue;
			message += " for ";
			message += argName;
			message += " is not in the valid range ";
			message += argMinValue;
			message += " to ";
			message += argMaxValue;
		}
	}
	
	/**
	 * Method to retrieve the exception messsage
	 *<br>
	 * @return The exception message
	 */
	public String getMessage()
	{
		return message;
	}
}
