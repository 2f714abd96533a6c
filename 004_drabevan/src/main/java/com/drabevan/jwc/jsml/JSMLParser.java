package com.drabevan.jwc.jsml;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * jsmlParser is a parser for JSML.
 * @see JSMLBase
 */

public class JSMLParser
{
    /*
     * The opening tag to surround any javascript that gets written to
     * the HTML document.
     */
    String jsBeginText = "<SCRIPT>";

    /*
     * Any javascript that needs to be added will get appended to this String
     * -- Not implemented currently.
     */
    String jsText = "";

    /*
     * The closing tag will go around any javascript that gets written out
     * to an HTML document.
     */
    String jsEndText = "</SCRIPT>";

    BufferedReader bufferedReader;
    PrintWriter htmlOut;
    JSClient jsClient;
    JSMLConnect connect;

    Vector tagList = new Vector();

    // used for form identification and to keep forms in order.
    private static int pageID = 1;

    // the page ID assigned to this parser.
    private int currentPageID;

    /**
     * Initializes the parser and sets up the reader, writer, client,
     * and increments the current pageID counter.
     * @param bufferedReader for reading in html to parse
     * @param htmlOutStream a PrintStream the parser writes to using auto-flushing
     */

    public JSMLParser(BufferedReader bufferedReader, PrintStream htmlOutStream, JSClient jsClient ) {
        this.bufferedReader = bufferedReader;
        htmlOut = new PrintWriter(htmlOutStream, true);
        this.jsClient = jsClient;
        incrementPageID();
    }
    
    /**
     * Initializes the parser and sets up the reader, writer, client,
     * and increments the current pageID counter.
     * @param bufferedReader for reading in html to parse
     * @param htmlOutStream a PrintStream the parser writes to using auto-flushing
     */

    public JSMLParser(BufferedReader bufferedReader, PrintStream htmlOutStream, JSClient jsClient, JSMLConnect connect) {
        this.bufferedReader = bufferedReader;
        htmlOut = new PrintWriter(htmlOutStream, true);
        this.jsClient = jsClient;
        this.connect = connect;
        incrementPageID();
    }

    /**
     * Initializes the parser and sets up the reader, writer, client,
     * and increments the current pageID counter.
     * @param bufferedReader for reading in html to parse
     * @param htmlOut a PrintWriter the parser writes to
     */

    public JSMLParser(BufferedReader bufferedReader, PrintWriter htmlOut, JSClient jsClient ) {
        this.bufferedReader = bufferedReader;
        this.htmlOut = htmlOut;
        this.jsClient = jsClient;
        incrementPageID();
    }
    
    /**
     * Initializes the parser, sets up the reader, writer, client,
     * JSMLConnect object (which specifies connection parameters),
     * and increments the current pageID counter.
     * @param bufferedReader for reading in html to parse
     * @param htmlOut a PrintWriter the parser writes to
     */

    public JSMLParser(BufferedReader bufferedReader, PrintWriter htmlOut, JSClient jsClient, JSMLConnect connect) {
        this.bufferedReader = bufferedReader;
        this.htmlOut = htmlOut;
        this.jsClient = jsClient;
        this.connect = connect;
        incrementPageID();
    }

    /**
     * Reads in the data from the BufferedReader passed into the constructor
     * and calls parseJSML on each line.
     * @exception IOException
     */

    public void parse() throws IOException, JSException {

        boolean fetchHead = false;
        boolean fetchBody = false;

        String thisLine = bufferedReader.readLine();

        while (thisLine != null) {
            int i;
            if(!fetchHead
              && (i = thisLine.toUpperCase().indexOf("<HEAD"))
                 != -1) {
                if(i != -1) {
                    fetchHead = true;
                    if(thisLine.indexOf(">", i) == -1) {
                        i = 0;
                        while(thisLine.indexOf(">") == -1) {
                            htmlOut.println(thisLine);
                            thisLine = bufferedReader.readLine();
                        }
                    }
                    htmlOut.println(thisLine.substring(0,
                                        thisLine.indexOf(">", i) + 1));
                    htmlOut.println("<SCRIPT></SCRIPT>");
                    htmlOut.println(thisLine.substring(thisLine.indexOf(">", i)
                                        + 1));
                }
                else {
                    parseJSML(bufferedReader, thisLine, htmlOut);
                }
            }
            else if(!fetchBody
              && (i = thisLine.toUpperCase().indexOf("</BODY"))
                 != -1) {
                if(i != 0) {
                    parseJSML(bufferedReader, thisLine.substring(0, i), htmlOut);
                    thisLine = thisLine.substring(i);
                }
                fetchBody = true;
                while(thisLine.indexOf(">") == -1) {
                    htmlOut.println(thisLine);
                    thisLine = bufferedReader.readLine();
                }
                htmlOut.println(thisLine);
            }
            else {
                parseJSML(bufferedReader, thisLine, htmlOut);
            }
            thisLine = bufferedReader.readLine();
        }
    }

    /**
     * Parses out any JSML code it finds and hands it off to the appropriate
     * JSMLBase subclass.
     * @param bufferedReader for reading in html to parse
     * @param thisLine Current line being parsed
     * @param htmlOut the writer the resulting HTML goes to
     */

    protected void parseJSML(BufferedReader bufferedReader,
                            String thisLine, PrintWriter htmlOut)
            throws IOException, JSException
    {

        int i;
        int j;
        String tagString = "";

        /*
         * test if we can find opening delimiter.
         */
        i = thisLine.toUpperCase().indexOf("<JSML_");
        if(i == -1) {
            htmlOut.println(thisLine);
            return;
        }

        htmlOut.println(thisLine.substring(0, i));
        thisLine = thisLine.substring(i);


        while((j = thisLine.indexOf(">")) == -1) {
            tagString = (tagString.length() > 0 ? tagString + " " : "") + thisLine;
            thisLine = bufferedReader.readLine();
        }

        if(tagString.length() > 0) {
            tagString = tagString + " "
                + thisLine.substring(0, j + 1);
        }
        else
            tagString = thisLine.substring(0, j + 1);
        j++;

        String textToWriteOut = thisLine.substring(j);

        JSMLBase curTag = null;
        boolean connectTagUsed = false;

        if(tagString.toUpperCase().indexOf("JSML_STATICTABLE") != -1)
            curTag = new JSMLStaticTable(jsClient, connect);
        else if(tagString.toUpperCase().indexOf("JSML_STATIC") != -1)
            curTag = new JSMLStatic(jsClient, connect);
        else if(tagString.toUpperCase().indexOf("JSML_TEXTAREA") != -1)
            curTag = new JSMLTextArea(jsClient, connect);
        else if(tagString.toUpperCase().indexOf("JSML_TEXT") != -1)
            curTag = new JSMLText(jsClient, connect);
        else if(tagString.toUpperCase().indexOf("JSML_CHECKBOX") != -1)
            curTag = new JSMLCheckBox(jsClient, connect);
        else if(tagString.toUpperCase().indexOf("JSML_HIDDEN") != -1)
            curTag = new JSMLHidden(jsClient, connect);
        else if(tagString.toUpperCase().indexOf("JSML_RADIOBUTTONS") != -1)
            curTag = new JSMLRadioButtons(jsClient, connect);
        else if(tagString.toUpperCase().indexOf("JSML_SELECT") != -1)
            curTag = new JSMLSelect(jsClient, connect);
        else if(tagString.toUpperCase().indexOf("JSML_PASSWORD") != -1)
            curTag = new JSMLPassword(jsClient, connect);
        else if(tagString.toUpperCase().indexOf("JSML_CONNECT") != -1) {
            if(connect == null) {
                connect = new JSMLConnect(jsClient);
            }
            curTag = connect;

            connectTagUsed = true;

        }
        else if(tagString.toUpperCase().indexOf("JSML_TABLE") != -1)
            curTag = new JSMLTable(jsClient, connect);
        else if(tagString.toUpperCase().indexOf("JSML_CHART") != -1)
            curTag = new JSMLChart(jsClient, connect);
        else if(tagString.toUpperCase().indexOf("JSML_FORM") != -1)
            curTag = new JSMLForm(jsClient, getPageID());
        else if(tagString.toUpperCase().indexOf("JSML_SAVE") != -1)
            curTag = new JSMLSave(jsClient, connect);

        if(curTag != null) {
            curTag.parseTag(tagString);

            if(connectTagUsed) {
                if(jsClient.isLoggedOn()
                   && !jsClient.getUserName().equals(connect.getUser())) {
                    jsClient.disconnect();
                }
                if(!jsClient.isLoggedOn()) {
                    connect.connect(jsClient);
                }
                if(!connect.getTemplateName().equals("")) {
                    try {
                        jsClient.newBookFromTemplate(connect.getBookName(),
                                                        connect.getTemplateName(),
                                                        connect.getBookPassword(),
                                                        connect.getBookOpenMode());
                    } catch (JSException e) {
                        htmlOut.println("Error creating book: "
                                        + e.errorNum 
                                        + "<BR>" + e.errorText);
                    }
                }
                else if(!connect.getOpenNewBook()){
                    try {
                        JSClient.setCallTimeout(2*JSClient.getCallTimeout());
                        jsClient.openBook(connect.getBookName(),
                                            connect.getBookOpenMode(),
                                            connect.getBookPassword());
                    } catch (JSException e) {
                        htmlOut.println("Error opening book: "
                                        + e.errorNum 
                                        + "<BR>" + e.errorText);
                    } finally {
                        JSClient.resetCallTimeout();
                    }
                }
                else {
                    try {
                        jsClient.newBook(connect.getBookName(),
                                            connect.getBookOpenMode());
                    } catch (JSException e) {
                        htmlOut.println("Error creating book: "
                                        + e.errorNum 
                                        + "<BR>" + e.errorText);
                    }
                }
                connectTagUsed = false;
            }

            tagList.addElement(curTag);
            boolean batch = connect != null && connect.getBatch();
            htmlOut.print(curTag.outputHTML(!batch));

            if(!batch) {
                if(curTag.outputJavaScript().length() > 0
                        && textToWriteOut.length() > 0)
                    htmlOut.print(jsBeginText + curTag.outputJavaScript() + jsEndText);
                else if(curTag.outputJavaScript().length() > 0)
                    htmlOut.println(jsBeginText + curTag.outputJavaScript() + jsEndText);
                else if(textToWriteOut.length() == 0)
                    htmlOut.println("");
            }
        }
        else {
            htmlOut.println("Unknown JSML tag.");
        }
        if(textToWriteOut.length() > 0) {
            parseJSML(bufferedReader, textToWriteOut, htmlOut);
        }

    }

    /**
     * Returns the list of JSMLBase tags that were read in by the
     * parser.
     * @return a list of JSMLBase tags
     */

    public Vector getTagVector() {
        return tagList;
    }

    /**
     * Returns the current page id which is used to keep track of
     * which JSMLForm the objects belong to.
     * @return int current page ID
     */

    public synchronized int getPageID() {
        return currentPageID;
    }

    protected synchronized int incrementPageID() {
        synchronized(JSMLParser.class) {
            pageID++;
            currentPageID = pageID;
        }
        return currentPageID;
    }

    public JSMLConnect getJSMLConnect() {
        return connect;
    }
}
