package jalsanor.hamastars.magicvr.Object.Player;

/**
 * Stands in for the hand-held VR controller of the Google VR SDK (Daydream controller), which no
 * registry here serves. It holds only the members this code reads: the controller's orientation
 * and whether its click (touchpad) and app buttons are down. Nothing drives it here but what sets
 * these fields.
 */
public class Controller {

    /**
     * This starts at the identity rotation (w = 1), so readers get zero angles before anything
     * sets it.
     */
    public Orientation orientation = new Orientation();
    public boolean clickButtonState;
    public boolean appButtonState;
}
