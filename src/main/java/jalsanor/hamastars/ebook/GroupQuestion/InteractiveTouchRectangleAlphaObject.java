package jalsanor.hamastars.ebook.GroupQuestion;

import android.graphics.Bitmap;

/**
 * A picture of an interactive rectangle and its original place, drawn half transparent in exam
 * revise mode.
 */
public class InteractiveTouchRectangleAlphaObject {
    public Bitmap pic;
    public int x;
    public int y;
    public int width;
    public int height;
}
