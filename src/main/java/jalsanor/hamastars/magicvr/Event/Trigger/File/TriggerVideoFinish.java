package jalsanor.hamastars.magicvr.Event.Trigger.File;

import jalsanor.hamastars.magicvr.Event.Trigger.Exam.TriggerCorrect;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

/**
 * File.VideoFinish: the event runs, with the video as its event object, when the video its trigger
 * names (any video when it names none) ends or is stopped and the event's conditions hold (the node rule of
 * Exam.Correct).
 */
public class TriggerVideoFinish {

    public static void checkCondition(EventsObject eventsObject, TriggerObject triggerObject, ModelNode eventObject) {
        TriggerCorrect.checkCondition(eventsObject, triggerObject, eventObject);
    }
}
