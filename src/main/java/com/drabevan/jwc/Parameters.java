package com.drabevan.jwc;

import java.applet.Applet;
import java.util.Hashtable;

/**
 * This class maintains the paramaters in Java WhiteCloud.
 *
 */
public class Parameters 
{
   /**
    * This hashtable will contain the parameters that are set at runtime
    * through setParameter. They take precedence over the initial ones.
    */
   protected Hashtable theParams;

   /**
    * These parameters are the initial values: the defaults, and those
    * taken from the command line or the java applet tag.
    */
   protected Hashtable theInitParams;

   /**
    * Default parameters and those that we were asked to look for.
    */
   private String[] theKnownArgs = null;

   /**
    * 
    * The java applet itself
    */
   private Applet theApplet = null;

   /**
    * We may not be able to get information from the java applet tag until the
    * component has been fully instantiated. Applet.getParameter is called on
    * demand as opposed to applet init.
    */
   private boolean theAppletNeedsInit = false;

   /**
    * The user can ask for the set of parameters to be displayed for usage information.
    * This flag tells us if we have already seen that request in the java startup
    * command line.
    */
   private boolean seenUsage = false;

   /**
    * Command line options that were not recognized are collected here
    * so the caller can report them.
    */
   private StringBuffer unknownOptions = new StringBuffer();

   /**
    * Create initially empty collection.
    */
   public Parameters() 
   { 
      // Hashtables of 20 buckets with load factor 5.0 rehash only after 20 * 5 = 100 entries.
      theParams = new Hashtable ( 20, (float) 5.0 );
      theInitParams = new Hashtable ( 20, (float) 5.0 );
   }

   /**
    * This one has a default list of parameters based on what the caller
    * thinks they want, the java command line arguments.
    * @param knownArgs
    */
   public Parameters(String[] knownArgs) { this( knownArgs, (String[])null); }

   /**
    * Initialize the parameter block with the set of known parameter.
    * The list is sent to us as a matrix with four columns.
    * 0='parameter keyword'
    * 1="0" for a true/false flag or "1" for a parameter that takes a value
    * 2="" is optional 
    *    else is the default value ... 
    *    that will be overriden by the applet of a command line item
    * 3=parameter short description
    * @param knownArgs is the table of parameters
    * @param argv is the command line arguments
    */
   public Parameters(String[] knownArgs, String[] argv) 
   {
      this();

      // knownArgs is a flat array of 4-string groups (keyword, "0"/"1", default, description); its
      // length must be a multiple of 4, or reading j+1..j+3 runs past the end.
      theKnownArgs = knownArgs;
      
      // Defaults go in first so that matching command line options overwrite them in
      // theInitParams.
      this.setDefaultParameters();
      
      if ( null != argv ) 
      {
         for( int i=0; i < argv.length; i++) 
         {
            // Only arguments starting with / or - are examined; any other word not consumed as a
            // value is ignored.
            if( argv[i].startsWith("/") || argv[i].startsWith("-") ) 
            {
               int j;
               for( j=0; j < theKnownArgs.length; j+=4 ) 
               {
                  if ( ( argv[i].equalsIgnoreCase("/"+theKnownArgs[j])  ) || ( argv[i].equalsIgnoreCase("-"+theKnownArgs[j])  ) )    
                  {
                     if( theKnownArgs[j+1].equals("1") ) 
                     {
                        // A value option given as the last argument sets nothing, so its default
                        // stays.
                        if ( i+1 < argv.length ) 
                        {
                           this.setInitialParameter(theKnownArgs[j],argv[++i]);
                        }
                     }
                     else if( theKnownArgs[j+1].equals("0"))
                     {
                        if ( ( i+1 < argv.length )  ) 
                        {
                           // A flag consumes the next argument only if it is true or false;
                           // otherwise the flag becomes "true" and the next argument is examined
                           // on the next pass.
                           if ( argv[i+1].equalsIgnoreCase("true") || argv[i+1].equalsIgnoreCase("false") )
                           { 
                              this.setInitialParameter(theKnownArgs[j],argv[++i].toLowerCase());        
                           }
                           else
                           {
                              this.setInitialParameter(theKnownArgs[j],"true");
                           }
                        }
                        else 
                        { 
                              this.setInitialParameter(theKnownArgs[j],"true");
                        }
                     }
                     break;
                  }
               }
               // The break leaves j below the length, so reaching the end means no keyword
               // matched.
               if (j >= theKnownArgs.length)
               {
                  this.unknownOptions.append(argv[i]);
                  this.unknownOptions.append(System.getProperty("line.separator"));
               }
            }
         }
         
         // A usage request is honoured only as the first argument.
         if ( argv.length > 0 && ( argv[0].equalsIgnoreCase("/usage") || argv[0].equalsIgnoreCase("-usage") ||
                                   argv[0].equalsIgnoreCase("/help")  || argv[0].equalsIgnoreCase("-help")  ||
                                   argv[0].equals("/?" )              || argv[0].equals("-?")  ) )
         {
            this.displayAvailableParameters();
            this.seenUsage = true;
         }   
      }  
      // Without an applet this flag is never cleared, so every later get or set calls
      // initAppletParams, which then does nothing.
      this.theAppletNeedsInit=true;
   }
   
   /**
    * Let the caller specify parameter and a java applet to integrate
    * with. 
    * The applet parameters are read on first use.
    */
    public Parameters(String[] knownArgs, Applet jApplet) 
    {
      this();
      
      theKnownArgs = knownArgs;
      theApplet = jApplet;
      
      this.setDefaultParameters();
      
      this.theAppletNeedsInit=true;
   }
   
   /**
    * It is difficult to call applet.get parameter from inside an applet constructor.
    * The java doc really suggests that get parameter should be called at runtime when
    * handling the paint, mousedown, etc. functions. 
    * In an effort to encapsualte the applet not working until too late a copy is made 
    * of each interesting applet value.
    */
    protected void initAppletParams() 
    {
    
       String thisValue = null;
       int    i;
       
       if ( this.theAppletNeedsInit )
       {
          if ( theKnownArgs != null && theApplet != null )
          {
             // Cleared before reading, because setInitialParameter goes through setParam, which
             // would otherwise call back into this method without end.
             this.theAppletNeedsInit=false;
             try 
             {
                for(i = 0; i < theKnownArgs.length; i+=4 ) 
                {
                   // Applet tag values are applied after the defaults and replace them; values set
                   // through setParameter still win on lookup.
                   if ( (thisValue = theApplet.getParameter(theKnownArgs[i])) != null ) 
                   {
                      if ( theKnownArgs[i+1].equals("1") ) 
                      {
                         this.setInitialParameter(theKnownArgs[i], thisValue );
                      }
                      else if( theKnownArgs[i+1].equals("0") )
                      {
                         // For a flag, any tag value other than false, including an empty one,
                         // becomes "true".
                         if ( thisValue.equalsIgnoreCase("false") )
                         {  
                            this.setInitialParameter(theKnownArgs[i],"false"); 
                         }
                         else
                         { 
                            this.setInitialParameter(theKnownArgs[i],"true");   
                         }   
                      }
                   }
                }
                                                                                                                                                                                                                                 
                if ( theApplet.getParameter("usage") != null || theApplet.getParameter("help") != null || theApplet.getParameter("?") != null )
                {
                   this.displayAvailableParameters();
                   this.seenUsage = true;
                }
             }
             catch ( NullPointerException npe )
             {
                // Dropping the applet makes displayAvailableParameters use the command line form;
                // the tags are never read again because the flag is already cleared.
                theApplet = null;
             }
          }
       }    
    }    

    /**
    * This function writes out the list of know parameters and their meaning to
    * standard out.
    * Without an applet the command line form is written, otherwise the applet param tags.
    */
   public void displayAvailableParameters() 
   {
      int i;
      
      if ( this.theAppletNeedsInit ) 
      {
         this.initAppletParams();
      }
      
      if (theKnownArgs != null)
      {   
         int isCommandLine = ( this.theApplet == null ) ? 1 : 0; 
         
         for( i=0; i < theKnownArgs.length; i+=4 ) 
         {
            String thisKey = null;
            String spacePad = " ";
            
            if ( isCommandLine != 0 )
            {
               if (theKnownArgs[i+1].equalsIgnoreCase("0") )
               {
                  thisKey = "/"+theKnownArgs[i];
               }
               else
               {
                  thisKey = "/"+theKnownArgs[i]+" <"+theKnownArgs[i]+">";
               }   
      
               // Pads so descriptions line up: "/debug" (6 chars) gets 30 more spaces plus the
               // initial one. Keys of 36 chars or more get a single space.
               int allWhiteLen = 36 -  thisKey.length() ;   
               if ( allWhiteLen < 0 ) 
               {
                  allWhiteLen = 0;
               }
               for ( int j = 0; j < allWhiteLen; j++ )
               {
                  spacePad += " "; 
               }
                     
               System.out.println("  "+thisKey+spacePad+theKnownArgs[i+3]); 
            }
            else
            {
               if (theKnownArgs[i+1].equalsIgnoreCase("0") )
               {
                  thisKey = "<param name=\""+theKnownArgs[i]+"\">"; 
               }
               else
               {
                  thisKey = "<param name=\""+theKnownArgs[i]+"\" value=\""+theKnownArgs[i]+"\">"; 
               }
               System.out.println("");
               System.out.println("    <!-- "+theKnownArgs[i+3]+" -->");
               System.out.println("    "+thisKey);
            }
         } 
      }
   }

   /**
    * Fill in the default values of the parameter block for the parameters
    * sent in the base class constructor.
    */
   private void setDefaultParameters() 
   {
      int i;
      if ( theKnownArgs != null)
      {
         for( i=0; i < theKnownArgs.length; i +=4 ) 
         {
            // An empty default stores nothing, so getParameter returns "" for it until set.
            if( ! theKnownArgs[i+2].equals("") ) 
            {  
               this.setInitialParameter(theKnownArgs[i],theKnownArgs[i+2]);
            }
         }
      }   
   }

/**
   * The setInitialParameter routine is a convenience function.
   * Don't worry about the code format and typing.
   *    All boolean vales are true or false
   * That less flexible the host scripting language is the more convenient
   * this is to guarantee.
   * @param key The setting tag for this simultation 
   * @param keyValue The value to store in the parameter block
   * @return true is keyValue changed, false is keyValue assign was a NoOp
  **/

   public boolean setInitialParameter(String key, String keyValue ) 
   {
      String  newParamValue = keyValue;
      
      // Only initial values have true/false case folded; setParameter stores the text as given.
      if ( keyValue.equalsIgnoreCase("true") )
      {
         newParamValue = "true";
         
      }
      else if(keyValue.equalsIgnoreCase("false"))
      {  
         newParamValue = "false";
      }
      
      return this.setParam(true,key,newParamValue);
      
   }   

/**
   * The setParameter routine is a convenience function.
   * Any type validation must happen
   * That less flexible the host scripting language is the more convenient
   * this is to guarantee.
   * @param key The setting tag for this simultation 
   * @param keyValue The value to store in the parameter block
   * @return true is keyValue changed, false is keyValue assign was a NoOp
  **/

   public boolean setParameter(String key, String keyValue ) 
   {
      return this.setParam(false,key,keyValue);
   }


/**
  * The routine cannot be public. Any calls must be type checked.
  * @param isInitialization if true the new value is the default at startup time.
  *        The parameter can be overriden by the applet or comman line.
  * @param key The setting tag for this simultation
  * @param keyValue The value to store in the parameter block
  * @return true is keyValue changed, false is keyValue assign was a NoOp
*/

   protected boolean setParam(boolean isInitialization, String key, String keyValue ) 
   {  
      boolean hasFieldChanged = false;
      String newValue=null;
      String currentValue=null;

      if ( this.theAppletNeedsInit ) 
      {
         this.initAppletParams();
      }
      
      // A runtime set compares against the value currently in effect, so setting a value equal to
      // the initial one returns false and adds no runtime entry. An initial set compares only with
      // the initial table.
      if (! isInitialization )
      {
         currentValue = (String)theParams.get(key);
      }

      if ( currentValue == null )
      { 
         currentValue = (String)theInitParams.get(key);
      }

      // A null value is compared as "", so it is a no-op when the current value is "".
      if ( keyValue == null )
      {
         newValue = "";
      }
      else
      {
         newValue = keyValue;
      }

      // A null or empty key is never stored and always returns false.
      if ( ! ( key == null || key.length() == 0 ) )
      {
         if ( currentValue == null ? keyValue != null : !currentValue.equals( newValue ) )
         {
            if ( isInitialization )
            {
               theInitParams.put(key, newValue );
            }
            else
            {
               theParams.put(key, newValue );
            }
            hasFieldChanged=true;
         }
      }
      return hasFieldChanged;
   }


   /**
    * Returns string for parameter defaulting if not found to "".
    * getParameter should be the preferred base function for all parameters.
    */
   public String getParameter(String key) 
   {
      String p=null;
      if ( this.theAppletNeedsInit ) 
      {
         this.initAppletParams();
      }
   
      // Runtime values take precedence over initial ones; a missing, null or empty key yields "",
      // never null.
      if ( key != null && key.length() > 0 ) 
      {
         p = (String)theParams.get(key);
         if ( null == p ) 
         {
            p = (String) theInitParams.get(key);
         }
      }
      if (p == null)
      {
         p = "";
      }
      return p;
   }

   public boolean getParameterAsBoolean(String key)
   {
      String s = this.getParameter(key);
      // Only "true" in any case is true; a missing parameter reads as false.
      if ( s.equalsIgnoreCase("true") )  
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   public int getParameterAsInt(String key)
   {
      int value = 0;
      String valueString = this.getParameter(key);
      try
      {
         // A missing parameter ("") or non-numeric text yields 0.
         value = Integer.parseInt( valueString );
      }
      catch ( NumberFormatException nfe ) { }
      
      return value; 
   }
   
   
   public boolean seenUsage()
   {
      return this.seenUsage;
   }
   
   public String getUnknownOptions()
   {
      return this.unknownOptions.toString();
   }
}
