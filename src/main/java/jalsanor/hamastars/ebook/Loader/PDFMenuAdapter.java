/*
 * Adapts a list of bookmark entries into expandable menu rows for a `ListView`-style widget. Each
 * entry is a `HashMap` with `Depth`, `Title`, `ChildNumber` and `SubChapterkList`, plus either a
 * 1-based `DestinationPage` or a 0-based `Index`. `getView` builds a fresh row each time: a top
 * item followed by a hidden layout tagged "Sub" that holds one item per child. Tapping a leaf
 * jumps the reader through `Main.controller.jumpPage`.
 */
package jalsanor.hamastars.ebook.Loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.utility.CheckDeviceLayout;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

public class PDFMenuAdapter extends BaseAdapter{
	private final String DEV = "PDFMarkAdapter";
	private Context context;
	public ArrayList<Object> BookmarkList;
	/**
	 * DPI scale factor; every pixel size below is multiplied by it.
	 */
	private float scaledRatio = 1;
	
	/**
	 * `bookmark1` marks entries that have children and `bookmark2` marks leaves; both are loaded
	 * once per adapter and shared by all rows.
	 */
	private Bitmap bookmark1;
	private Bitmap bookmark2;
	
	public PDFMenuAdapter(Context context,ArrayList<Object> listdata){
		this.context = context;
		this.BookmarkList = listdata;
		scaledRatio = CheckDeviceLayout.scaledRatioByDpi();
		bookmark1 = LoadAssetsImage.loadBitmap("switch/bookmark1.png");
		bookmark2 = LoadAssetsImage.loadBitmap("switch/bookmark2.png");
	}
	
	
	@Override
	public int getCount() {
		return BookmarkList.size();
	}

	/**
	 * Click handlers get their entries from view tags, so `getItem` and `getItemId` are not used
	 * to map rows back to data.
	 */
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
		HashMap<String,Object> dictionary;
		// A null entry yields a null view.
		if((HashMap<String,Object>)BookmarkList.get(position)!=null){
			dictionary = (HashMap<String,Object>)BookmarkList.get(position);
		}
		else{
			return null;
		}
		// `convertView` is never reused. The outer layout carries the entry map as its tag, and so
		// does the top item, whose click handler reads it back.
		LinearLayout aLinearLayout = new LinearLayout(context);
		aLinearLayout.setTag(dictionary);
		aLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		MenuItem aMenuItem = new MenuItem(context);
		// Left indent = (Depth*10+5)*scaledRatio. For example, Depth 2 at ratio 1.5 gives
		// (20+5)*1.5 = 37.5, truncated to 37 px; top and bottom get 5*ratio each.
		aMenuItem.setPadding((int)(( (Integer.parseInt(dictionary.get("Depth").toString())*10)+5)*scaledRatio), (int)(5*scaledRatio), 0, (int)(5*scaledRatio));
		aMenuItem.setTag(dictionary);
		aLinearLayout.addView(aMenuItem);
		aMenuItem.itemText.setText(dictionary.get("Title").toString());
		
		// Only a leaf (`ChildNumber` "0") gets a click handler on its top item; entries with
		// children get none here.
		if(dictionary.get("ChildNumber").toString().equals("0")){
			aMenuItem.textIcon.setBackgroundDrawable (new BitmapDrawable(bookmark2));
			aMenuItem.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					HashMap<String,Object> d = (HashMap<String,Object>) arg0.getTag();
					if(d.containsKey("DestinationPage")){
						// `DestinationPage` is 1-based, so page 12 jumps to index 11, while
						// `Index` is passed unchanged.
						int index = Integer.parseInt(d.get("DestinationPage").toString())-1;
						Log.d(DEV,"index = "+index);
						Main.controller.jumpPage(index);
					}else{
						int index = Integer.parseInt(d.get("Index").toString());
						Main.controller.jumpPage(index);
					}
				}
			});
		}else{
			aMenuItem.textIcon.setBackgroundDrawable (new BitmapDrawable(bookmark1));
		}
		
		// Every entry must carry this list, since the loop below reads its size without a null
		// check.
		ArrayList<HashMap<String,Object>> subList = (ArrayList<HashMap<String,Object>>)dictionary.get("SubChapterkList");
		
		LinearLayout SubLayout = new LinearLayout(context); 
		SubLayout.setOrientation(LinearLayout.VERTICAL);
		SubLayout.setTag("Sub");
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		SubLayout.setLayoutParams(para);
		for(int j =0 ; j < subList.size();j++){
			HashMap<String,Object>  subDictionary = (HashMap<String,Object>)subList.get(j);
			
			MenuItem aMenuItem1 = new MenuItem(context);  
			// Uses the parent's `Depth` in the same formula as the top item, so children line up
			// with their parent rather than indenting further.
			aMenuItem1.setPadding((int)((( 5+Integer.parseInt(dictionary.get("Depth").toString())*10)*scaledRatio)), (int)(5*scaledRatio), 0, (int)(5*scaledRatio));
			aMenuItem1.setTag(subDictionary);
			
			SubLayout.addView(aMenuItem1);
			aMenuItem1.itemText.setText(subDictionary.get("Title").toString());
			if(subDictionary.get("ChildNumber").toString().equals("0")){
				aMenuItem1.textIcon.setBackgroundDrawable (new BitmapDrawable(bookmark2));
			}else{
				aMenuItem1.textIcon.setBackgroundDrawable (new BitmapDrawable(bookmark1));
			}
			
			// Unlike the top item, every child gets a jump handler whatever its `ChildNumber`.
			aMenuItem1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					HashMap<String,Object> d = (HashMap<String,Object>) arg0.getTag();
					if(d.containsKey("DestinationPage")){
						int index = Integer.parseInt(d.get("DestinationPage").toString())-1;
						Log.d(DEV,"index = "+index);
						Main.controller.jumpPage(index);
					}else{
						int index = Integer.parseInt(d.get("Index").toString());
						Main.controller.jumpPage(index);
					}
				}
			});
		}
		
		aLinearLayout.addView(SubLayout);
		// These are the params set when the layout was created; the negative bottom margin
		// together with `GONE` starts the child list collapsed.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) SubLayout.getLayoutParams();
		lp.bottomMargin = -100;
		SubLayout.setVisibility(View.GONE);
		
		
	    return aLinearLayout;
	}
	
	/**
	 * A row with a 16x16 scaled icon box centred vertically, followed by white single-line text at
	 * size 20 (sp by default) that is cut with an ellipsis at the end.
	 */
	private class MenuItem extends LinearLayout{
		RelativeLayout textIcon = null; 
		TextView itemText = null;
		  
		public MenuItem(Context context) {
			super(context);
			this.setOrientation(LinearLayout.HORIZONTAL);   
			textIcon = new RelativeLayout(context); 
			LayoutParams p = new LayoutParams((int)(16*scaledRatio), (int)(16*scaledRatio));
			p.gravity = Gravity.CENTER_VERTICAL;
			addView(textIcon, p); 

			itemText = new TextView(context);
			itemText.setTextSize(20);
			itemText.setTextColor(Color.WHITE);
			itemText.setSingleLine(true);
			itemText.setEllipsize(TextUtils.TruncateAt.END);
			addView(itemText); 
		}
	}
}
