/*
 * Runs a background loop that, once a second while bRunning is true, advances a one-character
 * spinner, publishes it to the log as progress and logs a running count. When the loop ends it
 * shows a toast.
 */
package jalsanor.hamastars.ebook.Web;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

import jalsanor.hamastars.ebook.utility.DebugMessage;

public class DownloadAsyncTask extends AsyncTask<Void, String, Void>
{
	String DEV = "DownloadAsyncTask";
	private int totalCount = 0;
	private String strRunningMark;

	Context context;
	/**
	 * Must be true before execute, because the loop checks it before its first pass; setting it
	 * false ends the loop at its next check.
	 */
	public boolean bRunning;

	public DownloadAsyncTask(Context c)
	{
		context = c;
	}

	@Override protected void onPostExecute(Void result) {
		Toast.makeText(context, "onPostExecute", Toast.LENGTH_LONG).show();
	}

	@Override protected void onPreExecute() {
		strRunningMark = "-";
	}

	@Override protected void onProgressUpdate(String ... values) {
		DebugMessage.informationLog(DEV, "onProgressUpdate", ""+values[0]);
	}

	@Override protected Void doInBackground(Void... params) {
		while(bRunning == true) {
			strRunningMark = rotateMarking(strRunningMark);
			publishProgress(strRunningMark);
			SystemClock.sleep(1000);
			totalCount++;
			DebugMessage.informationLog(DEV, "doInBackground", ""+totalCount);
		}
		return null;
	}

	private String rotateMarking(String mark) {
		// Cycles "-", backslash, "|", "/" and back to "-"; any other input gives "-". Reference
		// comparison matches here because every mark passed in is one of these literals.
		if (mark == "-") {
			return "\\";
		}
		else if (mark == "\\") {
			return "|";
		}
		else if (mark == "|") {
			return "/";
		}
		else {
			return "-";
		}
	}
}
