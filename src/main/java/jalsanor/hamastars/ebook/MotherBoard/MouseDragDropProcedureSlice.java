/*
 * Judges drag-and-drop and line-drawing answers on a whiteboard slice by looking for a connector
 * object whose two ends are the dragged source (fromObject) and the drop target (toObject). Touch
 * handling or an incoming VERIFY sync message sets those two fields. A verifier is then picked by
 * exam mode, record state and whether the source carries a picture. Each verifier scans
 * interactionObjectList for a joining connector and applies direction and order rules. It then
 * marks objects correct, updates group exam lists, snaps or restores the source, or records the
 * result through correct, correct2 or errorVersion14.
 */
package jalsanor.hamastars.ebook.MotherBoard;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import jalsanor.hamastars.ebook.GroupQuestion.GroupExamData;
import jalsanor.hamastars.ebook.GroupQuestion.GroupExamHandle;
import jalsanor.hamastars.ebook.InteractionObject.ConnectorObject;
import jalsanor.hamastars.ebook.InteractionObject.InteractiveTouchRectangleObject;
import jalsanor.hamastars.ebook.InteractionObject.LimitedRangeObject;
import jalsanor.hamastars.ebook.Interface.InteractionObject;
import jalsanor.hamastars.ebook.Loader.CommonThread;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * State that outlives a single drag lives in inherited fields such as correctCount,
 * orderCorrectCount, the group exam lists and objectIDListWithWrongAnswer, plus the two drag ends
 * declared below.
 */
public class MouseDragDropProcedureSlice extends GeneralProcedureSlice {
    /**
     * Straight line from the source centre to the target centre, shifted by drawConnectorLine so
     * the smaller x and the smaller y of the two centres become 0.
     */
    Path originPath;
    /**
     * Copy of originPath made with Path.set, so later changes to path leave originPath as it was
     * drawn.
     */
    Path path;
    Paint paint;
    /**
     * Source end of the current drag; set by starDrag or by startSync from a VERIFY message, and
     * compared by identifier against each connector's ends.
     */
    public InteractiveTouchRectangleObject fromObject;
    /**
     * Drop target end; typed as InteractionObject so a LimitedRangeObject can be the target as
     * well as a touch rectangle. verifyGroupOperation sets it back to null after scoring.
     */
    public InteractionObject toObject;
    String objIdentifier;
    final String DEV="MouseDragDropProcedureSlice";
    Context context;

    /**
     * Creates the containers the verifiers write into: draggedObjectInformation (source identifier
     * to position string), draggedObjectLocation, drawLineRelativeHashMap for drawn lines and
     * objectIDListWithWrongAnswer, so later put, add and contains calls need no null checks.
     */
    public MouseDragDropProcedureSlice(Context context, int n) {
        super(context, n);
        this.context=context;
        draggedObjectInformation = new HashMap<String, String>();
        draggedObjectLocation = new HashMap<>();
        drawLineRelativeHashMap = new HashMap<>();
        // Identifiers of objects that belong to a wrong pair in verifyGroupOperation; the contains
        // checks keep each identifier listed once, however many wrong pairs include it.
        objectIDListWithWrongAnswer = new ArrayList<String>();
    }

    /**
     * Runs the parent's per-slice setup first, then restarts correctCount at zero;
     * orderCorrectCount is not touched here.
     */
    @Override
    public void initial(int sliceindex) {
        super.initial(sliceindex);
        correctCount = 0;
    }

    /**
     * Handles a sync message in three steps: the parent's startSync, then this class's startSync,
     * which may run a verifier, then the same message is forwarded to the motherboard.
     */
    @Override
    public void syncWhiteBoradObject(String targetIdentifier, String syncMessage) {
        super.startSync(targetIdentifier, syncMessage);
        startSync(targetIdentifier, syncMessage);
        motherboard.syncWhiteBoradObject(targetIdentifier, syncMessage);
    }

    /**
     * Every message is logged, but only one whose targetIdentifier equals this slice's identifier
     * and whose text starts with VERIFY: is acted on. The payload is the source and target
     * identifiers separated by a semicolon, as built by the verifiers' sendBookSyncMessage calls.
     */
    @Override
    public void startSync(String targetIdentifier, String syncMessage) {
        Log.d(DEV, "params=" + syncMessage);
        if (targetIdentifier.equals(sliceIdentifier)) {
            if (syncMessage.indexOf("VERIFY:") == 0) {
                // Drops the 7-character prefix: VERIFY:A;B gives A;B, and VERIFY:A; gives A; when
                // no target was hit.
                String str = syncMessage.substring(7, syncMessage.length());
                // keep empty identifiers so that "from;" still yields two parts
                String[] pair = str.split(";", -1);
                // An identifier with no matching object, such as an empty one, yields null for
                // that end.
                fromObject = (InteractiveTouchRectangleObject) getTouchRectangleObjectByIdentifier(pair[0]);
                // The payload must contain a semicolon; without one, split returns a single
                // element and there is no second identifier to read.
                toObject = getTouchRectangleObjectByIdentifier(pair[1]);

                // With recording on, a picture source goes to
                // verifyOperationByPicInterObjVersion14 with fullInfo true, and anything else,
                // including a missing source, goes to verifyOperationNewOP. With recording off the
                // older verifiers run, chosen by the same picture flag, and a missing source is
                // only logged.
                if (Main.controller.recordState == GlobalSetting.RecordState.on) {
                    if (fromObject != null && fromObject.hasPicture) {
                        verifyOperationByPicInterObjVersion14(true);
                    }else{
                        verifyOperationNewOP();
                    }
                } else {
                    // A message whose source identifier cannot be found is only logged.
                    if (fromObject == null) {
                        Log.d(DEV, "To==null && From==null");
                    } else {
                        if (fromObject.hasPicture) {
                            verifyOperationByPicInterObj("1");
                        } else {
                            verifyOperation();
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search by identifier over every interaction object, connectors included; the first
     * match in list order wins, and a null list or no match gives null.
     */
    public InteractionObject getTouchRectangleObjectByIdentifier(String identifier) {
        if (interactionObjectList != null) {
            for (int i = 0; i < interactionObjectList.size(); i++) {
                if (interactionObjectList.get(i).getIdentifier().equals(identifier)) {
                    return interactionObjectList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Hit test for the object under (x, y). Only objects with one of the three rectangle or range
     * formatter types are considered, and of those only InteractiveTouchRectangleObject and
     * LimitedRangeObject instances are tested with isInSide. notThisSide names the end being
     * searched for: To skips the current fromObject, any other value skips the current toObject.
     * Example: dragging from A and lifting over A with To passed, A is skipped and the next object
     * in list order that contains the point, if any, is returned.
     */
    public InteractionObject getTouchRectangleObject(float x, float y, String notThisSide) {
        if (interactionObjectList != null) {
            for (int i = 0; i < interactionObjectList.size(); i++) {
                InteractionObject internalObject = interactionObjectList.get(i);
                // An object with the plain touch rectangle formatter passes this filter but is
                // returned only if it is also one of the two classes tested below.
                if (internalObject.getFormatterType().equals("Hamastar.AddIns.Whiteboard.InteractiveTouchRectangleObjectFormatter") || internalObject.getFormatterType().equals("Hamastar.AddIns.Whiteboard.TouchRectangleObjectFormatter") || internalObject.getFormatterType().equals("Hamastar.AddIns.Whiteboard.LimitedRangeObjectFormatter")) {
                    if (notThisSide.equals("To")) {
                        // A null fromObject excludes nothing, so every candidate is tested.
                        if (fromObject == null || !internalObject.getIdentifier().equals(fromObject.getIdentifier())) {
                            if (internalObject instanceof InteractiveTouchRectangleObject) {
                                if (((InteractiveTouchRectangleObject) internalObject).isInSide(x, y)) {
                                    return internalObject;
                                }
                            } else {
                                if (internalObject instanceof LimitedRangeObject) {
                                    if (((LimitedRangeObject) internalObject).isInSide(x, y)) {
                                        return internalObject;
                                    }
                                }
                            }
                        }
                    } else {
                        // Any notThisSide other than To lands here; a null toObject excludes
                        // nothing.
                        if (toObject == null || !internalObject.getIdentifier().equals(toObject.getIdentifier())) {
                            if (internalObject instanceof InteractiveTouchRectangleObject) {
                                if (((InteractiveTouchRectangleObject) internalObject).isInSide(x, y)) {
                                    return internalObject;
                                }
                            } else {
                                if (internalObject instanceof LimitedRangeObject) {
                                    if (((LimitedRangeObject) internalObject).isInSide(x, y)) {
                                        return internalObject;
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
        return null;
    }

    /**
     * Links each connector to its end objects by resolving its From and To identifiers through
     * getInteractionObject and casting both to InteractiveTouchRectangleObject, then lets every
     * object set up its own interaction. The verifiers later read connector.fromObject and
     * connector.toObject, so this must run before any verification.
     */
    @Override
    public void setInteractionObjectInteraction() {
        if (interactionObjectList != null) {
            ConnectorObject connector = null;
            for (int i = 0; i < interactionObjectList.size(); i++) {
                InteractionObject internalObject = interactionObjectList.get(i);
                if (internalObject.getFormatterType().equals("Hamastar.AddIns.Whiteboard.ConnectorObjectFormatter")) {
                    connector = (ConnectorObject) interactionObjectList.get(i);
                    connector.fromObject = (InteractiveTouchRectangleObject) getInteractionObject(connector.From);
                    connector.toObject = (InteractiveTouchRectangleObject) getInteractionObject(connector.To);
                }
                // Called for every object, connector or not, after any connector wiring for that
                // object.
                internalObject.initialInteraction();
            }
            // One redraw after the whole list is set up rather than one per object.
            motherboard.invalidate();
        }
    }

    /**
     * Normal play calls showColor, while both exam layouts below call hideColor instead; all three
     * layouts hide the hand.
     */
    @Override
    public void normalLayout() {
        showColor();
        hideHand();
    }

    @Override
    public void examLayout() {
        hideColor();
        hideHand();
    }

    @Override
    public void examAndPlayLayout() {
        hideColor();
        hideHand();
    }

    /**
     * Only the source is replaced, so toObject keeps whatever the previous drop left until an
     * endDrag call or a verifier changes it.
     */
    public void starDrag(InteractiveTouchRectangleObject obj) {
        fromObject = obj;
    }

    /**
     * Three endDrag overloads store the target the same way; which one runs depends on the
     * argument's declared type.
     */
    public void endDrag(InteractiveTouchRectangleObject obj) {
        toObject = obj;
    }

    public void endDrag(LimitedRangeObject obj) {
        toObject = obj;
    }

    public void endDrag(InteractionObject obj) {
        toObject = obj;
    }

    /**
     * Checks the current pair against a connector. A unidirectional connector accepts only a drag
     * that starts at its fromObject and ends at its toObject; any other connector accepts either
     * orientation. Example: for connector A to B, dragging B onto A returns false when
     * unidirectional and true otherwise. Both drag ends must be non-null, and the connector's ends
     * must already be resolved by setInteractionObjectInteraction.
     */
    public boolean isCorrect(ConnectorObject connector) {
        if (connector.unidirectional) {
            if (connector.fromObject.identifier.equals(fromObject.identifier) && connector.toObject.identifier.equals(toObject.getIdentifier())) {
                return true;
            } else {
                return false;
            }
        } else {
            if ((connector.fromObject.identifier.equals(fromObject.identifier) && connector.toObject.identifier.equals(toObject.getIdentifier())) || (connector.fromObject.identifier.equals(toObject.getIdentifier()) && connector.toObject.identifier.equals(fromObject.identifier))) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Non-picture, non-recording check of a dragged pair. In exam mode it hands over to
     * verifyGroupOperation; otherwise it broadcasts the pair, looks for a connector joining the
     * two objects in either orientation, and lets isCorrect and the order rule decide. Returns
     * true for a correct pair, including one already marked correct, and false after calling
     * error.
     */
    public boolean verifyOperation() {
        // Ends as the matching connector's identifier, or as the identifier of the last connector
        // scanned when none matches; error receives this value.
        String correctIdentifier = null;
        String fromId = "";
        String toId = "";
        Log.d(DEV, "MouseDragDropProcedureSlice verifyOperation");
        if (GroupExamHandle.getIsExam()) {
            return verifyGroupOperation();
        } else {
            if (fromObject != null) {
                fromId = fromObject.getIdentifier();
            }
            if (toObject != null) {
                toId = toObject.getIdentifier();
            }
            //向book传送订息
            sendBookSyncMessage("VERIFY:" + fromId + ";" + toId);
            hideHint();
            ConnectorObject connector = null;
            if (interactionObjectList != null) {
                // setKeyName runs for every connector scanned, so the key name left behind is the
                // matching connector's name or the last scanned connector's name.
                for (InteractionObject internalObject : interactionObjectList) {
                    if (internalObject.getFormatterType().equals("Hamastar.AddIns.Whiteboard.ConnectorObjectFormatter")) {
                        ConnectorObject candidate = (ConnectorObject) internalObject;
                        correctIdentifier = candidate.getIdentifier();
                        Log.d("InteractiveTouchRectangleObject", "---->" + candidate.identifier);
                        // With either end missing no candidate is compared, connector stays null
                        // and the drag falls through to error.
                        if (fromObject != null && toObject != null) {
                            if ((candidate.fromObject.identifier.equals(fromObject.identifier) && candidate.toObject.identifier.equals(toObject.getIdentifier())) || (candidate.fromObject.identifier.equals(toObject.getIdentifier()) && candidate.toObject.identifier.equals(fromObject.identifier))) {
                                Log.d("InteractiveTouchRectangleObject", candidate.identifier + "符合");
                                this.setKeyName(candidate.getName());
                                Log.d("RecordOperation", "Correct MouseDrag: Name=" + candidate.fromObject.getName());
                                connector = candidate;
                                break;
                            } else {
                                this.setKeyName(candidate.getName());
                                Log.d("RecordOperation", "Error MouseDrag: Name=" + candidate.getName());
                            }
                        }
                    }
                }
            }

            boolean doCorrect = false;
            if (connector != null) {
                // An ordered connector (orderIndex above 0) counts only when it is the object at
                // position orderCorrectCount. Example: with orderCorrectCount 0 only the first
                // ordered connector is accepted; after it succeeds the count becomes 1 and the
                // second is expected next.
                if (connector.getOrderIndex() > 0) {
                    if (getObjectAtOrder(orderCorrectCount).equals(connector)) {
                        if (isCorrect(connector)) {
                            doCorrect = true;
                        }
                    }
                } else {
                    if (isCorrect(connector)) {
                        doCorrect = true;
                    }
                }
                if (doCorrect) {
                    // A connector already marked correct is not counted again, but the call still
                    // returns true, so repeating a finished pair neither raises correctCount nor
                    // reports an error.
                    if (!connector.getCorrect()) {
                        correctCount++;
                        if (connector.getOrderIndex() > 0) {
                            orderCorrectCount++;
                        }
                        fromObject.setCorrect(true);
                        toObject.setCorrect(true);
                        connector.setCorrect(true);
                        // This passes an int direction, so it goes to the inherited correct
                        // overload, not the String-direction correct declared in this class.
                        correct(connector.identifier, 2);
                    }
                    return true;
                }
            }
            Log.d(DEV, " error");
            // Reached for a missing end, no joining connector, a wrong orientation or an
            // out-of-order connector.
            error(correctIdentifier);
            return false;
        }
    }

    /**
     * Exam-mode check for a picture drag. After broadcasting the pair it refuses a null target or
     * a target flagged with isPictureDragObject or IsErrorChoose equal to 1, sending the source
     * back and returning false. Otherwise it finds a joining connector, updates the exam data by
     * toggling records keyed by the source identifier, and stores where the source now sits. Every
     * call that passes the early refusals returns true, whatever the outcome.
     */
    public boolean verifyGroupOperationByPicInterObj() {
        DebugMessage.functionLog(this.DEV, "verifyGroupOperationByPicInterObj");
        String correctIdentifier = null;
        String fromId = "";
        String toId = "";
        if (fromObject != null) {
            fromId = fromObject.getIdentifier();
        }
        if (toObject != null) {
            toId = toObject.getIdentifier();
        }
        //向book传送订息
        sendBookSyncMessage("VERIFY:" + fromId + ";" + toId);
        hideHint();

        // No scoring happens for a missing target, but the VERIFY message has already been sent.
        if (toObject == null) {
            fromObject.restorePosition();
            return false;
        }

        // Both flags come from the target's attributeDictionary and are compared as strings, so
        // only a value whose toString is exactly 1 refuses the drop.
        if (toObject instanceof InteractiveTouchRectangleObject) {
            if (((InteractiveTouchRectangleObject) toObject).attributeDictionary.containsKey("isPictureDragObject")) {
                if (((InteractiveTouchRectangleObject) toObject).attributeDictionary.get("isPictureDragObject").toString().equals("1")) {
                    fromObject.restorePosition();
                    return false;
                }
            }
            if (((InteractiveTouchRectangleObject) toObject).attributeDictionary.containsKey("IsErrorChoose")) {
                if (((InteractiveTouchRectangleObject) toObject).attributeDictionary.get("IsErrorChoose").toString().equals("1")) {
                    fromObject.restorePosition();
                    return false;
                }
            }
        }

        ConnectorObject connector = null;
        if (interactionObjectList != null) {
            for (InteractionObject internalObject : interactionObjectList) {
                if (internalObject.getFormatterType().equals("Hamastar.AddIns.Whiteboard.ConnectorObjectFormatter")) {
                    ConnectorObject candidate = (ConnectorObject) internalObject;
                    correctIdentifier = candidate.getIdentifier();
                    Log.d("InteractiveTouchRectangleObject", "---->" + candidate.identifier);
                    if (fromObject != null && toObject != null) {
                        if ((candidate.fromObject.identifier.equals(fromObject.identifier) && candidate.toObject.identifier.equals(toObject.getIdentifier())) || (candidate.fromObject.identifier.equals(toObject.getIdentifier()) && candidate.toObject.identifier.equals(fromObject.identifier))) {
                            Log.d("InteractiveTouchRectangleObject", candidate.identifier + "符合");
                            this.setKeyName(candidate.getName());
                            Log.d("RecordOperation", "Correct MouseDrag: Name=" + candidate.fromObject.getName());
                            connector = candidate;
                            break;
                        } else {
                            this.setKeyName(candidate.getName());
                            Log.d("RecordOperation", "Error MouseDrag: Name=" + candidate.getName());
                        }
                    }
                }
            }
        }
        // Group data is looked up with correctIdentifier, which is the matching connector or,
        // without a match, the last connector scanned; a null result means the question has no
        // group and the else branch builds basic data instead.
        GroupExamData groupExamData = GroupExamHandle.bindGroupList(Main.controller.CurrentSlice, interactionObjectGroupList, correctIdentifier);
        if (groupExamData != null) {
            DebugMessage.informationLog(this.DEV, "verifyGroupOperationByPicInterObj", "有Group");
            //有group的题目
            if (connector != null) {
                //连接到正确的线
                if (GroupExamHandle.isObjectCross(fromObject, (InteractiveTouchRectangleObject) toObject)) {
                    // A matching connector scores only when GroupExamHandle.isObjectCross accepts
                    // the source and target; otherwise the source identifier is toggled in
                    // wrongObjectList as for any wrong drop.
                    if (connector.getOrderIndex() > 0) {
                        groupExamData.isOrderEnabled = true;
                        // objectConnectionHashMap toggles per source. Example: the first drop of A
                        // on B with connector C stores A to {C, B}, lists A as correct, marks A, B
                        // and C correct and snaps A onto B; a second drop of A on B finds the
                        // record, removes it and marks all three not correct without moving A.
                        if (!groupExamData.objectConnectionHashMap.containsKey(fromId)) {
                            //沒有之前連線的記錄
                            groupExamData.correctObjectList.add(fromId);
                            String[] pair = {correctIdentifier, toId};
                            groupExamData.objectConnectionHashMap.put(fromId, pair);
                            fromObject.setCorrect(true);
                            toObject.setCorrect(true);
                            connector.setCorrect(true, true);
                            if (groupExamData.wrongObjectList.contains(fromId)) {
                                groupExamData.wrongObjectList.remove(fromId);
                            }
                            // Snapped only when the connection is newly recorded; the removal
                            // branch below leaves the source where it was dropped.
                            fromObject.putToTargetPosition((InteractionObject) toObject, false);
                        } else {
                            //有之前連線的記錄
                            groupExamData.correctObjectList.remove(fromId);//移除正確的物件
                            groupExamData.objectConnectionHashMap.remove(fromId);//移除之前的連接線
                            fromObject.setCorrect(false);
                            toObject.setCorrect(false);
                            connector.setCorrect(false, true);
                        }
                    } else {
                        // Same toggle as the ordered branch; only isOrderEnabled differs.
                        groupExamData.isOrderEnabled = false;
                        if (!groupExamData.objectConnectionHashMap.containsKey(fromId)) {
                            //沒有之前連線的記錄
                            groupExamData.correctObjectList.add(fromId);
                            String[] pair = {correctIdentifier, toId};
                            groupExamData.objectConnectionHashMap.put(fromId, pair);
                            fromObject.setCorrect(true);
                            toObject.setCorrect(true);
                            connector.setCorrect(true, true);
                            fromObject.putToTargetPosition((InteractionObject) toObject, false);
                            if (groupExamData.wrongObjectList.contains(fromId)) {
                                groupExamData.wrongObjectList.remove(fromId);
                                //取消錯誤的連接線
                            }
                        } else {
                            //有之前連線的記錄
                            groupExamData.correctObjectList.remove(fromId);//移除正確的物件
                            groupExamData.objectConnectionHashMap.remove(fromId);//移除之前的連接線
                            fromObject.setCorrect(false);
                            toObject.setCorrect(false);
                            connector.setCorrect(false, true);
                        }
                    }
                } else {
                    // wrongObjectList acts as a toggle on the source identifier: the first wrong
                    // drop of A adds A, the next wrong drop of A removes it.
                    if (!groupExamData.wrongObjectList.contains(fromId)) {
                        groupExamData.wrongObjectList.add(fromId);
                    } else {
                        groupExamData.wrongObjectList.remove(fromId);
                    }
                }
            } else {
                //沒有連接到正確的線
                fromObject.setCorrect(false);
                // The stored pair is {connector identifier, earlier target identifier}; both are
                // marked not correct before the record is removed, so a source moved from a
                // correct target to a wrong one loses its earlier credit.
                if (groupExamData.objectConnectionHashMap.containsKey(fromId)) {
                    //之前有連線紀錄，先去除原本的連線紀錄
                    String[] pair = groupExamData.objectConnectionHashMap.get(fromId);
                    ((ConnectorObject) getInteractionObject(pair[0])).setCorrect(false);
                    getInteractionObject(pair[1]).setCorrect(false);
                    groupExamData.correctObjectList.remove(fromId);
                    groupExamData.objectConnectionHashMap.remove(fromId);
                }
                if (!groupExamData.wrongObjectList.contains(fromId)) {
                    groupExamData.wrongObjectList.add(fromId);
                } else {
                    groupExamData.wrongObjectList.remove(fromId);
                }
                if (toObject != null) {
                    // A wrong drop still leaves the source sitting on the target instead of
                    // restoring it.
                    fromObject.putToTargetPosition((InteractionObject) toObject, false);
                }
            }
            // Built once per group data, since the null check makes later calls reuse it; it
            // keeps, in group order, the identifiers of the group members that are connectors.
            if (groupExamData.correctRectIDList == null) {
                groupExamData.correctRectIDList = new ArrayList<String>();
                ArrayList<String> tempGroupArrayList = GroupExamHandle.findGroupArrayList(interactionObjectGroupList, correctIdentifier);
                for (int i = 0; i < tempGroupArrayList.size(); i++) {
                    InteractionObject internalObject = getInteractionObject(tempGroupArrayList.get(i));
                    if (internalObject instanceof ConnectorObject) {
                        groupExamData.correctRectIDList.add(internalObject.getIdentifier());
                    }
                }
            }
            // Scoring runs with connector possibly null after a wrong drop.
            GroupExamHandle.calculateConnectScore(interactionObjectList, groupExamData, connector);
        } else {
            //沒有group的題目
            DebugMessage.informationLog(this.DEV, "verifyGroupOperationByPicInterObj", "沒有Group");
            // Without a group, data comes from generateGroupExamDataForNotGroup for the current
            // slice and the branches below repeat the group logic; no correctRectIDList setup or
            // calculateConnectScore call follows in this branch.
            GroupExamData basicGroupData = GroupExamHandle.generateGroupExamDataForNotGroup(Main.controller.CurrentSlice);

            if (connector != null) {
                DebugMessage.informationLog(this.DEV, "verifyGroupOperationByPicInterObj", "連接到正確的線");
                //连接到正确的线
                if (GroupExamHandle.isObjectCross(fromObject, (InteractiveTouchRectangleObject) toObject)) {
                    if (connector.getOrderIndex() > 0) {
                        basicGroupData.isOrderEnabled = true;
                        if (!basicGroupData.objectConnectionHashMap.containsKey(fromId)) {
                            //没有之前连线的纪录
                            basicGroupData.correctObjectList.add(fromId);
                            String[] pair = {correctIdentifier, toId};
                            basicGroupData.objectConnectionHashMap.put(fromId, pair);
                            fromObject.setCorrect(true);
                            toObject.setCorrect(true);
                            connector.setCorrect(true, true);
                            if (basicGroupData.wrongObjectList.contains(fromId)) {
                                basicGroupData.wrongObjectList.remove(fromId);
                            }
                            fromObject.putToTargetPosition((InteractionObject) toObject, false);
                        } else {
                            //有之前连线的记录
                            basicGroupData.correctObjectList.remove(fromId);//移除正确的物件
                            basicGroupData.objectConnectionHashMap.remove(fromId);//移除之前的连接线
                            fromObject.setCorrect(false);
                            toObject.setCorrect(false);
                            connector.setCorrect(false, true);
                        }
                    } else {
                        basicGroupData.isOrderEnabled = false;
                        if (!basicGroupData.objectConnectionHashMap.containsKey(fromId)) {
                            //没有之前连线的纪录
                            DebugMessage.informationLog(this.DEV, "verifyGroupOperationByPicInterObj", "沒有之前連線的記錄");
                            basicGroupData.correctObjectList.add(fromId);
                            String[] pair = {correctIdentifier, toId};
                            basicGroupData.objectConnectionHashMap.put(fromId, pair);
                            fromObject.setCorrect(true);
                            toObject.setCorrect(true);
                            connector.setCorrect(true, true);
                            fromObject.putToTargetPosition((InteractionObject) toObject, false);
                            if (basicGroupData.wrongObjectList.contains(fromId)) {
                                DebugMessage.informationLog(this.DEV, "verifyGroupOperationByPicInterObj", "取消錯誤的連接線(上一次在錯誤框,這次直接從錯誤框移動到正確框 .)");
                                basicGroupData.wrongObjectList.remove(fromId);
                                //取消错误的连接线
                            }
                        } else {
                            //有之前连线的记录
                            DebugMessage.informationLog(this.DEV, "verifyGroupOperationByPicInterObj", "有之前連線的記錄");
                            basicGroupData.correctObjectList.remove(fromId);//移除正确的物件
                            basicGroupData.objectConnectionHashMap.remove(fromId);//移除之前的连接线
                            fromObject.setCorrect(false);
                            toObject.setCorrect(false);
                            connector.setCorrect(false, true);
                        }
                    }
                } else {
                    if (!basicGroupData.wrongObjectList.contains(fromId)) {
                        basicGroupData.wrongObjectList.add(fromId);
                    } else {
                        basicGroupData.wrongObjectList.remove(fromId);
                    }
                }
            } else {
                //没有连接到正确的线
                DebugMessage.informationLog(this.DEV, "verifyGroupOperationByPicInterObj", "沒有連接到正確的線");
                fromObject.setCorrect(false);
                if (basicGroupData.objectConnectionHashMap.containsKey(fromId)) {
                    //之前有连线纪录，先去除原本的连线纪录
                    String[] pair = basicGroupData.objectConnectionHashMap.get(fromId);
                    ((ConnectorObject) getInteractionObject(pair[0])).setCorrect(false);
                    getInteractionObject(pair[1]).setCorrect(false);
                    basicGroupData.correctObjectList.remove(fromId);
                    basicGroupData.objectConnectionHashMap.remove(fromId);
                }
                if (!basicGroupData.wrongObjectList.contains(fromId)) {
                    DebugMessage.informationLog(this.DEV, "verifyGroupOperationByPicInterObj", "沒有之前的記錄");
                    basicGroupData.wrongObjectList.add(fromId);
                } else {
                    DebugMessage.informationLog(this.DEV, "verifyGroupOperationByPicInterObj", "有之前的記錄，移除");
                    basicGroupData.wrongObjectList.remove(fromId);
                }
                if (toObject != null) {
                    fromObject.putToTargetPosition((InteractionObject) toObject, false);
                }
            }
        }
        double x, y, w, h;
        // Position is kept as a fraction of the parent size. Example: leftMargin 200 in a parent
        // 800 wide gives x = 0.25; casting to double before dividing keeps the fraction, since int
        // division would give 0.
        x = (double) ((InteractiveTouchRectangleObject) fromObject).layoutParams.leftMargin / ((InteractiveTouchRectangleObject) fromObject).parentWidth;
        y = (double) ((InteractiveTouchRectangleObject) fromObject).layoutParams.topMargin / ((InteractiveTouchRectangleObject) fromObject).parentHeight;
        // Width and height stay in layout pixels, not fractions.
        w = ((InteractiveTouchRectangleObject) fromObject).layoutParams.width;
        h = ((InteractiveTouchRectangleObject) fromObject).layoutParams.height;
        ((InteractiveTouchRectangleObject) fromObject).scaleX = x;
        ((InteractiveTouchRectangleObject) fromObject).scaleY = y;
        // Stored as one space-separated string, e.g. 0.25 0.1 120.0 80.0 for a 120 by 80 source; w
        // and h print with a decimal because they are doubles.
        draggedObjectInformation.put(fromObject.getIdentifier(), x + " " + y + " " + w + " " + h);


        return true;
    }

    /**
     * Exam-mode check for a drawn line between two objects. It does nothing when there is no
     * target and returns true in every case. It draws the line first, broadcasts the pair and
     * looks for a joining connector, then toggles records: correct pairs are keyed by connector
     * identifier in correctObjectList, wrong pairs by a combined identifier in wrongObjectList.
     */
    public boolean verifyGroupOperation() {
        DebugMessage.functionLog(this.DEV, "verifyGroupOperation");
        String correctIdentifier = null;
        String fromId = "";
        String toId = "";

        if (toObject != null) {

            // The line is drawn before judging, so a wrong pair is still shown; the target must be
            // an InteractiveTouchRectangleObject for this cast.
            motherboard.drawLine(drawLineRelativeHashMap, fromObject, (InteractiveTouchRectangleObject) toObject);
            if (fromObject != null) {
                fromId = fromObject.getIdentifier();
            }
            if (toObject != null) {
                toId = toObject.getIdentifier();
            }
            //向book传送订息
            sendBookSyncMessage("VERIFY:" + fromId + ";" + toId);
            hideHint();
            ConnectorObject connector = null;
            if (interactionObjectList != null) {
                for (InteractionObject internalObject : interactionObjectList) {
                    if (internalObject.getFormatterType().equals("Hamastar.AddIns.Whiteboard.ConnectorObjectFormatter")) {
                        ConnectorObject candidate = (ConnectorObject) internalObject;
                        correctIdentifier = candidate.getIdentifier();
                        if (fromObject != null && toObject != null) {
                            if ((candidate.fromObject.identifier.equals(fromObject.identifier) && candidate.toObject.identifier.equals(toObject.getIdentifier())) || (candidate.fromObject.identifier.equals(toObject.getIdentifier()) && candidate.toObject.identifier.equals(fromObject.identifier))) {
                                this.setKeyName(candidate.getName());
                                connector = candidate;
                                break;
                            } else {
                                this.setKeyName(candidate.getName());
                            }
                        }
                    }
                }
            }
            GroupExamData groupExamData = GroupExamHandle.bindGroupList(Main.controller.CurrentSlice, interactionObjectGroupList, correctIdentifier);
            if (groupExamData != null) {
                //有group的题目
                if (connector != null) {
                    //连接到正确的线
                    if (connector.getOrderIndex() > 0) {
                        groupExamData.isOrderEnabled = true;
                    } else {
                        groupExamData.isOrderEnabled = false;
                    }

                    // Drawing a correct pair toggles it: the first time its connector identifier
                    // is added and the two objects and connector are marked correct, and drawing
                    // the same pair again removes it and marks them not correct.
                    if (!groupExamData.correctObjectList.contains(correctIdentifier)) {
                        groupExamData.correctObjectList.add(correctIdentifier);
                        fromObject.setCorrect(true);
                        toObject.setCorrect(true);
                        connector.setCorrect(true, true);
                    } else {
                        groupExamData.correctObjectList.remove(correctIdentifier);
                        fromObject.setCorrect(false);
                        toObject.setCorrect(false);
                        connector.setCorrect(false, true);
                    }

                } else {
                    //沒有連接到正確的線
                    if (toObject != null) {
                        // The key is the same for both orientations. compareToIgnoreCase in the
                        // two argument orders gives values of opposite sign, so the test holds
                        // only when fromId sorts after toId, and the later identifier always comes
                        // first. Example: from B to A gives BA, and from A to B also gives BA.
                        String wrongObjectListKey = "";
                        //因為會出現A到B一條線,B到A會回覆成沒有錯誤的矛盾
                        if (fromId.compareToIgnoreCase(toId) > toId.compareToIgnoreCase(fromId)) {
                            wrongObjectListKey = fromId + toId;
                        } else {
                            wrongObjectListKey = toId + fromId;
                        }

                        // A new wrong pair lists both identifiers in objectIDListWithWrongAnswer
                        // and marks both objects not correct; drawing the same wrong pair again
                        // removes the key and both identifiers and marks the objects correct
                        // again.
                        if (!groupExamData.wrongObjectList.contains(wrongObjectListKey)) {
                            groupExamData.wrongObjectList.add(wrongObjectListKey);
                            if (!objectIDListWithWrongAnswer.contains(fromId)) {
                                objectIDListWithWrongAnswer.add(fromId);
                            }
                            if (!objectIDListWithWrongAnswer.contains(toId)) {
                                objectIDListWithWrongAnswer.add(toId);
                            }

                            if (objectIDListWithWrongAnswer.contains(fromId)) {
                                fromObject.setCorrect(false);
                            }
                            if (objectIDListWithWrongAnswer.contains(toId)) {
                                toObject.setCorrect(false);
                            }
                        } else {
                            groupExamData.wrongObjectList.remove(wrongObjectListKey);
                            if (objectIDListWithWrongAnswer.contains(fromId)) {
                                objectIDListWithWrongAnswer.remove(fromId);
                            }
                            if (objectIDListWithWrongAnswer.contains(toId)) {
                                objectIDListWithWrongAnswer.remove(toId);
                            }

                            if (!objectIDListWithWrongAnswer.contains(fromId)) {
                                fromObject.setCorrect(true);
                            }
                            if (!objectIDListWithWrongAnswer.contains(toId)) {
                                toObject.setCorrect(true);
                            }
                        }
                    }
                }

                if (groupExamData.correctRectIDList == null) {
                    groupExamData.correctRectIDList = new ArrayList<String>();
                    ArrayList<String> tempGroupArrayList = GroupExamHandle.findGroupArrayList(interactionObjectGroupList, correctIdentifier);
                    for (int i = 0; i < tempGroupArrayList.size(); i++) {
                        InteractionObject internalObject = getInteractionObject(tempGroupArrayList.get(i));
                        if (internalObject instanceof ConnectorObject) {
                            groupExamData.correctRectIDList.add(internalObject.getIdentifier());
                        }
                    }
                }

                GroupExamHandle.calculateConnectScore(interactionObjectList, groupExamData, connector);
                // The group branch clears the target after every scoring, so the next drag starts
                // without one.
                toObject = null;
            } else {
                //沒有group的題目
                GroupExamData basicGroupData = GroupExamHandle.generateGroupExamDataForNotGroup(Main.controller.CurrentSlice);
                // Same correct-pair toggle as the group branch, keyed by connector identifier, on
                // the basic data.
                if (connector != null) {
                    //連接到正確的線
                    if (connector.getOrderIndex() > 0) {
                        basicGroupData.isOrderEnabled = true;
                    } else {
                        basicGroupData.isOrderEnabled = false;
                    }

                    if (!basicGroupData.correctObjectList.contains(correctIdentifier)) {
                        basicGroupData.correctObjectList.add(correctIdentifier);
                        fromObject.setCorrect(true);
                        toObject.setCorrect(true);
                        connector.setCorrect(true, true);
                    } else {
                        basicGroupData.correctObjectList.remove(correctIdentifier);
                        fromObject.setCorrect(false);
                        toObject.setCorrect(false);
                        connector.setCorrect(false, true);
                    }
                } else {
                    //沒有連接到正確的線
                    if (toObject != null) {
                        // Same orientation-independent key as in the group branch.
                        String wrongObjectListKey = "";
                        //因為會出現A到B一條線,B到A會回覆成沒有錯誤的矛盾

                        if (fromId.compareToIgnoreCase(toId) > toId.compareToIgnoreCase(fromId)) {
                            wrongObjectListKey = fromId + toId;
                        } else {
                            wrongObjectListKey = toId + fromId;
                        }

                        if (!basicGroupData.wrongObjectList.contains(wrongObjectListKey)) {
                            basicGroupData.wrongObjectList.add(wrongObjectListKey);
                            if (!objectIDListWithWrongAnswer.contains(fromId)) {
                                objectIDListWithWrongAnswer.add(fromId);
                            }
                            if (!objectIDListWithWrongAnswer.contains(toId)) {
                                objectIDListWithWrongAnswer.add(toId);
                            }

                            if (objectIDListWithWrongAnswer.contains(fromId)) {
                                fromObject.setCorrect(false);
                            }
                            if (objectIDListWithWrongAnswer.contains(toId)) {
                                toObject.setCorrect(false);
                            }
                        } else {
                            basicGroupData.wrongObjectList.remove(wrongObjectListKey);
                            if (objectIDListWithWrongAnswer.contains(fromId)) {
                                objectIDListWithWrongAnswer.remove(fromId);
                            }
                            if (objectIDListWithWrongAnswer.contains(toId)) {
                                objectIDListWithWrongAnswer.remove(toId);
                            }

                            if (!objectIDListWithWrongAnswer.contains(fromId)) {
                                fromObject.setCorrect(true);
                            }
                            if (!objectIDListWithWrongAnswer.contains(toId)) {
                                toObject.setCorrect(true);
                            }
                        }
                    }
                    // In this branch the target is cleared only after a wrong pair; a matched pair
                    // leaves toObject as it was.
                    toObject = null;
                }
            }
        }
        return true;
    }

    /**
     * Non-recording check for a picture drag. In exam mode it defers to
     * verifyGroupOperationByPicInterObj. Otherwise it broadcasts the pair, refuses flagged
     * targets, compares connector From and To identifier strings with the two ends, and applies
     * the order and direction rules. A correct drop is counted and the source snapped onto the
     * target; any other outcome sends the source back to its earlier position and returns false.
     */
    public boolean verifyOperationByPicInterObj(String IsPicInterObj) {
        Log.d(DEV, "verifyOperationByPicInterObj");
        String fromId = "";
        String toId = "";
        if (GroupExamHandle.getIsExam()) {
            return verifyGroupOperationByPicInterObj();
        } else {
            // The hint is hidden before broadcasting here, whereas verifyOperation hides it after;
            // both happen before any judging.
            hideHint();
            if (fromObject != null) {
                fromId = fromObject.getIdentifier();
            }
            if (toObject != null) {
                toId = toObject.getIdentifier();
            }
            //向book传送订息
            sendBookSyncMessage("VERIFY:" + fromId + ";" + toId);
            if (toObject instanceof InteractiveTouchRectangleObject) {
                if (((InteractiveTouchRectangleObject) toObject).attributeDictionary.containsKey("isPictureDragObject")) {
                    if (((InteractiveTouchRectangleObject) toObject).attributeDictionary.get("isPictureDragObject").toString().equals("1")) {
                        fromObject.restorePosition();
                        return false;
                    }
                }
                if (((InteractiveTouchRectangleObject) toObject).attributeDictionary.containsKey("IsErrorChoose")) {
                    if (((InteractiveTouchRectangleObject) toObject).attributeDictionary.get("IsErrorChoose").toString().equals("1")) {
                        fromObject.restorePosition();
                        return false;
                    }
                }
            }
            ConnectorObject connector = null;

            if (fromObject != null && toObject != null) {
                if (interactionObjectList != null) {
                    for (InteractionObject internalObject : interactionObjectList) {
                        if (internalObject.getFormatterType().equals("Hamastar.AddIns.Whiteboard.ConnectorObjectFormatter")) {
                            connector = (ConnectorObject) internalObject;
                            // && binds tighter than ||, so each side of the || is one full
                            // orientation, from-to or to-from. The strings come from getFrom and
                            // getTo rather than the resolved end objects.
                            if (connector.getFrom().equals(fromObject.identifier) && connector.getTo().equals(toObject.getIdentifier()) || connector.getFrom().equals(toObject.getIdentifier()) && connector.getTo().equals(fromObject.identifier)) {
                                this.setKeyName(connector.getName());
                                Log.d("RecordOperation", "MouseDrag: if Name="+ connector.fromObject.getName());
                                break;
                            } else {
                                this.setKeyName(connector.getName());
                                Log.d("RecordOperation", "MouseDrag: else Name="+ connector.getName());
                            }
                        }
                    }
                }
            }

            boolean doCorrect = false;
            if (connector != null) {
                if (connector.getOrderIndex() > 0) {
                    if (getObjectAtOrder(orderCorrectCount).equals(connector)) {
                        if (isCorrect(connector)) {
                            doCorrect = true;
                        }
                    }
                } else {
                    if (isCorrect(connector)) {
                        doCorrect = true;
                    }
                }
                if (doCorrect) {
                    // Every correct drop is counted here; there is no already-correct check as in
                    // verifyOperation.
                    correctCount++;
                    if (connector.getOrderIndex() > 0) {
                        orderCorrectCount++;
                    }
                    fromObject.setCorrect(true);
                    toObject.setCorrect(true);
                    connector.setCorrect(true, true);
                    correct(connector.identifier, 2);

                    fromObject.putToTargetPosition((InteractionObject) toObject, true);

                    return true;
                } else {
                    // A connector that fails the order or direction rule reports an error with an
                    // empty identifier before the source goes back.
                    error("");
                    //让Object回归原位
                    fromObject.restorePosition();
                }
            } else {
                //让Object回归原位
                fromObject.restorePosition();
            }
        }
        return false;
    }

    /**
     * Recording-aware check for a picture drag; exam mode defers to
     * verifyGroupOperationByPicInterObj. With fullInfo true the outcome goes to correct2 or
     * errorVersion14, and the source stays on the target whenever any connector ends at that
     * target. With fullInfo false it behaves like verifyOperationByPicInterObj, counting a correct
     * drop and restoring the source otherwise. startSync calls it with true while recording is on.
     */
    public boolean verifyOperationByPicInterObjVersion14(boolean fullInfo) {
        String fromId = "";
        String toId = "";
        if (GroupExamHandle.getIsExam()) {
            return verifyGroupOperationByPicInterObj();
        } else {
            hideHint();
            if (fromObject != null) {
                fromId = fromObject.getIdentifier();
            }
            if (toObject != null) {
                toId = toObject.getIdentifier();
            }
            //向book传送订息
            sendBookSyncMessage("VERIFY:" + fromId + ";" + toId);
            // A missing end stops here after the broadcast: the source, if there is one, goes back
            // and nothing is recorded.
            if (fromObject == null || toObject == null) {
                if (fromObject != null) {
                    fromObject.restorePosition();
                }
                return false;
            }
            ConnectorObject connector = null;

            if (fromObject != null && toObject != null) {
                if (interactionObjectList != null) {
                    for (InteractionObject internalObject : interactionObjectList) {
                        if (internalObject.getFormatterType().equals("Hamastar.AddIns.Whiteboard.ConnectorObjectFormatter")) {
                            ConnectorObject candidate = (ConnectorObject) internalObject;
                            if (candidate.getFrom().equals(fromObject.identifier) && candidate.getTo().equals(toObject.getIdentifier()) || candidate.getFrom().equals(toObject.getIdentifier()) && candidate.getTo().equals(fromObject.identifier)) {
                                // With fullInfo the key name is the source object's name,
                                // otherwise the connector's name.
                                if (fullInfo) {
                                    this.setKeyName(candidate.fromObject.getName());
                                } else {
                                    this.setKeyName(candidate.getName());
                                }
                                Log.d("RecordOperation", "MouseDrag: if Name="+ candidate.fromObject.getName());
                                connector = candidate;
                                break;
                            } else {
                                // A non-matching connector with no name sets an empty key name
                                // instead of null.
                                if (candidate.getName() != null) {
                                    this.setKeyName(candidate.getName());
                                }else{
                                    this.setKeyName("");
                                }
                                Log.d("RecordOperation", "MouseDrag: else Name="+ candidate.getName());
                            }
                        }
                    }
                }
            }

            boolean doCorrect = false;
            if (connector != null) {
                if (connector.getOrderIndex() > 0) {
                    if (getObjectAtOrder(orderCorrectCount).equals(connector)) {
                        if (isCorrect(connector)) {
                            doCorrect = true;
                        }
                    }
                } else {
                    if (isCorrect(connector)) {
                        doCorrect = true;
                    }
                }
            }

            if (fullInfo == true) {
                Log.d(DEV, "verifyOperationByPicInterObjVersion14 record");
                if (doCorrect) {
                    fromObject.setCorrect(true);
                    toObject.setCorrect(true);
                    connector.setCorrect(true, true);
                    // correct2 receives the connector's From, To and Interactivedirec values, so
                    // the recording holds the exact authored connection.
                    correct2(connector.identifier, connector.From, connector.To, connector.Interactivedirec);
                } else {
                    if (fromObject != null && toObject != null) {
                        errorVersion14("", fromObject.identifier, toObject.getIdentifier());
                    } else {
                        if (fromObject == null && toObject != null) {
                            errorVersion14("", "", toObject.getIdentifier());
                        } else if (fromObject != null && toObject == null) {
                            errorVersion14("", fromObject.identifier, "");
                        }
                    }
                }
                // the dragged object stays on the target only if some connector ends at it
                ConnectorObject tempConnector = null;
                // Only each connector's target end is compared, whatever its direction flag.
                // Example: for connector A to B, dropping C on B is recorded as an error but C
                // still stays on B, while dropping C on A sends C back unless another connector
                // ends at A.
                if (toObject != null) {
                    for (InteractionObject internalObject : interactionObjectList) {
                        if (internalObject.getFormatterType().equals("Hamastar.AddIns.Whiteboard.ConnectorObjectFormatter")) {
                            ConnectorObject candidate = (ConnectorObject) internalObject;
                            if (candidate.toObject.identifier.equals(toObject.getIdentifier())) {
                                tempConnector = candidate;
                                break;
                            }
                        }
                    }
                }
                if (tempConnector != null) {
                    Log.d("record", "return true");
                    // Placement here does not depend on doCorrect; correctness and placement are
                    // decided separately.
                    fromObject.putToTargetPosition((InteractionObject) toObject, true);
                    return true;
                } else {
                    Log.d("record", "return false");
                    fromObject.restorePosition();
                    return false;
                }
            } else {
                Log.d(DEV, "verifyOperationByPicInterObjVersion14 need not record");
                if (doCorrect) {
                    // With fullInfo false the count and the order position advance here, as in
                    // verifyOperationByPicInterObj.
                    correctCount++;
                    if (connector.getOrderIndex() > 0) {
                        orderCorrectCount++;
                    }
                    fromObject.setCorrect(true);
                    toObject.setCorrect(true);
                    connector.setCorrect(true, true);
                    correct(connector.identifier, 2);

                    fromObject.putToTargetPosition((InteractionObject) toObject, true);

                    return true;
                } else {
                    error("");
                    //让Object回归原位
                    fromObject.restorePosition();
                }
            }
        }
        return false;
    }

    /**
     * Recording-mode check for a non-picture pair; it returns nothing and never changes
     * correctCount itself. A pair with no joining connector gets a new plus connector from the
     * motherboard and is recorded as wrong; a pair joined by an earlier plus connector is recorded
     * as wrong again; a pair joined by an authored connector goes through the order and direction
     * rules to correct2 or errorVersion14.
     */
    public void verifyOperationNewOP() {
        Log.d("RecordOperation", "MouseDrag: verifyOperationNewOP");
        hideHint();
        ConnectorObject connector = null;
        if (fromObject != null && toObject != null) {
            if (interactionObjectList != null) {
                for (InteractionObject internalObject : interactionObjectList) {
                    if (internalObject.getFormatterType().equals("Hamastar.AddIns.Whiteboard.ConnectorObjectFormatter")) {
                        ConnectorObject candidate = (ConnectorObject) internalObject;
                        if (candidate.getFrom().equals(fromObject.identifier) && candidate.getTo().equals(toObject.getIdentifier()) || candidate.getFrom().equals(toObject.getIdentifier()) && candidate.getTo().equals(fromObject.identifier)) {
                            // On a match the key name is the connector's source object name;
                            // non-matching connectors leave their own names.
                            this.setKeyName(candidate.fromObject.getName());
                            Log.d("RecordOperation", "MouseDrag: if Name="+ candidate.fromObject.getName());
                            connector = candidate;
                            break;
                        } else {
                            this.setKeyName(candidate.getName());
                            Log.d("RecordOperation", "MouseDrag: else Name="+ candidate.getName());
                        }
                    }
                }
            }
        }

        boolean doCorrect = false;
        if (connector != null) {
            if (connector.getOrderIndex() > 0) {
                if (getObjectAtOrder(orderCorrectCount).equals(connector)) {
                    if (isCorrect(connector)) {
                        doCorrect = true;
                    }
                }
            } else {
                if (isCorrect(connector)) {
                    doCorrect = true;
                }
            }
        }

        // no connector joins the two objects yet, so add one and record it as a wrong answer
        if (connector == null && fromObject != null && toObject != null) {
            Log.d(DEV, "一個新的connectorObject 加上去");
            // The motherboard creates the connector between the two ends; isPlusConnector marks it
            // so a later match on it is still judged wrong.
            ConnectorObject plusConnector = motherboard.addConnectorObject(fromObject, toObject);
            plusConnector.isPlusConnector = true;
            this.setKeyName(plusConnector.fromObject.getName());
            // setCorrect(true, false) is the same call an authored connector gets on a correct
            // answer below, yet this answer is recorded as an error.
            plusConnector.setCorrect(true, false);
            errorVersion14("", fromObject.identifier, toObject.getIdentifier());
            return;
        }

        // Checked before doCorrect, so a plus connector never reaches correct2 even if the order
        // and direction rules would pass it.
        if (connector != null && connector.isPlusConnector) {
            ConnectorObject temp = connector;
            this.setKeyName(temp.fromObject.getName());
            temp.setCorrect(true, false);
            errorVersion14("", fromObject.identifier, toObject.getIdentifier());
            return;
        }

        if (doCorrect) {
            fromObject.setCorrect(true);
            toObject.setCorrect(true);
            // The second argument is false here as in the plus-connector branches, while the
            // picture verifiers pass true.
            connector.setCorrect(true, false);
            // Requests a redraw of the connector after its state changes.
            connector.invalidate();
            correct2(connector.identifier, connector.From, connector.To, connector.Interactivedirec);
        } else {
            // Also reached for a joined pair that fails the order or direction rule; with one end
            // missing only that end's identifier is left empty, and with both missing nothing is
            // recorded.
            if (fromObject != null && toObject != null) {
                errorVersion14("", fromObject.identifier, toObject.getIdentifier());
            } else {
                if (fromObject == null && toObject != null) {
                    errorVersion14("", "", toObject.getIdentifier());
                } else if (fromObject != null && toObject == null) {
                    errorVersion14("", fromObject.identifier, "");
                }
            }
        }
    }

    /**
     * Builds a line between the two centres in coordinates local to their bounding box by
     * subtracting the smaller x and smaller y from both points. Example: centres (300, 100) and
     * (100, 250) give a minimum of (100, 100), so the line runs from (200, 0) to (0, 150). Both
     * ends must be set before calling.
     */
    public void drawConnectorLine() {
        Point fromPoint = fromObject.getCenter();
        Point toPoint = toObject.getCenter();
        int minX = Math.min(fromPoint.x, toPoint.x);
        int minY = Math.min(fromPoint.y, toPoint.y);
        fromPoint.x = fromPoint.x - minX;
        toPoint.x = toPoint.x - minX;
        fromPoint.y = fromPoint.y - minY;
        toPoint.y = toPoint.y - minY;
        originPath = new Path();
        originPath.moveTo(fromPoint.x, fromPoint.y);
        originPath.lineTo(toPoint.x, toPoint.y);
        path = new Path();
        path.set(originPath);
    }

    /**
     * Passes all five values unchanged to the inherited setRecordScale.
     */
    public void setInteractiveObjScale(String rectangleIdentifier, double scaleX, double scaleY, double areaScaleX, double areaScaleY) {
        setRecordScale(rectangleIdentifier, scaleX, scaleY, areaScaleX, areaScaleY);
    }

    public void setRecordID(String RcID) {
        this.objIdentifier = RcID;
    }

    /**
     * Reports a correct connection. Only direction 1 can record, as a unidirectional Y operation,
     * and only when the record button is enabled and the relevant record state is on; recording
     * does not stop the rest. correctCount then rises by one, and in NoMsg mode a fully correct
     * slice with recording off disables interaction and starts the next-page timer; in other modes
     * the correct message is shown.
     */
    public void correct(String coneInteractionObjectentifier,
                        String direction) {
        if (Config.doubleCanExam) {
            if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage || Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam) {
                //判斷是左頁還是又頁
                boolean isLeftPage = false;
                // In double-page play an odd sliceIndex is the left page and uses recordStateLeft,
                // an even one uses recordStateRight. Example: sliceIndex 3 is left, 4 is right.
                if (sliceIndex % 2 == 1) {
                    isLeftPage = true;
                } else {
                    isLeftPage = false;
                }

                if (isLeftPage) {
                    if (direction.equals("1")) {
                        if (Config.isOperationRecordBtnEnabled) {
                            if (Main.controller.recordStateLeft == GlobalSetting.RecordState.on) {
                                recordOperation(answer, "Y", coneInteractionObjectentifier, null, null, null, "Unidirectional");
                            }
                        }
                    }
                    correctCount++;
                    // The three unbraced ifs nest, so NoMsg mode, isAllCorrect and recording off
                    // must all hold before interaction is disabled.
                    if (correctMode.equals("NoMsg"))
                        if (isAllCorrect())
                            if (Main.controller.recordStateLeft == GlobalSetting.RecordState.off) {
                                disableInteraction();
                                CommonThread.SetNextPageTimer(sliceIndex);
                            }
                    // Outside NoMsg mode the message is shown on every correct answer, whether or
                    // not the slice is complete.
                    if (!correctMode.equals("NoMsg"))
                        correctMessage();
                } else {
                    if (direction.equals("1")) {
                        if (Config.isOperationRecordBtnEnabled) {
                            if (Main.controller.recordStateRight == GlobalSetting.RecordState.on) {
                                recordOperation(answer, "Y", coneInteractionObjectentifier, null, null, null, "Unidirectional");
                            }
                        }
                    }
                    correctCount++;
                    if (correctMode.equals("NoMsg"))
                        if (isAllCorrect())
                            if (Main.controller.recordStateRight == GlobalSetting.RecordState.off) {
                                disableInteraction();
                                CommonThread.SetNextPageTimer(sliceIndex);
                            }
                    if (!correctMode.equals("NoMsg"))
                        correctMessage();
                }
            } else {
                // Single-page play with doubleCanExam uses the shared recordState, exactly like
                // the branch without doubleCanExam.
                if (direction.equals("1")) {
                    if (Config.isOperationRecordBtnEnabled) {
                        if (Main.controller.recordState == GlobalSetting.RecordState.on) {
                            recordOperation(answer, "Y", coneInteractionObjectentifier, null, null, null, "Unidirectional");
                        }
                    }
                }
                correctCount++;
                if (correctMode.equals("NoMsg"))
                    if (isAllCorrect())
                        if (Main.controller.recordState == GlobalSetting.RecordState.off) {
                            disableInteraction();
                            CommonThread.SetNextPageTimer(sliceIndex);
                        }
                if (!correctMode.equals("NoMsg"))
                    correctMessage();
            }
        } else {
            // Without doubleCanExam the shared recordState decides, whatever the play mode.
            if (direction.equals("1")) {
                if (Config.isOperationRecordBtnEnabled) {
                    if (Main.controller.recordState == GlobalSetting.RecordState.on) {
                        recordOperation(answer, "Y", coneInteractionObjectentifier, null, null, null, "Unidirectional");
                    }
                }
            }
            correctCount++;
            if (correctMode.equals("NoMsg"))
                if (isAllCorrect())
                    if (Main.controller.recordState == GlobalSetting.RecordState.off) {
                        disableInteraction();
                        CommonThread.SetNextPageTimer(sliceIndex);
                    }
            if (!correctMode.equals("NoMsg"))
                correctMessage();
        }
    }

    /**
     * Reports a correct connection with full detail. When the relevant record state is on it
     * records a Y operation with source, target, connector identifier and direction and returns at
     * once, so nothing is counted, no completion check runs and no message appears. With recording
     * off it counts, checks completion and shows the message as correct does; the page side is
     * chosen the same way.
     */
    public void correct2(String connectID,
                         String from,
                         String to,
                         String interactiveDir) {
        if (Config.doubleCanExam) {
            if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage || Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam) {
                //判斷是左頁還是又頁
                boolean isLeftPage = false;
                if (sliceIndex % 2 == 1) {
                    isLeftPage = true;
                } else {
                    isLeftPage = false;
                }

                if (isLeftPage) {
                    if (Main.controller.recordStateLeft == GlobalSetting.RecordState.on) {
                        recordOperation(answer, "Y", from, from, to, connectID, interactiveDir);
                        // Returning here is what keeps recorded answers out of correctCount.
                        return;
                    }
                    correctCount++;
                    if (correctMode.equals("NoMsg"))
                        if (isAllCorrect())
                            if (Main.controller.recordStateLeft == GlobalSetting.RecordState.off) {
                                disableInteraction();
                                CommonThread.SetNextPageTimer(sliceIndex);
                            }
                    if (!correctMode.equals("NoMsg"))
                        correctMessage();
                } else {
                    if (Main.controller.recordStateRight == GlobalSetting.RecordState.on) {
                        recordOperation(answer, "Y", from, from, to, connectID, interactiveDir);
                        return;
                    }
                    correctCount++;
                    if (correctMode.equals("NoMsg"))
                        if (isAllCorrect())
                            if (Main.controller.recordStateRight == GlobalSetting.RecordState.off) {
                                disableInteraction();
                                CommonThread.SetNextPageTimer(sliceIndex);
                            }
                    if (!correctMode.equals("NoMsg"))
                        correctMessage();
                }
            } else {
                if (Main.controller.recordState == GlobalSetting.RecordState.on) {
                    Log.d("0710", "correct2 記錄 F=" + from + "  T=" + to + " C=" + connectID);
                    recordOperation(answer, "Y", from, from, to, connectID, interactiveDir);
                    return;
                }
                correctCount++;
                if (correctMode.equals("NoMsg"))
                    if (isAllCorrect())
                        if (Main.controller.recordState == GlobalSetting.RecordState.off) {
                            disableInteraction();
                            CommonThread.SetNextPageTimer(sliceIndex);
                        }
                if (!correctMode.equals("NoMsg"))
                    correctMessage();
            }
        } else {
            if (Main.controller.recordState == GlobalSetting.RecordState.on) {
                Log.d("0710", "correct2 記錄 F=" + from + "  T=" + to + " C=" + connectID);
                recordOperation(answer, "Y", from, from, to, connectID, interactiveDir);
                return;
            }
            correctCount++;
            if (correctMode.equals("NoMsg"))
                if (isAllCorrect())
                    if (Main.controller.recordState == GlobalSetting.RecordState.off) {
                        disableInteraction();
                        CommonThread.SetNextPageTimer(sliceIndex);
                    }
            if (!correctMode.equals("NoMsg"))
                correctMessage();
        }
    }

    /**
     * Reports a wrong connection. With the relevant record state on it records an N operation with
     * direction * and returns, skipping the hint update at the end. Otherwise errorCount rises, an
     * error message is shown unless errorMode is NoMsg, and the hint is toggled from the new
     * count. The page side follows sliceIndex as in correct.
     */
    public void errorVersion14(String coneInteractionObjectentifier,
                   String from,
                   String to) {

        Log.d("0710", "errorVersion14 " + Main.controller.recordState);
        if (Config.doubleCanExam) {
            if (Main.controller.playMode == GlobalSetting.PlayMode.doublePage || Main.controller.playMode == GlobalSetting.PlayMode.doublePageExam) {
                //判斷是左頁還是又頁
                boolean isLeftPage = false;
                if (sliceIndex % 2 == 1) {
                    isLeftPage = true;
                } else {
                    isLeftPage = false;
                }

                if (isLeftPage) {
                    if (Main.controller.recordStateLeft == GlobalSetting.RecordState.on) {
                        recordOperation(answer, "N", from, from, to, coneInteractionObjectentifier, "*");
                        return;
                    }
                    errorCount++;
                    if (!errorMode.equals("NoMsg")) {
                        // A new error message opens only when the controller holds no error
                        // dialog.
                        if (Main.controller.errorMessageDialog == null)
                            errorMessage();
                    } else if (!errorMode.equals("NoErrorMsg")) {
                        // Reached only when errorMode is NoMsg; the jump to
                        // errorNextProcedureSliceIndex then depends just on
                        // Config.isOnErrorNextProcedureSliceindex.
                        if (Config.isOnErrorNextProcedureSliceindex) {
                            Log.d("LimitedRangeObject", "錯誤範圍 進入OnErrorNextProcedureSliceindex");
                            Main.controller.jumpPageBySliceIdentifier(errorNextProcedureSliceIndex);
                        }
                    }


                } else {
                    if (Main.controller.recordStateRight == GlobalSetting.RecordState.on) {
                        recordOperation(answer, "N", from, from, to, coneInteractionObjectentifier, "*");
                        return;
                    }
                    errorCount++;
                    if (!errorMode.equals("NoMsg")) {
                        if (Main.controller.errorMessageDialog == null)
                            errorMessage();
                    } else if (!errorMode.equals("NoErrorMsg")) {
                        if (Config.isOnErrorNextProcedureSliceindex) {
                            Log.d("LimitedRangeObject", "錯誤範圍 進入OnErrorNextProcedureSliceindex");
                            Main.controller.jumpPageBySliceIdentifier(errorNextProcedureSliceIndex);
                        }
                    }
                }
            } else {
                if (Main.controller.recordState == GlobalSetting.RecordState.on) {
                    Log.d("0710", "errorVersion14 記錄 F=" + from + "  T=" + to + " C=" + coneInteractionObjectentifier);
                    recordOperation(answer, "N", from, from, to, coneInteractionObjectentifier, "*");
                    return;
                }
                errorCount++;
                if (!errorMode.equals("NoMsg")) {
                    if (Main.controller.errorMessageDialog == null)
                        errorMessage();
                } else if (!errorMode.equals("NoErrorMsg")) {
                    if (Config.isOnErrorNextProcedureSliceindex) {
                        Log.d("LimitedRangeObject", "錯誤範圍 進入OnErrorNextProcedureSliceindex");
                        Main.controller.jumpPageBySliceIdentifier(errorNextProcedureSliceIndex);
                    }
                }
            }
        } else {
            if (Main.controller.recordState == GlobalSetting.RecordState.on) {
                Log.d("0710", "errorVersion14 記錄 F=" + from + "  T=" + to + " C=" + coneInteractionObjectentifier);
                recordOperation(answer, "N", from, from, to, coneInteractionObjectentifier, "*");
                return;
            }
            errorCount++;
            if (!errorMode.equals("NoMsg")) {
                if (Main.controller.errorMessageDialog == null)
                    errorMessage();
            }

            else if (!errorMode.equals("NoErrorMsg")) {
                if (Config.isOnErrorNextProcedureSliceindex) {
                    Log.d("LimitedRangeObject", "錯誤範圍 進入OnErrorNextProcedureSliceindex");
                    Main.controller.jumpPageBySliceIdentifier(errorNextProcedureSliceIndex);
                }
            }
        }
        Log.d("Hint", "errorCount="+errorCount);
        // The hint appears on the 1st, 4th, 7th error and so on and is hidden on the others:
        // errorCount 4 gives 4 % 3 = 1, while 5 gives 2.
        if(errorCount%3==1) {
            Log.d("Hint", "error count%3=1 show hint");
            showHint(null);
        }else{
            Log.d("Hint", "error count%3!=1 hide hint");
            hideHint();
        }

    }


    /**
     * True only when every connector-formatter object reports getCorrect true; other objects are
     * ignored, and a null list or a slice without connectors counts as all correct.
     */
    @Override
    public boolean isAllCorrect() {
        if (interactionObjectList != null) {
            for (int i = 0; i < interactionObjectList.size(); i++) {
                if (interactionObjectList.get(i).getFormatterType().equals("Hamastar.AddIns.Whiteboard.ConnectorObjectFormatter")) {
                    if (((InteractionObject) interactionObjectList.get(i)).getCorrect() == false) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
