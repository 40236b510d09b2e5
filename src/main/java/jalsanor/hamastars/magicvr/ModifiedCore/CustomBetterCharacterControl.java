package jalsanor.hamastars.magicvr.ModifiedCore;

import com.jme3.bullet.control.BetterCharacterControl;

/**
 * The character control of a player.
 */
public class CustomBetterCharacterControl extends BetterCharacterControl {
}
