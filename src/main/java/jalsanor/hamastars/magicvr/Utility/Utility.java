package jalsanor.hamastars.magicvr.Utility;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.magicvr.Object.ModelNode;

/**
 * Localised strings and the list of nodes updated every frame.
 */
public class Utility {

    /** The nodes whose update(tpf) the application calls every frame; safe to change while walked. */
    public static final List<ModelNode> requireUpdateObjectList = new CopyOnWriteArrayList<>();

    /**
     * The app's string resource named key, or defaultText when there is none.
     */
    public static String getString(String key, String defaultText) {
        // Null before any activity is set; then the default text is used.
        Context context = GlobalSetting.currentActivity;
        if (context != null) {
            int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
            // getIdentifier returns 0 when no string resource has this name.
            if (id != 0) {
                return context.getString(id);
            }
        }
        return defaultText;
    }

    public static void addModelIntoRequireUpdateObjectList(ModelNode modelNode) {
        // The check keeps each node in the list once, so it is updated once per frame.
        if (!requireUpdateObjectList.contains(modelNode)) {
            requireUpdateObjectList.add(modelNode);
        }
    }

    public static void removeModelFromRequireUpdateObjectList(ModelNode modelNode) {
        // The frame loop walks a snapshot, so a node removed during a frame may still be updated
        // in that frame.
        requireUpdateObjectList.remove(modelNode);
    }
}
