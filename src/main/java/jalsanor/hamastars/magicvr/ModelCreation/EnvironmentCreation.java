package jalsanor.hamastars.magicvr.ModelCreation;

/**
 * Builds the scene of the current storyboard.
 */
public class EnvironmentCreation {

    public static boolean isResourcesLoaded;
}
