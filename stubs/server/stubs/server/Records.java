// Part of the stand-in for the library's web service (see LibraryServer): what the reader reports. The results of
// group exams (SOAP UploadGroupExamResult, for an account's right password) and the TinCan learning records: xAPI
// statements posted as JSON to TinCan/statements, and the TinCan.aspx page that the reader's hidden web view loads.
// Both are kept in the data, as ExamResult and Statement elements.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;
import org.w3c.dom.Element;

final class Records {

    private Records() {
    }

    static void register(LibraryServer server) {
        server.operation("UploadGroupExamResult", parameters -> examResult(server, parameters));
        server.page("/TinCan/statements", exchange -> statement(server, exchange));
        server.page("/TinCan.aspx", exchange -> {
            Map<String, String> query = LibraryServer.query(exchange);
            keep(server, query.getOrDefault("UserID", ""), query.getOrDefault("Verb", ""), exchange.getRequestURI().getRawQuery());
            LibraryServer.send(exchange, 200, "text/html", "<html><body>Recorded</body></html>");
        });
    }

    /** LoginID, PassWord (encoded), BookID, Score, TotalScore, TestTime (seconds), WrongGroups: "1" when kept, "0" for a wrong account. */
    private static String examResult(LibraryServer server, Map<String, String> parameters) {
        if (server.signIn(parameters.getOrDefault("LoginID", ""), parameters.getOrDefault("PassWord", "")) == null) {
            return "0";
        }
        Element result = server.data.createElement("ExamResult");
        for (String name : new String[] { "LoginID", "BookID", "Score", "TotalScore", "TestTime", "WrongGroups" }) {
            result.setAttribute(name, parameters.getOrDefault(name, ""));
        }
        server.data.getDocumentElement().appendChild(result);
        return "1";
    }

    /** A POSTed statement with an actor's account, a verb and an object is kept; the answer is its id, as an xAPI store answers. */
    private static void statement(LibraryServer server, HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JSONObject statement = new JSONObject(body);
            statement.getJSONObject("object").getString("id");
            String id = keep(server, statement.getJSONObject("actor").getJSONObject("account").getString("name"),
                    statement.getJSONObject("verb").getJSONObject("display").getString("en-US"), body);
            LibraryServer.send(exchange, 200, "application/json", "[\"" + id + "\"]");
        } catch (Exception notAStatement) {
            LibraryServer.send(exchange, 400, "text/plain", notAStatement.toString());
        }
    }

    private static String keep(LibraryServer server, String account, String verb, String text) {
        Element statement = server.data.createElement("Statement");
        String id = String.valueOf(server.elements("Statement").size() + 1);
        statement.setAttribute("ID", id);
        statement.setAttribute("Account", account);
        statement.setAttribute("Verb", verb);
        statement.setTextContent(text);
        server.data.getDocumentElement().appendChild(statement);
        return id;
    }
}
