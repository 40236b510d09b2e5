package jalsanor.hamastars.magicvr.Event.Action.ObjectType;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.UUID;

import jalsanor.hamastars.magicvr.Event.Attributes.LocationAttr;
import jalsanor.hamastars.magicvr.ModelCreation.Model;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;

/**
 * Event.Action.ObjectType.CreateObject: a new object of the type of the first string, the model
 * file (under the project folder) of the second, appears at the first location; it is the
 * latest created object (an operand of type latestCreatedObject) at once.
 */
public class ActionCreateObject {

    public static void act(ActionObject actionObject, EventsObject eventsObject, ModelNode eventObject,
                           List<ActionObject> actionObjectList) {
        // A fresh UUID names the new object, so repeated creates do not clash.
        final String identifier = UUID.randomUUID().toString();
        // The object is created in the current scene.
        Model.createModel(GlobalData.currentScenes.scenesObj.getIdentifier(), actionObject.getStringList().get(0).getStringValue(),
                actionObject.getStringList().get(1).getStringValue(), identifier,
                LocationAttr.getLocation(actionObject.getLocationList().get(0), eventObject), new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        GlobalData.createdModelNodeList.remove(identifier);
                    }
                });
    }
}
