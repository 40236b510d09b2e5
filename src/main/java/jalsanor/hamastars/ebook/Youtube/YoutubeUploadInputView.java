/*
 * Builds, in code alone, a full-screen overlay that centres a white panel with title and
 * description fields and OK and cancel buttons. The caller sets the video URI with
 * setUploadedVideoUri, then calls show. show attaches the overlay to Main.mainLayout on first use,
 * empties the fields and brings the overlay to the front. OK hides the overlay and hands the URI
 * and the typed texts to UploadVideoToYoutube; cancel only hides it.
 */
package jalsanor.hamastars.ebook.Youtube;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Asks for the title and description of a recorded video before it is uploaded to YouTube
 * (Controller.youtubeUploadInputView): a panel in the middle of the reader with the two fields,
 * upload and cancel.
 */
public class YoutubeUploadInputView extends RelativeLayout {

	/**
	 * Null until setUploadedVideoUri is called; it is kept across shows, so OK sends whichever URI
	 * was set last.
	 */
	private Uri uploadedVideoUri;
	private final EditText videoTitle;
	private final EditText videoDescription;

	public YoutubeUploadInputView(Context context) {
		super(context);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.WHITE);
		videoTitle = field(panel, Utility.getString("videoTitle", "影片標題"));
		videoDescription = field(panel, Utility.getString("videoDescription", "影片說明"));
		LinearLayout buttons = new LinearLayout(context);
		panel.addView(buttons);
		Button upload = new Button(context);
		upload.setText(Utility.getString("okMsg", "確定"));
		buttons.addView(upload);
		Button cancel = new Button(context);
		cancel.setText(Utility.getString("cancelMsg", "取消"));
		buttons.addView(cancel);
		// WRAP_CONTENT with CENTER_IN_PARENT keeps the panel at its own size in the middle of the
		// overlay, while show gives the overlay itself MATCH_PARENT.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(panel, params);

		upload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The overlay is only hidden, not removed, so the next show finds it already
				// attached and just makes it visible.
				setVisibility(GONE);
				UploadVideoToYoutube.getSelf().startUploadingVideoToYoutube(uploadedVideoUri, getVideoTitle(), getVideoDescription());
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibility(GONE);
			}
		});
	}

	/**
	 * Adds a black label and then a full-width EditText to the panel, so each call appends two
	 * children in that order and returns the edit field.
	 */
	private static EditText field(LinearLayout panel, String label) {
		TextView name = new TextView(panel.getContext());
		name.setText(label);
		name.setTextColor(Color.BLACK);
		panel.addView(name);
		EditText field = new EditText(panel.getContext());
		panel.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return field;
	}

	public void setUploadedVideoUri(Uri uri) {
		uploadedVideoUri = uri;
	}

	public Uri getUploadedVideoUri() {
		return uploadedVideoUri;
	}

	public String getVideoTitle() {
		return videoTitle.getText().toString();
	}

	public String getVideoDescription() {
		return videoDescription.getText().toString();
	}

	/** Empty fields, over the reader. */
	public void show() {
		// The overlay is added only on the first show; after that it keeps its parent and is only
		// made visible again.
		if (getParent() == null) {
			Main.mainLayout.addView(this, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		videoTitle.setText("");
		videoDescription.setText("");
		setVisibility(VISIBLE);
		bringToFront();
	}
}
