package jalsanor.hamastars.magicvr.Event.Action.Object.SlideShow;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;

import jalsanor.hamastars.magicvr.Event.Attributes.ObjectAttr;
import jalsanor.hamastars.magicvr.Object.ModelNode;
import jalsanor.hamastars.magicvr.XmlParser.Event.ActionObject;

/**
 * Event.Action.Object.SlideShow.ChangePage: a slide show (first object operand) is an object whose
 * model holds one child per page, the page seen and the others hidden. It shows the next page when
 * the first string is "next", the one before for "previous" (both round the end), else the page of
 * the first number (from 1).
 */
public class ActionChangePage {

    public static void act(ActionObject actionObject) {
        ModelNode node = (ModelNode) ObjectAttr.getObject(actionObject.getObjectList().get(0), null);
        if (node == null) {
            return;
        }
        // The pages are the children of the child named "model".
        Node pages = (Node) node.getModel().getChild("model");
        int count = pages.getQuantity();
        int page = 0;
        // Finds the first page that is not hidden. It stops at the last page, so with 3 pages all
        // hidden, page 2 counts as the current one.
        while (page < count - 1 && pages.getChild(page).getLocalCullHint() == Spatial.CullHint.Always) {
            page++;
        }
        switch (actionObject.getStringList().get(0).getStringValue()) {
            case "next":
                // Round the end: with 4 pages, next from page 3 gives 0, and previous from page 0
                // gives 3.
                page = (page + 1) % count;
                break;
            case "previous":
                page = (page + count - 1) % count;
                break;
            default:
                // Page numbers count from 1. A number outside 1..count leaves every page hidden by
                // the loop below.
                page = (int) actionObject.getNumberList().get(0).getNumberValue() - 1;
                break;
        }
        // Exactly one page is left shown; every other child is hidden.
        for (int i = 0; i < count; i++) {
            pages.getChild(i).setCullHint(i == page ? Spatial.CullHint.Inherit : Spatial.CullHint.Always);
        }
    }
}
