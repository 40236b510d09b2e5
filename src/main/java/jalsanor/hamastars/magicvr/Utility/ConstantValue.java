package jalsanor.hamastars.magicvr.Utility;

/**
 * Constants of the VR runtime.
 */
public class ConstantValue {

    /**
     * While LOADING, VRApplication runs only its loading check each frame; IN_GAME runs the clock,
     * updates, triggers and gaze.
     */
    public enum GameState {
        LOADING,
        IN_GAME
    }

    /** Text images, under the project folder. */
    public static final String TEMP_IMAGE_FOLDER_PATH = "Temp/Image/";
    /** Voice recordings, under the app's temporary folder. */
    public static final String TEMP_AUDIO_FOLDER_PATH = System.getProperty("java.io.tmpdir") + "/MagicVR/Audio/";
    /** Statistics, under the project folder, one folder per scene. */
    public static final String STATISTIC_FILE_FOLDER = "Statistic/";
}
