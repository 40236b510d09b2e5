package jalsanor.hamastars.magicvr.Object.Player;

/**
 * Stands in for the hand-held VR controller of the Google VR SDK (Daydream controller), which no
 * registry here serves. It holds only the member this code reads.
 */
public class Controller {

    public Orientation orientation;
}
