package com.drabevan.jwc.jsml;

/**
 * One attribute of a JSML tag as the parser found it: the identifier and the raw value, which
 * keeps its quotes and is null when the attribute has no value.
 */
public class JSMLAttribute
{
	String identifier;
	String value;

	public JSMLAttribute(String identifier, String value)
	{
		this.identifier = identifier;
		this.value = value;
	}

	public String getIdentifier()															{return identifier;}
	public String getValue()																{return value;}

	/**
	 * The attribute as it is written into the output tag: identifier=value, or the identifier
	 * alone when there is no value.
	 */
	public String getAttribute()
	{
		if(value == null)
			return identifier;
		return identifier + "=" + value;
	}
}
