/*
 * A form panel for entering or editing an e-book's metadata: file path, name, author, outline and
 * introduction in a left column of label/input rows, with a cover preview and two buttons on the
 * right. The host fills it through setNewBook or the single-field setters and sizes it with
 * reSize. Picking a cover goes through the host-supplied listener; setPicture then shows the image
 * and stores its path in the preview's tag. Save reads the fields into a BookCache.BookXmlData and
 * either appends it to FliperBookCase.bookList or refreshes an existing entry, depending on the
 * static Config flags, then clears the form and closes the enclosing window.
 */
package jalsanor.hamastars.ebook.bookcaseView;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jalsanor.hamastars.ebook.BookCache;
import jalsanor.hamastars.ebook.Loader.BookListXml;
import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Window.CustomWindow;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;
import jalsanor.hamastars.ebook.view.CustomEditText;

public class NewBook extends RelativeLayout{
	
	Context context;
	LinearLayout linearLayout,linear1,linear2,linear3,linear4,linear5,linear6;
	TextView 	categories,author,
				introduction,outLine,
				filePath,bookName;
	CustomEditText 	filePathInput,bookNameInput,
					authorInput,introductionInput,
					outLineInput;
	ImageView bookPreviewBackGround,bookPicture;
	Button BourseButton,BourseImageButton,SaveButton;
	RelativeLayout bookImageView; 
	/**
	 * Target size of every cover bitmap; both LoadTitlePage and FliperBookCase.LoadGraph scale to
	 * 230x325.
	 */
	int bookPictureWidth = 230;
	int bookPictureHeight = 325;
	View.OnClickListener fileselect;
	/**
	 * context must be a FliperBookCase, since Save casts it to call initialBook. fileselect is the
	 * host's picker listener, invoked by ImgSelect.
	 */
	public NewBook(Context context,View.OnClickListener fileselect){
		super(context);
		
		this.context = context;
		this.fileselect = fileselect;
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		linear1 = new LinearLayout(context);
		filePath = new TextView(context);
		filePath.setText("電子書檔案：");
		filePath.setTextColor(Color.BLACK);
		linear1.addView(filePath);
		
		filePathInput = new CustomEditText(context);
		filePathInput.setText("");
		filePathInput.setTextColor(Color.BLACK);
		filePathInput.setSingleLine(true);
		// Disabled, so the path can only be filled through setPath, setFilePath or setNewBook,
		// never typed.
		filePathInput.setEnabled(false);
		linear1.addView(filePathInput);
		linearLayout.addView(linear1);
		
		linear2 = new LinearLayout(context);
		categories =new TextView(context);
		categories.setText("分類：");
		categories.setTextColor(Color.BLACK);
		linear2.addView(categories);
		
		linear3 = new LinearLayout(context);
		bookName = new TextView(context);
		bookName.setText("書名：");
		bookName.setTextColor(Color.BLACK);
		linear3.addView(bookName);
		
		bookNameInput = new CustomEditText(context);
		bookNameInput.setText("");
		bookNameInput.setTextColor(Color.BLACK);
		bookNameInput.setSingleLine(true);
		linear3.addView(bookNameInput);
		linearLayout.addView(linear3);
		
		linear6 = new LinearLayout(context);
		author = new TextView(context);
		author.setText("作者：");
		author.setTextColor(Color.BLACK);
		linear6.addView(author);
		
		authorInput = new CustomEditText(context);
		authorInput.setText("");
		authorInput.setTextColor(Color.BLACK);
		authorInput.setSingleLine(true);
		linear6.addView(authorInput);
		linearLayout.addView(linear6);
		
		linear4 = new LinearLayout(context);
		outLine = new TextView(context);
		outLine.setText("大綱：");
		outLine.setTextColor(Color.BLACK);
		linear4.addView(outLine);

		// Outline and introduction are left multi-line; reSize gives their rows double height.
		outLineInput = new CustomEditText(context);
		outLineInput.setText("");		
		outLineInput.setTextColor(Color.BLACK);
		linear4.addView(outLineInput);
		linearLayout.addView(linear4);
		
		linear5 = new LinearLayout(context);
		introduction = new TextView(context);
		introduction.setText("簡介：");
		introduction.setTextColor(Color.BLACK);
		linear5.addView(introduction);

		introductionInput = new CustomEditText(context);
		introductionInput.setText("");
		introductionInput.setTextColor(Color.BLACK);
		linear5.addView(introductionInput);
		linearLayout.addView(linear5);
		
		bookPreviewBackGround = new ImageView(context);
		BitmapDrawable drawable = new BitmapDrawable(LoadAssetsImage.loadBitmap("bookpreviewbackground.png"));
		bookPreviewBackGround.setBackgroundDrawable(drawable);
		bookPreviewBackGround.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		bookPicture = new ImageView(context);
		bookPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		bookImageView = new RelativeLayout(context);
		// RelativeLayout draws children in insertion order, so the cover added next is drawn over
		// this frame.
		bookImageView.addView(bookPreviewBackGround);
		bookImageView.addView(bookPicture);
		addView(bookImageView);
		
		
		BourseImageButton = new Button(context);				
		drawable = new BitmapDrawable(LoadAssetsImage.loadBitmap("newbookbutton.png"));
		BourseImageButton.setBackgroundDrawable(drawable);
		BourseImageButton.setText("選擇圖片");
		BourseImageButton.setTextColor(Color.BLACK);
		BourseImageButton.setOnClickListener(ImgSelect);
		addView(BourseImageButton);
		
		SaveButton = new Button(context);
		drawable = new BitmapDrawable(LoadAssetsImage.loadBitmap("newbookbutton.png"));
		SaveButton.setBackgroundDrawable(drawable);
		SaveButton.setText("儲存");
		SaveButton.setTextColor(Color.BLACK);
		SaveButton.setOnClickListener(Save);
		addView(SaveButton);
		
		setBackgroundColor(Color.parseColor("#FFEEF0DE"));;
		
		addView(linearLayout);
	}
	
	/**
	 * Requires the panel's direct parent to be a CustomWindow; the cast throws ClassCastException
	 * otherwise.
	 */
	public void close(){
		((CustomWindow)this.getParent()).closeWindow();
	}
	public void clearData(){
		filePathInput.setText("");
		bookNameInput.setText("");
		authorInput.setText("");
		outLineInput.setText("");
		introductionInput.setText("");
		bookPreviewBackGround.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("bookpreviewbackground.png")));
		bookPicture.setImageBitmap(null);
	}
	public void setNewBook(BookCache.BookXmlData book){
		// Shrinks the cover margins as the window ratio drops. At ratio 0.8, iOffset = (int)6.6 =
		// 6, giving margins 18*0.8-6 = 8 and 8*0.8-6/4 = 6.4-1 = 5 (6/4 is integer division). At
		// ratio 1.0 the margins are 18 and 8.
		int iOffset = (int)((1.0F - Config.WindowSizeRatio)*33);
		filePathInput.setText(book.FilePath);
		bookNameInput.setText(book.BookName);
		authorInput.setText(book.Author);
		outLineInput.setText(book.Outline);
		introductionInput.setText(book.Introduction);
		// With no icon path, or an icon path equal to the book path, the cover comes from the
		// book's own title page. The empty tag makes Save store an empty ImageIconPath. Otherwise
		// the currently shown picture and tag are kept.
		if(book.ImageIconPath == null || book.ImageIconPath.length() == 0 || book.ImageIconPath.compareTo(book.FilePath) == 0){
			bookPicture.setImageBitmap(LoadTitlePage(book.FilePath,bookPictureWidth,bookPictureHeight));	
			bookPicture.setTag("");
			Log.d("setBookImg","!!!");
		}else{
			Log.d("setBookImg","!!!--");
		}
		bookPicture.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins((int)((18*Config.WindowSizeRatio)-iOffset), (int)((8*Config.WindowSizeRatio)-iOffset/4), 0, 0);
		bookPicture.setLayoutParams(layoutParams);
		bookPicture.invalidate();
	}
	
	/**
	 * The tag holds the chosen file name; Save copies it into ImageIconPath.
	 */
	public void setPicture(String fileName){
		bookPicture.setImageBitmap(FliperBookCase.LoadGraph(fileName,bookPictureWidth,bookPictureHeight));
		bookPicture.setTag(fileName);
		bookPicture.invalidate();
	}
	public void setPath(String fileName){
		filePathInput.setText(fileName);
	}
	public void setBookName(String bookName){
		bookNameInput.setText(bookName);
	}
	public void setBookAuthor(String bookAuthor){
		authorInput.setText(bookAuthor);
	}
	
	/**
	 * Fills the outline field.
	 */
	public void setBookPurpose(String bookOutLine){
		outLineInput.setText(bookOutLine);
	}
	public void setBookIntroduction(String bookIntroduction){
		introductionInput.setText(bookIntroduction);
	}

	public void setFilePath(String BookPath){
		filePathInput.setText(BookPath);
	}
	
	/**
	 * Sets the shared Config.SelectPicture flag before delegating, so the flag is already true
	 * when the host's listener runs.
	 */
	public View.OnClickListener ImgSelect = new View.OnClickListener() {
		public void onClick(View v) {	
			Config.SelectPicture = true;
			fileselect.onClick(v);
		}
	};
	public View.OnClickListener Save = new View.OnClickListener() {
		public void onClick(View arg0) {
			boolean bCheckError = true;
			BookCache.BookXmlData  book = new BookCache.BookXmlData ();
			// In edit mode the existing entry is loaded first, so any of its fields this form does
			// not show keep their values. CurrentBookPosition is one-based here: position 3 reads
			// index 2.
			if(Config.BookEdit == 1){
				book = FliperBookCase.bookList.getBookByPos(Config.CurrentBookPosition -1);
			}
			if(bCheckError){
				book.FilePath = filePathInput.getText().toString();
				if(book.FilePath != null && book.FilePath.length() != 0){
					// The duplicate-path check applies only to new books; an edited book keeps its
					// own path.
					if(Config.BookEdit == 1 || !FliperBookCase.bookList.isInBookCase(book.FilePath)){
						book.BookName		= bookNameInput.getText().toString();
						book.Author			= authorInput.getText().toString();
						book.Outline		= outLineInput.getText().toString();
						book.Introduction	= introductionInput.getText().toString();
						// Requires the tag to have been set by setPicture or by setNewBook's
						// title-page branch; getTag() returns null otherwise.
						book.ImageIconPath	= bookPicture.getTag().toString();
						bCheckError = true;
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("此書籍已存在書櫃中");
						builder.setPositiveButton(Utility.getString("okMsg", "確定"), null);
						builder.show();
						bCheckError = false;
					}
				}else{
					// An empty path shows a dialog, saves nothing and leaves the window open.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("尚未設定書籍路徑");
					builder.setPositiveButton(Utility.getString("okMsg", "確定"), null);
					builder.show();
					bCheckError = false;
				}
			}
			if(bCheckError){
				if(Config.BookEdit == 1){
					Log.d("Edit","in");
					// The edit flag is cleared at once, so the form's next use defaults to adding.
					Config.BookEdit = 0;
					book.Position = Config.CurrentBookPosition - 1;
					FliperBookCase.bookList.RefreshBookData(book);
					// If the current list is not the one special category named here, the target
					// bookcase's list is reloaded from disk and the same entry is refreshed there
					// too.
					if(FliperBookCase.bookList == null || !FliperBookCase.bookList.getCategories().equals("電子書籤")){
						// Builds SDCardRoot/ModifyRootDirectoryPath/TargetBookcase/booklist.dat.
						String BookPath = Config.SDCardRoot+"/"+Config.ModifyRootDirectoryPath+"/"+Config.TargetBookcase+"/booklist.dat";
		    			FliperBookCase.bookList = new BookListXml(BookPath);
		    			FliperBookCase.bookList.DecodeAllBook();
					}
					FliperBookCase.bookList.RefreshBookData(book);
	    			// The refresh flag is raised before initialBook rebuilds the bookcase.
	    			Config.BookCaseRefresh = 1;
	    			((FliperBookCase)context).initialBook();
				}else{
					// A new book is appended, the bookcase rebuilt, and only then is the
					// confirmation shown.
					FliperBookCase.bookList.AppendBook(book);
					((FliperBookCase)context).initialBook();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("新增完成!");
					builder.setPositiveButton(Utility.getString("okMsg", "確定"), null);
					builder.show();
				}
				// Runs only after a successful save; a failed check returns before this and keeps
				// the input.
				clearData();
				close();
			}
		}
		
	};
	
	/**
	 * Example with width 1000, height 600 and ratio 1.0: the left column is 600 wide, labels are
	 * 150 (the file label 180), inputs are 450, single-line rows are 60 high, and multi-line rows
	 * are 120 with 108-high inputs.
	 */
	public void reSize(int width, int height){
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		double dWidthOffset = width*3/5.0;
		int WidthOffset = (int)dWidthOffset;
		layoutParams.width = WidthOffset;
		linearLayout.setLayoutParams(layoutParams);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Single-line row height divides by the ratio, while the multi-line rows below multiply by
		// it, so the two scale in opposite directions.
		linearParams.height = (int)((0.1*height)/Config.WindowSizeRatio);
		linear1.setLayoutParams(linearParams);
		linear2.setLayoutParams(linearParams);
		linear3.setLayoutParams(linearParams);
		linear6.setLayoutParams(linearParams);
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.height = (int)((0.2*height)*Config.WindowSizeRatio);
		linear4.setLayoutParams(linearParams);
		linear5.setLayoutParams(linearParams);
		int TitleWidth = (int)(dWidthOffset/4);
		filePath.setWidth((int)(TitleWidth*1.2));
		filePath.setTextSize(18*Config.WindowSizeRatio);
		filePath.setGravity(Gravity.RIGHT);
		categories.setWidth(TitleWidth);
		categories.setTextSize(20*Config.WindowSizeRatio);
		categories.setGravity(Gravity.RIGHT);
		bookName.setWidth(TitleWidth);
		bookName.setTextSize(20*Config.WindowSizeRatio);
		bookName.setGravity(Gravity.RIGHT);
		author.setWidth(TitleWidth);
		author.setTextSize(20*Config.WindowSizeRatio);
		author.setGravity(Gravity.RIGHT);
		outLine.setWidth(TitleWidth);
		outLine.setTextSize(20*Config.WindowSizeRatio);
		outLine.setGravity(Gravity.RIGHT);
		introduction.setWidth(TitleWidth);
		introduction.setTextSize(20*Config.WindowSizeRatio);
		introduction.setGravity(Gravity.RIGHT);
		
		int TextWidth = (int)(dWidthOffset*3/4);
		filePathInput.setWidth(TextWidth);
		filePathInput.setBackgroundColor(Color.WHITE);
		filePathInput.setTextSize(20*Config.WindowSizeRatio);
		filePathInput.setTextColor(Color.GRAY);
		bookNameInput.setWidth(TextWidth);
		bookNameInput.setBackgroundColor(Color.WHITE);
		bookNameInput.setTextSize(20*Config.WindowSizeRatio);
		
		authorInput.setWidth(TextWidth);
		authorInput.setBackgroundColor(Color.WHITE);
		authorInput.setTextSize(20*Config.WindowSizeRatio);
		
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		linearParams.width = TextWidth;
		linearParams.height = (int)((0.9*(0.2*height))*Config.WindowSizeRatio);
		outLineInput.setLayoutParams(linearParams);
		outLineInput.setBackgroundColor(Color.WHITE);
		outLineInput.setTextSize(20*Config.WindowSizeRatio);
		
		introductionInput.setLayoutParams(linearParams);
		introductionInput.setBackgroundColor(Color.WHITE);
		introductionInput.setMaxHeight((int)((0.9*(0.2*height))*Config.WindowSizeRatio));
		introductionInput.setTextSize(20*Config.WindowSizeRatio);
		
		
		RelativeLayout.LayoutParams  GridLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centers a 265x368 (times ratio) cover area in the right two fifths and upper 70 percent.
		// For 1000x600 at ratio 1.0: left = (400-265)/2 + 600 = 667, top = (420-368)/2 = 26, size
		// 250x300.
		GridLayout.leftMargin = (int)(((width*2/5.0)-265*Config.WindowSizeRatio)/2) + WidthOffset;
		GridLayout.topMargin = (int)(((height*0.7)-368*Config.WindowSizeRatio)/2);
		GridLayout.width = width/4;
		GridLayout.height = height/2;
		bookImageView.setLayoutParams(GridLayout);
	
		GridLayout  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Assumes a button about 70x30. For 1000x600: left = (400-70)/2 + 600 = 765, top = 420 +
		// (60-30)/2 = 435.
		GridLayout.leftMargin = (int)(((width*2/5.0)-70)/2) + WidthOffset;
		GridLayout.topMargin = (int)(((height*0.7)+((height*0.1)-30)/2));
		BourseImageButton.setLayoutParams(GridLayout);
		
		GridLayout  = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centered across the full width in the bottom band. For 1000x600: left = 930/2 = 465, top
		// = 480 + (120-20)/2 = 530.
		GridLayout.leftMargin = (int)((width-70)/2);
		GridLayout.topMargin = (int)((height*0.8)+((height*0.20)-20)/2);
		SaveButton.setLayoutParams(GridLayout);
	}
	
	/**
	 * Reads <book path>/<ResourceDirectoryPath>/TitlePage.dat in two passes: dimensions first,
	 * then pixels. Returns a width x height bitmap, or null when the read fails.
	 */
	public Bitmap LoadTitlePage(String myFilePath, int width, int height){

		Bitmap Bit = null;
		File file = new File(myFilePath + File.separator + Config.ResourceDirectoryPath + File.separator +"TitlePage.dat"); 
		 
		try {
			BufferedInputStream imageOld = new BufferedInputStream(new FileInputStream(file));
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			// The first decode reads only the dimensions. It consumes the stream, so a fresh
			// stream is opened before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(imageOld,null,options);
			imageOld.close();
			imageOld = new BufferedInputStream(new FileInputStream(file));
			// Subsamples only when both sides exceed the target. For 920x1300 against 230x325,
			// both ratios are 4, so inSampleSize is 4. For 700x1000 the ratios are 3.04 and 3.07,
			// and the minimum truncates to 3.
			if(options.outHeight > height && options.outWidth > width){

	    		// subsample large images before the final scaling
	    		int be = (int)Math.min((double)options.outHeight/(double)height,(double)options.outWidth/(double)width);
	    		
				options.inJustDecodeBounds = false;
				options.inSampleSize = be;  

				Bit = BitmapFactory.decodeStream(imageOld, null, options);
			}else{
				// Smaller images, or ones with only one oversized side, are decoded at full size.
				Bit = BitmapFactory.decodeStream(imageOld);
			}
			imageOld.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stretches to exactly width x height with filtering; the aspect ratio is not preserved.
		if(Bit != null)
			Bit = Bitmap.createScaledBitmap(Bit, width, height, true);
		return Bit;
	}
}
