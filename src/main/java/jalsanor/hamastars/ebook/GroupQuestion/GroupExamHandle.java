package jalsanor.hamastars.ebook.GroupQuestion;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import jalsanor.hamastars.ebook.InteractionObject.ConnectorObject;
import jalsanor.hamastars.ebook.InteractionObject.InteractiveTouchRectangleObject;
import jalsanor.hamastars.ebook.Interface.InteractionObject;
import jalsanor.hamastars.ebook.Loader.IndexXmlPaser;

/**
 * State of a group exam (a book whose index has an ExamInfo element): exam and revise mode, test
 * time, score, and the answer groups of each page.
 */
public class GroupExamHandle {

    /** Null until an upload session exists. */
    public static Handler recordUploadHandler;

    /** A book is opened: no exam until its index says so. */
    public static void initial() {
        isExam = false;
    }

    public static void setIndexXmlPaser(IndexXmlPaser indexXmlPaser) {
        isExam = indexXmlPaser.getExamInfoDictionary() != null;
    }

    /** The book is left. */
    public static void release() {
        isExam = false;
    }

    /** True for a book whose index has an ExamInfo element (set by setIndexXmlPaser). */
    private static boolean isExam;

    public static boolean getIsExam() {
        return isExam;
    }

    public static boolean isExamReviseMode() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean isUploadPlatform() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void startTestTime() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static long getTestTime() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static String transformTestTime(long testTime) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int getCurrentScore() {
        throw new UnsupportedOperationException("not written yet");
    }

    public static int getTotalScore() {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * The group of the given page that holds the object identifier, or null when it is in no group.
     */
    public static GroupExamData bindGroupList(int slice, ArrayList<Object> interactionObjectGroupList, String identifier) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static GroupExamData generateGroupExamDataForNotGroup(int slice) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static boolean isObjectCross(InteractiveTouchRectangleObject fromObject, InteractiveTouchRectangleObject toObject) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * The identifiers of the objects in the group that holds the given identifier.
     */
    public static ArrayList<String> findGroupArrayList(ArrayList<Object> interactionObjectGroupList, String identifier) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * connector may be null.
     */
    public static void calculateConnectScore(List<InteractionObject> interactionObjectList, GroupExamData groupExamData, ConnectorObject connector) {
        throw new UnsupportedOperationException("not written yet");
    }
}
