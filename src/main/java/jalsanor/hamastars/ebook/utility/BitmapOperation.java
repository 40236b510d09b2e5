/*
 * Static helpers that load bitmaps from a URL, a file path or the assets, rescale, rotate or save
 * them, plus an AsyncTask that downloads raw image bytes and reports to a Handler. The sized
 * loaders and createScaledBitmap recycle the source whenever they make a new scaled copy, so
 * callers must use only the returned bitmap afterwards. zoomBitmap, zoomDrawable and rotateBitmap
 * leave the source untouched. The fetch and save helpers log failures and return null or false
 * instead of throwing.
 */
package jalsanor.hamastars.ebook.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapOperation {
	
	final static String DEV = "BitmapOperation";
	
	/**
	 * Returns null when the URL is malformed, the connection fails or the stream does not decode.
	 * A malformed URL is printed and null is returned without connecting.
	 */
	public static Bitmap getUrlBitMap(String url) {
		DebugMessage.informationLog(DEV, "getUrlBitMap(url)", "returnBitMap url = " + url);
		Bitmap returnBitMap = null;
		URL fileUrl = null;

		try {
			fileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			returnBitMap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return returnBitMap;
	}

	/**
	 * Does the same fetch as the one-argument version, then forces the exact target size without
	 * keeping the aspect ratio. For example, a 400x300 download with a 200x200 target comes back
	 * 200x200 and the 400x300 original is recycled. A bitmap that is already the target size is
	 * returned as is.
	 */
	public static Bitmap getUrlBitMap(String url, int targetWidth, int targetHeight) {
		DebugMessage.informationLog(DEV, "getUrlBitMap(url,width,height)", "returnBitMap url = " + url);
		Bitmap returnBitMap = null;
		URL fileUrl = null;

		try {
			fileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			returnBitMap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (returnBitMap != null && (returnBitMap.getWidth() != targetWidth || returnBitMap.getHeight() != targetHeight)) {
			Bitmap temp = Bitmap.createScaledBitmap(returnBitMap, targetWidth, targetHeight, true);
			returnBitMap.recycle();
			returnBitMap = temp;
		}
		return returnBitMap;
	}

	public static Bitmap getBitMap(String pathNameAndFileName) {
		Log.d(DEV, "returnBitMap url = " + pathNameAndFileName);
		Bitmap bitmap = null;

		bitmap = BitmapFactory.decodeFile(pathNameAndFileName);

		return bitmap;

	}

	/**
	 * Like getBitMap, but stretches the result to exactly targetWidth x targetHeight and recycles
	 * the decoded original whenever scaling was needed.
	 */
	public static Bitmap getBitMap(String pathNameAndFileName, int targetWidth, int targetHeight) {
		Log.d(DEV, "returnBitMap url = " + pathNameAndFileName);
		Bitmap bitmap = null;

		bitmap = BitmapFactory.decodeFile(pathNameAndFileName);
		if (bitmap != null && (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight)) {
			Bitmap temp = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
			bitmap.recycle();
			bitmap = temp;
		}
		return bitmap;
	}

	/**
	 * Returns true only when the whole response body has been written to targetPath. Any failure
	 * while connecting, opening the file or copying returns false.
	 */
	public static boolean getUrlImageSaveToFile(String url, String targetPath) {
		Log.d(DEV, "url=" + url + "  targetPath=" + targetPath);
		URL fileUrl = null;

		try {
			fileUrl = new URL(url);
		} catch (MalformedURLException e) {
			Log.e(DEV, e.toString());
			return false;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();

			InputStream is = conn.getInputStream();
			FileOutputStream os = new FileOutputStream(targetPath);
			// Copies the response one byte per read call until read returns -1 at the end of the
			// stream.
			int buffer = is.read();
			while (buffer != -1) {
				os.write(buffer);
				buffer = is.read();
			}

			is.close();
			os.close();
		} catch (Exception e) {
			Log.e(DEV, e.toString());
			return false;
		}
		return true;
	}

	/**
	 * Stretches the drawable to exactly w x h, scaling each axis on its own. For example, a 100x50
	 * drawable zoomed to 200x200 uses factors 2.0 and 4.0. The sizes come from the intrinsic
	 * dimensions, so the drawable must report a positive intrinsic width and height.
	 */
	public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap oldbmp = drawableToBitmap(drawable); // drawable 转换成bitmap
		Matrix matrix = new Matrix(); // 创建操作图片用的 Matrix 对象
		float scaleWidth = ((float) w / width); // 计算缩放比例
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidth, scaleHeight); // 设置缩放比例
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true); // 建立新的 bitmap ，其内容是对原 bitmap 的缩放后的图
		return new BitmapDrawable(null, newbmp); // 把 bitmap 转换成 drawable 并返回
	}

	public static Bitmap drawableToBitmap(Drawable drawable) { // drawable 转换成 bitmap
		int width = drawable.getIntrinsicWidth(); // 取 drawable 的长宽
		int height = drawable.getIntrinsicHeight();
		// Only fully opaque drawables get the 16-bit RGB_565 format; anything with transparency
		// keeps its alpha in ARGB_8888.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565; // 取
																																																// drawable
																																																// 的颜色格式
		Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应 bitmap
		Canvas canvas = new Canvas(bitmap); // 建立对应 bitmap 的画布
		// Without these bounds the drawable would draw into whatever bounds it had before instead
		// of filling the whole bitmap.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas); // 把 drawable 内容画到画布中
		return bitmap;
	}
	
	/**
	 * Returns the input itself when the size already matches or when either target dimension is
	 * zero or negative. Otherwise it returns a new bitmap and recycles the input, so the input
	 * must not be used again.
	 */
	public static Bitmap createScaledBitmap(Bitmap bitmap, int width, int height, boolean filter) {
		if ((width != bitmap.getWidth() || height != bitmap.getHeight()) && width > 0 && height > 0) {
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, filter);
			bitmap.recycle();
			bitmap = newBitmap;
		}
		return bitmap;
	}
	
	
	public static Bitmap createScaledBitmapFromAssets(String imageName, int width, int height, boolean filter) {
		Bitmap bitmap = LoadAssetsImage.loadBitmap(imageName + ".png");
		if (bitmap == null) {
			bitmap = LoadAssetsImage.loadBitmap(imageName + ".jpg");
		}
		Bitmap newBitmap = BitmapOperation.createScaledBitmap(bitmap, width, height, filter);
		// createScaledBitmap returns the source itself when no scaling is needed
		if (newBitmap != bitmap) {
			bitmap.recycle();
		}
		return newBitmap;
	}

	/**
	 * Shrinks any bitmap wider or taller than 2048 so its longer side becomes 1500 while keeping
	 * the aspect ratio. For example, 3000x2000 becomes 1500x1000 (2000 / 3000 * 1500). The source
	 * is recycled when it is scaled, and null input is logged and returns null.
	 */
	public static Bitmap BitmapTooLargeScale(Bitmap srcBitmap) {
		if (srcBitmap != null) {
			if (srcBitmap.getWidth() > 2048 || srcBitmap.getHeight() > 2048) {
				if (srcBitmap.getWidth() > srcBitmap.getHeight()) {
					srcBitmap = createScaledBitmap(srcBitmap, 1500,
							(int) ((double) srcBitmap.getHeight() / (double) srcBitmap.getWidth() * 1500), true);
				} else {
					srcBitmap = createScaledBitmap(srcBitmap, (int) ((double) srcBitmap.getWidth() / (double) srcBitmap.getHeight() * 1500),
							1500, true);
				}
			}
		} else {
			Log.e(DEV, "BitmapTooLargeScale srcBitmap is null");
			return null;
		}

		return srcBitmap;
	}
	
	/**
	 * 將 bitmap 以.png格式存入指定的路徑及檔名<br>
	 * 指定的路徑及檔名若存在,會被此次存入的檔案取代
	 * 
	 * @param bitmap
	 * @param targetPath
	 * @param targetFileName
	 * @return 存入的檔案,失敗時傳回 null
	 */
	public static File saveBitmapToFile(Bitmap bitmap, String targetPath, String targetFileName) {
		File returnFile = null;
		File saveFile = new File(targetPath, targetFileName);
		// The existing file is deleted first so the new PNG fully replaces it.
		if (saveFile.exists()) {
			saveFile.delete();
			saveFile = new File(targetPath, targetFileName);
		}

		try {
			OutputStream saver = new FileOutputStream(saveFile);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, saver);
			saver.flush();
			saver.close();
			returnFile = saveFile;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return returnFile;
	}

	/**
	 * Fits the bitmap inside width x height by using the smaller of the two scale factors, which
	 * keeps the aspect ratio. For example, 400x200 into 100x100 gives factors 0.25 and 0.5, so the
	 * result is 100x50.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float scaleWidth = ((float) width / w); // 計算縮放比例
		float scaleHeight = ((float) height / h);
		float zoomScale = Math.min(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createScaledBitmap(bitmap, (int) (w * zoomScale), (int) (h * zoomScale), true);
		return newbmp;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, float angle) {
		Matrix matrix = new Matrix();
		// 旋轉 angle 度
		matrix.postRotate(angle);
		// 建立新的 bitmap ，其內容是對原 bitmap 的旋轉後的圖。
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	public enum ThreadMessageType {
		/**
		 * 下載開始
		 */
		DOWNLOAD_STARTING,
		/**
		 * 下載進度
		 */
		SET_DOWNLOAD_PROGRESS,
		/**
		 * 下載完成
		 */
		DOWNLOAD_COMPLETE
	}

	/**
	 * Sends DOWNLOAD_STARTING, then SET_DOWNLOAD_PROGRESS with arg1 as the position and arg2 as
	 * the percent, then DOWNLOAD_COMPLETE with the bytes in obj (none when the download fails).
	 * Receivers compare what against the enum ordinals, so reordering the enum breaks them.
	 */
	public static class BitmapDownloader extends AsyncTask {
		private String url;
		private int position;
		/**
		 * Receives every message, including ones sent from the UI thread in the callbacks and ones
		 * sent directly from the background thread.
		 */
		private Handler handler;

		public BitmapDownloader(String url, int position, Handler handler) {
			super();
			this.url = url;
			this.position = position;
			this.handler = handler;
		}

		@Override
		protected void onPreExecute() {
			Message msg = new Message();
			// doInBackground sends DOWNLOAD_STARTING again, so a receiver sees this message twice
			// for each download.
			msg.what = ThreadMessageType.DOWNLOAD_STARTING.ordinal();
			msg.arg1 = position;
			msg.arg2 = 0;
			handler.sendMessage(msg);
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			Message msg = new Message();
			msg.what = ThreadMessageType.SET_DOWNLOAD_PROGRESS.ordinal();
			// publishProgress passes the percent string first and the position second, so they are
			// swapped into arg1 and arg2 here.
			msg.arg1 = Integer.parseInt(values[1].toString());
			msg.arg2 = Integer.parseInt(values[0].toString());
			handler.sendMessage(msg);
		}

		@Override
		protected String doInBackground(Object... params) {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			URL fileUrl = null;

			try {
				// A malformed URL is only printed here. fileUrl stays null and is turned into an
				// exception below, so the failure takes the IOException path.
				fileUrl = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			try {
				Message msg = new Message();
				msg.what = ThreadMessageType.DOWNLOAD_STARTING.ordinal();
				msg.arg1 = position;
				handler.sendMessage(msg);
				if (fileUrl == null) {
					throw new MalformedURLException(url);
				}
				HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				// Percent uses long arithmetic so that current * 100 cannot overflow on large
				// files. For example, 16384 bytes read of a 65536-byte body reports 25.
				int total = conn.getContentLength();
				long current = 0;
				byte[] byt = new byte[16 * 1024];
				while (true) {
					int readSize = is.read(byt, 0, 16 * 1024);
					if (readSize == -1) {
						break;
					}
					current += readSize;
					outStream.write(byt, 0, readSize);
					publishProgress("" + (int) (current * 100 / total), this.position);
				}
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				// Discards any partly downloaded bytes so the receiver never gets a truncated
				// image.
				outStream.reset();
			}

			// Sent after an IOException too, then with no bytes.
			Message msg = new Message();
			msg.what = ThreadMessageType.DOWNLOAD_COMPLETE.ordinal();
			msg.arg1 = position;
			msg.obj = outStream.toByteArray();
			handler.sendMessage(msg);

			// The task result is unused; the bytes reach the caller only through the
			// DOWNLOAD_COMPLETE message.
			return null;
		}
		
	}
	
	
}
