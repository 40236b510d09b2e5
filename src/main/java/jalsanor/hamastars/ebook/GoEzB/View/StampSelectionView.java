/*
 * Shows a full-screen overlay in which the user picks a stamp image from the app's assets. Each
 * subfolder under drawable/GoEzB/stamp becomes a tab in the top bar. Picking a tab rebuilds a grid
 * of thumbnails from that folder, and every bitmap is loaded on a worker thread and then set
 * through a handler. The next-step button stores the chosen asset path and a matching .dat path on
 * Main.controller and switches the app into stamp touch mode. Hiding releases every child view and
 * bitmap, detaches the overlay from Main.mainLayout and clears the controller's reference, so a
 * closed instance is not reused.
 */
package jalsanor.hamastars.ebook.GoEzB.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.DebugMessage;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;
import jalsanor.hamastars.ebook.utility.Utility;

@SuppressLint("ViewConstructor")
public class StampSelectionView extends RelativeLayout
{	
	private static final String TAG = "StampSelectionView";
	/**
	 * Asset listings prefix this path with "drawable", but view tags start from this path, so
	 * every tag is relative to the drawable folder.
	 */
	private static String ROOT_FOLDER_PATH = "GoEzB" + File.separator + "stamp";
	
	private Context context = null;
	private LinearLayout baseLayout = null;
	private RelativeLayout barLayout = null;
	private TextView closeButton = null;
	
	private LinearLayout midContentLayout = null;
	private ScrollView choiceScrollView = null;
	private GridLayout choiceLayout = null;
	/**
	 * Holds only the thumbnails of the type now shown; entries are ChoiceView objects stored as
	 * Object and cast back where used.
	 */
	private ArrayList<Object> choiceViewList = null;
	private TextView nextStepButton = null;
	/**
	 * The selected thumbnail, or null when nothing is picked; next step checks it, and a type
	 * switch resets it.
	 */
	private ChoiceView currentChoiceView = null;
	
	private HorizontalScrollView typeScrollView = null;
	private LinearLayout typeLayout = null;
	private TypeView currentTypeView = null;
	private ArrayList<Object> typeViewList = null;
	
	/**
	 * The pixel sizes below are for base density. The constructor scales the bar and button sizes
	 * in place, and int *= float truncates: 40 * 1.33 gives 53. The item size and base margin are
	 * scaled only where they are used.
	 */
	private float scaledRatio = 1;
	private int baseLayoutMargin = 50; // pixel
	private int barHeight = 60; // pixel
	private int[] choiceItemSize = new int[]{
		180, 
		180
	}; // pixel
	private int nextStepButtonWidth = 120; // pixel
	private int nextStepButtonHeight = 40; // pixel
	
	/**
	 * Created with no looper argument, so it posts to the thread that builds the view, which is
	 * the thread allowed to touch these views.
	 */
	private Handler loadImageBitmapHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if ( msg.obj instanceof ChoiceView )
			{
				ChoiceView cv = ( ChoiceView ) msg.obj;
				// A view released by a type switch or by hide has null children, so a late message
				// for it is dropped instead of touching a torn-down view.
				if ( cv.thumbnail == null || cv.progressBar == null )
				{
					return;
				}
				cv.thumbnail.setImageBitmap( cv.thumbnailBitmap );
				cv.progressBar.setVisibility( View.GONE );
			}
			else if ( msg.obj instanceof TypeView )
			{
				TypeView tv = ( TypeView ) msg.obj;
				if ( tv.imageView == null || tv.progressBar == null )
				{
					return;
				}
				tv.imageView.setImageBitmap( tv.typeBitmap );
				tv.progressBar.setVisibility( View.GONE );
			}
		}
	};
	private OnClickListener nextStepClickEvent = new OnClickListener()
	{
		public void onClick(View _v)
		{
			if ( currentChoiceView != null ) 
			{				
				// Builds <target dir>/<resource dir>/<stamp file name without extension>.dat. For
				// example, the tag GoEzB/stamp/animals/cat.png gives cat.dat.
				String goezb_path = "";
				goezb_path += Config.getTargetDirectoryPath() + File.separator;
				goezb_path += Config.ResourceDirectoryPath + File.separator; 
				String tmp = currentChoiceView.getTag().toString();
				int prevIndex = tmp.lastIndexOf( "/" );
				int nextIndex = tmp.lastIndexOf( "." );
				goezb_path += tmp.substring( prevIndex + 1, nextIndex ) + ".dat";

				File goezb_file = new File( goezb_path );
				// The controller gets two paths: the absolute .dat path, and the asset tag of the
				// picked image.
				Main.controller.externalPicturePath = goezb_file.getAbsolutePath();
				Main.controller.goezbController.pictureFilePath = currentChoiceView.getTag().toString();
				
				// hide() runs first because release() resets the stamp button to unpressed and
				// clears the book touch state. The next three lines then apply stamp mode again;
				// if they ran first, release() would undo them.
				hide();
				Main.controller.currentTouchState = GlobalSetting.CurrentTouchState.stamp;
				Main.controller.buttonController.stampButton.changeToPressedImage();
				Main.controller.adjustTouchState();
			}
			else // if not choice anything
			{
				// With nothing chosen, a short toast appears and the overlay stays open.
				Toast.makeText( 
					context, 
					Utility.getString( "materialUnChoice", "未選擇素材" ), 
					Toast.LENGTH_SHORT 
				).show();
			}
		}
	};
	private OnClickListener typeViewClickEvent = new OnClickListener()
	{
		public void onClick(View _v)
		{			
			// Switching type drops the chosen stamp, because its ChoiceView is released when the
			// grid is rebuilt. Tapping the same type again keeps the selection.
			if ( currentTypeView != null )
			{
				// View.equals is identity, so this only matches a second tap on the same tab.
				if ( currentTypeView.equals( _v ) )
				{
					return;
				}
				
				currentTypeView.setBackgroundColor( Color.DKGRAY );
			}
			currentChoiceView = null;
			currentTypeView = ( TypeView ) _v;
			currentTypeView.setBackgroundColor( Color.LTGRAY );
			
			// The tag is the path of the type's first stamp, so cutting at the last separator
			// leaves its folder. For example, GoEzB/stamp/animals/cat.png becomes
			// GoEzB/stamp/animals.
			String typePath = currentTypeView.getTag().toString();
			typePath = typePath.substring( 0, currentTypeView.getTag().toString().lastIndexOf( File.separator ) );
			createChoiceView( typePath );
		}
	};
	
	public StampSelectionView(Context _context)
	{
		super ( _context );
		context = _context;
		
		scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
		barHeight *= scaledRatio;
		nextStepButtonWidth *= scaledRatio;
		nextStepButtonHeight *= scaledRatio;
		
		// A dim backdrop with alpha 160 out of 255 over whatever lies beneath the overlay.
		setBackgroundColor( Color.argb( 160, 0, 0, 0 ) );
		setGravity( Gravity.CENTER );
		// Returning true consumes every touch, so taps outside the panel never reach the views
		// underneath.
		setOnTouchListener( new View.OnTouchListener()
		{
			public boolean onTouch(View _v, MotionEvent _event)
			{
				return true;
			}
		} );
		
		baseLayout = new LinearLayout( context );
		baseLayout.setBackgroundColor( Color.BLACK );
		baseLayout.setOrientation( LinearLayout.VERTICAL );
		// The panel fills the parent; baseLayoutMargin is not applied as a margin here and only
		// enters the column count.
		RelativeLayout.LayoutParams baseLayoutParams = new RelativeLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, 
			LayoutParams.MATCH_PARENT 
		);
		baseLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
		addView( baseLayout, baseLayoutParams );
		
		
		barLayout = new RelativeLayout( context );
		barLayout.setBackgroundColor( Color.BLACK );
		LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, barHeight 
		);
		baseLayout.addView( barLayout, barLayoutParams );
		
		closeButton = new TextView( context );
		closeButton.setText( "X" );
		closeButton.setTextSize( 25 );
		closeButton.setGravity( Gravity.CENTER );
		closeButton.setTextColor( Color.WHITE );
		closeButton.setBackgroundColor( Color.BLACK );
		// The close button is a square as tall as the bar, pinned to the bar's right edge.
		LayoutParams closeButtonLayoutParams = new LayoutParams(
			barHeight, barHeight
		);
		closeButtonLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
		barLayout.addView( closeButton, closeButtonLayoutParams );
		closeButton.setOnClickListener( new OnClickListener()
		{		
			public void onClick(View _v) 
			{
				hide();
			}
		});
		
		typeScrollView = new HorizontalScrollView( context );
		typeScrollView.setEnabled( false );
		barLayout.addView( typeScrollView );
		
		typeLayout = new LinearLayout( context );
		// Wrap-content width lets the row of tabs grow past the screen so the horizontal scroll
		// view can scroll it.
		FrameLayout.LayoutParams typeLayoutParams = new FrameLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.MATCH_PARENT
		);
		typeScrollView.addView( typeLayout, typeLayoutParams );
		// Fills typeViewList and the tab row; setTypeSize and loadImageBitmap below read that
		// list.
		createTypeOptions();
		
		
		midContentLayout = new LinearLayout( context );
		midContentLayout.setBackgroundColor( Color.BLUE );
		LinearLayout.LayoutParams midLayoutParams = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT,
			LayoutParams.WRAP_CONTENT
		);
		baseLayout.addView( midContentLayout, midLayoutParams );
		
		
		// The grid gets whatever height the bar and button leave. For example, 1280 - (90 + 60) =
		// 1130. setChoiceViewSize later recomputes this from Config.ScreenHeight.
		int choiceLayoutHeight = Utility.getScreenSize( context )[1]
			- ( barHeight + nextStepButtonHeight );
		choiceScrollView = new ScrollView( context );
		choiceScrollView.setBackgroundColor( Color.LTGRAY );
		LinearLayout.LayoutParams choiceScrollViewParams = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT,
			choiceLayoutHeight
		);
		midContentLayout.addView( choiceScrollView, choiceScrollViewParams );
		
		choiceLayout = new GridLayout( context );
		FrameLayout.LayoutParams choiceLayoutParams = new FrameLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT
		);
		choiceLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		choiceLayout.setOrientation( GridLayout.VERTICAL );
		choiceScrollView.addView( choiceLayout, choiceLayoutParams );
		
		
		nextStepButton = new TextView( context );
		nextStepButton.setBackgroundColor( Color.rgb( 27, 141, 61 ) );
		nextStepButton.setGravity( Gravity.CENTER );
		nextStepButton.setTextColor( Color.WHITE );
		nextStepButton.setTextSize( 22 );
		nextStepButton.setText( " " + Utility.getString( "nextStep", "下一步" ) + "〉" );
		LinearLayout.LayoutParams nextStepButtonParams = new LinearLayout.LayoutParams(
			nextStepButtonWidth, nextStepButtonHeight
		);
		// In the vertical panel, right gravity pins the button to the right edge below the grid.
		nextStepButtonParams.gravity = Gravity.RIGHT;
		nextStepButton.setLayoutParams( nextStepButtonParams );
		baseLayout.addView( nextStepButton );
		nextStepButton.setOnClickListener( nextStepClickEvent );
		
		// The order matters: size the tabs, start loading their icons, then tap the first tab in
		// code to build the first grid. This expects at least one stamp folder with files.
		setTypeSize();
		
		loadImageBitmap( typeViewList );
		
		typeViewClickEvent.onClick( ( TypeView ) typeViewList.get( 0 ) );
	}

	/**
	 * Lists the stamp root and makes one tab per subfolder. Each tab's tag points at the folder's
	 * first file, which serves as its icon. If the root listing fails, the method logs and returns
	 * before any list is created.
	 */
	private void createTypeOptions()
	{
		String[] typeNames = null;
		try
		{
			typeNames = Config.assetManager.list( 
				"drawable" + File.separator +
				ROOT_FOLDER_PATH
			);
		}
		catch ( IOException e )
		{
			DebugMessage.errorLog(
				TAG, 
				"createTypeOptions", 
				"IOException: " + e.toString()
			);
			return;
		}
		
		typeViewList = new ArrayList<Object>();
		for ( int i = 0; i < typeNames.length; i++ )
		{
			try 
			{
				String temp = "drawable" + File.separator +
					ROOT_FOLDER_PATH + File.separator +
					typeNames[i];
				String[] stampNames = null;
				stampNames = Config.assetManager.list( temp );
				// AssetManager.list returns an empty array for plain files and empty folders, so
				// only folders holding at least one file become tabs.
				if ( stampNames != null && stampNames.length > 0 )
				{
					String tag = "";
					tag += ROOT_FOLDER_PATH + File.separator;
					tag += typeNames[i] + File.separator;
					tag += stampNames[0];
					// Each tab is kept in the list for sizing, loading and release, and also added
					// to the visible row.
					TypeView tv = new TypeView( context, tag );
					typeViewList.add( tv );
					typeLayout.addView( tv );
				}
			} 
			catch ( IOException e ) 
			{
				DebugMessage.errorLog( 
					TAG, 
					"createTypeOptions",
					"IOException: " + e.toString()
				);
			}
		}
	}
	
	/**
	 * Replaces the grid with one thumbnail per file in the given folder relative to drawable. Each
	 * tag is the folder path plus the file name.
	 */
	private void createChoiceView(String _typePath)
	{		
		DebugMessage.informationLog(
			TAG, 
			"createChoiceView", 
			"typePath = " + _typePath
		);
		
		String[] stampNames = null;
		try
		{
			stampNames = Config.assetManager.list( 
				"drawable" + File.separator +
				_typePath
			);
		}
		catch ( IOException e )
		{
			DebugMessage.errorLog(
				TAG, 
				"createChoiceView", 
				"IOException: " + e.toString()
			);
			// If the listing fails, the method returns before touching anything, so the old grid
			// stays as it was.
			return;
		}
		
		// Old thumbnails are detached and their bitmaps recycled before the new ones are made, so
		// only one type's bitmaps are held at a time.
		choiceLayout.removeAllViews();
		if ( choiceViewList == null )
		{
			choiceViewList = new ArrayList<Object>();
		}
		else
		{		
			for ( int i = 0; i < choiceViewList.size(); i++ )
			{
				( ( ChoiceView ) choiceViewList.get( i ) ).release();
			}
			choiceViewList.clear();
		}
		for ( int j = 0; j < stampNames.length; j++ )
		{
			String tag = "";
			tag += _typePath + File.separator;
			tag += stampNames[j];
			ChoiceView cv = new ChoiceView( context, tag, j );
			choiceViewList.add( cv );
			choiceLayout.addView( cv );
		}
		
		// Sizing must follow the fill, because it walks choiceViewList to give each item a grid
		// cell. Loading follows both.
		setChoiceViewSize();

		loadImageBitmap( choiceViewList );
	}

	/**
	 * Re-applies tab and grid sizes from the current screen values, for callers outside this
	 * class.
	 */
	public void setSize()
	{		
		setTypeSize();		
		setChoiceViewSize();
	}
	private void setTypeSize()
	{		
		for ( int i = 0; i < typeViewList.size(); i++ )
		{
			TypeView tv = ( TypeView ) typeViewList.get( i );
			LinearLayout.LayoutParams typeLayoutParams = new LinearLayout.LayoutParams(
				barHeight, barHeight
			);
			tv.setLayoutParams( typeLayoutParams );
		}
		
		bringToFront();
	}
	private void setChoiceViewSize()
	{		
		// A cell is 180 base pixels times scaledRatio / 10 times the device size value. For
		// example, 1.5 and 7 give 189 pixels, and the margin is 189 / 20 = 9.
		int horizontalOffset = ( int ) (
			choiceItemSize[0] * scaledRatio / 10
			* CheckDeviceLayout.getDeviceSize( context )
		);
		int verticalOffset = ( int ) (
			choiceItemSize[1] * scaledRatio / 10
			* CheckDeviceLayout.getDeviceSize( context )
		);
		int margin = horizontalOffset / 20;
		
		// The column count is how many cells fit after both margins and both scaled base margins.
		// For example, (1080 - 18 - 150) / 189 = 4.8, which truncates to 4.
		int columnCount = ( int )
		(
			( Config.ScreenWidth - margin * 2 - baseLayoutMargin * scaledRatio * 2 )
			/ horizontalOffset
		);
		
		int choiceLayoutHeight = Config.ScreenHeight
			- barHeight
			- nextStepButtonHeight;
		LinearLayout.LayoutParams choiceScrollViewParams = new LinearLayout.LayoutParams(
			LayoutParams.MATCH_PARENT,
			choiceLayoutHeight
		);
		choiceScrollView.setLayoutParams( choiceScrollViewParams );
		
		if ( choiceViewList != null )
		{
			for ( int i = 0; i < choiceViewList.size(); i++ )
			{
				GridLayout.LayoutParams gp = new GridLayout.LayoutParams();
				gp.width = horizontalOffset;
				gp.height = verticalOffset;
				// Items fill row by row. With 4 columns, item 9 goes to row 2, column 1.
				gp.rowSpec = GridLayout.spec( i / columnCount );
				gp.columnSpec = GridLayout.spec( i % columnCount );
			
				ChoiceView cv = ( ChoiceView ) choiceViewList.get( i );
				cv.setLayoutParams( gp );
				// setSize reads the layout params set just above, so it must run after them.
				cv.setSize( margin );
			}
		}
		
		bringToFront();
	}
	
	/**
	 * Loads bitmaps off the UI thread. The handler then sets them on the UI thread, because views
	 * may only be touched there. The branch is picked by list contents on the calling thread, and
	 * the worker iterates a copy of the argument.
	 */
	private void loadImageBitmap(final ArrayList<Object> _objects)
	{
		final ArrayList<Object> items = new ArrayList<Object>( _objects );
		final boolean isChoiceList = _objects.equals( choiceViewList );
		final boolean isTypeList = _objects.equals( typeViewList );
		new Thread( new Runnable()
		{
			public void run()
			{
				// The worker reads only its own copy, so a rebuild or release of the grid does
				// not change the list it walks.
				if ( isChoiceList )
				{
					for ( Object choice : items )
					{
						Object obj = choice;
						ChoiceView cv = ( ChoiceView ) obj;
						// The bitmap is written on the worker thread and read by the handler on
						// the UI thread after the message arrives.
						cv.thumbnailBitmap = LoadAssetsImage.loadBitmap( 
							cv.getTag().toString(), 
							Bitmap.Config.RGB_565
						);
						// One message per item lets each thumbnail replace its spinner as soon as
						// it loads, rather than all at once.
						Message msg = new Message();
						msg.obj = obj;
						loadImageBitmapHandler.sendMessage( msg );
					}
				}
				else if ( isTypeList )
				{
					for ( Object type : items )
					{
						Object obj = type;
						TypeView tv = ( TypeView ) obj; 
						tv.typeBitmap = LoadAssetsImage.loadBitmap( 
							tv.getTag().toString(), 
							Bitmap.Config.RGB_565
						);
						Message msg = new Message();
						msg.obj = obj;
						loadImageBitmapHandler.sendMessage( msg );
					}
				}
			};
		} ).start();
	}
	
	/**
	 * Only meaningful before hide(), because hide() detaches and dismantles this view.
	 */
	public void show()
	{
		setVisibility( View.VISIBLE );
		bringToFront();
	}
	public void hide()
	{
		setVisibility( View.GONE );
		release();
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void release()
	{
		context = null;
		closeButton = null;
		barLayout.removeAllViews();
		barLayout = null;
		choiceLayout.removeAllViews();
		choiceLayout = null;
		choiceScrollView.removeAllViews();
		choiceScrollView = null;
		nextStepButton = null;
		currentChoiceView = null;
		// The double cast only reinterprets the Object lists so each element can be released
		// through its type.
		for ( ChoiceView cs : ( ArrayList< ChoiceView > ) ( ArrayList ) choiceViewList )
		{
			cs.release();
		}
		choiceViewList.clear();
		choiceViewList = null;
		for ( TypeView tv : ( ArrayList< TypeView > ) ( ArrayList ) typeViewList )
		{
			tv.release();
		}
		typeViewList.clear();
		typeViewList = null;
		typeLayout.removeAllViews();
		typeLayout = null;
		typeScrollView.removeAllViews();
		typeScrollView = null;
		baseLayout.removeAllViews();
		baseLayout = null;
		removeAllViews();
		Main.mainLayout.removeView( this );
		Main.controller.goezbController.stampSelectionView = null;
		Main.controller.buttonController.stampButton.changeToUnPressedImage();
		Utility.clearBookTouchState();
	}
	
	@SuppressLint("ViewConstructor")
	private class TypeView extends FrameLayout
	{		
		private ProgressBar progressBar = null;
		private ImageView imageView = null;
		private Bitmap typeBitmap = null;
		
		public TypeView(Context _context, String _tag)
		{
			super ( _context );
			
			setTag( _tag );
			setBackgroundColor( Color.DKGRAY );
			
			// add progress bar
			progressBar = new ProgressBar( 
				_context, 
				null, 
				android.R.attr.progressBarStyleLarge
			);
			FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT
			);
			progressBarParams.gravity = Gravity.CENTER;
			addView( progressBar, progressBarParams );
			
			// add image view
			imageView = new ImageView( _context );
			imageView.setScaleType( ImageView.ScaleType.FIT_CENTER );
			FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams( 
				LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT 
			);
			imageViewParams.setMargins( 
				( int ) ( 3 * scaledRatio ), 
				( int ) ( 3 * scaledRatio ), 
				( int ) ( 3 * scaledRatio ), 
				( int ) ( 3 * scaledRatio )
			);
			addView( imageView, imageViewParams );
			
			setOnClickListener( typeViewClickEvent );
		}
		
		/**
		 * Recycles the icon and nulls the child views, so a load message that arrives later is
		 * ignored by the handler.
		 */
		public void release()
		{
			if ( typeBitmap != null )
			{
				typeBitmap.recycle();
				typeBitmap = null;
			}
			imageView = null;
			progressBar = null;
			removeAllViews();
		}
	}
	
	@SuppressLint("ViewConstructor")
	private class ChoiceView extends FrameLayout
	{
		private Bitmap thumbnailBitmap = null;
		private ImageView thumbnail = null;
		private RelativeLayout choicedCover = null;
		private ProgressBar progressBar = null;
		
		public ChoiceView(Context _context, String _tag, int _index)
		{
			super ( _context );
			
			setTag( _tag );
			
			progressBar = new ProgressBar( 
				_context, 
				null, 
				android.R.attr.progressBarStyleLarge
			);
			FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
			);
			progressBarParams.gravity = Gravity.CENTER;
			addView( progressBar, progressBarParams );
			
			thumbnail = new ImageView( _context );
			thumbnail.setScaleType( ImageView.ScaleType.FIT_CENTER );
			addView( thumbnail );
			
			choicedCover = new RelativeLayout( _context );
			choicedCover.setVisibility( GONE );
			choicedCover.setBackgroundColor( Color.parseColor( "#9975D1FF" ) );
			FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT
			);
			addView( choicedCover, coverLayoutParams );
			
			setOnClickListener( new OnClickListener()
			{		
				public void onClick(View _v)
				{
					// Only one cell is selected at a time: the previous cover is hidden before the
					// new one shows. Tapping the selected cell again changes nothing.
					if ( currentChoiceView != null )
					{
						if ( currentChoiceView.equals( _v ) )
						{
							return;
						}
						currentChoiceView.choicedCover.setVisibility( GONE );
					}
					currentChoiceView = ( ChoiceView ) _v;
					currentChoiceView.choicedCover.setVisibility( VISIBLE );
				}
			} );
		}

		/**
		 * Insets the thumbnail by the margin on every side of the cell. For example, a 189-pixel
		 * cell with margin 9 gives a 171-pixel image. The cell's grid params must already be set.
		 */
		private void setSize(int _margin)
		{
			FrameLayout.LayoutParams thumbnailParams = new FrameLayout.LayoutParams(
				getLayoutParams().width - _margin * 2,
				getLayoutParams().height - _margin * 2
			);
			thumbnailParams.gravity = Gravity.CENTER;
			thumbnail.setLayoutParams( thumbnailParams );
		}
		
		/**
		 * Frees the thumbnail bitmap and drops the child views; the handler then skips any message
		 * that arrives late for this cell.
		 */
		private void release()
		{
			if ( thumbnailBitmap != null )
			{
				thumbnailBitmap.recycle();
				thumbnailBitmap = null;
			}
			thumbnail = null;
			choicedCover = null;
			progressBar = null;
			removeAllViews();
		}
	}
	
}
