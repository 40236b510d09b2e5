/*
 * Parses the QuestionBase.xml test resource with the shared SAX helper and walks the nested maps
 * it builds. The bank map holds one dictionary per question type, each with its Score and list of
 * questions, and each choice question holds its own ChoiceList.
 */
package jalsanor.hamastars.ebook.Loader;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class QuestionBaseXmlPaserTest {
    @Test
    public void sectionsAndQuestionsAreNestedUnderTheBank() throws Exception {
        QuestionBaseXmlPaser parser = new QuestionBaseXmlPaser(null);
        MarqueeXMLParserTest.parse(getClass().getResourceAsStream("/xml/QuestionBase.xml"), parser);
        HashMap<String, Object> bank = parser.getQuestionBaseDictionary();
        assertEquals("Sample bank", bank.get("Name"));

        // Each question type has its own dictionary, and scores are kept as strings, not numbers.
        HashMap<?, ?> trueFalse = (HashMap<?, ?>) bank.get("trueFalseDictionary");
        assertEquals("2", trueFalse.get("Score"));
        List<?> tf = (List<?>) trueFalse.get("trueFalseList");
        assertEquals(2, tf.size());
        // Answers are kept as their text, such as "F" for the second true/false question.
        assertEquals("F", ((HashMap<?, ?>) tf.get(1)).get("Answer"));

        List<?> single = (List<?>) ((HashMap<?, ?>) bank.get("singleChoiceDictionary")).get("singleChoiceList");
        assertEquals(2, single.size());
        List<?> choices = (List<?>) ((HashMap<?, ?>) single.get(0)).get("ChoiceList");
        assertEquals(2, choices.size());
        assertEquals("4", ((HashMap<?, ?>) choices.get(1)).get("Text"));
        // The second single-choice question has one choice against two in the first, so each
        // ChoiceList belongs to its own question.
        assertEquals(1, ((List<?>) ((HashMap<?, ?>) single.get(1)).get("ChoiceList")).size());

        assertEquals("3", ((HashMap<?, ?>) bank.get("multipleChoiceDictionary")).get("Score"));
    }
}
