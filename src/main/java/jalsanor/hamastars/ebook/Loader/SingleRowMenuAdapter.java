/*
 * Builds the thumbnail views for a horizontal page strip, one per slice in Main.controller. Each
 * constructor sizes the thumbnail with the device scaling helpers and can shrink it to the page's
 * aspect ratio. getView wraps an image from getBitMap in a RelativeLayout with a page number;
 * getBitMap decodes Base64 data found through the slice's thumbnail key. When note hints are
 * enabled, the view also carries note, hidden-page and bookmark badges and is cached by position
 * in thumbnailView. release drops both maps.
 */
package jalsanor.hamastars.ebook.Loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class SingleRowMenuAdapter extends BaseAdapter{
	private Context activity;
	final String DEV ="GalleryImageAdapter";
	/**
	 * Maps a slice's thumbnail key to Base64-encoded image data, read by getBitMap.
	 */
	public HashMap<String,String> thumbnail;
	/**
	 * Cache of built views keyed by the position as a string; only the three-argument constructor
	 * sets it.
	 */
	public HashMap<String,View> thumbnailView;
	private int height=138;
	public int width=184;
	public int gap =25;
	/**
	 * Never changed in this class, so every size multiplied by it stays as written.
	 */
	private float scaleRatio = 1f;
	public SingleRowMenuAdapter(Context activity, HashMap<String,String> thumbnail){ 
		this.activity = activity;	
		this.thumbnail = thumbnail;
		// The base sizes 138, 184 and 25 are multiplied by the DPI ratio and the device size, then
		// divided by ten; when that product is 10 the box stays 184 by 138 with a 25 gap.
		height =(int)(CheckDeviceLayout.scaledRatioByDpi()*138f/10f*CheckDeviceLayout.getDeviceSize(activity));
		width=(int)(CheckDeviceLayout.scaledRatioByDpi()*184f/10f*CheckDeviceLayout.getDeviceSize(activity));
		gap =(int)(CheckDeviceLayout.scaledRatioByDpi()*25f/10f*CheckDeviceLayout.getDeviceSize(activity));
		// Fits the box to the page proportions. With a 1280 by 800 page the ratio is min(138/800,
		// 184/1280) = 0.14375, which gives width 184 and height 115; the height then drops to the
		// even value 114.
		if (Config.thumbnailProportional) {
			double ratioOfThumb = Math.min((double)height / (double)Main.motherBoardHeight,(double)width / (double)Main.motherBoardWidth);
			width =(int) (ratioOfThumb * (double)Main.motherBoardWidth);
			if (width % 2 ==1)width--;
			height =(int) (ratioOfThumb * (double)Main.motherBoardHeight);
			if (height % 2 ==1)height--;
		}
	}    
	
	public SingleRowMenuAdapter(Context activity, HashMap<String,String> thumbnail, HashMap<String,View> thumbnailViews){ 
		this.activity = activity;	
		this.thumbnail = thumbnail;
		this.thumbnailView = thumbnailViews;
		// Same sizing as the two-argument constructor, but with a larger 280 by 210 base box.
		height =(int)(CheckDeviceLayout.scaledRatioByDpi()*210f/10f*CheckDeviceLayout.getDeviceSize(activity));
		width=(int)(CheckDeviceLayout.scaledRatioByDpi()*280f/10f*CheckDeviceLayout.getDeviceSize(activity));
		gap =(int)(CheckDeviceLayout.scaledRatioByDpi()*25f/10f*CheckDeviceLayout.getDeviceSize(activity));
		if (Config.thumbnailProportional){
			double ratioOfThumb= Math.min( (double)height/ (double)Main.motherBoardHeight,(double)width / (double)Main.motherBoardWidth);
			width =(int) (ratioOfThumb * (double)Main.motherBoardWidth);
			if (width % 2 ==1)width--;
			height =(int) (ratioOfThumb * (double)Main.motherBoardHeight);
			if (height % 2 ==1)height--;
		}
	}     
	@Override
	public int getCount() {
		// If reading the slice count fails, for example because Main.controller is null, the strip
		// shows no items instead of throwing.
		try {
			return Main.controller.SliceCount;
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// In this mode every view must already be in thumbnailView; nothing is built here.
		if(GlobalSetting.isRandomQuestion&&Config.isLeaderExam){
			return thumbnailView.get(String.valueOf(position));
		}
		if (Config.notesGalleryHintEnable){
			// Reuses a view built earlier for this position, so decoding and badge checks happen
			// once per page while the cache holds it.
			if(thumbnailView!=null&&thumbnailView.containsKey(String.valueOf(position))){
				return thumbnailView.get(String.valueOf(position));
			}
			ImageView iv = new ImageView(activity);
			iv.setImageBitmap(getBitMap(position, width, height));
			// The random id lets the note badge and the badge row align to this image through
			// ALIGN_RIGHT rules.
			iv.setId((int)(Math.random()*1000));
			RelativeLayout.LayoutParams rllp= new RelativeLayout.LayoutParams(width, height);
			rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
			iv.setLayoutParams(rllp);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			RelativeLayout rl = new RelativeLayout(activity);
			rl.addView(iv);
			rl.setPadding(gap, 0, gap, 0);
			// Each call saves every loaded slice and rebuilds localSaveHashtable from all slices'
			// user objects, keyed by slice index, before checking whether this page has any.
			try {
				int page = position;
				// Persist loaded slices and rebuild the per-page note table
				HashMap<String,List<HashMap<String,Object>>> hashtable = new HashMap<String,List<HashMap<String,Object>>>();
				for (GeneralProcedureSlice slice : Main.controller.ProcedureSliceList){
					if(slice.isLoaded){
						slice.save();
					}
					if(slice.getUserCreateObjectDictionaryArray() !=null){
						hashtable.put(""+slice.sliceIndex, slice.getUserCreateObjectDictionaryArray());
					}
				}
				Main.controller.localSaveHashtable = hashtable;
				if(Main.controller.localSaveHashtable!=null
					&&Main.controller.localSaveHashtable.containsKey(String.valueOf(page))){
					List<HashMap<String,Object>> hmhmAry = Main.controller.localSaveHashtable.get(String.valueOf(page));
					if(hmhmAry!=null&&hmhmAry.size()>0){
						ImageView notesIv = new ImageView(activity);
						notesIv.setTag("NotesHint");
						notesIv.setId((int)(Math.random()*1111));
						// The badge is 36 by 32 with a 2 pixel margin. On extra-high-density
						// tablets the size, the margin and the bitmap itself are doubled.
						RelativeLayout.LayoutParams rllp2= new RelativeLayout.LayoutParams(36, 32);
						rllp2.addRule(RelativeLayout.ALIGN_RIGHT, iv.getId());
						rllp2.rightMargin = 2;
						if(Config.platForm==GlobalSetting.PlatForm.Tablet&&Config.device_screenLayoutDpi>= DisplayMetrics.DENSITY_XHIGH){
							rllp2.width = 72;
							rllp2.height = 64;
							rllp2.rightMargin = 4;
		            		Bitmap dBMap1 = LoadAssetsImage.loadBitmap("gallerynote.png");
		            		dBMap1 = BitmapOperation.createScaledBitmap(dBMap1, dBMap1.getWidth()*2, dBMap1.getHeight()*2, true);
		            		BitmapDrawable d1 = new BitmapDrawable(dBMap1);
		            		notesIv.setBackgroundDrawable(d1);
		            	}else{
							notesIv.setBackgroundDrawable(new BitmapDrawable(LoadAssetsImage.loadBitmap("gallerynote.png")));
		            	}
						rl.addView(notesIv,rllp2);
					}
				}
			} catch (Exception e) {
				Log.e(DEV, e.toString());
			}
			// A horizontal row at the top right of the image holds the hidden-page and bookmark
			// marks, each 110 by 110 with a 5 pixel right gap.
			LinearLayout ll = new LinearLayout(activity);
			RelativeLayout.LayoutParams rllp3= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rllp3.addRule(RelativeLayout.ALIGN_RIGHT, iv.getId());
			rllp3.topMargin =(int)( 10f*scaleRatio);
			rl.addView(ll, rllp3);
			int MarkSize = (int)(110f*scaleRatio);
			// A mark appears only when the matching toolbar button exists and the book settings
			// flag this page.
			if(Main.controller.buttonController.hidePageButton!=null){
				if(Main.bookSettingController.isHiddenPage(position)){
					ImageView lIV = new ImageView(activity);
					LinearLayout.LayoutParams llmp2 = new LinearLayout.LayoutParams(MarkSize, MarkSize);
					llmp2.rightMargin = (int)(5f*scaleRatio);
					lIV.setImageBitmap(LoadAssetsImage.loadBitmap("hiddenPageMark.png"));
					lIV.setScaleType(ScaleType.FIT_CENTER);
					ll.addView(lIV, llmp2);
				}
			}
			
			if(Main.controller.buttonController.bookmarkImageButton !=null){
				if(Main.bookSettingController.isBookMarkPageExist(position)){
					ImageView bmIv = new ImageView(activity);
					LinearLayout.LayoutParams llmp2 = new LinearLayout.LayoutParams(MarkSize, MarkSize);
					llmp2.rightMargin = (int)(5f*scaleRatio);
					bmIv.setImageBitmap(LoadAssetsImage.loadBitmap("bookmarklittle.png"));
					bmIv.setScaleType(ScaleType.FIT_CENTER);
					ll.addView(bmIv, llmp2);
				}
			}
			TextView tv = new TextView(activity);
			tv.setText(String.valueOf(position + 1));
			tv.setTextSize(CheckDeviceLayout.scaledRatioOfText(activity,20f));
			tv.setTextColor(Color.BLACK);
			tv.setPadding(gap, 0, gap, 0);
			tv.setGravity(Gravity.CENTER);
			tv.setTypeface(null, Typeface.BOLD);
			RelativeLayout.LayoutParams rllp1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, (int)(CheckDeviceLayout.scaledRatioByDpi()*45f/10f*CheckDeviceLayout.getDeviceSize(activity)));
			rllp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rllp1.leftMargin = 0;
			// Places the label inside the bottom of the image: it is 45 scaled units tall, and its
			// top sits 50 scaled units above the image height.
			rllp1.topMargin = height - (int)(CheckDeviceLayout.scaledRatioByDpi()*50f/10f*CheckDeviceLayout.getDeviceSize(activity));
			tv.setLayoutParams(rllp1);
			rl.addView(tv);
			rl.setTag(Integer.valueOf(position));
			// Later calls for this position return this same view through the cache check above.
			thumbnailView.put(String.valueOf(position), rl);
			return rl;
		}
    	// Without note hints the view is a plain image with an 18 sp page number, built fresh on
    	// every call and not cached.
    	ImageView iv = new ImageView(activity);
    	iv.setImageBitmap(getBitMap(position, width, height));
    	iv.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    	RelativeLayout rl = new RelativeLayout(activity);
    	rl.addView(iv);
    	TextView tv = new TextView(activity);
    	tv.setText(String.valueOf(position + 1));
    	tv.setTextSize(18f);
    	tv.setTextColor(Color.BLACK);
    	tv.setGravity(Gravity.CENTER);
    	tv.setTypeface(null, Typeface.BOLD);
    	RelativeLayout.LayoutParams rllp= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(30f*scaleRatio));
    	rllp.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	// The label is 30 pixels tall with its top 34 pixels above the image height, so it sits
    	// over the image's lower edge.
    	rllp.topMargin = height - (int)(34f*scaleRatio);
    	tv.setLayoutParams(rllp);
    	rl.addView(tv);
        return rl;
    }
	/**
	 * Returns null when the controller or slice list is missing, when the slice has no thumbnail
	 * key, when the key is absent from thumbnail, or when the data does not decode to an image.
	 * Position must be a valid slice index. The image is resized to exactly width by height
	 * without filtering, so a different aspect ratio is stretched.
	 */
	public Bitmap getBitMap(int position,int width,int height)  {
		Log.d(DEV, "getBitMap");
		if(Main.controller == null||Main.controller.ProcedureSliceList == null )return null;
		String sliceThumbnail = Main.controller.ProcedureSliceList.get(position).getSliceThumbnail();
		if(sliceThumbnail==null||thumbnail==null)return null;
		Log.d(DEV,"SliceThumbnail="+sliceThumbnail);
		if( !thumbnail.containsKey(sliceThumbnail)){
			Log.d(DEV,"thumbnail has no "+sliceThumbnail);
			// Logs every key present so a missing key can be matched against them.
			for(String s : thumbnail.keySet()){
				Log.d(DEV,"thumbnail : "+s);
			}
			return null;
		}
		byte[] JPG = Base64.decode(thumbnail.get(sliceThumbnail), Base64.DEFAULT);
		InputStream inputStream = new ByteArrayInputStream(JPG);
		Bitmap bm =BitmapFactory.decodeStream(inputStream);
		if(bm==null)return null;
		Log.d("ThumbNail", "getBitMap by bm ");
		return Bitmap.createScaledBitmap(bm, width, height, false);
	}
	
	/**
	 * After this call, getBitMap returns null because thumbnail is null.
	 */
	public void release(){
		thumbnail=null;
		thumbnailView=null;
	}
}
