package jalsanor.hamastars.magicvr.RepeatedlyUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * The per-frame helpers of one node or player. Removal is deferred to the end of the frame, so a
 * helper may remove itself (or another) while the list is walked.
 */
public class RepeatedlyUpdateList {

    private final List<RepeatedlyUpdateBasedObject> objectList = new ArrayList<>();
    private final List<RepeatedlyUpdateBasedObject> deletedList = new ArrayList<>();

    public void add(RepeatedlyUpdateBasedObject repeatedlyUpdateObject) {
        objectList.add(repeatedlyUpdateObject);
    }

    public void remove(RepeatedlyUpdateBasedObject repeatedlyUpdateObject) {
        // Duplicates are ignored so that finished() runs only once per removal.
        if (!deletedList.contains(repeatedlyUpdateObject)) {
            deletedList.add(repeatedlyUpdateObject);
        }
    }

    /** Removes, at the end of the frame, every helper of exactly this class. */
    public void removeAll(Class<? extends RepeatedlyUpdateBasedObject> type) {
        // This only marks helpers, so objectList is not changed while it may be walked.
        for (RepeatedlyUpdateBasedObject repeatedlyUpdateObject : objectList) {
            if (repeatedlyUpdateObject.getClass() == type) {
                remove(repeatedlyUpdateObject);
            }
        }
    }

    /** The helpers removed during this frame, still in the list until act() ends. */
    public List<RepeatedlyUpdateBasedObject> getDeletedList() {
        return deletedList;
    }

    /** Runs every helper once, then drops the removed ones and lets them resume what waits for them. */
    public void act() {
        // The walk goes over a copy, so helpers added during act wait until the next frame and the
        // walk is not disturbed.
        for (RepeatedlyUpdateBasedObject repeatedlyUpdateObject : new ArrayList<>(objectList)) {
            repeatedlyUpdateObject.act();
        }
        // The removed list is copied and cleared before finished() runs, so helpers removed by
        // resumed actions fall into the next frame's list.
        List<RepeatedlyUpdateBasedObject> removedList = new ArrayList<>(deletedList);
        deletedList.clear();
        for (RepeatedlyUpdateBasedObject repeatedlyUpdateObject : removedList) {
            // A helper removed but never added is missing from objectList. finished() still runs
            // for it.
            objectList.remove(repeatedlyUpdateObject);
            repeatedlyUpdateObject.finished();
        }
    }
}
