package jalsanor.hamastars.ebook.WhiteBoardObject;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Interface.SyncAbleObject;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectInterface;
import jalsanor.hamastars.ebook.WhiteBoardObject.VideoObject.VideoObjectV2;

/**
 * An icon or hot spot (its picture XFileName, when given, at its bounds) that opens the book's
 * file PathFileName when tapped: by an Intent that views it, or, with
 * Config.additionalFileNotUseIntent, in place over the whole of the view given to
 * setThisRelativeLayout (a picture, which a tap closes, or a playing video, which the hot spot
 * closes again; it joins the window's list of videos). A tap sends "OPEN" or "CLOSE" to the
 * synchronised screens.
 */
public class AdditionalFileObject extends PlacedObject implements SyncAbleObject {
	public String parentParams;
	public boolean isOpening;
	private ImageSection imageSection;
	private ViewGroup parentView;
	private RelativeLayout thisRelativeLayout;
	private List<VideoObjectInterface> videoObjectListV2;
	private HashMap<Integer, View> viewLayerList;
	private View file;

	public AdditionalFileObject(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap toggles the file and tells the synchronised screens which way it went.
				if (isOpening) {
					closeAdditionalFile(true);
					sendBookSyncMessage("CLOSE");
				} else {
					openAdditionalFile(true);
					sendBookSyncMessage("OPEN");
				}
			}
		});
	}

	public void setImageSection(ImageSection imageSection) {
		this.imageSection = imageSection;
	}

	public void initial(int width, int height) {
		parentWidth = width;
		parentHeight = height;
	}

	public void AdditionalFileInitial() {
		place(parentWidth, parentHeight);
		addPicture();
	}

	/** The view the file covers when opened in place. */
	public void setParentView(ViewGroup parentView) {
		this.parentView = parentView;
	}

	/** The view the file is shown in when opened in place. */
	public void setThisRelativeLayout(RelativeLayout relativeLayout) {
		thisRelativeLayout = relativeLayout;
	}

	public void setVideoObjectListV2(List<VideoObjectInterface> videoObjectListV2) {
		this.videoObjectListV2 = videoObjectListV2;
	}

	/** The file shown in place is kept there under the layer of this object while it is open. */
	public void setViewLayerList(HashMap<Integer, View> viewLayerList) {
		this.viewLayerList = viewLayerList;
	}

	public void openAdditionalFile(boolean withAnimation) {
		String path = Main.loader.LoadMedia(text("PathFileName"));
		// The type comes from PathFileName's extension and is null when unknown. For example,
		// "clip.mp4" gives "video/mp4".
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(text("PathFileName")));
		if (!Config.additionalFileNotUseIntent) {
			try {
				getContext().startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), type));
			} catch (RuntimeException e) {
				// No activity views this file, or the platform does not accept a file URI here.
			}
			// With an Intent nothing is added in place and isOpening stays false, so the next tap
			// opens the file again.
			return;
		}
		// A null type takes the picture branch.
		if (type != null && type.startsWith("video/")) {
			VideoObjectV2 video = new VideoObjectV2(getContext());
			video.setPage(page);
			video.imageSection = imageSection;
			video.setAttributeDictionary(attributeDictionary);
			video.setVideoObjectListV2(videoObjectListV2);
			video.setParent(parentView.getWidth(), parentView.getHeight());
			video.parseXml(0, 0, 1, 1, path, null);
			// The video's own close message closes the file without fading and sends nothing to
			// the synchronised screens.
			video.CloseHandler = new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message message) {
					closeAdditionalFile(false);
					return true;
				}
			});
			// The video stays in the list until closeAdditionalFile takes it out again.
			if (videoObjectListV2 != null) {
				videoObjectListV2.add(video);
			}
			file = video;
			video.startVideo();
		} else {
			ImageView picture = new ImageView(getContext());
			picture.setImageBitmap(Main.loader.LoadImage(text("PathFileName")));
			picture.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					closeAdditionalFile(true);
					sendBookSyncMessage("CLOSE");
				}
			});
			file = picture;
		}
		// The file takes parentView's current size, so parentView must already be laid out when
		// this runs.
		thisRelativeLayout.addView(file, new RelativeLayout.LayoutParams(parentView.getWidth(), parentView.getHeight()));
		if (viewLayerList != null) {
			// The key is LayerIndex, or 0 when it is missing; another view under the same layer is
			// replaced.
			viewLayerList.put(attributeDictionary.containsKey("LayerIndex") ? Integer.parseInt(text("LayerIndex")) : 0, file);
		}
		if (withAnimation) {
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(300);
			file.startAnimation(fadeIn);
		}
		isOpening = true;
	}

	public void closeAdditionalFile(boolean withAnimation) {
		// A video is released and taken off the list before its view leaves the layout.
		if (file instanceof VideoObjectV2) {
			((VideoObjectV2) file).release();
			if (videoObjectListV2 != null) {
				videoObjectListV2.remove(file);
			}
		}
		if (file != null) {
			thisRelativeLayout.removeView(file);
			if (viewLayerList != null) {
				// This removes the entry holding this view, whatever layer it was put under.
				viewLayerList.values().remove(file);
			}
			file = null;
		}
		// This is cleared even when nothing was open, so a later "OPEN" is never ignored.
		isOpening = false;
	}

	@Override
	public void startSync(String params) {
		// Checking isOpening makes repeated messages do nothing. Synced changes run without
		// animation and send no message back.
		if (params.equals("OPEN") && !isOpening) {
			openAdditionalFile(false);
		} else if (params.equals("CLOSE") && isOpening) {
			closeAdditionalFile(false);
		}
	}
}
