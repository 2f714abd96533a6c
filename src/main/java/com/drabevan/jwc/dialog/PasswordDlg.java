/*
 * Lays a label and a masked text field above BaseDlg's ok and cancel buttons in a grid bag.
 * setPassword() can preload the field, and show() selects its text and asks for focus before the
 * dialog appears, so typing replaces any preset value.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.util.GridBagConstraints2;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;

/**
 * Asks for a password; the text is hidden as it is typed. Read it with getPassword() when
 * getStatus() is true.
 */
public class PasswordDlg extends BaseDlg
{
    protected final static String TITLE = "Password";
    protected final static String LABEL = "Password:";

    protected Label label = new Label(LABEL);
    protected TextField password = new TextField(20);

    public PasswordDlg(Frame owner)
    {
        super(owner);
        setTitle(TITLE);
        setLayout(new GridBagLayout());

        // Only the display is masked; getText() still returns the typed characters.
        password.setEchoChar('*');
        // The dialog listens for keys in the field, so its own key handling applies while the user
        // types.
        password.addKeyListener(this);

        add(label, new GridBagConstraints2(0, 0, 1, 1, 0.0, 0.0,
          GridBagConstraints2.WEST, GridBagConstraints2.NONE,
          new Insets(0, 0, 4, 4), 0, 0));
        // The field spans columns 1 and 2, over ok and cancel, and takes any extra width.
        add(password, new GridBagConstraints2(1, 0, 2, 1, 1.0, 0.0,
          GridBagConstraints2.WEST, GridBagConstraints2.HORIZONTAL,
          new Insets(0, 0, 4, 0), 0, 0));
        add(ok, new GridBagConstraints2(1, 1, 1, 1, 1.0, 0.0,
          GridBagConstraints2.EAST, GridBagConstraints2.NONE,
          new Insets(4, 0, 0, 2), 0, 0));
        add(cancel, new GridBagConstraints2(2, 1, 1, 1, 0.0, 0.0,
          GridBagConstraints2.EAST, GridBagConstraints2.NONE,
          new Insets(4, 2, 0, 0), 0, 0));
        pack();
    }

    public void show()
    {
        password.selectAll();
        password.requestFocus();
        super.show();
    }

    public void setPassword(String text) { password.setText(text); }

    public String getPassword() { return password.getText(); }
}
