package jalsanor.hamastars.ebook.RandomQuestion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.TempLoadingAcitvity;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

/**
 * Click and touch listeners shared by the pages of the question-bank menu (RandomQuestionMain and
 * its pages). One instance acts on one LocalRecordOperation.
 *
 * A quiz opens in Main over the open book (Config's target directory): the learning test, a
 * favourite and a most-often-wrong question start it directly, the simulated exam through
 * TempLoadingAcitvity. The menu stays open below it.
 */
public class RQClickFunction {

	/** The quiz type a learning test records in History.xml (the simulated exam records "模擬"). */
	public static final String LEARNING = "\u7df4\u7fd2";
	/** Questions of the learning test's choices 0 to 3: 10, 25, 50 and all of them. */
	private static final int[] LEARNING_COUNTS = { 10, 25, 50, Integer.MAX_VALUE };
	/**
	 * Menu text colour when released; PRESSED_TEXT_COLOR is used while a finger is down.
	 */
	private static final int TEXT_COLOR = Color.parseColor("#264A6A");
	private static final int PRESSED_TEXT_COLOR = Color.parseColor("#781E1E");

	public View.OnClickListener backToChild0Page;
	public View.OnClickListener button1;
	public View.OnClickListener button2;
	public View.OnClickListener oftenError;
	public View.OnClickListener resetLanguage;
	public View.OnClickListener switchLanguageTW;
	public View.OnClickListener switchLanguageVi;
	public View.OnClickListener switchLanguageTh;
	public View.OnClickListener switchLanguageId;
	public View.OnClickListener switchLanguageEn;
	public View.OnClickListener clickMyFavorite;
	public View.OnClickListener clickMostError;

	public View.OnTouchListener clickTextChangeColor;
	public View.OnTouchListener TouchLight;

	private final Context context;
	private final LocalRecordOperation localRecordOperation;

	public RQClickFunction(Context context, LocalRecordOperation localRecordOperation) {
		this.context = context;
		this.localRecordOperation = localRecordOperation;
		backToChild0Page = new View.OnClickListener() {
			public void onClick(View v) {
				RandomQuestionMain.viewFlipper.setDisplayedChild(0);
			}
		};
		// the learning page's start button: its tag is the choice, 0 to 3
		button1 = new View.OnClickListener() {
			public void onClick(View v) {
				// The tag indexes LEARNING_COUNTS, so it must be 0 to 3. Choice 3 sends
				// Integer.MAX_VALUE as text, "2147483647", which stands for all questions.
				startQuiz(String.valueOf(LEARNING_COUNTS[(Integer) v.getTag()]), new Intent());
			}
		};
		// the exam page's start button: the simulated exam takes RandomQuestionMain.SimExamNumber questions
		button2 = new View.OnClickListener() {
			public void onClick(View v) {
				// No extras are passed; the exam's settings are not taken from this listener.
				RQClickFunction.this.context.startActivity(new Intent(RQClickFunction.this.context, TempLoadingAcitvity.class));
			}
		};
		// the menu entry's tag is the most-often-wrong page, filled before it shows
		oftenError = new View.OnClickListener() {
			public void onClick(View v) {
				((MostOftenErrorPage) v.getTag()).updateMostErrorPage();
				// Child 4 of the flipper is the most-often-wrong page.
				RandomQuestionMain.viewFlipper.setDisplayedChild(4);
			}
		};
		resetLanguage = new View.OnClickListener() {
			public void onClick(View v) {
				// Child 6 of the flipper is the language page.
				RandomQuestionMain.viewFlipper.setDisplayedChild(6);
			}
		};
		switchLanguageTW = switchLanguage(GlobalSetting.DefaultLanguage.tw, "");
		switchLanguageVi = switchLanguage(GlobalSetting.DefaultLanguage.vi, "QuestionBase_vi.xml");
		switchLanguageTh = switchLanguage(GlobalSetting.DefaultLanguage.th, "QuestionBase_th.xml");
		switchLanguageId = switchLanguage(GlobalSetting.DefaultLanguage.id, "QuestionBase_id.xml");
		switchLanguageEn = switchLanguage(GlobalSetting.DefaultLanguage.en, "QuestionBase_en.xml");
		// a row of the favourites page: its tag is the row, the position in MyFavoritePage.MyFavoriteIdentifierList
		clickMyFavorite = new View.OnClickListener() {
			public void onClick(View v) {
				// -2 marks a favourites quiz; the row's position goes along as MyFavoritePage.
				startQuiz("-2", new Intent().putExtra("MyFavoritePage", (Integer) v.getTag()));
			}
		};
		// a row of the most-often-wrong page: its tag is "row;WrongCount;Rank"
		clickMostError = new View.OnClickListener() {
			public void onClick(View v) {
				// The tag must have all three parts and an integer first part. Otherwise the split
				// or the parse throws and no quiz starts.
				String[] row = v.getTag().toString().split(";");
				startQuiz("-3", new Intent().putExtra("MostErrorPage", Integer.parseInt(row[0])).putExtra("MostErrorCount", row[1])
						.putExtra("Rank", row[2]));
			}
		};
		// a menu text turns dark red while pressed
		clickTextChangeColor = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((TextView) v).setTextColor(PRESSED_TEXT_COLOR);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					((TextView) v).setTextColor(TEXT_COLOR);
				}
				// Returning false leaves the event to the view, so its click listener still fires.
				return false;
			}
		};
		// a picture button dims while pressed
		TouchLight = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setAlpha(0.5f);
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// Alpha goes back on CANCEL too, so a drag off the button doesn't leave it
					// dim.
					v.setAlpha(1f);
				}
				// Not consuming the touch keeps the button's click working.
				return false;
			}
		};
	}

	/**
	 * The language's button on the language page: the questions' second language (none for tw,
	 * which is the question base itself), whose title and texts the menu takes, then the menu.
	 */
	private View.OnClickListener switchLanguage(final GlobalSetting.DefaultLanguage language, final String questionBaseFile) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// This is a global setting; everything that reads GlobalSetting.defaultLanguage
				// sees the new language from here on.
				GlobalSetting.defaultLanguage = language;
				localRecordOperation.initailSecondaryLanguage(questionBaseFile);
				RandomQuestionMain.viewFlipper.setDisplayedChild(0);
			}
		};
	}

	/** Main shows a quiz of that many questions (-2 favourites, -3 most often wrong), answers recorded. */
	private void startQuiz(String randomQuestionNumber, Intent intent) {
		// Every quiz started here is typed as a learning test with answers recorded, whatever its
		// question count.
		intent.setClass(context, Main.class);
		intent.putExtra("RandomQuestionNumber", randomQuestionNumber);
		intent.putExtra("Type", LEARNING);
		intent.putExtra("RecordState", "on");
		intent.putExtra("examinesRecord", true);
		context.startActivity(intent);
	}
}
