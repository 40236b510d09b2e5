/*
 * Runs the actions of one event as a queue and assigns values to event variables. The entry act
 * copies the event's action list into a working list, then keeps handing its head to the
 * dispatching act. That act removes the action from the list, picks a handler by the action's type
 * string, and returns true when the loop should stop for now. Handlers that take the working list
 * can read or change the actions still waiting. When the list is empty after a dispatch, the event
 * is reported finished. Two setVariableValue overloads write a variable from an action's
 * parameters or from another variable, according to the variable's type.
 */
package jalsanor.hamastars.magicvr.Event.Action;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.magicvr.Event.Action.Effect.ActionActive;
import jalsanor.hamastars.magicvr.Event.Action.Effect.ActionCreate;
import jalsanor.hamastars.magicvr.Event.Action.File.ActionPauseSound;
import jalsanor.hamastars.magicvr.Event.Action.File.ActionPauseVideo;
import jalsanor.hamastars.magicvr.Event.Action.File.ActionPlaySound;
import jalsanor.hamastars.magicvr.Event.Action.File.ActionPlayVideo;
import jalsanor.hamastars.magicvr.Event.Action.File.ActionStopSound;
import jalsanor.hamastars.magicvr.Event.Action.Group.ActionLookTo;
import jalsanor.hamastars.magicvr.Event.Action.Group.ActionScale;
import jalsanor.hamastars.magicvr.Event.Action.Group.ActionState;
import jalsanor.hamastars.magicvr.Event.Action.Group.ActionSurround;
import jalsanor.hamastars.magicvr.Event.Action.Logic.ActionBreak;
import jalsanor.hamastars.magicvr.Event.Action.Logic.ActionForLoop;
import jalsanor.hamastars.magicvr.Event.Action.Logic.ActionIf;
import jalsanor.hamastars.magicvr.Event.Action.Logic.ActionRepeat;
import jalsanor.hamastars.magicvr.Event.Action.Logic.ActionWhile;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionChangeAction;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionChangeColor;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionChangeTexture;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionContinuousState;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionConversation;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionDestructible;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionDisableSwing;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionEnvironmentObject;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionFollowHelmet;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionFollowPlayer;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionHide;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionMove;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionPauseAction;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionPhysical;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionPicked;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionPlayAction;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionRemove;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionRestoreTexture;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionRotate;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionShow;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionStopAction;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionStopFollowHelmet;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionStopFollowPlayer;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionSwing;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionThrow;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionVoiceConversation;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionWalkWithVector;
import jalsanor.hamastars.magicvr.Event.Action.Object.ActionWalking;
import jalsanor.hamastars.magicvr.Event.Action.Object.Component.ActionComponentActive;
import jalsanor.hamastars.magicvr.Event.Action.Object.SlideShow.ActionChangePage;
import jalsanor.hamastars.magicvr.Event.Action.Object.Trigger.ActionTriggerActive;
import jalsanor.hamastars.magicvr.Event.Action.ObjectType.ActionCreateObject;
import jalsanor.hamastars.magicvr.Event.Action.Player.ActionLookAt;
import jalsanor.hamastars.magicvr.Event.Action.Player.ActionStopMoving;
import jalsanor.hamastars.magicvr.Event.Action.Player.ActionStopVoiceConversation;
import jalsanor.hamastars.magicvr.Event.Action.Score.ActionAdd;
import jalsanor.hamastars.magicvr.Event.Action.Score.ActionDeduct;
import jalsanor.hamastars.magicvr.Event.Action.Score.ActionSetValue;
import jalsanor.hamastars.magicvr.Event.Action.Score.ActionUpload;
import jalsanor.hamastars.magicvr.Event.Action.Storyboard.ActionChange;
import jalsanor.hamastars.magicvr.Event.Action.Storyboard.ActionReset;
import jalsanor.hamastars.magicvr.Event.Action.UI.ActionPauseTimer;
import jalsanor.hamastars.magicvr.Event.Action.UI.ActionStartTimer;
import jalsanor.hamastars.magicvr.Event.Action.UI.ActionStopTimer;
import jalsanor.hamastars.magicvr.Event.Action.Variable.ActionRecordVoiceConversation;
import jalsanor.hamastars.magicvr.Event.Action.Variable.ActionSetObjAttrValue;
import jalsanor.hamastars.magicvr.Event.Action.Vive.ActionCreateHandsetRay;
import jalsanor.hamastars.magicvr.Event.Action.Vive.ActionHideHandsetRay;
import jalsanor.hamastars.magicvr.Event.Action.Vive.ActionShock;
import jalsanor.hamastars.magicvr.Event.Action.Vive.ActionWearOnHand;
import jalsanor.hamastars.magicvr.Event.Action.World.ActionActiveEvent;
import jalsanor.hamastars.magicvr.Event.Action.World.ActionConnectedLine;
import jalsanor.hamastars.magicvr.Event.Action.World.ActionCurveLine;
import jalsanor.hamastars.magicvr.Event.Action.World.ActionDoEvent;
import jalsanor.hamastars.magicvr.Event.Action.World.ActionDoNextEvent;
import jalsanor.hamastars.magicvr.Event.Action.World.ActionDoPreEvent;
import jalsanor.hamastars.magicvr.Event.Action.World.ActionStopVideo;
import jalsanor.hamastars.magicvr.Event.Action.World.ActionWait;
import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.Utility.EventUtility;
import jalsanor.hamastars.magicvr.Utility.StatisticUtility;
import jalsanor.hamastars.magicvr.Variable.VariableObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.BooleanObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.EventsObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.NumberObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.ObjectObject;
import jalsanor.hamastars.magicvr.XmlParser.Event.StringObject;

/**
 * Stateless holder of static methods; all queue state lives in the list passed between the
 * methods, so separate events can be run without sharing anything here.
 */
public class ActionEventBased {

    /**
     * Entry point for running an event's actions against a target node. The loop runs until the
     * working list is empty or a dispatch returns true. For example, with actions [Move, Wait,
     * Hide], Move is removed and run, then Wait is removed and forces a stop, leaving [Hide]
     * unprocessed by this call.
     */
    public static void act(EventsObject events, ModelNode target) {
        // When the event has no action list, nothing runs and the finished notification in the
        // dispatcher is never reached.
        if (events.getActionXmlList() != null)
        {
            // Fills a new list with the event's actions so that removals by the dispatcher and the
            // handlers change only this working list, not the event's own list. An empty action
            // list leaves the loop below idle, and eventFinished is not called from here.
            List<ActionObject> operationList = new ArrayList<>();
            for (int i = 0; i < events.getActionXmlList().size(); i++)
            {
                operationList.add(events.getActionXmlList().get(i));
            }
            // The loop ends because each dispatch removes the head it is given; it keeps going
            // only while handlers leave actions in the list, and stops early on a true result.
            while (operationList.size() > 0) {
                // Always takes the first remaining action, so actions run in list order unless a
                // handler reorders or drops entries.
                ActionObject operationObject= operationList.get(0);
                // The same working list is passed on so that handlers can act on the actions that
                // come after this one.
                boolean isOver = act(events,operationObject,target,operationList);
                if (isOver) {
                    break;
                }
            }
        }
    }

    /**
     * Runs a single action and reports whether the caller should stop its loop. The action is
     * removed before dispatch, so handlers that receive the list see only the actions after it.
     * Types that are not matched below do nothing but are still removed, and they still count
     * toward the finished check at the end.
     */
    public static boolean act(EventsObject events, ActionObject operationObject, ModelNode target, List<ActionObject> operationObjectList) {
        // Removes the first element equal to the action; when called from the loop this is the
        // head it just read. Removing it before the switch means a handler that returns early or
        // stops the loop does not leave this action to be run again.
        operationObjectList.remove(operationObject);
        // Stays false for handlers whose result is not used, so only the cases that assign it can
        // stop the caller's loop.
        boolean re = false;
        // Dispatch on the full type string; matching is exact and case-sensitive, so a type
        // spelled differently falls through with no effect.
        switch (operationObject.getType()) {
            case "Event.Action.Object.Component.Active":
                ActionComponentActive.act(operationObject, target);
                break;
            case "Event.Action.File.PlaySound":
                ActionPlaySound.act(operationObject);
                break;
            case "Event.Action.File.StopSound":
                ActionStopSound.act(operationObject);
                break;
            case "Event.Action.File.PauseSound":
                ActionPauseSound.act(operationObject);
                break;
            case "Event.Action.File.PlayVideo":
                ActionPlayVideo.act(operationObject);
                break;
            // World and File variants share a class name in different packages, so the fully
            // qualified name picks the World handler here while the import serves the File case
            // above.
            case "Event.Action.World.PlayVideo":
                jalsanor.hamastars.magicvr.Event.Action.World.ActionPlayVideo.act(operationObject);
                break;
            case "Event.Action.File.StopVideo":
                jalsanor.hamastars.magicvr.Event.Action.File.ActionStopVideo.act(operationObject);
                break;
            case "Event.Action.World.StopVideo":
                ActionStopVideo.act(operationObject);
                break;
            case "Event.Action.File.PauseVideo":
                ActionPauseVideo.act(operationObject);
                break;
            case "Event.Action.World.PauseVideo":
                jalsanor.hamastars.magicvr.Event.Action.World.ActionPauseVideo.act(operationObject);
                break;
            case "Event.Action.Object.EnvironmentObject":
                ActionEnvironmentObject.act(operationObject, target);
                break;
            case "Event.Action.Storyboard.Change":
                ActionChange.act(operationObject);
                break;
            case "Event.Action.Storyboard.Reset":
                ActionReset.act(operationObject);
                break;
            // Light and Group colour changes share one handler, which also receives the event, the
            // target and the remaining actions, and its result can stop the loop.
            case "Event.Action.Light.ChangeColor":
            case "Event.Action.Group.ChangeColor":
                re = jalsanor.hamastars.magicvr.Event.Action.Group.ActionChangeColor.act(operationObject, events,target,operationObjectList);
                break;
            case "Event.Action.Light.Active":
                jalsanor.hamastars.magicvr.Event.Action.Light.ActionActive.act(operationObject);
                break;
            case "Event.Action.Effect.Active":
                ActionActive.act(operationObject);
                break;
            case "Event.Action.Score.SetValue":
                ActionSetValue.act(operationObject);
                break;
            case "Event.Action.Score.Add":
                ActionAdd.act(operationObject);
                break;
            case "Event.Action.Score.Deduct":
                ActionDeduct.act(operationObject);
                break;
            case "Event.Action.EffectType.Create":
                ActionCreate.act(operationObject, target);
                break;
            case "Event.Action.Effect.Remove":
                jalsanor.hamastars.magicvr.Event.Action.Effect.ActionRemove.act(operationObject);
                break;
            // This handler takes no parameters, so the action's contents are not read at all.
            case "Event.Action.Player.StopMoving":
                ActionStopMoving.act();
                break;
            case "Event.Action.Player.Move":
                // Player movement handlers get the remaining list and may end the loop; their
                // return value flows out through re.
                re = jalsanor.hamastars.magicvr.Event.Action.Player.ActionMove.act(operationObject,events,target,operationObjectList);
                break;
            case "Event.Action.Player.WalkWithVector":
                re = jalsanor.hamastars.magicvr.Event.Action.Player.ActionWalkWithVector.act(operationObject,events,target,operationObjectList);
                break;
            case "Event.Action.Player.LookAt":
                ActionLookAt.act(operationObject,target);
                break;
            case "Event.Action.UI.StartTimer":
                ActionStartTimer.act(operationObject);
                break;
            case "Event.Action.UI.StopTimer":
                ActionStopTimer.act(operationObject);
                break;
            case "Event.Action.UI.PauseTimer":
                ActionPauseTimer.act(operationObject);
                break;
            // If and IfElse go to the same handler, which is given the remaining actions and whose
            // result can stop the loop.
            case "Event.Action.Logic.If":
            case "Event.Action.Logic.IfElse":
                re = ActionIf.act(events,operationObject,target,operationObjectList);
                break;
            case "Event.Action.Logic.While":
                re = ActionWhile.act(events,operationObject,target,operationObjectList);
                break;
            case "Event.Action.Logic.ForLoop":
                re = ActionForLoop.act(events,operationObject,target,operationObjectList);
                break;
            case "Event.Action.Logic.Repeat":
                re = ActionRepeat.act(events,operationObject,target,operationObjectList);
                break;
            // Break gets the working list but no result is kept, so it can only affect later
            // actions by changing that list; it never stops the caller's loop itself.
            case "Event.Action.Logic.Break":
                ActionBreak.act(operationObject, operationObjectList);
                break;
            case "Event.Action.World.ActiveEvent":
                ActionActiveEvent.act(operationObject);
                break;
            // Previous and next event steps are chosen from the current event object rather than
            // from the action's parameters.
            case "Event.Action.World.DoPreEvent":
                ActionDoPreEvent.act(events);
                break;
            case "Event.Action.World.DoNextEvent":
                ActionDoNextEvent.act(events);
                break;
            case "Event.Action.World.DoEvent":
                ActionDoEvent.act(operationObject);
                break;
            case "Event.Action.World.CurveLine":
                ActionCurveLine.act(operationObject,target);
                break;
            // The handler gets the event, target and remaining actions, and its return value is
            // ignored. The dispatch result is then forced to true, so the loop in the entry act
            // always stops after a Wait, whatever the handler returned.
            case "Event.Action.World.Wait":
                ActionWait.act(operationObject,events,target,operationObjectList);
                // Stop processing the remaining actions for now
                re = true;
                break;
            // Object transforms get the remaining actions and may stop the loop through their
            // return value, like the Group transforms further down.
            case "Event.Action.Object.Rotate":
                re = ActionRotate.act(operationObject, events,target,operationObjectList);
                break;
            case "Event.Action.Object.Move":
                re = ActionMove.act(operationObject,events,target,operationObjectList);
                break;
            case "Event.Action.Object.WalkWithVector":
                re = ActionWalkWithVector.act(operationObject,events,target,operationObjectList);
                break;
            case "Event.Action.Object.LookTo":
                jalsanor.hamastars.magicvr.Event.Action.Object.ActionLookTo.act(operationObject, target);
                break;
            case "Event.Action.Object.Surround":
                jalsanor.hamastars.magicvr.Event.Action.Object.ActionSurround.act(operationObject,target);
                break;
            case "Event.Action.Object.ChangeAction":
                ActionChangeAction.act(operationObject, target);
                break;
            case "Event.Action.Object.PlayAction":
                ActionPlayAction.act(operationObject, target);
                break;
            case "Event.Action.Object.StopAction":
                ActionStopAction.act(operationObject,target);
                break;
            case "Event.Action.Object.PauseAction":
                ActionPauseAction.act(operationObject,target);
                break;
            case "Event.Action.Object.Scale":
                re = jalsanor.hamastars.magicvr.Event.Action.Object.ActionScale.act(operationObject, events,target,operationObjectList);
                break;
            case "Event.Action.Object.State":
                re = jalsanor.hamastars.magicvr.Event.Action.Object.ActionState.act(operationObject, events,target,operationObjectList);
                break;
            case "Event.Action.Object.ChangeColor":
                re = ActionChangeColor.act(operationObject, events,target,operationObjectList);
                break;
            case "Event.Action.Object.ChangeTexture":
                ActionChangeTexture.act(operationObject,target);
                break;
            case "Event.Action.Object.RestoreTexture":
                ActionRestoreTexture.act(operationObject,target);
                break;
            case "Event.Action.Object.Hide":
                ActionHide.act(operationObject,target);
                break;
            case "Event.Action.Object.Show":
                ActionShow.act(operationObject,target);
                break;
            case "Event.Action.Object.Remove":
                ActionRemove.act(operationObject, target);
                break;
            case "Event.Action.Object.FollowPlayer":
                ActionFollowPlayer.act(operationObject,target);
                break;
            case "Event.Action.Object.FollowHelmet":
                ActionFollowHelmet.act(operationObject,target);
                break;
            case "Event.Action.Object.StopFollowPlayer":
                ActionStopFollowPlayer.act(operationObject, target);
                break;
            case "Event.Action.Object.StopFollowHelmet":
                ActionStopFollowHelmet.act(operationObject, target);
                break;
            case "Event.Action.Object.Throw":
                ActionThrow.act(operationObject,target);
                break;
            case "Event.Action.Object.Swing":
                ActionSwing.act(operationObject,target);
                break;
            case "Event.Action.Object.Picked":
                ActionPicked.act(operationObject,target);
                break;
            case "Event.Action.Object.DisableSwing":
                ActionDisableSwing.act(operationObject, target);
                break;
            case "Event.Action.Object.Destructible":
                ActionDestructible.act(operationObject,target);
                break;
            case "Event.Action.Object.Physical":
                ActionPhysical.act(operationObject,target);
                break;
            case "Event.Action.Object.Trigger.Active":
                ActionTriggerActive.act(operationObject, target);
                break;
            case "Event.Action.World.ConnectedLine":
                ActionConnectedLine.act(operationObject, target);
                break;
            case "Event.Action.Object.Walking":
                ActionWalking.act(operationObject,target);
                break;
            case "Event.Action.Object.Conversation":
                ActionConversation.act(operationObject, target);
                break;
            case "Event.Action.Object.VoiceConversation":
                ActionVoiceConversation.act(operationObject, target);
                break;
            case "Event.Action.Object.SlideShow.ChangePage":
                ActionChangePage.act(operationObject);
                break;
            // ContinuousState gets the working list, but its result is not kept, so it can never
            // stop the loop through re.
            case "Event.Action.Object.ContinuousState":
                ActionContinuousState.act(events,operationObject,target,operationObjectList);
                break;
            case "Event.Action.Group.State":
                re = ActionState.act(operationObject, events,target,operationObjectList);
                break;
            // Group Move, WalkWithVector and Rotate are fully qualified because the imported
            // classes of the same names belong to the Object package.
            case "Event.Action.Group.Move":
                re = jalsanor.hamastars.magicvr.Event.Action.Group.ActionMove.act(operationObject, events,target,operationObjectList);
                break;
            case "Event.Action.Group.WalkWithVector":
                re = jalsanor.hamastars.magicvr.Event.Action.Group.ActionWalkWithVector.act(operationObject, events,target,operationObjectList);
                break;
            case "Event.Action.Group.Rotate":
                re = jalsanor.hamastars.magicvr.Event.Action.Group.ActionRotate.act(operationObject, events,target,operationObjectList);
                break;
            case "Event.Action.Group.Scale":
                re = ActionScale.act(operationObject, events,target,operationObjectList);
                break;
            case "Event.Action.Group.FollowHelmet":
                jalsanor.hamastars.magicvr.Event.Action.Group.ActionFollowHelmet.act(operationObject, target);
                break;
            case "Event.Action.Group.StopFollowHelmet":
                jalsanor.hamastars.magicvr.Event.Action.Group.ActionStopFollowHelmet.act(operationObject, target);
                break;
            case "Event.Action.Group.Show":
                jalsanor.hamastars.magicvr.Event.Action.Group.ActionShow.act(operationObject);
                break;
            case "Event.Action.Group.Hide":
                jalsanor.hamastars.magicvr.Event.Action.Group.ActionHide.act(operationObject);
                break;
            case "Event.Action.Group.Remove":
                jalsanor.hamastars.magicvr.Event.Action.Group.ActionRemove.act(operationObject);
                break;
            case "Event.Action.Group.LookAt":
                jalsanor.hamastars.magicvr.Event.Action.Group.ActionLookAt.act(operationObject, target);
                break;
            case "Event.Action.Group.LookTo":
                ActionLookTo.act(operationObject, target);
                break;
            case "Event.Action.Group.Surround":
                ActionSurround.act(operationObject, target);
                break;
            // CreateObject is given the remaining actions, but as with ContinuousState its result
            // is dropped and re stays false.
            case "Event.Action.ObjectType.CreateObject":
                ActionCreateObject.act(operationObject, events, target,operationObjectList);
                break;
            // The Variable handler is fully qualified because the imported ActionSetValue is the
            // Score one used earlier in the switch.
            case "Event.Action.Variable.SetValue":
                jalsanor.hamastars.magicvr.Event.Action.Variable.ActionSetValue.act(operationObject,target);
                break;
            case "Event.Action.Variable.SetObjAttrValue":
                ActionSetObjAttrValue.act(operationObject,target);
                break;
            case "Event.Action.Variable.Upload":
                ActionUpload.act(operationObject);
                break;
            case "Event.Action.Variable.RecordVoiceConversation":
                ActionRecordVoiceConversation.act(operationObject);
                break;
            case "Event.Action.Player.StopVoiceConversation":
                ActionStopVoiceConversation.act(operationObject);
                break;
            case "Event.Action.Vive.CreateHandsetRay":
                ActionCreateHandsetRay.act(operationObject);
                break;
            case "Event.Action.Vive.HideHandsetRay":
                ActionHideHandsetRay.act(operationObject);
                break;
            case "Event.Action.Vive.Shock":
                ActionShock.act(operationObject);
                break;
            case "Event.Action.Vive.WearOnHand":
                ActionWearOnHand.act(operationObject,target);
                break;
            case "Event.Action.Object.LookAt":
                jalsanor.hamastars.magicvr.Event.Action.Object.ActionLookAt.act(operationObject,target);
                break;
        }
        // Checked after every dispatch, including Wait, so the event is reported finished on
        // whichever call leaves the list empty. The check looks only at the list, so a handler
        // that empties it also triggers the report.
        if (operationObjectList.isEmpty()) {
            EventUtility.eventFinished(events);
        }
        // True only from the cases that assign re, or from Wait, which always sets it.
        return re;
    }

    /**
     * Writes a value from an action's parameters into a variable and returns true for the four
     * handled types. The caller can therefore tell whether the variable's type was recognised. It
     * does not show whether a value was written: Object and Float can return true while leaving
     * the variable unchanged.
     */
    public static boolean setVariableValue(VariableObject variableObject, ActionObject item,ModelNode targetObjectNode) {
        boolean re = false;
        // Type names are matched exactly, so a variable with any other type is left unchanged and
        // the method returns false.
        switch (variableObject.getType()) {
            case "Object":
            case "Node":
                ObjectObject targetObject;
                // With one object the value comes from index 0. With two or more it comes from
                // index 1, which suggests the first entry names something else, such as the
                // variable. For example, for [varRef, cube] the cube is used.
                if (item.getObjectList().size() ==1) {
                    targetObject = item.getObjectList().get(0);
                } else {
                    targetObject = item.getObjectList().get(1);
                }
                // A null entry skips the assignment, so the variable keeps its previous node, yet
                // the method still returns true.
                if (targetObject != null) {
                    // The object description is resolved relative to the given node and cast to
                    // ModelNode, so the resolved object has to be a ModelNode for this cast to
                    // succeed.
                    ModelNode node = (ModelNode) ObjectAttr.getObject(targetObject,targetObjectNode);
                    variableObject.setNode(node);
                }
                re = true;
                break;
            case "String":
                // Without a string list the action's plain value is stored. Otherwise only the
                // first string entry is used, and any later entries are ignored.
                if (item.getStringList() == null) {
                    variableObject.setValue(item.getValue());
                } else {
                    StringObject stringObject = item.getStringList().get(0);
                    variableObject.setValue(stringObject.getStringValue());
                }
                re = true;
                break;
            case "Float":
                // Without a number list nothing is written and no statistic is saved, but the
                // method still returns true.
                if (item.getNumberList() != null) {
                    NumberObject obj = item.getNumberList().get(0);
                    // Floats are stored as text through Float.toString; for example 3 becomes
                    // "3.0". A usage record keyed by the variable ID is then saved for this write
                    // only.
                    variableObject.setValue(Float.toString(obj.getNumberValue()));
                    StatisticUtility.save("variable",variableObject.getVariableID());
                }
                re = true;
                break;
            case "Boolean":
                // Booleans are stored as the text "T" or "F". The plain-value path compares with
                // "true" exactly and case-sensitively, so "TRUE", "1" or any other text becomes
                // "F".
                if (item.getBooleanList() == null) {
                    if (item.getValue().equals("true")) {
                        variableObject.setValue(("T"));
                    } else {
                        variableObject.setValue(("F"));
                    }
                } else {
                    BooleanObject booleanObject = item.getBooleanList().get(0);
                    // With a boolean list, only the first entry decides the stored letter.
                    if (booleanObject.getBooleanValue()) {
                        variableObject.setValue(("T"));
                    } else {
                        variableObject.setValue(("F"));
                    }
                }
                re = true;
                break;
        }
        // False only when the switch matched none of the four types.
        return re;
    }

    /**
     * Copies one variable into another, choosing the copy by the source's type, not the target's.
     * Node types copy the node reference and the other types copy the stored text. Unknown types
     * leave the target unchanged, and no result is returned.
     */
    public static void setVariableValue(VariableObject obj,VariableObject target) {
        switch (obj.getType()) {
            case "Object":
            case "Node":
                // Only the node is copied here; the target's text value is not touched.
                target.setNode(obj.getNode());
                break;
            case "String":
                target.setValue(obj.getValue());
                break;
            // Float copies the text as it is, then saves the same variable statistic that the
            // Float path above saves for a direct write, keyed by the target's ID.
            case "Float":
                target.setValue(obj.getValue());
                StatisticUtility.save("variable",target.getVariableID());
                break;
            case "Boolean":
                // Boolean values are already held as "T" or "F" text, so a plain copy keeps that
                // form.
                target.setValue(obj.getValue());
                break;
        }
    }
}
