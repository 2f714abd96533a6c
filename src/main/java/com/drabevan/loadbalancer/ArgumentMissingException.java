package com.drabevan.loadbalancer;

/**
 * Exception class for a missing value associated with an argument.
 */
public class ArgumentMissingException extends Exception
{
	private String message;


	/**
	 * Class constructor
	 *<br>
	 * @param argName The name of the argument that is missing its value.
	 */
	public ArgumentMissingException(String argName)
	{
		super(); 
		message = "The parameter ";
		message += argName;
		message += " must have a valid setting associated with it";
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
