package jalsanor.hamastars.magicvr.Utility;

/**
 * Constants of the VR runtime.
 */
public class ConstantValue {

    public enum GameState {
        LOADING,
        IN_GAME
    }

    public static String TEMP_IMAGE_FOLDER_PATH;
    public static String TEMP_AUDIO_FOLDER_PATH;
    public static String STATISTIC_FILE_FOLDER;
}
