// Part of the stand-in for the library's web service (see LibraryServer): the teaching cloud's classroom questions, the
// SOAP methods of the reader's Qaservice. The classes (a teacher and students) and the books' question banks come from
// teachingcloud.xml beside this class on the test class path, added to the data; what happens is kept there too: each
// question a teacher asks (an Asked element, its picture served at /teachingcloud/...), each answer given (its Answer
// elements) and so the students who have not answered. A class's question now is the last one asked in the book (by
// its QA file name).
package stubs.server;

import static stubs.server.LibraryServer.escape;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

final class TeachingCloud {

    private final LibraryServer server;
    /** The pictures of the questions by their path, in lower case. */
    private final Map<String, byte[]> pictures = new HashMap<>();

    private TeachingCloud(LibraryServer server) throws Exception {
        this.server = server;
        try (InputStream in = TeachingCloud.class.getResourceAsStream("teachingcloud.xml")) {
            for (Element element : LibraryServer.children(LibraryServer.parse(in).getDocumentElement())) {
                server.data.getDocumentElement().appendChild(server.data.importNode(element, true));
            }
        }
        for (Element question : server.elements("Question")) {
            try (InputStream in = TeachingCloud.class.getResourceAsStream("/" + question.getAttribute("Image"))) {
                pictures.put(bankPicture(question.getAttribute("QuestionID")), in.readAllBytes());
            }
        }
    }

    static void register(LibraryServer server) throws Exception {
        TeachingCloud cloud = new TeachingCloud(server);
        server.folder("/teachingcloud/", exchange -> {
            byte[] picture;
            synchronized (server.data) {
                picture = cloud.pictures.get(exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT));
            }
            if (picture == null) {
                LibraryServer.send(exchange, 404, "text/plain", "No picture");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, picture.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(picture);
            }
        });
        server.operation("UploadQuestion", cloud::uploadQuestion);
        server.operation("GetQuestionImageQAType", cloud::question);
        server.operation("GetCurrentExamID", parameters -> {
            Element asked = cloud.asked(cloud.member(parameters), parameters.get("BookCode"));
            return asked == null ? "" : asked.getAttribute("ID");
        });
        server.operation("UploadStudentAnswer", cloud::studentAnswer);
        server.operation("UploadCorrectAnswer", parameters -> {
            Element asked = cloud.asked(cloud.teacher(parameters), parameters.get("BookCode"));
            if (asked == null) {
                return "0";
            }
            asked.setAttribute("Correct", parameters.get("Answer"));
            return "1";
        });
        server.operation("GetStudentListByString", parameters -> {
            StringBuilder xml = new StringBuilder("<StudentList>");
            for (Element student : cloud.students(server.find("Class", "ID", parameters.get("ClassID")))) {
                xml.append("<Student ID=\"").append(escape(student.getAttribute("LoginID"))).append("\" Name=\"")
                        .append(escape(student.getAttribute("Name"))).append("\"/>");
            }
            return xml.append("</StudentList>").toString();
        });
        server.operation("GetStudentNoAnswerListByString", cloud::nonAnswered);
        server.operation("GetStudentAnswerListByString", parameters -> {
            Element asked = cloud.asked(cloud.teacher(parameters), parameters.get("FileName"));
            StringBuilder xml = new StringBuilder("<AnswerList>");
            for (Element answer : asked == null ? List.<Element>of() : LibraryServer.children(asked)) {
                xml.append("<Answer StudentID=\"").append(escape(answer.getAttribute("StudentID"))).append("\" Answer=\"")
                        .append(escape(answer.getAttribute("Answer"))).append("\"/>");
            }
            return xml.append("</AnswerList>").toString();
        });
        server.operation("GetExamListByString", cloud::examList);
    }

    /**
     * LoginID, PassWord, QAFileName, ClassID, QuestionType, ExamQuestionID (-1: the page in Image, PNG in Base64): the
     * class's teacher asks its students the question, which no one has answered yet. "1", or "0" for another account.
     */
    private String uploadQuestion(Map<String, String> parameters) {
        Element classroom = teacher(parameters);
        if (classroom == null) {
            return "0";
        }
        Element asked = server.data.createElement("Asked");
        String id = String.valueOf(server.elements("Asked").size() + 1);
        asked.setAttribute("ID", id);
        asked.setAttribute("Class", classroom.getAttribute("ID"));
        asked.setAttribute("File", parameters.get("QAFileName"));
        asked.setAttribute("Type", parameters.get("QuestionType"));
        String path = bankPicture(parameters.get("ExamQuestionID"));
        if (parameters.get("ExamQuestionID").equals("-1")) {
            path = "/teachingcloud/asked/" + id + ".png";
            pictures.put(path, Base64.getDecoder().decode(parameters.get("Image")));
        } else if (!pictures.containsKey(path)) {
            return "0";
        }
        asked.setAttribute("Picture", server.url() + path.substring(1));
        server.data.getDocumentElement().appendChild(asked);
        return "1";
    }

    /** LoginID, PassWord, QAFileName, ClassID: the class's question now as "type;picture URL", "" when none is asked. */
    private String question(Map<String, String> parameters) {
        Element classroom = member(parameters);
        if (classroom == null) {
            return "0";
        }
        Element asked = asked(classroom, parameters.get("QAFileName"));
        return asked == null ? "" : asked.getAttribute("Type") + ";" + asked.getAttribute("Picture");
    }

    /** LoginID, PassWord, BookCode, Answer: the student's answer to its class's question now (an earlier one goes). */
    private String studentAnswer(Map<String, String> parameters) {
        String student = parameters.get("LoginID");
        if (server.signIn(student, parameters.get("PassWord")) == null) {
            return "0";
        }
        for (Element classroom : server.elements("Class")) {
            Element asked = asked(classroom, parameters.get("BookCode"));
            if (asked != null && students(classroom).stream().anyMatch(s -> s.getAttribute("LoginID").equals(student))) {
                for (Element answer : LibraryServer.children(asked)) {
                    if (answer.getAttribute("StudentID").equals(student)) {
                        asked.removeChild(answer);
                    }
                }
                Element answer = server.data.createElement("Answer");
                answer.setAttribute("StudentID", student);
                answer.setAttribute("Answer", parameters.get("Answer"));
                asked.appendChild(answer);
                return "1";
            }
        }
        return "0";
    }

    /** LoginID, PassWord, ClassID, FileName: the class's students who have not answered its question now. */
    private String nonAnswered(Map<String, String> parameters) {
        Element classroom = teacher(parameters);
        if (classroom == null) {
            return "0";
        }
        Element asked = asked(classroom, parameters.get("FileName"));
        StringBuilder xml = new StringBuilder("<NonAnsweredStudentList>");
        for (Element student : students(classroom)) {
            String id = student.getAttribute("LoginID");
            if (asked == null || LibraryServer.children(asked).stream().noneMatch(a -> a.getAttribute("StudentID").equals(id))) {
                xml.append("<Student ID=\"").append(escape(id)).append("\"/>");
            }
        }
        return xml.append("</NonAnsweredStudentList>").toString();
    }

    /** LoginID, PassWord, QAFileName: the book's question bank, for a teacher. */
    private String examList(Map<String, String> parameters) {
        if (server.signIn(parameters.get("LoginID"), parameters.get("PassWord")) == null
                || server.find("Class", "Teacher", parameters.get("LoginID")) == null) {
            return "0";
        }
        StringBuilder xml = new StringBuilder("<ExamList>");
        for (Element exam : server.elements("Exam")) {
            if (exam.getAttribute("File").equals(parameters.get("QAFileName"))) {
                xml.append("<Exam ExamID=\"").append(escape(exam.getAttribute("ExamID"))).append("\" Title=\"")
                        .append(escape(exam.getAttribute("Title"))).append("\">");
                for (Element question : LibraryServer.children(exam)) {
                    xml.append("<Question QuestionID=\"").append(escape(question.getAttribute("QuestionID"))).append("\" Type=\"")
                            .append(escape(question.getAttribute("Type"))).append("\" Title=\"")
                            .append(escape(question.getAttribute("Title"))).append("\"/>");
                }
                xml.append("</Exam>");
            }
        }
        return xml.append("</ExamList>").toString();
    }

    private static String bankPicture(String questionID) {
        return "/teachingcloud/bank/" + questionID + ".png";
    }

    /** The class ClassID if the account (LoginID, PassWord) is its teacher, else null. */
    private Element teacher(Map<String, String> parameters) {
        Element classroom = server.find("Class", "ID", parameters.get("ClassID"));
        return classroom != null && classroom.getAttribute("Teacher").equals(parameters.get("LoginID"))
                && server.signIn(parameters.get("LoginID"), parameters.get("PassWord")) != null ? classroom : null;
    }

    /** The class ClassID if the account (LoginID, PassWord) is its teacher or one of its students, else null. */
    private Element member(Map<String, String> parameters) {
        Element classroom = server.find("Class", "ID", parameters.get("ClassID"));
        if (classroom == null || server.signIn(parameters.get("LoginID"), parameters.get("PassWord")) == null) {
            return null;
        }
        String account = parameters.get("LoginID");
        return classroom.getAttribute("Teacher").equals(account)
                || students(classroom).stream().anyMatch(s -> s.getAttribute("LoginID").equals(account)) ? classroom : null;
    }

    /** The class's question now in the book, or null. */
    private Element asked(Element classroom, String file) {
        Element now = null;
        for (Element asked : server.elements("Asked")) {
            if (classroom != null && asked.getAttribute("Class").equals(classroom.getAttribute("ID")) && asked.getAttribute("File").equals(file)) {
                now = asked;
            }
        }
        return now;
    }

    private List<Element> students(Element classroom) {
        return classroom == null ? List.of() : LibraryServer.children(classroom);
    }
}
