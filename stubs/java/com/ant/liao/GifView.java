// Stand-in for the com.ant.liao GifView library, which no registry serves: plays a GIF with android.graphics.Movie.
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

public class GifView extends View {
    public enum GifImageType {
        SYNC_DECODER
    }

    private Movie movie;
    private long start;

    public GifView(Context context) {
        super(context);
    }

    public void setGifImage(byte[] gif) {
        movie = Movie.decodeByteArray(gif, 0, gif.length);
        start = SystemClock.uptimeMillis();
        invalidate();
    }

    /** Frames are always decoded as they are drawn. */
    public void setGifImageType(GifImageType type) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        int duration = movie.duration();
        movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - start) % duration) : 0);
        if (movie.width() > 0 && movie.height() > 0) {
            canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        }
        movie.draw(canvas, 0, 0);
        if (duration > 0) {
            invalidate();
        }
    }
}
