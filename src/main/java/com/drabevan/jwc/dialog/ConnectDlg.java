/*
 * Asks the user for host, user name and password, then connects the JSClient with them. show fills
 * the host and user fields from the client, clears the password and moves focus to the first blank
 * field. okPressed requires a host and a user name, stores all three values in the client and
 * tries to connect. Only a connect that returns without an exception closes the dialog through the
 * base okPressed; a JSException or CORBA SystemException is reported through the client and the
 * dialog stays open.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.jwc.Connection;
import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.jwc.jsheet.JSException;
import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.Util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.FocusEvent;

import org.omg.CORBA.SystemException;

/*** Connect dialog.
 */
public class ConnectDlg extends BaseDlg
{
  /**
   * Supplies the initial field values, stores the values entered here, performs the connect and
   * shows every error message.
   */
  JSClient jsclient;

  Label serverLabel = new Label();
  TextField2 serverField = new TextField2(20);
  Label userLabel = new Label();
  TextField2 userField = new TextField2(20);
  Label passwordLabel = new Label();
  TextField2 passwordField = new TextField2(20);
  Panel buttonPanel = new Panel();

  public ConnectDlg( JSClient jsclient )
  {
    super( Util.getFrame(jsclient) );
    this.jsclient = jsclient;
    setTitle( "Connect" );
    
    setLayout(new GridBagLayout());
    addFocusListener( this );
    // If building the controls fails, the exception is swallowed and the dialog is left without
    // pack having run.
    try {
      initControls();
      pack();
    }
    catch(Exception e) {
    }
  }

  void initControls() throws Exception
  {
    // General.
    serverLabel.setText("Host name:");
    // The dialog listens to keystrokes in each field, so this class must be a KeyListener, which
    // it inherits from BaseDlg.
    serverField.addKeyListener( this );
    userLabel.setText("User name:");
    // The user name and password fields are capped at the limits set in Connection.
    userField.setMaxLength( Connection.MAXUSERNAME );
    userField.addKeyListener( this );
    passwordLabel.setText("Password:");
    passwordField.setEchoChar('*');
    passwordField.setMaxLength( Connection.MAXPASSWORD );
    passwordField.addKeyListener( this );

    // Layout.
    buttonPanel.setLayout(new GridBagLayout());
    // Labels sit in column 0 and fields fill the rest of each row. The first row anchors south and
    // the last field row anchors north, and both carry vertical weight, so extra height is split
    // above and below the fields.
    this.add(serverLabel, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.5
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(8, 0, 4, 0), 0, 0));
    this.add(serverField, new GridBagConstraints2(1, 0, 0, 1, 1.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 4, 0), 0, 0));
    this.add(userLabel, new GridBagConstraints2(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 0, 4, 0), 0, 0));
    this.add(userField, new GridBagConstraints2(1, 1, 0, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 4, 0), 0, 0));
    this.add(passwordLabel, new GridBagConstraints2(0, 2, 1, 1, 0.0, 0.5
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 0, 8, 0), 0, 0));
    this.add(passwordField, new GridBagConstraints2(1, 2, 0, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 8, 0), 0, 0));

    // OK and cancel come from BaseDlg. The OK cell takes all the horizontal weight, so both
    // buttons are pushed to the right of the button row.
    buttonPanel.add(ok, new GridBagConstraints2(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 0, 0, 0), 0, 0));
    buttonPanel.add(cancel, new GridBagConstraints2(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 0, 0), 0, 0));
    this.add(buttonPanel, new GridBagConstraints2(0, 3, 0, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  /*** Show dialog. Update field contents from the client settings. ***/
  public void show()
  {
    serverField.setText( jsclient.getHostName() );
    userField.setText( jsclient.getUserName() );
    // The password is never shown again, even though okPressed stores it in the client.
    passwordField.setText( "" );
    setFieldFocus();
    super.show();
  }

  /*** Set focus on first blank field, default to server. ***/
  protected void setFieldFocus()
  {
    TextField2 field;
    String s;
    
    // Picks the first empty field in the order server, user, password. For example, host set and
    // user blank gives user; all three filled falls back to server.
    field = serverField;
    s = serverField.getText();
    if( !s.equals("") )
    {
      field = userField;
      s = userField.getText();
      if( !s.equals("") )
      {
        field = passwordField;
        s = passwordField.getText();
        if( !s.equals("") )
          field = serverField;
      }
    }
    field.requestFocus();
  }

  /*** The Connect button was pressed. Perform the connect action. ***/
  public void okPressed()
  {
    String host, user, password;

    host = serverField.getText();
    user = userField.getText();
    password = passwordField.getText();

    // A blank password is allowed; only the host and user name are required. On failure the dialog
    // stays open and focus goes to the first blank field.
    if( host.equals("") || user.equals("") )
    {
      jsclient.errorMsg( "Host name and user name are required." );
      setFieldFocus();
    }
    else
    {
      // The values are stored before connecting, so a failed attempt still shows the same host and
      // user the next time the dialog opens.
      jsclient.setHostName( host );
      jsclient.setUserName( user );
      jsclient.setUserPassword( password );
      try
      {
        jsclient.connect(host, user, password); // connect
        // Reached only if connect returns normally; this is the only path that closes the dialog
        // as confirmed.
        super.okPressed();
      }
      catch( JSException je )
      {
        jsclient.errorMsgForException( je );
      }
      catch( SystemException ce )
      {
        // Other exception types are not caught here and propagate to the caller.
        jsclient.errorMsg( "Error during connect:\n" + ce.getMessage() );
      }
    }
  }

  public void focusGained(FocusEvent e)
  {
    // When the dialog window itself gets focus, focus is passed on to the right text field.
    setFieldFocus();
  }

} // end of ConnectDlg
