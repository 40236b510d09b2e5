package jalsanor.hamastars.ebook.GroupQuestion;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jalsanor.hamastars.ebook.EnAndDecryption.CipherUtility;
import jalsanor.hamastars.ebook.InteractionObject.ConnectorObject;
import jalsanor.hamastars.ebook.InteractionObject.InteractiveTouchRectangleObject;
import jalsanor.hamastars.ebook.Interface.InteractionObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Loader.IndexXmlPaser;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.utility.WebService;

/**
 * State of a group exam: a book whose index has an ExamInfo element. Its TestTime is the minutes
 * allowed (none or 0: no limit); UploadPlatform "1" uploads the result (UploadGroupExamResult of the
 * library's service) for the account logged in before the time starts. A page's questions are the
 * Groups of its InteractionObjectGroupList: a Name, the points (Score) and GroupObjects (Identifier:
 * a connector or rectangle of the page). A group earns its points when all its connectors are
 * connected and no wrong connection of it stands; questions in no group are kept per page and carry
 * no points. The exam ends when sent (sendExam) or when its time is up: score and test time stay as
 * they are then, and the book turns to revise mode, ExamRevisedView listing the groups not earned.
 */
public class GroupExamHandle {

    /** Receives the upload's outcome (what 1: uploaded, 0: not); null until an upload session exists. */
    public static Handler recordUploadHandler;

    private static boolean isExam;
    private static HashMap<String, Object> examInfo;
    private static List<GeneralProcedureSlice> pages;
    /** The answers of each group of the index answered so far. */
    private static final Map<Object, GroupExamData> groupExamDatas = new IdentityHashMap<Object, GroupExamData>();
    /**
     * One entry per page index, shared by all of that page's questions in no group.
     */
    private static final HashMap<Integer, GroupExamData> notGroupExamDatas = new HashMap<Integer, GroupExamData>();
    private static boolean isTesting;
    private static boolean isReviseMode;
    /**
     * From elapsedRealtime, so changing the wall clock does not change the test time.
     */
    private static long startTime;
    private static long testTime;
    private static Handler timer;
    /**
     * Posted on the main looper, so the exam ends on the UI thread.
     */
    private static final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            sendExam();
        }
    };

    /** A book is opened: no exam until its index says so. */
    public static void initial() {
        isExam = false;
        examInfo = null;
        pages = null;
        groupExamDatas.clear();
        notGroupExamDatas.clear();
        isTesting = false;
        isReviseMode = false;
        testTime = 0;
    }

    public static void setIndexXmlPaser(IndexXmlPaser indexXmlPaser) {
        // No ExamInfo element gives null, and so no exam.
        examInfo = indexXmlPaser.getExamInfoDictionary();
        isExam = examInfo != null;
        pages = indexXmlPaser.getProcedureSliceList();
    }

    /** The book is left: the time stops and the upload session ends. */
    public static void release() {
        // timer stays null until an exam with a time limit starts.
        if (timer != null) {
            timer.removeCallbacks(timeUp);
        }
        // The next exam that uploads then makes a new handler in startTestTime.
        recordUploadHandler = null;
        initial();
    }

    public static boolean getIsExam() {
        return isExam;
    }

    /** The exam has ended and shows its results. */
    public static boolean isExamReviseMode() {
        return isReviseMode;
    }

    public static boolean isUploadPlatform() {
        // Only for an exam: examInfo is null otherwise.
        return "1".equals(examInfo.get("UploadPlatform"));
    }

    /** The time starts; an exam that uploads opens its upload session. */
    public static void startTestTime() {
        // Read before the timer is posted, so the time-up and getTestTime count from the same
        // moment.
        startTime = SystemClock.elapsedRealtime();
        isTesting = true;
        // Made once per session; a later start keeps the handler already there.
        if (isUploadPlatform() && recordUploadHandler == null) {
            recordUploadHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        new ToastMsg(Main.main, Utility.getString("uploadAnswerSuccess", "作答成功"));
                    } else {
                        new ToastMsg(Main.main, Utility.getString("uploadAnswerFail", "作答失敗"));
                    }
                }
            };
        }
        // A limit of 0 posts no time-up, so such an exam ends only when sent.
        if (getTimeLimit() > 0) {
            timer = new Handler(Looper.getMainLooper());
            timer.postDelayed(timeUp, getTimeLimit());
        }
    }

    private static long getTimeLimit() {
        Object minutes = examInfo.get("TestTime");
        // For example, TestTime "45" gives 45 * 60000 = 2,700,000 ms. The L keeps the product
        // long. A value that is not a number throws NumberFormatException.
        return minutes == null ? 0 : Integer.parseInt(minutes.toString()) * 60000L;
    }

    /** Milliseconds since the time started; once the exam ended, the time it took. */
    public static long getTestTime() {
        // Before any start, initial has left testTime at 0.
        return isTesting ? SystemClock.elapsedRealtime() - startTime : testTime;
    }

    /** Milliseconds left, or -1 for an exam without a time limit. */
    public static long getRemainingTime() {
        // For example, a 2,700,000 ms limit and 2,750,000 ms taken gives 0, never a negative time.
        return getTimeLimit() == 0 ? -1 : Math.max(0, getTimeLimit() - getTestTime());
    }

    /** mm:ss */
    public static String transformTestTime(long testTime) {
        // For example, 754,321 ms is 754 s, shown as "12:34". From 100 minutes on, the minutes
        // take three digits.
        long seconds = testTime / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int getCurrentScore() {
        int score = 0;
        // Only groups answered at least once have data, and questions in no group are never
        // counted.
        for (GroupExamData data : groupExamDatas.values()) {
            if (data.isAllCorrect) {
                score += getPoint(data.group);
            }
        }
        return score;
    }

    public static int getTotalScore() {
        int total = 0;
        // pages must be set by setIndexXmlPaser first.
        for (GeneralProcedureSlice page : pages) {
            for (Object group : getGroups(page)) {
                total += getPoint(group);
            }
        }
        return total;
    }

    private static int getPoint(Object group) {
        Object score = ((HashMap<?, ?>) group).get("Score");
        // A missing Score counts as 0.
        return score == null ? 0 : Integer.parseInt(score.toString());
    }

    private static ArrayList<Object> getGroups(GeneralProcedureSlice page) {
        // A page without a group list counts as having no groups.
        return page.interactionObjectGroupList == null ? new ArrayList<Object>() : page.interactionObjectGroupList;
    }

    /**
     * The group of the given page that holds the object identifier, or null when it is in no group.
     */
    public static GroupExamData bindGroupList(int slice, ArrayList<Object> interactionObjectGroupList, String identifier) {
        HashMap<String, Object> group = findGroup(interactionObjectGroupList, identifier);
        if (group == null) {
            return null;
        }
        // Looked up by identity. calculateConnectScore puts correctCount into the group map, which
        // would change its hash in a HashMap, and two groups with equal contents must stay apart.
        GroupExamData data = groupExamDatas.get(group);
        if (data == null) {
            data = new GroupExamData();
            data.group = group;
            groupExamDatas.put(group, data);
        }
        return data;
    }

    public static GroupExamData generateGroupExamDataForNotGroup(int slice) {
        // All of a page's questions in no group share this one entry.
        GroupExamData data = notGroupExamDatas.get(slice);
        if (data == null) {
            data = new GroupExamData();
            notGroupExamDatas.put(slice, data);
        }
        return data;
    }

    /** The dragged object lies over the target. */
    public static boolean isObjectCross(InteractiveTouchRectangleObject fromObject, InteractiveTouchRectangleObject toObject) {
        // Rect.intersects needs an overlap of positive area, so rectangles that only touch at an
        // edge do not cross.
        return Rect.intersects(getPlace(fromObject), getPlace(toObject));
    }

    private static Rect getPlace(InteractiveTouchRectangleObject object) {
        // Made from the margins and sizes of the layout params, so the sizes must be in pixels,
        // not MATCH_PARENT or WRAP_CONTENT.
        return new Rect(object.layoutParams.leftMargin, object.layoutParams.topMargin,
                object.layoutParams.leftMargin + object.layoutParams.width, object.layoutParams.topMargin + object.layoutParams.height);
    }

    /**
     * The identifiers of the objects in the group that holds the given identifier.
     */
    public static ArrayList<String> findGroupArrayList(ArrayList<Object> interactionObjectGroupList, String identifier) {
        ArrayList<String> identifiers = new ArrayList<String>();
        HashMap<String, Object> group = findGroup(interactionObjectGroupList, identifier);
        if (group != null) {
            for (Object object : (List<?>) group.get("groupList")) {
                identifiers.add(((HashMap<?, ?>) object).get("Identifier").toString());
            }
        }
        // Empty when the identifier is in no group.
        return identifiers;
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> findGroup(ArrayList<Object> interactionObjectGroupList, String identifier) {
        if (interactionObjectGroupList != null) {
            for (Object group : interactionObjectGroupList) {
                for (Object object : (List<?>) ((HashMap<String, Object>) group).get("groupList")) {
                    // Every GroupObject needs an Identifier. When several groups hold the
                    // identifier, the first one found wins.
                    if (((HashMap<?, ?>) object).get("Identifier").equals(identifier)) {
                        return (HashMap<String, Object>) group;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The group after a connection: its count of connected connectors, and whether it earns its
     * points. Answers after the exam ended change nothing. connector may be null.
     */
    public static void calculateConnectScore(List<InteractionObject> interactionObjectList, GroupExamData groupExamData, ConnectorObject connector) {
        // Once the exam has ended, connections made in revise mode no longer change the score.
        if (!isTesting) {
            return;
        }
        int correctCount = 0;
        for (InteractionObject object : interactionObjectList) {
            // correctRectIDList must be filled before this call. Only the given objects that are
            // connectors of the group and marked correct count.
            if (groupExamData.correctRectIDList.contains(object.getIdentifier()) && object.getCorrect()) {
                correctCount++;
            }
        }
        // The count is written into the index's own group map.
        groupExamData.group.put("correctCount", correctCount);
        // For example, 3 of 3 connectors correct with one wrong connection standing earns nothing.
        // A group with no connectors and no wrong connection earns its points.
        groupExamData.isAllCorrect = correctCount == groupExamData.correctRectIDList.size() && groupExamData.wrongObjectList.isEmpty();
    }

    /**
     * Ends the exam (the toolbar's exam-result button, or the time running out): the time stops, an
     * exam that uploads sends its result, and the revise view lists the groups not earned.
     */
    public static void sendExam() {
        // A second end, such as the time running out after a manual send, does nothing.
        if (!isTesting) {
            return;
        }
        // Read before isTesting turns false, because after that getTestTime returns this stored
        // value.
        testTime = getTestTime();
        isTesting = false;
        isReviseMode = true;
        // When the exam is sent by hand, this stops a time-up that is still pending.
        if (timer != null) {
            timer.removeCallbacks(timeUp);
        }
        // Built once, for both the upload and the revise view.
        List<ExamRevisedData> revisedDatas = getRevisedDataList();
        if (isUploadPlatform()) {
            upload(revisedDatas);
        }
        // A new revise view is made for each exam, since the isTesting check lets this run only
        // once.
        Main.controller.examRevisedView = new ExamRevisedView(Main.main);
        Main.controller.examRevisedView.initial(Config.ScreenWidth, Config.ScreenHeight);
        Main.mainLayout.addView(Main.controller.examRevisedView);
        Main.controller.examRevisedView.updateResultSection(revisedDatas);
    }

    /** The groups not earned, in page order. */
    private static List<ExamRevisedData> getRevisedDataList() {
        List<ExamRevisedData> revisedDatas = new ArrayList<ExamRevisedData>();
        for (int page = 0; page < pages.size(); page++) {
            for (Object group : getGroups(pages.get(page))) {
                GroupExamData data = groupExamDatas.get(group);
                // Groups that were never answered also count as not earned.
                if (data == null || !data.isAllCorrect) {
                    ExamRevisedData revisedData = new ExamRevisedData();
                    // A group without a Name is listed as "null".
                    revisedData.groupName = String.valueOf(((HashMap<?, ?>) group).get("Name"));
                    revisedData.page = page;
                    revisedDatas.add(revisedData);
                }
            }
        }
        return revisedDatas;
    }

    /**
     * UploadGroupExamResult: the account, the book (its index Identifier), score, total, test time in
     * seconds and the groups not earned ("page:name;..."); "1" when kept.
     */
    private static void upload(List<ExamRevisedData> revisedDatas) {
        final HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("LoginID", GlobalSetting.Account);
        result.put("PassWord", CipherUtility.getEncodePassword(GlobalSetting.PassWord));
        result.put("BookID", Main.controller.Identifier);
        result.put("Score", String.valueOf(getCurrentScore()));
        result.put("TotalScore", String.valueOf(getTotalScore()));
        // Whole seconds, rounded down.
        result.put("TestTime", String.valueOf(testTime / 1000));
        StringBuilder wrongGroups = new StringBuilder();
        for (ExamRevisedData data : revisedDatas) {
            // For example, "1:Q1;3:Q4".
            wrongGroups.append(wrongGroups.length() == 0 ? "" : ";").append(data.page + 1).append(':').append(data.groupName);
        }
        result.put("WrongGroups", wrongGroups.toString());
        // Copied before the thread starts, so a later release, which sets the field to null, does
        // not reach the running thread.
        final Handler handler = recordUploadHandler;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This network call blocks, so it is made on a worker thread.
                String reply = new WebService(Config.loginURL, "UploadGroupExamResult").getWebServiceReportString(result);
                // Any reply other than "1", including null, is reported as 0.
                handler.sendEmptyMessage("1".equals(reply) ? 1 : 0);
            }
        }).start();
    }
}
