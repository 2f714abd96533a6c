/*
 * Shows one incoming message in a dialog with an image, the wrapped text, a checkbox and Reply and
 * Close buttons. The constructor builds the layout; show(sender, msg) then sets the text and
 * title, repacks and displays it. Reply tells the client to select the sender as recipient in the
 * sending dialog. The checkbox is worded as "disable", so its state is the inverse of the popup
 * flag that getPopupState and setPopupState handle, and ticking it turns the sender popup off
 * through the client.
 */
package com.drabevan.jwc.dialog;

import com.drabevan.jwc.jsheet.JSClient;
import com.drabevan.util.GridBagConstraints2;
import com.drabevan.util.ImagePanel;
import com.roguewave.blend.text.v2_0.OBLabel;

import java.awt.Checkbox;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class MessageViewer extends BaseDlg  implements ItemListener
{
  public static final int WIDTH = 280; 
  public static final int HEIGHT = 200; 

  private static final String TITLE = "Message From: ";

  private static final String DISABLE_LABEL  = "Disable Popup";

  private static final String SEND_LABEL     = "Reply";
  private static final String CLOSE_LABEL    = "Close";

  Panel             messagePanel;
  MSGOBLabel        message;
  Checkbox          disable;

  ImagePanel imagePanel;

  String sender;
  Frame frame;
  JSClient jsClient;

  /**
   * Label whose preferred width is pinned to 160 pixels while keeping the height the label itself
   * reports, so auto-wrapped text fills a fixed-width column.
   */
  static class MSGOBLabel extends OBLabel {
    private final MessageViewer owner;

    MSGOBLabel(MessageViewer owner) {
      super();

      this.owner = owner;

    }

    public Dimension getPreferredSize() {
      Dimension d = super.getPreferredSize();
      d.width = 160;
      return d;
    }

  }

/**
 * The base dialog is given true here, where MessageSender passes false. Any exception from
 * building the controls is caught and dropped.
 */
public MessageViewer(Frame frame, JSClient jsClient)
{
  super(frame, true);

  this.frame = frame;
  this.jsClient = jsClient;

  GridBagLayout gridBag = new GridBagLayout();
  this.setLayout(gridBag);

  try
  {
    initControls();
    addListeners();

  }
  catch(Exception e)
  { 
  };

} /* MessageViewer */


/**
 * Creates a new label on every call and stores it in the message field, which show and setMessage
 * then write to.
 */
private OBLabel getMessage()
{

    message = new MSGOBLabel(this);
    message.setAutoWrap(true);
    message.setBackground(SystemColor.text);

  return message;

} /* getMessage */ 


private Checkbox getDisable()
{
    disable = new Checkbox();
    disable.setLabel(DISABLE_LABEL);
    disable.setState(false);
  return disable;
}


/**
 * The image sits in the first cell with no fill; the message label takes the remaining columns
 * with full weight and BOTH fill, so it absorbs any extra space.
 */
private Panel getMessagePanel()
{
  messagePanel = new Panel();

  GridBagLayout gBag = new GridBagLayout();

  messagePanel.setLayout(gBag);
  messagePanel.setName("messagePanel");

  imagePanel = new ImagePanel(MESSAGE_IMG, ImagePanel.BORDER_NONE);

  messagePanel.add(imagePanel,
    new GridBagConstraints2( 0, 0,
              1, 1,
              0.0, 0.0,
              GridBagConstraints.CENTER,
              GridBagConstraints.NONE,
              new Insets(4,4,4,4),
              0, 0)
    );
  
  messagePanel.add( getMessage(),
    new GridBagConstraints2( 1, 0,
              2, 1,
              1.0, 1.0,
              GridBagConstraints.NORTHWEST,
              GridBagConstraints.BOTH,
              new Insets(4,4,4,4),
              0, 0)
    );


  return messagePanel;
} /* getMessagePanel */ 

/**
 * Relabels the base dialog's ok and cancel buttons as Reply and Close and places them on the
 * bottom row, under the message panel and the checkbox.
 */
void initControls() throws Exception
{
  ok.setLabel(SEND_LABEL);
  cancel.setLabel(CLOSE_LABEL);

  this.add( getMessagePanel(),
    new GridBagConstraints2( 0, 0,
              3, 1,
              1.0, 1.0,
              GridBagConstraints.NORTHWEST,
              GridBagConstraints.BOTH,
              new Insets(4,4,4,4),
              0, 0)
    );

  this.add( getDisable(),
    new GridBagConstraints2( 0, 1,
              0, 1,
              1.0, 0.0,
              GridBagConstraints.CENTER,
              GridBagConstraints.NONE,
              new Insets(4,0,0,4),
              0, 0)
    );

  this.add( ok,
    new GridBagConstraints2( 1, 2,
              1, 1,
              1.0, 0.0,
              GridBagConstraints.EAST,
              GridBagConstraints.NONE,
              new Insets(4,4,0,4),
              0, 0)
    );

  this.add( cancel,
    new GridBagConstraints2( 2, 2,
              1, 1,
              0.0, 0.0,
              GridBagConstraints.EAST,
              GridBagConstraints.NONE,
              new Insets(4, 4, 0, 0),
              0, 0)
    );

} /* initControls */ 


void addListeners()
{

  disable.addKeyListener(this);
  disable.addItemListener(this);

  ok.addKeyListener(this);
  cancel.addKeyListener(this);
} /* addListeners */ 

/**
 * The sender is kept for okPressed. Reply is disabled when the sender equals "Administrator",
 * ignoring case. pack() runs before showing so the dialog fits the new text.
 */
public void show(String sender, String msg)
{

  this.sender = sender;

  message.setText(msg);

  setTitle(TITLE + sender);

  if(sender.equalsIgnoreCase("Administrator"))
    ok.setEnabled(false);
  else ok.setEnabled(true);

  pack();
  super.show();

} /* show */ 

/**
 * Repacks after the text change so the dialog resizes to the new message.
 */
public void setMessage(String msg)  
{
  message.setText(msg); 
  pack();

} /* setMessage */ 


/**
 * Returns the inverse of the checkbox: ticked "Disable Popup" means false.
 */
public boolean getPopupState()
{
  if(disable.getState())
    return  false;
  else return true;

} /* getPopupState */ 

/**
 * For example, popup true means the checkbox should be unticked; it is only changed when it
 * differs.
 */
public void setPopupState(boolean popup)
{
  boolean disableM = !popup;

  if(disable.getState() != disableM)
    disable.setState(disableM);

} /* setPopupState */ 


/**
 * The recipient is selected in the sending dialog first, then the base dialog's own ok handling
 * runs.
 */
public void okPressed()  
{
  jsClient.messageSenderSelectRecipient(sender);

  super.okPressed();

} /* okPressed */ 

/**
 * Ticking the checkbox sets the client's sender popup state to false, and unticking sets it to
 * true.
 */
public void itemStateChanged(ItemEvent e) 
{
  if (e.getSource() == disable)  
  {
    if (disable.getState())  
      jsClient.setMessageSenderPopupState(false);
    else 
      jsClient.setMessageSenderPopupState(true);

  }

} /* itemStateChanged */ 

/**
 * Image bytes passed to ImagePanel in getMessagePanel.
 */
static byte MESSAGE_IMG[] = {
    71,73,70,56,57,97,46,0,44,0,
    -77,0,0,0,0,0,0,0,8,0,
    0,16,0,0,66,0,0,-9,0,16,
    0,16,0,0,16,0,82,16,0,99,
    16,0,123,16,0,-108,16,0,-9,24,
    0,99,-124,-100,-75,-58,-58,-58,-1,-1,
    -1,33,-7,4,1,0,0,13,0,44,
    0,0,0,0,46,0,44,0,0,4,
    -2,-80,-55,73,-85,-67,56,-21,-51,-69,
    -1,96,40,-114,-101,0,-100,104,122,-110,
    -102,16,32,7,16,-104,-22,89,48,6,
    91,25,-126,73,-4,-64,96,80,96,-32,
    -23,26,-89,-63,66,-56,4,46,-98,-128,
    -124,-31,64,50,4,-102,88,-26,-94,0,
    -80,-122,12,-120,-84,-104,121,32,126,124,
    -29,-76,-109,-38,65,92,-43,-29,-25,79,
    33,-32,40,-34,-63,-121,126,-49,-17,-21,
    -79,5,1,26,1,3,77,126,-121,124,
    89,12,0,24,68,112,-113,65,91,-116,
    23,50,-112,-106,63,-109,22,0,-105,-105,
    -126,23,120,76,-120,-94,98,-103,21,-101,
    88,-94,-120,98,-98,22,-96,-100,98,114,
    -91,20,-107,-81,112,-84,-90,-82,-75,77,
    11,1,-78,19,39,-88,-87,126,-128,5,
    26,0,2,-122,-62,125,88,117,26,6,
    -76,-70,76,46,28,39,1,114,-47,63,
    -67,29,14,54,75,-40,8,-66,-58,1,
    -71,-113,75,-29,-31,37,-29,-81,61,-73,
    34,50,51,89,-41,-39,102,71,18,38,
    -22,99,38,-11,-108,-56,-92,-5,-115,-89,
    -80,-76,-5,-9,11,94,19,109,4,47,
    88,33,-73,34,-31,39,114,1,114,56,
    -76,112,-113,73,-105,-119,-4,-92,97,-68,
    -32,2,31,-127,113,14,27,41,-67,-21,
    53,48,-92,-55,-109,40,83,122,-120,0,
    0,59};

}
