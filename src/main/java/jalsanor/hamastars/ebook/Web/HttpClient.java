/*
 * Wraps OkHttp so a caller can configure one request and get its body back as a string from a
 * blocking call. The constructor fixes the URL and headers, and the setPost, setDelete and timeout
 * setters adjust the builders. getResult then builds both, enqueues the call and polls a shared
 * result field until the callback fills it or time runs out. A per-call token lets only the latest
 * request write the result, and a "success" prefix tells a finished empty reply apart from no
 * reply yet.
 */
package jalsanor.hamastars.ebook.Web;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import jalsanor.hamastars.ebook.utility.DebugMessage;

public class HttpClient {

	private final static String TAG = "HttpClient";

	public HttpClient(String url) {
		initial(url, null);
	}

	public HttpClient(String url, HashMap<String, String> headerParams) {
		initial(url, headerParams);
	}

	private OkHttpClient.Builder okHttpClientBuilder = null;
	private String requestUrl = "";
	private HashMap<String, String> headerParams = null;
	private Request.Builder requestBuilder = null;
	/**
	 * Empty means still waiting; the callback writes "error", or "success" followed by the body.
	 * It is volatile so the polling thread sees the callback thread's write.
	 */
	private volatile String result = "";
	/**
	 * Identity of the newest getResult call; callbacks carrying an older token are ignored.
	 */
	private Object requestToken = null;

	/**
	 * These values bound the polling wait. They start at 15, while the builder gets 10 seconds
	 * until a setter changes both.
	 */
	int readTimeout = 15;
	int connectTimeout = 15;

	private void initial(String url, HashMap<String, String> headerParams) {

		requestUrl = url;
		this.headerParams = headerParams;

		//
		// Build okHttpClient;
		//
		okHttpClientBuilder = new OkHttpClient.Builder();
		okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
		okHttpClientBuilder.readTimeout(10, TimeUnit.SECONDS);

		//
		// Build request
		//
		requestBuilder = new Request.Builder();
		requestBuilder.url(requestUrl);
		if (headerParams != null) {
			for (String key : headerParams.keySet()) {
				// addHeader appends rather than replaces, and header order follows the HashMap's
				// iteration.
				requestBuilder.addHeader(key, headerParams.get(key));
			}
		}
	}

	public void setDelete() {
		FormBody.Builder formBuilder = new FormBody.Builder();
		RequestBody formBody = formBuilder.build();
		// DELETE and the bare POST send an empty form body.
		requestBuilder.delete(formBody);
	}

	public void setPost() {
		FormBody.Builder formBuilder = new FormBody.Builder();
		RequestBody formBody = formBuilder.build();
		requestBuilder.post(formBody);
	}

	public void setPost(String jsonString) {
		// This overload always labels the body as text/xml in UTF-8, whatever the string holds.
		MediaType contentType = MediaType.parse("text/xml; charset=utf-8");
		RequestBody requestBody = RequestBody.create(contentType, jsonString);
		requestBuilder.post(requestBody);
	}

	public void setPost(String jsonString, String charsetName) {
		// charsetName is parsed as a whole media type, such as "application/json; charset=utf-8",
		// not just a charset name.
		MediaType contentType = MediaType.parse(charsetName);
		RequestBody requestBody = RequestBody.create(contentType, jsonString);
		requestBuilder.post(requestBody);
	}

	public void setPost(HashMap<String, String> postParams) {
		FormBody.Builder formBuilder = new FormBody.Builder();
		if (postParams != null) {
			for (String key : postParams.keySet()) {
				formBuilder.add(key, postParams.get(key).toString());
			}
		}
		RequestBody formBody = formBuilder.build();
		requestBuilder.post(formBody);
	}

	public void setPost(HashMap<String, String> postParams, String filesName, File file, String charsetName) {
		MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
		if (file != null) {
			multipartBuilder.setType(MultipartBody.FORM);
			multipartBuilder.addFormDataPart(
					filesName,
					file.getName(),
					RequestBody.create(MediaType.parse(charsetName), file));

			// Form fields are added only when a file is given, and they come after the file part.
			if(postParams != null) {
				for (String key : postParams.keySet()) {
					multipartBuilder.addFormDataPart(key, postParams.get(key).toString());
				}
			}
		}
		RequestBody postBody = multipartBuilder.build();
		requestBuilder.post(postBody);
	}

	public void setConnectTimeout(int seconds) {
		connectTimeout = seconds;
		okHttpClientBuilder.connectTimeout(seconds, TimeUnit.SECONDS);
	}

	public void setReadTimeout(int seconds) {
		readTimeout = seconds;
		okHttpClientBuilder.readTimeout(seconds, TimeUnit.SECONDS);
	}

	public String getResult() {
		return getResult(false, "");
	}

	/**
	 * Synchronized with the token swap in getResult, so a late callback cannot overwrite a newer
	 * request's result.
	 */
	private synchronized void setResult(Object token, String value) {
		if (token == requestToken) {
			result = value;
		}
	}

	public String getResult(final boolean isFile, final String fileName) {
		try {

			// The client and request are built fresh on each call, so timeouts and bodies set
			// before this point apply.
			OkHttpClient okHttpClient = okHttpClientBuilder.build();
			Request request = requestBuilder.build();
			final Object token = new Object();
			synchronized (this) {
				requestToken = token;
				result = "";
			}

			Call call = okHttpClient.newCall(request);
			call.enqueue(new Callback()
			{
				@Override
				public void onFailure(Call call, IOException e) {
					setResult(token, "error");
					DebugMessage.errorLog(TAG, "getResult", "IOException: " + e.toString());
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {

					if(!response.isSuccessful()) {
						// an error status is a failure, whatever page the server sends with it
						setResult(token, "error");
					}
					else if(isFile) {
						// A file download still returns an empty string once the prefix is cut
						// off.
						// output data to disk file
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(fileName);
							// The whole body is read into memory, then written to fileName.
							byte[] responseBytes = response.body().bytes();
							fos.write(responseBytes);
							fos.close();
							setResult(token, "success");   // the prefix is cut off before returning
						}
						catch (IOException e) {
							setResult(token, "error");
						}
					}
					else {
						// get server string responded
						setResult(token, "success" + response.body().string());  // the prefix is cut off before returning
					}

					DebugMessage.informationLog(TAG, "getResult", "Response: " + response.code() + " " + response.message());
					response.close();
				}
			});

			// wait for the callback, up to the larger timeout
			float totalSleepTimes = 0;
			// Polls every 100 ms. With both timeouts at 15, the loop gives up after 151 sleeps,
			// when 15.1 s first exceeds 15, and result is left empty.
			while(result.equals("")) {

				try { Thread.sleep(100); } catch (InterruptedException ex) {}
				totalSleepTimes += 100;

				if((totalSleepTimes/1000) > (Math.max(readTimeout, connectTimeout))) {
					break;
				}
			}

			// anything without the success prefix is a failure
			if(result == null || !result.contains("success")) {
				// A timeout (empty result), "error", and a thrown exception all lead to null.
				return null;
			}

			// remove "success" word
			result = result.substring(7);

			// trim double quotes
			if(result.startsWith("\"")) {
				result = result.substring(1);
			}
			if(result.endsWith("\"")) {
				result = result.substring(0, result.length()-1);
			}

			return result;

		} catch (Exception ex) {
			DebugMessage.errorLog(TAG, "getResult", "Exception: " + ex.toString());
			return null;
		}
	}
}
