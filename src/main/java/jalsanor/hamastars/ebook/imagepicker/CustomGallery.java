package jalsanor.hamastars.ebook.imagepicker;

/**
 * One picture of the picker's grid: its path and whether it is selected.
 */
public class CustomGallery {

	public String sdcardPath;
	/**
	 * GalleryAdapter.changeSelection flips this together with its selection list. Setting it
	 * anywhere else puts the two out of step.
	 */
	public boolean isSeleted;
}
