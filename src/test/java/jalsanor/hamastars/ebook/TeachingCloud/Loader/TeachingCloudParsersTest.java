/*
 * Feeds exam-list XML through ExamListParser with the platform SAX parser and checks the nested
 * maps it builds. Each exam holds a QuestionList, and each question holds a Type and an AnswerList
 * of maps with a Text entry. A question outside any exam makes parsing throw.
 */
package jalsanor.hamastars.ebook.TeachingCloud.Loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(RobolectricTestRunner.class)
public class TeachingCloudParsersTest {
    /**
     * The handler collects the results itself, so the caller reads them from the handler, here
     * through getExamList, once parse returns.
     */
    private static void parse(InputStream in, DefaultHandler handler) throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
    }

    @Test
    public void examsHoldTheirQuestionsAndAnswers() throws Exception {
        ExamListParser parser = new ExamListParser();
        parse(getClass().getResourceAsStream("/xml/ExamList.xml"), parser);
        List<HashMap<String, Object>> exams = parser.getExamList();
        assertEquals(2, exams.size());
        List<?> questions = (List<?>) exams.get(0).get("QuestionList");
        assertEquals(2, questions.size());
        HashMap<?, ?> q1 = (HashMap<?, ?>) questions.get(0);
        assertEquals("Single", q1.get("Type"));
        assertEquals("No", ((HashMap<?, ?>) ((List<?>) q1.get("AnswerList")).get(1)).get("Text"));
        // A question with no answers and an exam with no questions come back as empty lists, not
        // as missing keys, so the casts and isEmpty calls here need no null checks.
        assertTrue(((List<?>) ((HashMap<?, ?>) questions.get(1)).get("AnswerList")).isEmpty());
        assertTrue(((List<?>) exams.get(1).get("QuestionList")).isEmpty());
    }

    @Test(expected = NullPointerException.class)
    public void aQuestionOutsideAnExamIsRefused() throws Exception {
        // A Question with no enclosing Exam has no question list to join, and the test expects the
        // parser to fail with a NullPointerException instead of skipping it.
        parse(new ByteArrayInputStream("<ExamList><Question QuestionID=\"Q\"/></ExamList>".getBytes("UTF-8")), new ExamListParser());
    }
}
