package jalsanor.hamastars.ebook.synchronism;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.socket.MessagePackageController;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.GlobalSetting.ScreenSyncMessage;

/**
 * The video sync (Main.webcamController). While it streams, the camera's preview frames go to the
 * other sync users as JPEG pictures (VideoStream) and the microphone's sound as PCM in
 * AudioReceiver's format (AudioStream), both by the sync service over UDP, after a notice naming
 * this user (StartStream). The pictures it sends, or those of the stream it receives, show in a
 * window at the bottom right of the reader.
 */
public class WebCamController {

	private static final String DEV = "WebCamController";
	/**
	 * Passed to Bitmap.compress (0 to 100); with the smallest preview size it keeps each picture
	 * small.
	 */
	private static final int JPEG_QUALITY = 50;

	private final Context context;
	Camera camera;
	private int width;
	private int height;
	/**
	 * Volatile because the microphone thread reads it in its loop while stopStream sets it from
	 * another thread.
	 */
	private volatile boolean streaming;
	ImageView window;

	public WebCamController(Context context) {
		this.context = context;
	}

	/**
	 * Starts the service's UDP, tells the others, and opens the camera at its smallest preview size
	 * (so that a picture fits one UDP packet) and the microphone.
	 */
	public void startStream() {
		streaming = true;
		context.sendBroadcast(MessagePackageController.serviceIntent().putExtra("StartUDPThread", true));
		context.sendBroadcast(MessagePackageController.serviceIntent().putExtra("StartHolePunching", true));
		context.sendBroadcast(MessagePackageController.serviceIntent()
				.putExtra("StreamMessage", ScreenSyncMessage.fromMessage(ScreenSyncMessage.streamSyncMessageStartStream))
				.putExtra("SenderUID", GlobalSetting.UID));
		// With no argument this opens the first back-facing camera, and gives null on a device
		// without one.
		camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// Only widths are compared; of sizes with equal width the first one listed stays.
		Camera.Size smallest = parameters.getSupportedPreviewSizes().get(0);
		for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
			if (size.width < smallest.width) {
				smallest = size;
			}
		}
		width = smallest.width;
		height = smallest.height;
		parameters.setPreviewSize(width, height);
		camera.setParameters(parameters);
		try {
			// The preview needs a target before startPreview; this texture is drawn nowhere, and
			// the pictures come only through the callback.
			camera.setPreviewTexture(new SurfaceTexture(0));
		} catch (IOException e) {
			DebugMessage.errorLog(DEV, "startStream", e.toString());
		}
		camera.setPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] frame, Camera camera) {
				byte[] jpeg = jpeg(frame);
				context.sendBroadcast(MessagePackageController.serviceIntent().putExtra("VideoStream", jpeg));
				show(jpeg);
			}
		});
		camera.startPreview();

		// A size in bytes; each read fills at most this much of the buffer.
		final int size = AudioRecord.getMinBufferSize(AudioReceiver.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// Mono 16-bit PCM at AudioReceiver's rate, since raw PCM carries no format of its own.
		final AudioRecord microphone = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioReceiver.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		microphone.startRecording();
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] sound = new byte[size];
				while (streaming) {
					// A negative result is an error code and a zero read sends nothing; both are
					// skipped.
					int read = microphone.read(sound, 0, size);
					if (read > 0) {
						// A copy of only the bytes read, since the buffer is reused by the next
						// read.
						context.sendBroadcast(MessagePackageController.serviceIntent().putExtra("AudioStream", Arrays.copyOf(sound, read))
								.putExtra("port", Config.screenSyncHostPort));
					}
				}
				// The thread, not stopStream, releases the microphone, once its loop sees
				// streaming false after the current read.
				microphone.stop();
				microphone.release();
			}
		}).start();
	}

	/** Closes the camera and the microphone, tells the others and hides the window. */
	public void stopStream() {
		streaming = false;
		// The callback goes first so no frame is sent or shown after the stop. startStream must
		// have run, or camera is null.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		context.sendBroadcast(MessagePackageController.serviceIntent()
				.putExtra("StreamMessage", ScreenSyncMessage.fromMessage(ScreenSyncMessage.streamSyncMessageStopStream))
				.putExtra("SenderUID", GlobalSetting.UID));
		context.sendBroadcast(MessagePackageController.serviceIntent().putExtra("StopHolePunching", true));
		hide();
	}

	/** Shows a JPEG picture in the window (a quarter of the screen's width, 4:3) of the reader on screen. */
	public void show(byte[] jpeg) {
		// A new window is made when there is none, or the old one is no longer in the current
		// Main.mainLayout.
		if (window == null || window.getParent() != Main.mainLayout) {
			window = new ImageView(Main.mainLayout.getContext());
			// Four thirds as wide as high: a 1280-pixel-wide screen gives 320 x 240.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Config.ScreenWidth / 4, Config.ScreenWidth * 3 / 16);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			Main.mainLayout.addView(window, params);
		}
		// Bytes that do not decode give a null bitmap, which empties the window.
		window.setImageBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
		window.setVisibility(View.VISIBLE);
		// Keeps the window above the parent's other views, including ones added after it.
		window.bringToFront();
	}

	public void hide() {
		if (window != null) {
			window.setVisibility(View.GONE);
		}
	}

	/** The NV21 preview frame as a JPEG picture (YUV to RGB by the integer BT.601 formula). */
	private byte[] jpeg(byte[] nv21) {
		// width and height are the preview size set in startStream; the NV21 frame holds width x
		// height x 3 / 2 bytes.
		int[] argb = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Fixed point with 10 fraction bits: 1192 = 1.164 x 1024, 1634 = 1.596, 833 =
				// 0.813, 400 = 0.391, 2066 = 2.018. A luma under 16 counts as black.
				int luma = 1192 * Math.max((nv21[y * width + x] & 0xff) - 16, 0);
				// After the full Y plane come rows of interleaved V,U pairs, one pair per 2 x 2
				// block. For a 4 x 2 frame, pixel (3,1) reads V at 8 + 0 + 2 = 10 and U at 11.
				int chroma = width * height + (y >> 1) * width + (x & ~1);
				int v = (nv21[chroma] & 0xff) - 128;
				int u = (nv21[chroma + 1] & 0xff) - 128;
				argb[y * width + x] = Color.rgb(clamp(luma + 1634 * v), clamp(luma - 833 * v - 400 * u), clamp(luma + 2066 * u));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		return out.toByteArray();
	}

	private static int clamp(int value) {
		// The shift undoes the 1024 scaling, then the result is held within 0..255.
		return Math.max(0, Math.min(255, value >> 10));
	}
}
