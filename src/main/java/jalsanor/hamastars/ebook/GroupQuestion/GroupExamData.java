package jalsanor.hamastars.ebook.GroupQuestion;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Answer state of one group of a group exam page.
 */
public class GroupExamData {
    public boolean isOrderEnabled;
    /** from identifier to {connector identifier, to identifier} */
    public HashMap<String, String[]> objectConnectionHashMap;
    public ArrayList<String> correctObjectList;
    public ArrayList<String> wrongObjectList;
    /** null until a caller first fills it */
    public ArrayList<String> correctRectIDList;
}
