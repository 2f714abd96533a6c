/*
 * Starts the stand-alone admin client. It exits when the reported Java version sorts before 1.2.2,
 * parses the command line against a table of known switches, and applies the platform look and
 * feel, exiting if that fails. It then builds the controller frame and hands it the parsed
 * parameters before startConnection is called, so the connection uses the host, user, bind type
 * and other switches given. The window is shown only after the connection has been started and the
 * icon set.
 */
package com.drabevan.controller;

import com.drabevan.controller.gui.ControllerImages;
import com.drabevan.controller.gui.JSControllerFrame;
import com.drabevan.util.WindowPosition;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 *
 * <p> This class is the entry point of the stand alone JSAdmin client and
 * its associated GUI.</p>
 */
public final class JSAdmin
  {
  /**
   * Set once by main and kept in a static field; nothing else in this class reads it.
   */
  private static JSControllerFrame theGUI;

  // general constants
  public static final String MSG_LOG_FILENAME = "jsadmin_msglog.txt";

  // Our entry point into the object
  public static void main( String[] args )
    {
    // Setup our list of known command line arguments
    String[] knownargs =
                                {
        "usage",
                                "displays these options",
                                "",
                                "",
        "host",
                                "sets the server host",
                                "<string>",
                                "",
        "user",
                                "sets the login username",
                                "<string>",
                                "",
        "password",
                                "sets the login password",
                                "<string>",
                                "",
        "port",
                                "sets the server bind port",
                                "<value>",
                                String.valueOf( JSControllerFrame.DEFAULTPORT ),
        "version",
                                "displays current version number",
                                "",
                                String.valueOf( JSConnection.getClientReleaseVersion() ),
        "timeout",
                                "Connection timeout value (seconds).",
                                "<value>",
                                "60",
        "bindtype",
                                "Bind type (orbixd|listen|file|ior|url).",
                                "<string>",
                                String.valueOf( JSConnection.BINDTYPE_LISTEN ),
        "iorref",
                                "IOR reference string.",
                                "<string>",
                                "" };

    // This code only runs on versions of the JVM that 1.2.2 or greater.
    try
      {
      // The check is a plain string comparison, character by character: for example "1.4.2" sorts
      // above "1.2.2" at its third character. A missing property makes compareTo throw, which
      // lands in the catch below and also ends the program.
      if( System.getProperty( "java.version" ).compareTo( "1.2.2" ) < 0 )
        {
        System.out.println( "WARNING: JSAdmin requires 1.2.2 or a higher version VM!!!\n" +
          "Program will now exit.\n" );
        // Exit status is 0 here, as on every other early exit in main.
        System.exit(0);
        }
      }

    catch( Throwable t )
      {
      System.err.println( "JSAdmin - exception obtaining JRE version." );
      System.exit(0);

      }

    // Each knownargs entry is a group of four strings: switch name, help text, value form and
    // default. So the port default is DEFAULTPORT and the timeout default is 60.
    JSParameters jsParams = new JSParameters( knownargs, args );

    // Set platform specific L&F
    try
      {
      // Runs before any Swing component is built, so the frame is created with the system look and
      // feel. Each failure below prints a reason and exits.
      UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
      }

    catch( UnsupportedLookAndFeelException e )
      {
      System.err.println( "JSAdmin : System Look & Feel not supported on this platform. \n" +
       "Program Terminated." );
      System.exit(0);
      }

    catch( IllegalAccessException e )
      {
      System.err.println( "JSAdmin : System Look & Feel could not be accessed. \n" +
      "Program Terminated." );
      System.exit(0);
      }

    catch( ClassNotFoundException e )
      {
      System.err.println( "JSAdmin : System Look & Feel could not be found. \n" +
       "Program Terminated." );
       System.exit(0);
      }

    catch( InstantiationException e )
      {
      System.err.println( "JSAdmin : System Look & Feel could not be instantiated. \n" +
      "Program Terminated." );
      System.exit(0);
      }

    catch( Exception e )
      {
      // Any other exception while setting the look and feel also ends the program, after its stack
      // trace is printed.
      System.err.println( "JSAdmin : Unexpected error. \n" +
      "Program Terminated." );
      e.printStackTrace();
      System.exit(0);
      }

    int port = jsParams.getParameterAsInt( "port" );

    // Only 0 is replaced by the frame's default. Any other value, including a negative one, is
    // passed to the frame unchanged.
    if( port == 0 )
      port = JSControllerFrame.DEFAULTPORT;

    // Create and setup our main JFrame
    theGUI = new JSControllerFrame( port );

    // The frame receives the whole parameter set, not just the port, and gets it before
    // startConnection below.
    theGUI.setConnectionDetails( jsParams );

    // Start the connection
    theGUI.startConnection();

    // Obtain the image object for the frame icon
    Image frameIcon = (new ImageIcon( ControllerImages.FRAME_ICON )).getImage();

    // Set the images for the frame icon
    theGUI.setIconImage( frameIcon );

    // and center the window
    WindowPosition.centerWindow( null, theGUI );
    // Shown last, after the connection start, the icon and the centring, so the window first
    // appears in its final position.
    theGUI.setVisible( true );
    }
  }
