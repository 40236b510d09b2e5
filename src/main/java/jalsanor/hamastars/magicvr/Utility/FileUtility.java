/*
 * Static file helpers for extracting a zip archive, reading a whole file as bytes or text,
 * deleting a directory tree, appending text to a file, and splitting a path into its folder and
 * file name. Each helper handles its own errors. Read failures log and return null, a zip failure
 * shows an error alert and returns false, and an append failure only logs. Path helpers first turn
 * backslashes into the platform separator, so Windows-style paths split the same way.
 */
package jalsanor.hamastars.magicvr.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

// 檔案工具
public class FileUtility {

    private static final String TAG = "FileUtility"; // 當前程式碼片段的LOG Tag

    // 解壓縮檔案
    public static boolean unzipFile (String zipFilePath, String decompressionPath) {

        try {

            // 解壓縮
            ZipFile zipFile = new ZipFile(zipFilePath);
            // Entry names inside the archive are decoded as Big5 so that names stored in that
            // encoding extract correctly.
            zipFile.setFileNameCharset("Big5");
            zipFile.extractAll(decompressionPath);
            
            return true;

        } catch (ZipException e) {
            // A failed extraction shows an alert to the user instead of only logging, and the
            // method returns false.
            AlertUtility.showErrorMessage(true, Utility.getString("error", "錯誤"), "ZipException: " + e.toString());
        }

        return false;
    }

    // 將檔案儲存為 Byte 陣列
    public static byte[] fileToBytes (File file) {
        
        try {
            
            // 打開檔案準備讀取
            InputStream in = new FileInputStream(file);

            // 獲取檔案大小
            long length = file.length();

            // 檔案太大無法讀取
            if (length > Integer.MAX_VALUE) {
                // A Java array can hold at most Integer.MAX_VALUE bytes, so a larger file yields
                // null.
                return null;
            }

            // 建立Byte陣列
            byte[] bytes = new byte[(int) length];
            
            // 將檔案讀入Byte陣列
            int offset = 0;
            int numRead = 0;
            // read may return fewer bytes than asked, so the offset advances by each chunk until
            // the array is full or read returns -1. Example: a 10-byte file read as 6 and then 4
            // bytes gives offset 0 to 6 to 10, and the loop stops.
            while (offset < bytes.length && (numRead = in.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }

            // 檔案未讀取完成
            if (offset < bytes.length) {
                // The stream ended before the reported length was reached, so null is returned
                // rather than a partly filled array.
                return null;
            }

            // 關閉監聽器
            in.close();

            // 返回Byte陣列
            return bytes;

        } catch (FileNotFoundException e) {
            LogUtility.errorLog(TAG, "fileToBytes", "FileNotFoundException: " + e.toString());
        } catch (IOException e) {
            LogUtility.errorLog(TAG, "fileToBytes", "IOException: " + e.toString());
        }

        return null;
    }

    // 刪除資料夾
    public static boolean deleteFolder (File folder) {

        File[] files = folder.listFiles();
        // On null (not a directory, or listing failed) nothing is deleted and true is returned.
        if (files != null) { // 非資料夾或讀取失敗時為 null
            for (File f: files) {
                if (f.isDirectory()) {
                    // Children are emptied first because File.delete fails on a non-empty
                    // directory. Failures on children are ignored, and only the top folder's
                    // delete result is returned.
                    deleteFolder(f);
                }
                
                f.delete();
            }
            return folder.delete();
        }

        return true;
    }

    // 將文字寫入檔案
    public static void writeStringToFile (String filePath, String text) {

        try {
            if (!new File(filePath).exists()) {
                // The file is created first because an APPEND option alone fails when the file
                // does not exist.
                new File(filePath).createNewFile();
            }

            // Text is added to the end of any existing content, encoded with the platform default
            // charset.
            Files.write(Paths.get(filePath), text.getBytes(), StandardOpenOption.APPEND);
        } catch (IOException e) {
            LogUtility.errorLog(TAG, "writeStringToFile", "IOException: " + e.toString());
        }
    }

    // 將檔案內容讀取為字串
    public static String readStringFromFile (String filePath) {

        // File.length() is also 0 for a missing file, so a nonexistent path returns "" rather than
        // null.
        if (new File(filePath).length() == 0) {
            return "";
        }

        // 讀取
        String str = null;
        try {
            StringBuilder sb = new StringBuilder();
            FileInputStream f = new FileInputStream(filePath);
            // The buffer is sized from available(), the bytes readable without blocking, and the
            // text uses the default charset. Any IOException returns null.
            byte[] buffer = new byte[f.available()];
            while (f.read(buffer) != -1) {
                sb.append(new String(buffer));
            }
            f.close();

            // 儲存
            str = sb.toString();
        } catch (FileNotFoundException e) {
            LogUtility.errorLog(TAG, "readStringFromFile", "FileNotFoundException: " + e.toString());
        } catch (IOException e) {
            LogUtility.errorLog(TAG, "readStringFromFile", "IOException: " + e.toString());
        }

        // 返回結果
        return str;
    }

    // 取得檔名
    public static String getFileName (String originalPath) {

        originalPath = originalPath.replace("\\", File.separator);

        // 檢查是否是路徑
        String fileName = originalPath;
        if (originalPath.contains(File.separator)) {
            // Example: "a\\b\\c.txt" becomes "a/b/c.txt" on a '/' platform and yields "c.txt". A
            // path ending in a separator yields "", and a path without one is returned whole.
            fileName = originalPath.substring(originalPath.lastIndexOf(File.separator) + 1);
        }

        return fileName;
    }

    // 取得檔案路徑
    public static String getFilePath (String originalPath) {

        originalPath = originalPath.replace("\\", File.separator);

        // 檢查是否是路徑
        String filePath = originalPath;
        if (originalPath.contains(File.separator)) {

            // 原始路徑以分隔符號結尾，本身就是資料夾路徑
            if (originalPath.lastIndexOf(File.separator) == originalPath.length() - 1) {
                // A path ending in a separator is returned unchanged, separator included.
                return filePath;
            }
            
            // 刪除檔名
            filePath = originalPath.substring(0, originalPath.lastIndexOf(File.separator));
        }

        return filePath;
    }
}
