/*
 * Shows the server's debug level in a label and can send a level back through the
 * AdministratorLink. updateInfo turns a Short into one of three level names. onUpdate maps the
 * shown name back to 1, 2 or 3 and despatches it with the CORBADEBUG code. buildContainer, called
 * from the constructor, places only the label.
 */
package com.drabevan.controller.gui;

import com.drabevan.controller.AdministratorLink;
import com.drabevan.controller.Manager;
import com.drabevan.controller.ManagerException;
import com.drabevan.controller.OperatorLink;

import java.awt.Button;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;

public class DebugPanel extends Panel
{

  private Button applyBtn = new Button ("Apply");
  private Label level = new Label ("");
  private OperatorLink op;
  private AdministratorLink admin;

  public DebugPanel ()
  {
    super();
    buildContainer ();
    setSize (200, 200);
  }

  /**
   * obj must be a Short, otherwise the cast throws. Its low two bits are the level onUpdate
   * sends: 1, 2 or 3. So 5 shows DEBUG_OFF and 6 shows DEBUG_LOW.
   */
  public void updateInfo (Object obj){
    short temp = ((Short)obj).shortValue();

    // A value whose low two bits are 0, such as 4, matches none of the branches: only the error
    // line is printed and the label keeps its text.
    if ((temp & (short)3) ==1){
      level.setText ("DEBUG_OFF");
    }else
    if ((temp & (short)3) ==2){
      level.setText ("DEBUG_LOW");
    }else
    if ((temp & (short)3) ==3){
      level.setText ("DEBUG_HIGH");
    }
    else{
      System.err.println ("DebugPanel: error, could not find out debug level setting");
    }
  }

  public void onUpdate (){
    String lev = level.getText ();
    // Stays 0 if the label holds none of the three names, so 0 is what gets sent then.
    int newLevel = 0;

    if (lev.equals ("DEBUG_OFF"))
      newLevel = 1;
    else
    if (lev.equals ("DEBUG_LOW"))
      newLevel = 2;
    else
    if (lev.equals ("DEBUG_HIGH"))
      newLevel = 3;
    try{
      admin.despatchSet (new Short ((short) newLevel), Manager.CORBADEBUG);
    }catch (ManagerException C){
      System.err.println ("DebugPanel.onUpdate() could not update value" + C);
    } 
  }
  
  public void buildContainer ()
  {
    GridBagLayout gL = new GridBagLayout ();
    GridBagConstraints c = new GridBagConstraints ();

    this.setLayout (gL); c.fill = GridBagConstraints.NONE;
    c.weightx = 0;
    c.weighty = 0;
    
    addComponent (level, gL, c, 3, 1, 1, 1);
  }


  /**
	* Sets the administrator and operator links used by this panel.
	*/
  public void setAdminOp (AdministratorLink admin, OperatorLink op)
  {
    this.admin = admin;
    this.op = op;
  }

  protected void addComponent (Component obj, GridBagLayout gL, GridBagConstraints c,
                                     int row, int column, int width, int height)
  {
    c.gridx = column;
    c.gridy = row;
    c.gridwidth = width;
    c.gridheight = height;
    // GridBagLayout stores a copy of the constraints, so the one GridBagConstraints object can be
    // reused for further components.
    gL.setConstraints (obj, c);
    this.add (obj);
  }  
  
}
