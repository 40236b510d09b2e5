/*
 * Finds candidate external storage mount points from the system volume table and checks whether
 * any of them can be listed. Also collects book subfolder names under a folder and reports the
 * free space on the primary external storage. isFreeStorageSpaceEnough pairs the free-space check
 * with a warning dialog posted to the UI thread.
 */
package jalsanor.hamastars.ebook.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class ExternalStorage {
	private static final String DEV = "ExternalStorage";
	
	/**
	 * 逐一檢查 getExternalStorageDirectoryList() 取得的 mount 路徑,
	 * 只要有一個是可列出內容的資料夾,即視為已掛載外部記憶體。
	 * 
	 * @return 是否已掛載外部記憶體
	 */
	public static boolean isMountedExternalStorage() {
		for (String dirPath : getExternalStorageDirectoryList()) {
			try {
				DebugMessage.informationLog(DEV, "isMountedExternalStorage", "current mount location = " + dirPath);
				
				File dirFile = new File(dirPath);
				if ((dirFile.exists()) && (dirFile.isDirectory())) {
					File[] files = dirFile.listFiles();
					if (files.length < 0) {
						continue;
					}
					
					return true;
				}
			} catch (Exception e) {
				DebugMessage.errorLog(DEV, "isMountedExternalStorage", "Exception occur, checking next mount location.");
			}
		}
		return false;
	}
	
	/**
	 * 讀取 /system/etc/vold.fstab,取得所有外部記憶體可能的 mount 路徑。
	 * 
	 * @return 傳回外部記憶體可能的 mount 路徑。
	 */
	public static ArrayList<String> getExternalStorageDirectoryList() {
		
		ArrayList<String> list = new ArrayList<String>();
		BufferedReader br = null;
		FileReader fr = null;
		String dev_mount = null;
		String path = null;
		
		try {
			// If the file is missing, fr stays null and the method returns an empty list without
			// reading anything.
			fr = new FileReader(new File("/system/etc/vold.fstab"));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		if (fr != null) {
			br = new BufferedReader(fr);
		}
		
		try {
			if (br != null) {
				String current = br.readLine();
				
				while (current != null) {
					DebugMessage.informationLog(DEV, "getExternalStorageDirectoryList", "current line = " + current);
					// Only SD card entries that mount automatically qualify. The mount path is the
					// third field, so "dev_mount sdcard /mnt/sdcard auto ..." yields
					// "/mnt/sdcard". Splitting on a single whitespace character assumes the fields
					// are separated by exactly one space or tab.
					if (current.startsWith("dev_mount") && current.contains("mmc_host") && current.contains("auto")) {
						dev_mount = current;
						path = dev_mount.split("\\s")[2];
						list.add(path);
						DebugMessage.informationLog(DEV, "getExternalStorageDirectoryList", "dev_mount = " + dev_mount);
						DebugMessage.informationLog(DEV, "getExternalStorageDirectoryList", "path = " + path);
					}
					
					current = br.readLine();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fr != null) {
					fr.close();
				}
				
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	/**
	 * 傳回指定 folder 底下各電子書資料夾內的子資料夾名稱(不重複),
	 * 若指定的 folder 不存在，則傳回元素個數為 0 的字串陣列。
	 * 
	 * @param folderPath 指定要查詢的電子書所在 folder
	 * @return 傳回電子書資料夾內的子資料夾名稱
	 */
	public static String[] getExistBookFileNameInAFolder(String folderPath) {
		ArrayList<String> list = new ArrayList<String>();
		File parentFolder = new File(folderPath);
		
		if (!parentFolder.exists()) {
			return new String[] {};
		}
		
		for (File bookFolder : parentFolder.listFiles()) {
			
			if (!Utility.isBookFolder(bookFolder)) {
				continue;
			}
			
			// Names are collected across all book folders and kept only once, in the order each
			// name first appears.
			for (File bookFile : bookFolder.listFiles()) {
				if (bookFile.isDirectory()) {
					if (!list.contains(bookFile.getName())) {
						list.add(bookFile.getName());
					}
				}
			}
			
		}
		
		String[] returnArray = new String[list.size()];
		
		for (int i = 0; i < list.size(); i++) {
			returnArray[i] = list.get(i);
		}
		
		return returnArray;
	}
	
	/**
	 * 取得剩餘儲存空間
	 * @return 剩餘的 bytes
	 */
	public static long getFreeStorageSpace() {
		// Measures the primary external storage reported by Environment, not the paths read from
		// the volume table.
		StatFs extStatFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
		long blockSize = extStatFs.getBlockSize();
		long availableBlock = extStatFs.getAvailableBlocks();
		// The block values are held as long so the product cannot overflow an int. For example,
		// 4096-byte blocks times 1,000,000 available blocks gives 4,096,000,000 bytes.
		return blockSize * availableBlock;
	}
	
	/**
	 * context must be an Activity, because the dialog is posted through runOnUiThread. The method
	 * returns false before the dialog is dismissed. A requirement equal to the free space counts
	 * as enough.
	 */
	public static boolean isFreeStorageSpaceEnough(final Context context, final long requireSpace) {
		final long freeStorageSpace = getFreeStorageSpace();
		if (requireSpace > freeStorageSpace) {
			((Activity) context).runOnUiThread(new Runnable(){
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage(Utility.getString("freeStorageSpaceIsNotEnough", "儲存空間不足") + ", " + Utility.getString("require", "需要") + " " + Long.toString(requireSpace) + " bytes, " +
									   Utility.getString("remain", "剩餘") + " " + Long.toString(freeStorageSpace) + " bytes");
					builder.setPositiveButton(Utility.getString("okMsg", "確定"), null);
					builder.show();
				}
			});
			return false; 
		}
		return true;
	}

}
