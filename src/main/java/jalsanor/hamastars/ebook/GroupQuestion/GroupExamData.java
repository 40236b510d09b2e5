package jalsanor.hamastars.ebook.GroupQuestion;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Answer state of one group of a group exam page (or of a page's questions in no group).
 */
public class GroupExamData {
    public boolean isOrderEnabled;
    /** from identifier to {connector identifier, to identifier} */
    public HashMap<String, String[]> objectConnectionHashMap = new HashMap<String, String[]>();
    public ArrayList<String> correctObjectList = new ArrayList<String>();
    /**
     * Any entry keeps the group from earning its points, however many of its connectors are
     * connected.
     */
    public ArrayList<String> wrongObjectList = new ArrayList<String>();
    /** The group's connectors; null until a caller first fills it */
    public ArrayList<String> correctRectIDList;
    /** The group in the index (its attributes and GroupObjects); null for the questions in no group */
    public HashMap<String, Object> group;
    /** All its connectors connected and no wrong connection standing */
    public boolean isAllCorrect;
}
