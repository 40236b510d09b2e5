package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;

/**
 * 360° picture: shows one frame of the attribute XFileNameList (file names, or the images'
 * attribute maps with XFileName or ImagePath) and turns through the frames on a horizontal drag,
 * one frame for every width / frames pixels, to the next frame rightwards, the last one followed
 * by the first. The frame shown is sent to the synchronised screens as "ROTATETO:frame".
 */
public class RotationImageObject extends PlacedObject implements SyncAbleObject {
	public ImageSection imageSection;
	private ImageView frameView;
	private List<Object> frames;
	private Bitmap[] bitmaps;
	private int frame;
	private float lastX;

	public RotationImageObject(Context context) {
		super(context);
	}

	@SuppressWarnings("unchecked")
	public void intital(int width, int height) {
		place(width, height);
		frameView = addPicture();
		// The list must hold at least one frame: show takes a modulo by frames.size(), which
		// throws ArithmeticException on zero.
		frames = (List<Object>) attributeDictionary.get("XFileNameList");
		// Frames are loaded the first time they are shown and then kept.
		bitmaps = new Bitmap[frames.size()];
		show(0);
	}

	private void show(int index) {
		// The index wraps both ways: with 12 frames, -1 gives 11 and 13 gives 1.
		frame = (index % frames.size() + frames.size()) % frames.size();
		if (bitmaps[frame] == null) {
			Object image = frames.get(frame);
			String name = image instanceof HashMap ? String.valueOf(((HashMap<?, ?>) image).containsKey("XFileName") ? ((HashMap<?, ?>) image).get("XFileName")
					: ((HashMap<?, ?>) image).get("ImagePath")) : image.toString();
			bitmaps[frame] = Main.loader.LoadImage(name);
		}
		frameView.setImageBitmap(bitmaps[frame]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The page stops scrolling while a finger turns the picture.
			Main.ScrollView.setScrollEnable(false);
			lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A view 360 wide with 12 frames gives 30 pixels per frame. A step is never under 1
			// pixel.
			float step = Math.max(1f, (float) layoutParams.width / frames.size());
			int steps = (int) ((event.getX() - lastX) / step);
			if (steps != 0) {
				// lastX moves by whole steps only, so a leftover part of a step counts towards the
				// next move.
				lastX += steps * step;
				show(frame + steps);
				// This is sent after show, so frame is already wrapped.
				sendBookSyncMessage("ROTATETO:" + frame);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			Main.ScrollView.setScrollEnable(true);
			break;
		}
		return true;
	}

	@Override
	public void startSync(String params) {
		if (params.startsWith("ROTATETO:")) {
			// Text after the prefix that is not a number throws NumberFormatException.
			show(Integer.parseInt(params.substring("ROTATETO:".length())));
		}
	}
}
