/*
 * Acts as a loading screen that shows a spinner dialog and fills Config from the package name and
 * context. A worker thread then copies identifiers, counts and the rank from the launching Intent
 * into fields and GlobalSetting flags. When getIntentInfo returns, the worker posts message 0 to
 * mHandler, which starts Main with a fixed set of extras and dismisses the dialog. Because the
 * read finishes before the post, the flags are in place before Main starts.
 */
package jalsanor.hamastars.ebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.RandomQuestion.RandomQuestionBook;
import jalsanor.hamastars.ebook.RandomQuestion.RandomQuestionMain;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

public class TempLoadingAcitvity extends Activity
{
	String DEV = "LoadingActivity";
	private ProgressDialog dialog;

	private int RandomQuestionNumber = -1;

	private String Rank;

	private String MostErrorIdentifier;
	private String MostErrorCount;
	private String MyFavoriteIdentifier;
	RandomQuestionBook emptyBook;

	/**
	 * Holds this activity so the worker thread and the handler can reach it as a Context.
	 */
	Context activity;

	private HashMap<String, Object> QuestionBaseDictionary;

	ArrayList<Object> questionList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activity = this;

		// The dialog is shown before Config setup and the worker start, so it stays visible for
		// the whole load until mHandler dismisses it.
		dialog = ProgressDialog.show(TempLoadingAcitvity.this,
				"\u958b\u555f\u4e2d...",
				"\u6b63\u5728\u89e3\u6790\u6a94\u6848,\u8acb\u7a0d\u5f8c\uff01");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		Config.PackageName = getPackageName();
		Config.setVersion(getPackageName(), activity);
		Config.setStrings(activity);
		Config.setDirectoryPath(getPackageName(), activity);

		new Thread(new Runnable()
		{
			public void run()
			{
				Message message = new Message();
				message.what = 0;
				// The Intent is read before the message is sent, so every field and flag is set
				// when the handler builds the new Intent.
				getIntentInfo();

				mHandler.sendMessage(message);

			}

		}).start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage, which starts Main and
	 * dismisses the dialog, runs there and not on the worker.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message mes)
		{
			Log.d(DEV, "\u958b\u59cbhandleMessage");
			Intent intent = new Intent();
			intent.setClass(activity, Main.class);
			intent.putExtra("Type", "\u6a21\u64ec");
			intent.putExtra("RandomQuestionNumber",
					RandomQuestionMain.SimExamNumber);
			intent.putExtra("RecordState", "on");
			intent.putExtra("examinesRecord", true);
			intent.putExtra("questionList", questionList);
			intent.putExtra("QuestionBaseDictionary", QuestionBaseDictionary);

			activity.startActivity(intent);

			Log.d(DEV, "LoadActivity\u95dc\u9589");

			// Main is started for any message, but only message 0 dismisses the dialog.
			switch (mes.what)
			{
			case 0:
				dialog.dismiss();
				break;
			}
		}
	};

	private void parseXML()
	{
		emptyBook = new RandomQuestionBook(TempLoadingAcitvity.this);
		if (questionList != null)
		{
			emptyBook.setQuestionList(questionList);
		}
		emptyBook.setRandomQuestionNumber(RandomQuestionNumber);
		emptyBook.setMyFavoriteIdentifier(MyFavoriteIdentifier);
		emptyBook.setMostErrorIdentifier(MostErrorIdentifier);
		emptyBook.setMostErrorCount(MostErrorCount);
		emptyBook.setRank(Rank);

		Log.d(DEV, "by intent");
		emptyBook.initial(QuestionBaseDictionary);

	}

	private void getIntentInfo()
	{
		// With no extras, nothing is read and GlobalSetting.isMyFavorite and isMostError keep
		// their earlier values.
		if (((Activity) activity).getIntent().getExtras() != null)
		{
			if (getIntent().getExtras().containsKey(
					"MyFavoriteIdentifier"))
			{
				MyFavoriteIdentifier = getIntent().getExtras().getString(
						"MyFavoriteIdentifier");
				// Each flag records whether its key was present, so a true left from an earlier
				// launch is cleared when the key is missing.
				GlobalSetting.isMyFavorite = true;
			}
			else
			{
				GlobalSetting.isMyFavorite = false;
			}
			if (getIntent().getExtras().containsKey("MostErrorIdentifier"))
			{
				MostErrorIdentifier = getIntent().getExtras().getString(
						"MostErrorIdentifier");
				GlobalSetting.isMostError = true;
			}
			else
			{
				GlobalSetting.isMostError = false;
			}

			// MostErrorCount and Rank have no flag; a missing key leaves the field null.
			if (getIntent().getExtras().containsKey("MostErrorCount"))
			{
				MostErrorCount = getIntent().getExtras().getString(
						"MostErrorCount");
			}

			if (getIntent().getExtras().containsKey("Rank"))
			{
				Rank = getIntent().getExtras().getString("Rank");
			}
		}
	}
}
