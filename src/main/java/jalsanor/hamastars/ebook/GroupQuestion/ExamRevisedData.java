package jalsanor.hamastars.ebook.GroupQuestion;

/**
 * One row of the exam revise list: a group and its 0-based page.
 */
public class ExamRevisedData {
    public String groupName;
    /**
     * The upload writes it 1-based ("page:name").
     */
    public int page;
}
