package jalsanor.hamastars.ebook.Interface;

/**
 * An object with an action (for example an animation) that starts and stops with its window.
 */
public interface ActionObject {
	/**
	 * Called as the window starts and stops; stopAction is its counterpart.
	 */
	void startAction();

	void stopAction();
}
