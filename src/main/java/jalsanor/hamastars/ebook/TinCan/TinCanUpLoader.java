package jalsanor.hamastars.ebook.TinCan;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Sends TinCan (xAPI) learning records of the current user: each record becomes a statement (the
 * account as actor, the verb, the record's activity, the time) posted as JSON on a worker thread to
 * the library's statement endpoint, Config.HOST_URL + "TinCan/statements".
 */
public class TinCanUpLoader {

	public TinCanUpLoader(Context context) {
	}

	public void upLoadRecode(String verb, BooksJsonObject recode) {
		send(verb, recode.activity);
	}

	public void upLoadRecode(String verb, NoteJsonObject recode) {
		send(verb, recode.activity);
	}

	public void upLoadRecode(String verb, QuizzeJsonObject recode) {
		send(verb, recode.activity);
	}

	public void upLoadRecode(String verb, VideoJsonObject recode) {
		send(verb, recode.activity);
	}

	private void send(String verb, HashMap<String, Object> activity) {
		// SimpleDateFormat is not thread-safe, so each send makes its own. Locale.US keeps the
		// digits ASCII.
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		// The literal Z is right only because the zone is GMT.
		time.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The statement is built on the caller's thread, so the timestamp is the time of the call,
		// not of the post.
		final String statement = new JSONObject(map(
				"actor", map("objectType", "Agent", "account", map("homePage", Config.HOST_URL, "name", GlobalSetting.Account)),
				"verb", map("id", Config.HOST_URL + "TinCan/verbs/" + verb, "display", map("en-US", verb)),
				"object", activity,
				"timestamp", time.format(new Date()))).toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(Config.HOST_URL + "TinCan/statements").openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					// The xAPI standard asks for this header on every request to the statement
					// resource.
					connection.setRequestProperty("X-Experience-API-Version", "1.0.3");
					OutputStream out = connection.getOutputStream();
					// UTF-8, so non-ASCII texts such as the Chinese strings in extensions arrive
					// whole.
					out.write(statement.getBytes(StandardCharsets.UTF_8));
					out.close();
					// Only 200 counts as accepted. Other codes are logged, and the statement is
					// not sent again.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						DebugMessage.errorLog("TinCanUpLoader", "send", "HTTP " + connection.getResponseCode());
					}
					connection.disconnect();
				} catch (Exception e) {
					DebugMessage.errorLog("TinCanUpLoader", "send", e.toString());
				}
			}
		}).start();
	}

	/** An activity of the library (its path under TinCan/) with the record's values as extensions. */
	static HashMap<String, Object> activity(String path, HashMap<String, Object> extensions) {
		return map("objectType", "Activity", "id", Config.HOST_URL + "TinCan/" + path, "definition", map("extensions", extensions));
	}

	/** A map of the keys and values given in turn. */
	static HashMap<String, Object> map(Object... keysAndValues) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Keys and values come in pairs with String keys. A repeated key keeps its last value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
