package jalsanor.hamastars.ebook.RandomQuestion;

import android.content.Context;
import android.view.View;

/**
 * Click and touch listeners shared by the pages of the question-bank menu (RandomQuestionMain and
 * its pages). One instance acts on one LocalRecordOperation.
 */
public class RQClickFunction {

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

	public RQClickFunction(Context context, LocalRecordOperation localRecordOperation) {
		throw new UnsupportedOperationException("not written yet");
	}
}
