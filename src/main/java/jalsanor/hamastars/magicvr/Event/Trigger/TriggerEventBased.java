/*
 * Finds the events that respond to a trigger type and hands each one to the handler for that type.
 * checkTrigger scans the shared GlobalData.eventObjList for active events whose trigger list
 * contains the type. It reorders them so events with a Vive drop action come last, then calls the
 * matching handler with the event, its matched trigger, and the node or text supplied by the
 * caller. classifyTrigger instead registers events with time, collision or sight triggers into
 * holders on the Singleton instance. checkRepeatedlyTrigger then asks each of those holders to
 * check.
 */
package jalsanor.hamastars.magicvr.Event.Trigger;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Trigger.Exam.TriggerCorrect;
import jalsanor.hamastars.magicvr.Event.Trigger.Exam.TriggerError;
import jalsanor.hamastars.magicvr.Event.Trigger.File.TriggerSoundFinish;
import jalsanor.hamastars.magicvr.Event.Trigger.File.TriggerSoundStart;
import jalsanor.hamastars.magicvr.Event.Trigger.File.TriggerVideoFinish;
import jalsanor.hamastars.magicvr.Event.Trigger.File.TriggerVideoStart;
import jalsanor.hamastars.magicvr.Event.Trigger.Object.TriggerAnObjectGotHit;
import jalsanor.hamastars.magicvr.Event.Trigger.Object.TriggerAnObjectRemoved;
import jalsanor.hamastars.magicvr.Event.Trigger.Object.TriggerAppear;
import jalsanor.hamastars.magicvr.Event.Trigger.Object.TriggerConversationFinished;
import jalsanor.hamastars.magicvr.Event.Trigger.Object.TriggerDisappear;
import jalsanor.hamastars.magicvr.Event.Trigger.Object.TriggerRemove;
import jalsanor.hamastars.magicvr.Event.Trigger.Object.TriggerTouched;
import jalsanor.hamastars.magicvr.Event.Trigger.Storyboard.TriggerEnter;
import jalsanor.hamastars.magicvr.Event.Trigger.Storyboard.TriggerExit;
import jalsanor.hamastars.magicvr.Event.Trigger.UI.TriggerTimerFinish;
import jalsanor.hamastars.magicvr.Event.Trigger.UI.TriggerTimerStart;
import jalsanor.hamastars.magicvr.Event.Trigger.Variable.TriggerEqual;
import jalsanor.hamastars.magicvr.Event.Trigger.Variable.TriggerObjAttrEqual;
import jalsanor.hamastars.magicvr.Event.Trigger.Vive.TriggerTouchpadDown;
import jalsanor.hamastars.magicvr.Event.Trigger.Vive.TriggerTouchpadUp;
import jalsanor.hamastars.magicvr.Event.Trigger.Vive.TriggerTriggerDown;
import jalsanor.hamastars.magicvr.Event.Trigger.Vive.TriggerTriggerUp;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.GlobalData;
import jalsanor.hamastars.magicvr.Utility.Singleton;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.TriggerObject;

public class TriggerEventBased {

    /**
     * Identical to checkTriggerWithNode: the node is forwarded and the text is empty.
     */
    public static void checkTriggerWithNodeAndHandset(String type, ModelNode touchNode) {
        checkTrigger(type, touchNode, "");
    }

    public static void checkTriggerWithNode(String type, ModelNode node) {
        checkTrigger(type, node, "");
    }

    /**
     * Used for string-driven types such as sound, timer or Vive button triggers; the node passed
     * on is null.
     */
    public static void checkTriggerWithString(String type, String text) {
        checkTrigger(type, null, text);
    }

    /**
     * Passes a null node and empty text to the full overload.
     */
    public static void checkTrigger(String type) {
        checkTrigger(type, null, "");
    }

    //播放聲音、播放影片、觸控、觸發
    public static void checkTrigger(String type, ModelNode node, String text) {
        // eventXmlList and trigList are filled in step, so index i of one always pairs with index
        // i of the other.
        List<EventsObject> eventXmlList = new ArrayList<>();
        List<TriggerObject> trigList = new ArrayList<>();
        // With a null event list both lists stay empty and nothing is dispatched.
        if (GlobalData.eventObjList != null) {
            for (int i = 0; i < GlobalData.eventObjList.size(); i++) {
                EventsObject event = GlobalData.eventObjList.get(i);
                // Only events flagged exactly "Y" take part; anything else, including "y", is
                // skipped.
                if (event.getIsActive().equals("Y")) {
                    for (int t = 0; t < event.getTriggerEventXmlList().size(); t++) {
                        TriggerObject trigger = (TriggerObject) event.getTriggerEventXmlList().get(t);
                        if (trigger.getType().equals(type)) {
                            eventXmlList.add(event);
                            trigList.add(trigger);
                            // Stopping at the first matching trigger adds each event at most once
                            // per call, even if it lists the same trigger type twice.
                            break;
                        }
                    }
                }
            }
        }
        // Reordered copies of the two lists, still kept in step.
        List<EventsObject> eXList = new ArrayList<>();
        List<TriggerObject> tList = new ArrayList<>();

        // Example: events A (no drop), B (drop) and C (no drop) come out as C, A, B. Events
        // without a drop action are prepended, which reverses their relative order, while events
        // with one are appended in order.
        for (int i = 0; i < eventXmlList.size(); i++) {
            //make sure drop action be final action.
            for (int h = 0; h < eventXmlList.get(i).getActionXmlList().size(); h++) {
                // An event with a drop action is appended, and the break skips the last-index
                // check below, so it is added exactly once.
                if (((ActionObject) eventXmlList.get(i).getActionXmlList().get(h)).getType().equals("Event.Action.Vive.Drop")) {
                    eXList.add(eventXmlList.get(i));
                    tList.add(trigList.get(i));
                    break;
                }
                // Reached only when no earlier action was a drop; an event with an empty action
                // list never enters this loop and so is never dispatched.
                if (h == eventXmlList.get(i).getActionXmlList().size() - 1) {
                    // Prepending keeps every appended drop event behind all non-drop events,
                    // whatever order the events were found in.
                    eXList.add(0, eventXmlList.get(i));
                    tList.add(0, trigList.get(i));
                }
            }
        }

        // Handlers run in the reordered sequence, so events holding a drop action are handled
        // after all the others matched by the same call.
        for (int i = 0; i < eXList.size(); i++) {
            EventsObject event = eXList.get(i);
            // Switches on the requested type, which equals each matched trigger's type, so every
            // event in one call goes to the same handler.
            switch (type) {
                //Object
                case "Event.Trigger.Object.AnObjectGotHit":
                    TriggerAnObjectGotHit.checkCondition(event, tList.get(i), node, text);
                    break;
                case "Event.Trigger.Object.Touched":
                    TriggerTouched.checkCondition(event, tList.get(i), node);
                    break;
                case "Event.Trigger.Object.Remove":
                    TriggerRemove.checkCondition(event, tList.get(i), node);
                    break;
                case "Event.Trigger.Object.Appear":
                    TriggerAppear.checkCondition(event, tList.get(i), node);
                    break;
                case "Event.Trigger.Object.ConversationFinished":
                    TriggerConversationFinished.checkCondition(event, tList.get(i), node);
                    break;
                case "Event.Trigger.Object.Disappear":
                    TriggerDisappear.checkCondition(event, tList.get(i), node);
                    break;
                case "Event.Trigger.Object.AnObjectRemoved":
                    // Unlike the other cases, this handler gets no trigger object, only the event
                    // and the node.
                    TriggerAnObjectRemoved.checkCondition(event, node);
                    break;
                //Storyboard
                case "Event.Trigger.Storyboard.Enter":
                    TriggerEnter.checkCondition(event, tList.get(i));
                    break;
                case "Event.Trigger.Storyboard.Exit":
                    TriggerExit.checkCondition(event, tList.get(i));
                    break;
                //VIVE
                case "Event.Trigger.Vive.TouchpadDown":
                    TriggerTouchpadDown.checkCondition(event, tList.get(i), text);
                    break;
                case "Event.Trigger.Vive.TouchpadUp":
                    TriggerTouchpadUp.checkCondition(event, tList.get(i));
                    break;
                case "Event.Trigger.Vive.TriggerDown":
                    TriggerTriggerDown.checkCondition(event, tList.get(i), text);
                    break;
                case "Event.Trigger.Vive.TriggerUp":
                    TriggerTriggerUp.checkCondition(event, tList.get(i));
                    break;
                //Exam
                case "Event.Trigger.Exam.Correct":
                    TriggerCorrect.checkCondition(event, tList.get(i), node);
                    break;
                case "Event.Trigger.Exam.Error":
                    TriggerError.checkCondition(event, tList.get(i), node);
                    break;
                //File
                case "Event.Trigger.File.SoundFinish":
                    TriggerSoundFinish.checkCondition(event, tList.get(i), text);
                    break;
                case "Event.Trigger.File.SoundStart":
                    TriggerSoundStart.checkCondition(event, tList.get(i), text);
                    break;
                case "Event.Trigger.File.VideoFinish":
                    TriggerVideoFinish.checkCondition(event, tList.get(i), node);
                    break;
                case "Event.Trigger.File.VideoStart":
                    TriggerVideoStart.checkCondition(event, tList.get(i), node);
                    break;
                //Variable
                case "Event.Trigger.Variable.Equal":
                    TriggerEqual.checkCondition(event, tList.get(i), text);
                    break;
                case "Event.Trigger.Variable.ObjAttrEqual":
                    TriggerObjAttrEqual.checkCondition(event, tList.get(i));
                    break;
                //UI
                case "Event.Trigger.UI.TimerFinish":
                    TriggerTimerFinish.checkCondition(event, tList.get(i), text);
                    break;
                case "Event.Trigger.UI.TimerStart":
                    TriggerTimerStart.checkCondition(event, tList.get(i), text);
                    break;
                // Types registered by classifyTrigger, such as World.TimeElapsed or
                // Object.CollidedWith, are not listed here and fall through with no effect.
                default:
                    break;
            }
        }
    }

    /**
     * Unlike checkTrigger, this ignores the active flag. It calls addToEventList once for every
     * matching trigger, so an event with triggers of several listed types is registered with
     * several holders.
     */
    public static void classifyTrigger() {
        if (GlobalData.eventObjList != null) {
            for (int i = 0; i < GlobalData.eventObjList.size(); i++) {
                EventsObject event = GlobalData.eventObjList.get(i);
                //重複觸發的Trigger
                for (int t = 0; t < event.getTriggerEventXmlList().size(); t++) {
                    TriggerObject trigger = (TriggerObject) event.getTriggerEventXmlList().get(t);
                    // Only the seven types below are registered; any other trigger type is ignored
                    // here.
                    switch (trigger.getType()) {
                        case "Event.Trigger.World.TimeElapsed":
                            Singleton.Instance().triggerTimeElapsed.addToEventList(event);
                            break;
                        case "Event.Trigger.World.TimeRepeated":
                            Singleton.Instance().triggerTimeRepeated.addToEventList(event);
                            break;
                        case "Event.Trigger.Object.CollidedWith":
                            Singleton.Instance().triggerCollidedWith.addToEventList(event);
                            break;
                        case "Event.Trigger.Object.AnObjCollidedWith":
                            Singleton.Instance().triggerAnObjCollidedWith.addToEventList(event);
                            break;
                        case "Event.Trigger.Object.IntoSight":
                            Singleton.Instance().triggerIntoSight.addToEventList(event);
                            break;
                        case "Event.Trigger.Object.CollidedWithType":
                            Singleton.Instance().triggerCollidedWithType.addToEventList(event);
                            break;
                        case "Event.Trigger.Group.CollidedWithObj":
                            Singleton.Instance().triggerCollidedWithObj.addToEventList(event);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

    }

    /**
     * Calls check on each of the seven holders that classifyTrigger fills, in the same order as
     * its cases; this method keeps no state of its own between calls.
     */
    public static void checkRepeatedlyTrigger() {

        Singleton.Instance().triggerTimeElapsed.check();
        Singleton.Instance().triggerTimeRepeated.check();
        Singleton.Instance().triggerCollidedWith.check();
        Singleton.Instance().triggerAnObjCollidedWith.check();
        Singleton.Instance().triggerIntoSight.check();
        Singleton.Instance().triggerCollidedWithType.check();
        Singleton.Instance().triggerCollidedWithObj.check();
    }

}
