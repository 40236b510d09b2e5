/*
 * Writes per-run statistics for the current scene as text files and reads them back. save picks a
 * numbered run folder under the scene's statistic folder once, keeps it in
 * GlobalData.statisticFolderPath, and writes timestamped lines for elapsed time, the score or one
 * variable. getVariableValue and getElapsedTime scan every numbered run folder of the scene and
 * parse those files into maps keyed by run number; getAll gathers both and prints them. Every path
 * is built from GlobalData, so projectPath and currentScenes must be set before any call.
 */
package jalsanor.hamastars.magicvr.Utility;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jalsanor.hamastars.magicvr.Variable.VariableObject;

public class StatisticUtility {
    private static final String TAG = "StatisticUtility";
    /**
     * Joins timestamp and value on each line; the timestamp pattern contains no "&", so the first
     * part is always the full time.
     */
    private static final String SEPERATE_NOTATION = "&";

    /**
     * variableID is used only when type is "variable"; an unknown type still creates the folders
     * but writes nothing.
     */
    public static void save(String type, String variableID) {
        // 創建資料夾
        String path = GlobalData.projectPath + File.separator + ConstantValue.STATISTIC_FILE_FOLDER + GlobalData.currentScenes.scenesObj.getIdentifier() + File.separator;
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }

        // The run folder is chosen once and reused by later saves until statisticFolderPath
        // changes. Example: with folders 0 and 1 present, i stops at 2, so folder 2 is created and
        // used.
        if (GlobalData.statisticFolderPath.equals("")) {
            int i = 0;
            while (new File(path + i + File.separator).exists()) {
                i++;
            }
            new File(path + i + File.separator).mkdirs();
            GlobalData.statisticFolderPath = path + i + File.separator;
        }

        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        switch (type) {
            case "elapsedTime":
                // Stored in whole seconds by integer division: 65432 ms is written as 65.
                FileUtility.writeStringToFile(GlobalData.statisticFolderPath + "elapsedTime.dat", now + SEPERATE_NOTATION + (GlobalData.elapsedTime / 1000L) + "\n");
                break;
            case "score":
                if (GlobalData.score.getIsStatisticEnabled()) {
                    FileUtility.writeStringToFile(GlobalData.statisticFolderPath + "score.dat", now + SEPERATE_NOTATION + GlobalData.score.getValue() + "\n");
                }
                break;
            case "variable":
                for (VariableObject variableObj: GlobalData.variableObjList) {
                    // Only the first enabled variable with this ID is written; the inner break
                    // ends the search.
                    if (variableObj.getIsStatisticEnabled() && variableObj.getVariableID().equals(variableID)) {
                        String destPath = GlobalData.statisticFolderPath + variableID + ".dat";

                        if (!new File(destPath).exists()) {
                            try {
                                new File(destPath).createNewFile();

                                // 先將名字寫入
                                FileUtility.writeStringToFile(destPath, variableObj.getName() + "\n");
                            } catch (IOException e) {
                                LogUtility.errorLog(TAG, "save", "IOException: " + e.toString());
                            }
                        }

                        FileUtility.writeStringToFile(destPath, now + SEPERATE_NOTATION + variableObj.getValue() + "\n");
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Nothing is returned; the results only go to standard output. getVariableValue never returns
     * null, so every enabled variable gets an entry, possibly without a valueList.
     */
    public static void getAll() {
        HashMap<Integer, HashMap<String, String>> elapsedTimeInfo = getElapsedTime();

        // 時間統計不須依靠enable，所以直接看variableObjList就好
        HashMap<String, HashMap<String, Object>>variableInfo = new HashMap<>();
        for (VariableObject variableObject:GlobalData.variableObjList) {
            if (variableObject.getIsStatisticEnabled()) {
                HashMap<String, Object> temp = getVariableValue(variableObject.getVariableID());
                if (temp != null) {
                    variableInfo.put(variableObject.getVariableID(), temp);
                }
            }
        }

        System.out.println("elapsedTime: " + elapsedTimeInfo);
        System.out.println("variable: " + variableInfo);
    }

    /**
     * Returns "name" from the first line and "valueList" mapping run number to a list of entries
     * with "dateTime" and "value"; if the scene folder is missing the map is empty.
     */
    public static HashMap<String, Object> getVariableValue(String variableID) {
        HashMap<String, Object> info = new HashMap<>();
        HashMap<Integer, List<HashMap<String, String>>> valueList = new HashMap<>();

        String path = GlobalData.projectPath + File.separator + ConstantValue.STATISTIC_FILE_FOLDER + GlobalData.currentScenes.scenesObj.getIdentifier() + File.separator;
        if (new File(path).exists()) {
            // listFiles gives no fixed order, so if runs hold different first lines, "name" keeps
            // whichever was read last.
            for (File file:new File(path).listFiles()) {
                if (file.isDirectory()) {
                    try {
                        int num = Integer.parseInt(file.getName());

                        String dest = file.getAbsolutePath() + File.separator + variableID + ".dat";
                        String content = FileUtility.readStringFromFile(dest);
                        String[] contentTemp = content.split("\n");

                        List<HashMap<String, String>> variable = new ArrayList<>();

                        for (int i = 0; i < contentTemp.length; i++) {
                            if (i == 0) {
                                // 第一行是變數名字，
                                info.put("name", contentTemp[0]);
                            }
                            else {
                                // A line without "&" makes line[1] throw, and the general catch
                                // then drops the whole run, not just that line.
                                String[] line = contentTemp[i].split(SEPERATE_NOTATION);

                                HashMap<String, String> temp = new HashMap<>();
                                temp.put("dateTime", line[0]);
                                temp.put("value", line[1]);

                                variable.add(temp);
                            }
                        }
                        valueList.put(num, variable);
                    } catch (NumberFormatException e) {
                        LogUtility.errorLog(TAG, "getVariableValue", "NumberFormatException: " + e.toString());
                    } catch (Exception e) {
                        LogUtility.errorLog(TAG, "getVariableValue", "Exception: " + e.toString());
                    }
                }
            }
            info.put("valueList", valueList);
        }

        return info;
    }

    /**
     * Returns run number mapped to "dateTime" and "elapsedTime"; empty when the scene folder is
     * missing.
     */
    public static HashMap<Integer, HashMap<String, String>> getElapsedTime() {
        HashMap<Integer, HashMap<String, String>> info = new HashMap<>();

        String path = GlobalData.projectPath + File.separator + ConstantValue.STATISTIC_FILE_FOLDER + GlobalData.currentScenes.scenesObj.getIdentifier() + File.separator;
        if (new File(path).exists()) {
            for (File file:new File(path).listFiles()) {
                if (file.isDirectory()) {
                    // 可以解析代表是資料夾，就是次數
                    try {
                        int num = Integer.parseInt(file.getName());

                        String dest = file.getAbsolutePath() + File.separator + "elapsedTime.dat";
                        String content = FileUtility.readStringFromFile(dest);
                        // Splits the whole file on "&" rather than by line: dateTime is the text
                        // before the first "&" and elapsedTime the text after it, up to any second
                        // "&".
                        String[] temp = content.split(SEPERATE_NOTATION);

                        HashMap<String, String> elapsedTime = new HashMap<>();
                        elapsedTime.put("dateTime", temp[0]);
                        elapsedTime.put("elapsedTime", temp[1]);

                        // Entries are keyed by run number. As in getVariableValue, other failures
                        // are logged and the run folder is skipped.
                        info.put(num, elapsedTime);
                    } catch (NumberFormatException e) {
                        LogUtility.errorLog(TAG, "getElapsedTime", "NumberFormatException: " + e.toString());
                    } catch (Exception e) {
                        LogUtility.errorLog(TAG, "getElapsedTime", "Exception: " + e.toString());
                    }
                }
            }
        }

        return info;
    }
}
