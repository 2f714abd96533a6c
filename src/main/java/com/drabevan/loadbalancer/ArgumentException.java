package com.drabevan.loadbalancer;

/**
 * Exception class for invalid command line argument
 */
public class ArgumentException extends Exception
{
	private String message;


	/**
	 * Class constructor
	 *<br>
	 * @param argName The name of the argument that is invalid.
	 */
	public ArgumentException(String argName)
	{
		super(); 
		message = "Option ";
		message += argName;
		message += " is not recognised";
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
