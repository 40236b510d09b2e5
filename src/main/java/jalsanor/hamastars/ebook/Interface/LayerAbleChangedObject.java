package jalsanor.hamastars.ebook.Interface;

/**
 * An object whose drawing order (attribute LayerIndex) can be changed.
 */
public interface LayerAbleChangedObject {
	/**
	 * LayerIndex orders drawing among the page's objects.
	 */
	void setLayerIndex(int layerIndex);

	int getLayerIndex();
}
