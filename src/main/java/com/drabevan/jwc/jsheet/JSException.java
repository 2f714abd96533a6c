package com.drabevan.jwc.jsheet;

import com.drabevan.jwc.orb.CException;

import java.io.Serializable;

public class JSException extends Exception implements Cloneable , Serializable {
        
/**
* error and exception reporting and handling
*
*/
   
protected JSException(String s){
 // Leaves errorNum at 0 and errorText null. Only the message is set.
 super(s);
}
   
public JSException(CException cexcp) {
 this(cexcp.errorNum, cexcp.errorText);
}
   
/**
 * The message combines both parts. For example, 5 and "bad" give "Error 5:\nbad".
 */
public JSException(short errorNum, String errorText) {
 super("Error " + errorNum + ":\n" + errorText);
 this.errorNum = errorNum;
 this.errorText = errorText;
}
	
/**
* <h4>clone</h4>
*
*<b>Syntax</b>
*<pre>Object clone() </pre>
*
* @return a copy of this exception
*/
public Object clone() {
 try {
   JSException exception = (JSException)super.clone();
	
   // Gives the copy its own String instead of sharing the reference.
   if(errorText != null)
     exception.errorText = new String(errorText);
   
   return exception;
 } catch (CloneNotSupportedException e) {
   throw new Error(e.getMessage());
 }
}

/**
* The exception's number.
*/
public short errorNum;

/**
* The exception's text.
*/
public String errorText;

}
