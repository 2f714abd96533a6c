/*
 * Stand-in for gjt.StickyImageButtonListener of the Graphic Java Toolkit: given to an ImageButton,
 * it makes each click put the button down (inset) when it is up and up (raised) when it is down,
 * so the button shows an on/off state.
 */
package gjt;

public class StickyImageButtonListener {

    public StickyImageButtonListener() {
    }

    /** Called by the button on a click, before its action is fired. */
    void clicked(ImageButton button) {
        if (button.isInset())
            button.setRaised();
        else
            button.setInset();
    }
}
