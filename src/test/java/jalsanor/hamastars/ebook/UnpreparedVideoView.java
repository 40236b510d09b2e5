package jalsanor.hamastars.ebook;

import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Robolectric's VideoView (registered for every test in robolectric.properties), which never
 * prepares a video: until a test gives it a duration it answers -1, as a VideoView does before its
 * video is prepared, not 0.
 */
@Implements(VideoView.class)
public class UnpreparedVideoView extends ShadowVideoView {

	@Implementation
	@Override
	protected int getDuration() {
		int duration = super.getDuration();
		// A duration of 0 means no test has set one. A test that sets 0 itself also reads -1.
		return duration == 0 ? -1 : duration;
	}
}
