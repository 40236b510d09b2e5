package jalsanor.hamastars.ebook.Interface;

/**
 * An object that frees its bitmaps, players and threads when its page goes away.
 */
public interface ReleaseAbleObject {
	void release();
}
