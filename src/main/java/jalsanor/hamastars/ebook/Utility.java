/*
 * Reads whole files or streams into byte arrays, and handles one set of view animations and a
 * layout position. getBytesFromFile opens the file through Config.lcde when
 * Config.isLeadconnCipher is set and directly otherwise. Both readers copy in 1000-byte chunks and
 * return null for null input or on failure. reScaling turns stored scale factors into layout
 * margins, and release cancels and drops the animation objects.
 */
package jalsanor.hamastars.ebook;

import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Loader.Config;

public class Utility {

	private String DEV = "Utility";
	private AnimationSet animationSet;
	private AlphaAnimation alphaAnimation;
	private TranslateAnimation translateAnimation;
	private ScaleAnimation scaleAnimation;
	private Object theAnimationObject;
	private List<HashMap<String, Object>> animationList;

	/**
	 * Multiplied by the size passed to reScaling to give margins; for example 0.25 × 800 gives a
	 * leftMargin of 200, and the int cast drops any fraction.
	 */
	private float currentScaleX;
	private float currentScaleY;

	private RelativeLayout.LayoutParams layoutParams = null;

	public byte[] getBytesFromFile(File file) {
		if (file == null)
			return null;
		Log.d("Utility", "getBytesFromFile=" + file.getAbsolutePath());
		try {
			InputStream is;
			if (Config.isLeadconnCipher)
				is = (FileInputStream) Config.lcde
						.get_path_content_inputstream(file.getAbsolutePath());

			else
				is = new FileInputStream(file);

			// 1000 is only the starting capacity; the buffer grows to hold the whole file.
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			// read returns -1 at end of stream; only n bytes of each chunk are written, because
			// the last read is usually short.
			while ((n = is.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			is.close();
			bos.close();
			return bos.toByteArray();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError from a large file is logged and becomes a null result instead of
			// propagating.
			Log.e(DEV, e.toString());
		}
		return null;
	}

	public byte[] getBytesFromInputStream(InputStream is) {
		if (is == null)
			return null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] b = new byte[1000];
			int n;
			while ((n = is.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			// The caller's stream is closed here after a complete read, so it cannot be reused
			// afterwards.
			is.close();
			bos.close();
			return bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void reScaling(int width, int height) {

		// While layoutParams is null, the call has no effect.
		if (layoutParams != null) {
			layoutParams.leftMargin = (int) (currentScaleX * width);
			layoutParams.topMargin = (int) (currentScaleY * height);

			Log.d(DEV, "currentScaleX=" + currentScaleX + "  currentScaleY="
					+ currentScaleY + "   width=" + width + "  height="
					+ height);
			Log.d(DEV, "layoutParams.leftMargin=" + layoutParams.leftMargin
					+ "  layoutParams.topMargin=" + layoutParams.topMargin);
		}
	}

	public void release() {

		// theAnimationObject must be a View whenever animationSet is non-null; its animation is
		// detached before the set is cancelled. Each field is nulled, so a second call does
		// nothing.
		if (animationSet != null) {
			((View) theAnimationObject).setAnimation(null);
			((View) theAnimationObject).clearAnimation();
			animationSet.cancel();
			animationSet = null;
		}
		if (alphaAnimation != null) {
			alphaAnimation.cancel();
			alphaAnimation = null;
		}

		if (translateAnimation != null) {
			translateAnimation.cancel();
			translateAnimation = null;
		}
		if (scaleAnimation != null) {
			scaleAnimation.cancel();
			scaleAnimation = null;
		}

	}

}
