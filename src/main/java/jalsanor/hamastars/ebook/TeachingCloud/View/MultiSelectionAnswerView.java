/*
 * Shows a full-screen overlay in which the user marks any of eight answer choices and uploads
 * them. buildUI centres a scaled answer-sheet image, lays eight transparent toggle buttons over it
 * in two rows of four, and adds two action buttons. Every toggle writes into the shared
 * answerSelected array, indexed 1 to 8. send reads that array through getSelectedString, builds a
 * book code from the configured directory, and uploads it through Qaservice as either a correct
 * answer or a student answer. The outcome returns as a Message to one of two handlers, which hide
 * the view, show a toast and, on success, clear the selection.
 */
package jalsanor.hamastars.ebook.TeachingCloud.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jalsanor.hamastars.R;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.TeachingCloud.WebService.Qaservice;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.ToastMsg;
import jalsanor.hamastars.ebook.utility.Utility;

/**
 * Selection state lives only in memory. The three constructors differ only in the teacher flag and
 * the preselected indices they pass to buildUI.
 */
public class MultiSelectionAnswerView extends RelativeLayout
{

		/**
		 * Size of each toggle button in pixels of the unscaled answer-sheet image. buildUI
		 * multiplies it by the same scale factor as the image, so the buttons stay over their
		 * printed cells.
		 */
		final private int ANSWER_BUTTON_WIDTH = 257;
		final private int ANSWER_BUTTON_HEIGHT = 309;
		
		/**
		 * Slots 1 to 8 match the eight toggle buttons, and getSelectedAnswer and getSelectedString
		 * never read slot 0. The length must therefore stay one more than the button count.
		 */
		private boolean answerSelected[] = {false,false,false,false,false,false,false,false,false};
		/**
		 * Holds a placeholder at index 0 followed by the eight toggle buttons in order, so get(n)
		 * returns the button for answer n.
		 */
		private ArrayList<Button> answerButtonCollection;
		private Context context;
		/**
		 * Read by send to decide whether the selection is uploaded as the correct answer or as a
		 * student answer.
		 */
		private boolean IsTeacher;
		/**
		 * Kept as fields so setLeftButton and setRightButton can relabel and rewire them after
		 * buildUI.
		 */
		Button leftButton,rightButton;
		
		public MultiSelectionAnswerView(Context context)
		{
				super(context);
				this.context = context;
				this.IsTeacher = false;
				answerButtonCollection = new ArrayList<Button>();
				answerButtonCollection.add(new Button(context));					//作答索引從１開始, 所以此處在０位置新增一個空物件
				buildUI(new ArrayList<Integer>());
		}
		
		public MultiSelectionAnswerView(Context context,boolean isTeacher)
		{
				super(context);
				this.context = context;
				this.IsTeacher = isTeacher;
				answerButtonCollection = new ArrayList<Button>();
				answerButtonCollection.add(new Button(context));					//作答索引從１開始, 所以此處在０位置新增一個空物件
				buildUI(new ArrayList<Integer>());
		}
		
		/**
		 * Each entry of oldAnswerIndexCollection must lie between 1 and 8, because a larger value
		 * throws when buildUI indexes answerSelected. The list must not be null, since buildUI
		 * calls isEmpty on it.
		 */
		public MultiSelectionAnswerView(Context context,boolean isTeacher,ArrayList<Integer> oldAnswerIndexCollection)
		{
				super(context);
				this.context = context;
				this.IsTeacher = isTeacher;
				answerButtonCollection = new ArrayList<Button>();
				answerButtonCollection.add(new Button(context));					//作答索引從１開始, 所以此處在０位置新增一個空物件
				buildUI(oldAnswerIndexCollection);
		}
		
		/**
		 * Must run after the placeholder is added to answerButtonCollection, because restoring old
		 * answers looks buttons up by index starting at 1.
		 */
		private void buildUI(final ArrayList<Integer> oldAnswerIndexCollection)
		{
				/*整個View由三個部分組成: 最底部為答案選項圖, 依螢幕大小等比例縮放並置中.
				 * 第二部分為８個透明按鈕, 排列在選項圖上, 點按時切換選取狀態並顯示選取圖.
				 * 第三部分為左右兩個按鈕 (確定/取消).
				*/
				this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				
				
				this.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("answerOptionsBG.png", Bitmap.Config.ARGB_8888)));
				
				Bitmap answerOption = LoadAssetsImage.loadBitmap("answerOptions.png", Bitmap.Config.ARGB_8888);
				WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			    Display display = windowManager.getDefaultDisplay();
			    float scaleFactorW = (float)display.getWidth() / (float)answerOption.getWidth();
			    float scaleFactorH = (float)display.getHeight() / (float)answerOption.getHeight();
			    // Taking the smaller ratio makes the whole sheet fit on screen. For example, a
			    // 1280x800 display and a 1024x768 image give ratios 1.25 and about 1.042, so the
			    // image is scaled to about 1066x800.
			    float scaleFactor = scaleFactorW > scaleFactorH ? scaleFactorH : scaleFactorW; 
				answerOption = Bitmap.createScaledBitmap(answerOption, (int)(answerOption.getWidth()*scaleFactor) , (int)(answerOption.getHeight()*scaleFactor), true);
				
				RelativeLayout.LayoutParams answerRl = new RelativeLayout.LayoutParams(answerOption.getWidth(), answerOption.getHeight());
				answerRl.addRule(RelativeLayout.CENTER_IN_PARENT);
				RelativeLayout answerBackground = new RelativeLayout(context);
				answerBackground.setLayoutParams(answerRl);
				answerBackground.setBackgroundDrawable(new BitmapDrawable(answerOption));
				
				
				Bitmap answerSelectBitmapTemp = LoadAssetsImage.loadBitmap("examSelectedState.png", Bitmap.Config.ARGB_8888);
				final Bitmap answerSelectBitmap = Bitmap.createScaledBitmap(answerSelectBitmapTemp, (int)(answerSelectBitmapTemp.getWidth()*scaleFactor), (int)(answerSelectBitmapTemp.getHeight()*scaleFactor), true);
				// The unscaled copy is only needed to build the scaled one, so it is released
				// right away; the scaled bitmap is kept because the click handlers reuse it. At
				// scale 1 createScaledBitmap returns the copy itself, which must then stay.
				if(answerSelectBitmapTemp != answerSelectBitmap) answerSelectBitmapTemp.recycle();
				// Width and height follow the sheet's scale. At factor 1.042, 257x309 becomes
				// 267x321.
				RelativeLayout.LayoutParams answerSelectRl = new RelativeLayout.LayoutParams((int)(ANSWER_BUTTON_WIDTH*scaleFactor), (int)(ANSWER_BUTTON_HEIGHT*scaleFactor));
				

				// Margins are measured from the top-left of answerBackground, so they are offsets
				// within the scaled sheet. Columns start at 27, 268, 508 and 749 and rows at 76
				// and 361; at factor 1.042 the column at 268 lands at 279.
				answerSelectRl.leftMargin = (int)(27*scaleFactor);			//設置第一個按鈕
				answerSelectRl.topMargin = (int)(76*scaleFactor); 
				
				final Button answer01 = new Button(context);
				answer01.setBackgroundColor(Color.argb(0, 0, 0, 0));
				answer01.setLayoutParams(answerSelectRl);
				// Toggle rule shared by all eight buttons. On deselect, setBackgroundColor
				// replaces the selection bitmap drawable with a transparent colour drawable, which
				// is what removes the mark.
				answer01.setOnClickListener(new OnClickListener()									//按鈕的上圖處理
				{
										@Override
										public void onClick(View v)
										{
												if(answerSelected[1] == true) 
												{
														answer01.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answerSelected[1] = false;
												}
												else 
												{
														answer01.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answer01.setBackgroundDrawable(new BitmapDrawable(answerSelectBitmap)); 
														answerSelected[1] = true;
												}
										}
				});
				
				
			//設置第二個按鈕
				answerSelectRl = new RelativeLayout.LayoutParams((int)(ANSWER_BUTTON_WIDTH*scaleFactor), (int)(ANSWER_BUTTON_HEIGHT*scaleFactor));
				// Each button gets a new LayoutParams object. A view keeps a reference to the
				// params it is given, so changing one shared object would also move earlier
				// buttons.
				answerSelectRl.leftMargin = (int)(268*scaleFactor);
				answerSelectRl.topMargin = (int)(76*scaleFactor); 
				
				final Button answer02 = new Button(context);
				answer02.setBackgroundColor(Color.argb(0, 0, 0, 0));
				answer02.setLayoutParams(answerSelectRl);
				answer02.setOnClickListener(new OnClickListener()									//按鈕的上圖處理
				{
										@Override
										public void onClick(View v)
										{
												if(answerSelected[2] == true) 
												{
														answer02.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answerSelected[2] = false;
												}
												else 
												{
														answer02.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answer02.setBackgroundDrawable(new BitmapDrawable(answerSelectBitmap)); 
														answerSelected[2] = true;
												}
										}
				});
				
			//設置第三個按鈕
				answerSelectRl = new RelativeLayout.LayoutParams((int)(ANSWER_BUTTON_WIDTH*scaleFactor), (int)(ANSWER_BUTTON_HEIGHT*scaleFactor));
				answerSelectRl.leftMargin = (int)(508*scaleFactor);
				answerSelectRl.topMargin = (int)(76*scaleFactor); 
				
				final Button answer03 = new Button(context);
				answer03.setBackgroundColor(Color.argb(0, 0, 0, 0));
				answer03.setLayoutParams(answerSelectRl);
				answer03.setOnClickListener(new OnClickListener()									//按鈕的上圖處理
				{
										@Override
										public void onClick(View v)
										{
												if(answerSelected[3] == true) 
												{
														answer03.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answerSelected[3] = false;
												}
												else 
												{
														answer03.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answer03.setBackgroundDrawable(new BitmapDrawable(answerSelectBitmap)); 
														answerSelected[3] = true;
												}
										}
				});
				
			//設置第四個按鈕
				answerSelectRl = new RelativeLayout.LayoutParams((int)(ANSWER_BUTTON_WIDTH*scaleFactor), (int)(ANSWER_BUTTON_HEIGHT*scaleFactor));
				answerSelectRl.leftMargin = (int)(749*scaleFactor);
				answerSelectRl.topMargin = (int)(76*scaleFactor); 
				
				final Button answer04 = new Button(context);
				answer04.setBackgroundColor(Color.argb(0, 0, 0, 0));
				answer04.setLayoutParams(answerSelectRl);
				answer04.setOnClickListener(new OnClickListener()									//按鈕的上圖處理
				{
										@Override
										public void onClick(View v)
										{
												if(answerSelected[4] == true) 
												{
														answer04.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answerSelected[4] = false;
												}
												else 
												{
														answer04.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answer04.setBackgroundDrawable(new BitmapDrawable(answerSelectBitmap)); 
														answerSelected[4] = true;
												}
										}
				});
				
			//設置第五個按鈕
				answerSelectRl = new RelativeLayout.LayoutParams((int)(ANSWER_BUTTON_WIDTH*scaleFactor), (int)(ANSWER_BUTTON_HEIGHT*scaleFactor));
				// Second row starts here, with the same four left margins as the first row and top
				// margin 361 instead of 76.
				answerSelectRl.leftMargin = (int)(27*scaleFactor);
				answerSelectRl.topMargin = (int)(361*scaleFactor); 
				
				final Button answer05 = new Button(context);
				answer05.setBackgroundColor(Color.argb(0, 0, 0, 0));
				answer05.setLayoutParams(answerSelectRl);
				answer05.setOnClickListener(new OnClickListener()									//按鈕的上圖處理
				{
										@Override
										public void onClick(View v)
										{
												if(answerSelected[5] == true) 
												{
														answer05.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answerSelected[5] = false;
												}
												else 
												{
														answer05.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answer05.setBackgroundDrawable(new BitmapDrawable(answerSelectBitmap)); 
														answerSelected[5] = true;
												}
										}
				});
				
			//設置第六個按鈕
				answerSelectRl = new RelativeLayout.LayoutParams((int)(ANSWER_BUTTON_WIDTH*scaleFactor), (int)(ANSWER_BUTTON_HEIGHT*scaleFactor));
				answerSelectRl.leftMargin = (int)(268*scaleFactor);
				answerSelectRl.topMargin = (int)(361*scaleFactor); 
				
				final Button answer06 = new Button(context);
				answer06.setBackgroundColor(Color.argb(0, 0, 0, 0));
				answer06.setLayoutParams(answerSelectRl);
				answer06.setOnClickListener(new OnClickListener()									//按鈕的上圖處理
				{
										@Override
										public void onClick(View v)
										{
												if(answerSelected[6] == true) 
												{
														answer06.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answerSelected[6] = false;
												}
												else 
												{
														answer06.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answer06.setBackgroundDrawable(new BitmapDrawable(answerSelectBitmap)); 
														answerSelected[6] = true;
												}
										}
				});
				
			//設置第七個按鈕
				answerSelectRl = new RelativeLayout.LayoutParams((int)(ANSWER_BUTTON_WIDTH*scaleFactor), (int)(ANSWER_BUTTON_HEIGHT*scaleFactor));
				answerSelectRl.leftMargin = (int)(508*scaleFactor);
				answerSelectRl.topMargin = (int)(361*scaleFactor); 
				
				final Button answer07 = new Button(context);
				answer07.setBackgroundColor(Color.argb(0, 0, 0, 0));
				answer07.setLayoutParams(answerSelectRl);
				answer07.setOnClickListener(new OnClickListener()									//按鈕的上圖處理
				{
										@Override
										public void onClick(View v)
										{
												if(answerSelected[7] == true) 
												{
														answer07.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answerSelected[7] = false;
												}
												else 
												{
														answer07.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answer07.setBackgroundDrawable(new BitmapDrawable(answerSelectBitmap)); 
														answerSelected[7] = true;
												}
										}
				});
				
			//設置第八個按鈕
				answerSelectRl = new RelativeLayout.LayoutParams((int)(ANSWER_BUTTON_WIDTH*scaleFactor), (int)(ANSWER_BUTTON_HEIGHT*scaleFactor));
				answerSelectRl.leftMargin = (int)(749*scaleFactor);
				answerSelectRl.topMargin = (int)(361*scaleFactor); 
				
				final Button answer08 = new Button(context);
				answer08.setBackgroundColor(Color.argb(0, 0, 0, 0));
				answer08.setLayoutParams(answerSelectRl);
				answer08.setOnClickListener(new OnClickListener()									//按鈕的上圖處理
				{
										@Override
										public void onClick(View v)
										{
												if(answerSelected[8] == true) 
												{
														answer08.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answerSelected[8] = false;
												}
												else 
												{
														answer08.setBackgroundColor(Color.argb(0, 0, 0, 0));
														answer08.setBackgroundDrawable(new BitmapDrawable(answerSelectBitmap)); 
														answerSelected[8] = true;
												}
										}
				});
				
				// Adding the buttons to answerBackground rather than to this view is what makes
				// their margins relative to the centred sheet.
				answerBackground.addView(answer01);							//個別按鈕產生完成後, 將其加到一個容器Layout (RelativeLayout), 組成答案選取功能區
				answerBackground.addView(answer02);
				answerBackground.addView(answer03);
				answerBackground.addView(answer04);
				answerBackground.addView(answer05);
				answerBackground.addView(answer06);
				answerBackground.addView(answer07);
				answerBackground.addView(answer08);
				
				answerButtonCollection.add(answer01);						//將個別按鈕存入, 以便依索引設定已選取的選項
				answerButtonCollection.add(answer02);
				answerButtonCollection.add(answer03);
				answerButtonCollection.add(answer04);
				answerButtonCollection.add(answer05);
				answerButtonCollection.add(answer06);
				answerButtonCollection.add(answer07);
				answerButtonCollection.add(answer08);

				// Reapplies a previous answer. Each index sets both the flag and the mark, so
				// getSelectedAnswer reports it without any tap.
				if(!oldAnswerIndexCollection.isEmpty())
				{
						for(Integer selectedIndex : oldAnswerIndexCollection)
						{
								// An index of 0 would only mark the placeholder button, which is
								// never added to a layout, and would set a slot that is never
								// read.
								answerSelected[selectedIndex] = true;
								answerButtonCollection.get(selectedIndex).setBackgroundDrawable(new BitmapDrawable(answerSelectBitmap)); 
						}
				}
				
				
			//設置左邊Button
				RelativeLayout.LayoutParams leftButtonRl = new RelativeLayout.LayoutParams((int)(90*scaleFactor), (int)(36*scaleFactor));
				leftButtonRl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				leftButtonRl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				leftButtonRl.bottomMargin = (int)(34*scaleFactor);
				leftButtonRl.leftMargin = (int)(400*scaleFactor);
				leftButton = new Button(context);
				leftButton.setLayoutParams(leftButtonRl);
				// Label text is looked up by key in Config.StringsDic.
				leftButton.setText(Config.StringsDic.get("okMsg"));
				leftButton.setGravity(Gravity.CENTER);
				// Size is given in raw pixels and scaled, so at factor 1.042 the text is about
				// 18.75 px.
				leftButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(18*scaleFactor));
				leftButton.setTextColor(Color.WHITE);
				leftButton.setBackgroundResource(R.drawable.blackbuttonbg);
				leftButton.setPadding((int)(1*scaleFactor), (int)(1*scaleFactor), (int)(1*scaleFactor), (int)(1*scaleFactor));
				// By default the left button uploads the selection. setLeftButton replaces this
				// listener.
				leftButton.setOnClickListener(new OnClickListener()
				{
										@Override
										public void onClick(View v)
										{
												send();
										}
				});
				
				//設置右邊Button
				RelativeLayout.LayoutParams rightButtonRl = new RelativeLayout.LayoutParams((int)(90*scaleFactor), (int)(36*scaleFactor));
				rightButtonRl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rightButtonRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rightButtonRl.bottomMargin = (int)(34*scaleFactor);
				rightButtonRl.rightMargin = (int)(400*scaleFactor);
				rightButton = new Button(context);
				rightButton.setLayoutParams(rightButtonRl);
				rightButton.setText(Config.StringsDic.get("cancelMsg"));
				rightButton.setGravity(Gravity.CENTER);
				rightButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(18*scaleFactor));
				rightButton.setTextColor(Color.WHITE);
				rightButton.setBackgroundResource(R.drawable.blackbuttonbg);
				rightButton.setPadding((int)(1*scaleFactor), (int)(1*scaleFactor), (int)(1*scaleFactor), (int)(1*scaleFactor));
				// Only hides the view. answerSelected is kept, so the same choices are still set
				// if this instance is shown again.
				rightButton.setOnClickListener(new OnClickListener()
				{
										@Override
										public void onClick(View v)
										{
												setVisibility(View.GONE);
										}
				});
				
				answerBackground.addView(leftButton);
				answerBackground.addView(rightButton);
				
				
				this.addView(answerBackground);														//將答案功能區加入此View
				
				// Returning true consumes every touch that reaches this full-screen view and that
				// no child button handles, so views beneath the overlay receive no touch.
				this.setOnTouchListener(new OnTouchListener()
				{
										@Override
										public boolean onTouch(View v, MotionEvent event)
										{
												return true;
										}
				});
		}
		
		/**
		 * Returns a new list in ascending order, for example [2, 5] when answers 2 and 5 are
		 * marked; the list is empty when nothing is marked.
		 */
		public ArrayList<Integer> getSelectedAnswer()
		{
				ArrayList<Integer> answerSnapshotCollection = new ArrayList<Integer>();
				for(int targetIndex = 1 ; targetIndex < answerSelected.length ; targetIndex++)
				{
						if(answerSelected[targetIndex] == true) answerSnapshotCollection.add(targetIndex);
				}
				
				return answerSnapshotCollection;
		}
		
		/**
		 * Builds a comma-separated list in ascending order. For example, marks on 2 and 5 produce
		 * "2,5,", which the trim below turns into "2,5". With nothing marked the result is "", and
		 * send tests for exactly that case.
		 */
		public String getSelectedString()
		{
			String result = "";
			for(int targetIndex = 1 ; targetIndex < answerSelected.length ; targetIndex++)
			{
					if(this.answerSelected[targetIndex] == true) result += String.valueOf(targetIndex)+",";
			}
			// A single choice gives "3,", whose length 2 passes the check, so it also becomes "3".
			if(result.length() > 1 && result.endsWith(",")) result = result.substring(0,result.length()-1);

			return result;
		}
		
		public boolean isTeacher()
		{
				return this.IsTeacher;
		}

		/**
		 * Built with the single-argument Handler constructor during field initialisation, so it
		 * binds to the looper of the thread that constructs the view. Results posted by Qaservice
		 * are therefore handled on that thread, where the view can be changed.
		 */
		private Handler teacherResultHandler = new Handler(new Handler.Callback()
		{
				@Override
				public boolean handleMessage(Message msg)
				{
						
						// Runs before the switch, so the overlay closes on every result, including
						// values of what other than 0 and 1.
						setVisibility(View.GONE);

                        // 0 is treated as failure and 1 as success. Only success clears the stored
                        // selection.
                        switch (msg.what)
                        {

								case 0: new ToastMsg(context, Config.StringsDic.get("announceAnswerFail")); break;
						
								case 1:
								{
									new ToastMsg(context, Config.StringsDic.get("announceAnswerSuccess"));
									cleanAnswers();
								}
								break;
                        }

                        // The teacher path hides lesssonAnswerView only when
                        // Config.isTeachingCloud is set and that view exists and is visible.
                        if(Config.isTeachingCloud && Main.controller.lesssonAnswerView != null && Main.controller.lesssonAnswerView.getVisibility() == View.VISIBLE) Main.controller.lesssonAnswerView.setVisibility(View.GONE);
						
						return true;
				}
		});

        /**
         * Resets only the flags, so getSelectedAnswer and getSelectedString return nothing until
         * new taps are made.
         */
        private void cleanAnswers()
        {
            for(int i = 0; i < answerSelected.length; i++) answerSelected[i] = false;
        }

        /**
         * Same shape as teacherResultHandler, but it uses the upload messages and hides
         * lesssonAnswerView without checking Config.isTeachingCloud.
         */
        private Handler studentResultHandler = new Handler(new Handler.Callback()
        {

            @Override
            public boolean handleMessage(Message msg)
            {
                setVisibility(View.GONE);
                if(Main.controller.lesssonAnswerView != null && Main.controller.lesssonAnswerView.getVisibility() == View.VISIBLE) Main.controller.lesssonAnswerView.setVisibility(View.GONE);
                

                switch (msg.what)
                {
                    case 0: new ToastMsg(context, Config.StringsDic.get("uploadAnswerFail")); break;
			
                    case 1: 
                        {
                            new ToastMsg(context, Config.StringsDic.get("uploadAnswerSuccess"));
                            cleanAnswers();
                        } 
                        break;
                }


                return true;
            }
        });

		private void send()
		{
				String answerString = getSelectedString();
				Log.d("MultiSelectionAnswerView","answerString = "+answerString);
				// With no choice marked it only shows a toast. No request is made and the view
				// stays open.
				if(answerString.length() == 0)
				{
						new ToastMsg(context, Utility.getString("unSelectAnswer","未選擇答案"));
						return;
				}
			
				String targetDirectoryPath = Config.getTargetDirectoryPath();
				while(targetDirectoryPath.endsWith("/")) targetDirectoryPath = targetDirectoryPath.substring(0, targetDirectoryPath.length()-1);
				// For example, "/sdcard/books/abc/" becomes "/sdcard/books/abc" and yields
				// "abc.apa". A path with no slash gives lastIndexOf -1, so the whole string is
				// used.
				String bookCode = targetDirectoryPath.substring(targetDirectoryPath.lastIndexOf("/")+1, targetDirectoryPath.length())+".apa";
				Qaservice qaService = new Qaservice(context);
				// Teachers upload the correct answer and students upload their own answer. Each
				// result goes to the matching handler.
				if(IsTeacher)
				{
						if(GlobalSetting.teachingCloudLoginType != GlobalSetting.TeachingCloudLoginType.None)
						{
								// When a login type is set, class ID -1 stops the upload and asks
								// for a class. With no login type, the upload goes ahead and
								// passes -1 as the class.
								if(GlobalSetting.teachingCloudClassID == -1)
								{
										new ToastMsg(context, Utility.getString("ClassCodeErrorMsg","班級代碼錯誤, 請先至APP首頁點選設定按鈕指定班級"));
								}
								else qaService.uploadCorrectAnswer(GlobalSetting.Account, GlobalSetting.PassWord, bookCode,answerString,GlobalSetting.teachingCloudClassID,teacherResultHandler);
						} 
						else qaService.uploadCorrectAnswer(GlobalSetting.Account, GlobalSetting.PassWord, bookCode,answerString,-1,teacherResultHandler);
						
				}
				else qaService.uploadStudentAnswer(GlobalSetting.Account, GlobalSetting.PassWord, bookCode,answerString,studentResultHandler);
		}

		/**
		 * Relabels the left button and makes it only hide the view, replacing the send listener
		 * set in buildUI. The enable flag only picks the blue or black background and does not
		 * change whether clicks are handled.
		 */
		public void setLeftButton(String title, boolean enable) 
        {
				leftButton.setText(title);
				if(enable) leftButton.setBackgroundResource(R.drawable.bluebuttonbg);
				else leftButton.setBackgroundResource(R.drawable.blackbuttonbg);
				leftButton.setOnClickListener(new OnClickListener()
				{

                    @Override
                    public void onClick(View arg0)
                    {
                        setVisibility(View.GONE);
                    }
				});
            // Requests a redraw so the new label and background appear at once.
            leftButton.invalidate();
		}
		/**
		 * Relabels the right button and makes it call send instead of hiding the view. Together
		 * with setLeftButton, this reverses which side uploads. As with setLeftButton, enable only
		 * chooses the background.
		 */
		public void setRightButton(String title, boolean enable) 
		{
            rightButton.setText(title);
            if(enable) rightButton.setBackgroundResource(R.drawable.bluebuttonbg);
            else rightButton.setBackgroundResource(R.drawable.blackbuttonbg);
            rightButton.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    send();
                }
            });
            rightButton.invalidate();
		}
}
