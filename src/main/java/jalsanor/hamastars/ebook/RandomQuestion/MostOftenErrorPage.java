/*
 * Builds a page that lists the questions the user has most often answered wrong: up to twenty
 * rows, each showing a rank, the question text and a wrong count. Callers construct the page and
 * set the click handler and record source. They then call initial to compute every LayoutParams
 * from the screen size, then buildPage to create the views, then updateMostErrorPage to fill the
 * rows. Rows come from localRecordOperation.getQuestionList, are selected and sorted by
 * getTop_x_ErrorList, and take their text from the static question-base dictionary. The static
 * MostOftenErrorIdentifierList is rebuilt together with the rows, so a row button's tag indexes
 * straight into it.
 */
package jalsanor.hamastars.ebook.RandomQuestion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.utility.BitmapOperation;
import jalsanor.hamastars.ebook.utility.GlobalSetting;
import jalsanor.hamastars.ebook.utility.LoadAssetsImage;

/**
 * The view has only a custom constructor, so it cannot be inflated from XML; the annotation
 * silences the lint warning about that.
 */
@SuppressLint("ViewConstructor")
public class MostOftenErrorPage extends RelativeLayout {
    String DEV = "MostOftenErrorPage";

    ////////layerLayout/////////////////
    private RelativeLayout.LayoutParams topLayoutParams;
    /**
     * Places the Rank/Quiz/Counts header row; its size and margins are filled in by initial.
     */
    private RelativeLayout.LayoutParams titleBarParams;
    private RelativeLayout.LayoutParams centerLayoutParams;
    private RelativeLayout.LayoutParams bottomLayoutParams;
    /**
     * Places the scroll view that holds the rows, directly under the header row.
     */
    private RelativeLayout.LayoutParams mostOftenErrorScrollViewParams;
    Context context;

    public TextView backToMainPageButton;
    /**
     * Supplied by the caller; sizes the centred title text and also sets the vertical offset of
     * the back button.
     */
    private RelativeLayout.LayoutParams topTitleParams;
    private int titleBarImageWidth;
    private int titleBarImageHeight;
    float titleTextSize;

    public TextView titleText;

    /**
     * Kept as a field so updateLanguageText can swap the top banner image for the current
     * language.
     */
    Bitmap     backgroundBitmap;
    RelativeLayout     topLayout;

    /**
     * These three column params are shared by the header labels and by every row's cells, so the
     * columns line up; changing one instance moves that column everywhere.
     */
    RelativeLayout.LayoutParams mostErrorTitleParams0;
    RelativeLayout.LayoutParams mostErrorTitleParams1;
    RelativeLayout.LayoutParams mostErrorTitleParams2;

    /**
     * The three rates sum to 1.0 and split the inner width (width - 2*border); for width 640 and
     * border 20 the columns are 90, 420 and 90 pixels.
     */
    double mostErrorTitleRate0 = 0.15;
    double mostErrorTitleRate1 = 0.7;
    double mostErrorTitleRate2 = 0.15;

    /**
     * Header labels, held so updateLanguageText can relabel them.
     */
    public  TextView  t0,t1,t2;

    float textSize;
    float topbuttonTextSize;
    int border;
    int titleHeight;
    /**
     * Height in pixels of the separator image drawn above each row.
     */
    int separatorLineHeight;
    LocalRecordOperation localRecordOperation;

    /**
     * Background of every other row, giving the list a striped look.
     */
    private final String rowColor= "#f1faff";
    private final  String titleTextColor = "#781E1E";
    private final  String rowTextColor   = "#264A6A";
    RQClickFunction rQClickFunction;

    LinearLayout mostErrorLinear;

    /**
     * Each entry is "Identifier;WrongCount;Rank" for one displayed row, in display order. Being
     * static, it is shared by every instance.
     */
    public static ArrayList<String>  MostOftenErrorIdentifierList;

    /**
     * Only stores the title settings; no views exist until initial and buildPage have run.
     */
    public MostOftenErrorPage(Context context,RelativeLayout.LayoutParams topTitleParams, int titleBarImageWidth, int titleBarImageHeight, float titleTextSize) {
        super(context);
        this.context = context;
        this.topTitleParams = topTitleParams;
        this.titleBarImageWidth = titleBarImageWidth;
        this.titleBarImageHeight = titleBarImageHeight;
        this.titleTextSize = titleTextSize;
        // Replacing the static list here means that constructing another page discards the entries
        // the previous page built.
        MostOftenErrorIdentifierList = new ArrayList<String>();
    }

    /**
     * Must be called before buildPage, which attaches this object's listeners to the back layer,
     * the back button and each row.
     */
    public void setRQClickFunction(RQClickFunction rQClickFunction){
        this.rQClickFunction = rQClickFunction;
    }

    /**
     * Must be called before updateMostErrorPage, which reads the question records from this
     * object.
     */
    public void setLocalRecordOperation(LocalRecordOperation localRecordOperation){
        this.localRecordOperation = localRecordOperation;
    }

    /**
     * Computes every layout rectangle from the screen size, assuming a 640-pixel-wide design. The
     * top banner and bottom bar scale with the width, and the centre area takes whatever height is
     * left. Example: width 720 gives ratio 1.125, a top height of 284 and a bottom height of 50.
     */
    public void initial(int width,int height,int border){

        this.border = border;
        titleBarParams            = new RelativeLayout.LayoutParams(width - 2 * border, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mostOftenErrorScrollViewParams  = new RelativeLayout.LayoutParams(width - 2 * border, RelativeLayout.LayoutParams.WRAP_CONTENT);
        /////////////////////////layout/////////////////////////////
        topLayoutParams = new RelativeLayout.LayoutParams(0,0);
        centerLayoutParams = new RelativeLayout.LayoutParams(0,0);
        bottomLayoutParams = new RelativeLayout.LayoutParams(0,0);
        double ratio = width /640.0;

        topLayoutParams.leftMargin = 0;
        topLayoutParams.topMargin = 0;
        topLayoutParams.width      = width;
        topLayoutParams.height     = (int)(253*ratio); // ~ 253

        bottomLayoutParams.leftMargin = 0;
        bottomLayoutParams.height = (int)(45*ratio);
        // Anchors the bottom bar to the bottom edge; with height 1280 and a bar 50 pixels tall,
        // its topMargin is 1230.
        bottomLayoutParams.topMargin = height - bottomLayoutParams.height;
        bottomLayoutParams.width = width;

        centerLayoutParams.leftMargin = 0;
        centerLayoutParams.topMargin = topLayoutParams.height;
        centerLayoutParams.width = width;
        // The centre area fills the gap between the banner and the bottom bar, so the three layers
        // never overlap.
        centerLayoutParams.height = height - topLayoutParams.height - bottomLayoutParams.height;
///////////////////////////titleText setting//////////////////////////////////////////////////
        separatorLineHeight = 3;
        // Tablets use fixed text sizes. The header height steps up with screen density: 60 at 320
        // dpi or more, 45 at 240 or more, otherwise 30.
        if( Config.platForm == GlobalSetting.PlatForm.Tablet ){
            textSize =25;
            titleHeight  = 30;
            if(Config.device_screenLayoutDpiType>=320) {
                titleHeight = 60;
            }else if(Config.device_screenLayoutDpiType >=240){
                titleHeight=45;
            }
            topbuttonTextSize = 20;
            mostErrorTitleParams0 = new RelativeLayout.LayoutParams((int)(mostErrorTitleRate0*(width - 2*border)),RelativeLayout.LayoutParams.MATCH_PARENT);
            mostErrorTitleParams1 = new RelativeLayout.LayoutParams((int)(mostErrorTitleRate1*(width - 2*border)),RelativeLayout.LayoutParams.MATCH_PARENT);
            mostErrorTitleParams2 = new RelativeLayout.LayoutParams((int)(mostErrorTitleRate2*(width - 2*border)),RelativeLayout.LayoutParams.MATCH_PARENT);
            titleBarParams.height = titleHeight;
            titleBarParams.leftMargin = border;
            titleBarParams.topMargin  = topLayoutParams.height;

            // The rows start 10 pixels below the header row, which itself sits right under the top
            // banner.
            mostOftenErrorScrollViewParams.topMargin =titleBarParams.topMargin+titleBarParams.height+10;
            mostOftenErrorScrollViewParams.leftMargin = border;
            // Scroll height is the centre area's height minus the header row. With a banner of
            // 253, a bottom topMargin of 1235 and a header of 60, that is 1235 - 253 - 60 = 922.
            mostOftenErrorScrollViewParams.height = bottomLayoutParams.topMargin -centerLayoutParams.topMargin -titleBarParams.height ;
        }else {
            // On phones the text sizes are divided by Config.scaledTextValue, and the header
            // heights are 51, 42 or 34 by density.
            textSize =24/Config.scaledTextValue;
            titleHeight  = 34;
            if(Config.device_screenLayoutDpiType>=320) {
                titleHeight = 51;
            }else if(Config.device_screenLayoutDpiType >=240){
                titleHeight=42;
            }
            topbuttonTextSize = 18/Config.scaledTextValue;
            mostErrorTitleParams0 = new RelativeLayout.LayoutParams((int)(mostErrorTitleRate0*(width - 2*border)),RelativeLayout.LayoutParams.MATCH_PARENT);
            mostErrorTitleParams1 = new RelativeLayout.LayoutParams((int)(mostErrorTitleRate1*(width - 2*border)),RelativeLayout.LayoutParams.MATCH_PARENT);
            mostErrorTitleParams2 = new RelativeLayout.LayoutParams((int)(mostErrorTitleRate2*(width - 2*border)),RelativeLayout.LayoutParams.MATCH_PARENT);
            titleBarParams.height = titleHeight;
            titleBarParams.leftMargin = border;
            titleBarParams.topMargin  = topLayoutParams.height;

            mostOftenErrorScrollViewParams.topMargin =titleBarParams.topMargin+titleBarParams.height+10;
            mostOftenErrorScrollViewParams.leftMargin = border;
            mostOftenErrorScrollViewParams.height = bottomLayoutParams.topMargin -centerLayoutParams.topMargin -titleBarParams.height ;
        }

    }

    /**
     * Creates the views in stacking order: each addView puts a child above the earlier ones. Needs
     * initial and setRQClickFunction to have run first.
     */
    public void buildPage(){

        // An invisible layer covering the top-left corner of the banner that also returns to the
        // first page when tapped; it is added first, so it sits beneath the later layers.
        RelativeLayout backLayer = new RelativeLayout(context);
        backLayer.setLayoutParams(new RelativeLayout.LayoutParams(   topLayoutParams.height+10 ,  topLayoutParams.height) );
        backLayer.setOnClickListener(rQClickFunction.backToChild0Page);
        backLayer.setBackgroundColor(0);
        addView(backLayer);

        topLayout = new RelativeLayout(context);
        // The banner image is stored in backgroundBitmap so a language change can replace it
        // later.
        backgroundBitmap           = RandomQuestionMain.LoadImage("layer2_01.png");
        topLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
        topLayout.setLayoutParams(topLayoutParams);
        addView(topLayout);
////////center layer///////////////////////////////////////////////////
        RelativeLayout centerLayer = new RelativeLayout(context);
        Bitmap centerLayerImageBitmap           = RandomQuestionMain.LoadImage("layer2_02.png");
        centerLayer.setBackgroundDrawable(new BitmapDrawable(centerLayerImageBitmap));
        centerLayer.setLayoutParams(centerLayoutParams);
        addView(centerLayer);
//////////bottom layer///////////////////////////////////////////////////
        RelativeLayout bottomLayer = new RelativeLayout(context);
        Bitmap bottomLayerImageBitmap           = RandomQuestionMain.LoadImage("layer2_03.png");
        bottomLayer.setBackgroundDrawable(new BitmapDrawable(bottomLayerImageBitmap));
        bottomLayer.setLayoutParams(bottomLayoutParams);
        addView(bottomLayer);
/////////////////////////////title bar////////////////////////////////
        titleText = new TextView(context);
        titleText.setText(Config.StringsDic.get("oftenError"));
        titleText.setTextSize(titleTextSize);
        titleText.setTextColor(Color.WHITE);
        titleText.setLayoutParams(topTitleParams);
        titleText.setGravity(Gravity.CENTER);

        RelativeLayout buttonsLayerLayout = new RelativeLayout(context) ;
        // Loads "rqbuttonbg" as .png or .jpg and scales it to the title bar image size.
        Bitmap backgroundImage = loadBitmap(titleBarImageWidth, titleBarImageHeight,  "rqbuttonbg");
        // The back button is drawn 10 pixels left of the border and 10 pixels below the title's
        // top margin.
        backToMainPageButton = newButton(border-10, topTitleParams.topMargin+10, titleBarImageWidth, titleBarImageHeight,  backgroundImage);
        backToMainPageButton.setOnClickListener(rQClickFunction.backToChild0Page);
        // TouchLight gives the button its press feedback.
        backToMainPageButton.setOnTouchListener(rQClickFunction.TouchLight);

        buttonsLayerLayout.addView(backToMainPageButton);
        // The title is added after the button, so it draws on top where the two overlap.
        buttonsLayerLayout.addView(titleText);
        addView(buttonsLayerLayout);
/////////////////mostErrorTitleBar//////////////////////////////////////////////////////////
        addView(mostErrorTitleBar(), titleBarParams);
////////////mosterrorScrollView//////////////////////
        ScrollView scrollView         = new ScrollView(context);
        mostErrorLinear               = new LinearLayout(context);
        mostErrorLinear.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mostErrorLinear);
        addView(scrollView, mostOftenErrorScrollViewParams);
    }

    /**
     * Builds the header row of three centred labels. It relies on textSize and the column params
     * set by initial.
     */
    public LinearLayout mostErrorTitleBar(){
        LinearLayout linearLayout     = new LinearLayout(context);

        t0 = new TextView(context);
        t0.setText(Config.StringsDic.get("Rank"));
        t0.setTextSize(textSize);
        t0.setTextColor(Color.parseColor(titleTextColor));
        t0.setLayoutParams(mostErrorTitleParams0);
        t0.setGravity(Gravity.CENTER);
        t1 = new TextView(context);
        t1.setText(Config.StringsDic.get("Quiz"));
        t1.setTextSize(textSize);
        t1.setTextColor(Color.parseColor(titleTextColor));
        t1.setLayoutParams(mostErrorTitleParams1);
        t1.setGravity(Gravity.CENTER);
        t2 = new TextView(context);
        t2.setText(Config.StringsDic.get("Counts"));
        t2.setTextSize(textSize);
        t2.setTextColor(Color.parseColor(titleTextColor));
        t2.setLayoutParams(mostErrorTitleParams2);
        t2.setGravity(Gravity.CENTER);

        linearLayout.addView(t0);
        linearLayout.addView(t1);
        linearLayout.addView(t2);
        return linearLayout;
    }

    /**
     * Rebuilds the list: it clears the old rows, picks the twenty records with the highest
     * WrongCount and adds a separator and a three-cell row for each record with a wrong count
     * above zero. Question text comes from the primary or the second-language question list.
     */
    public void updateMostErrorPage(){

        mostErrorLinear.removeAllViews();
        // The question base is nested: QuestionBaseDictionary maps "singleChoiceDictionary" to a
        // map whose "singleChoiceList" holds one map per question.
        HashMap dictionary = LocalRecordOperation.QuestionBaseDictionary;
        HashMap hashMap = (HashMap)dictionary.get("singleChoiceDictionary");
        List singleChoiceList = (List)hashMap.get("singleChoiceList");
        List list = (List)localRecordOperation.getQuestionList();
        List Second_singleChoiceList = null;
        if (Config.isMultiLanguageEnable == true) {
            // If the second-language dictionary or any of its levels is missing, the
            // NullPointerException is caught and the second list stays null.
            try {
                dictionary = LocalRecordOperation.secondLanguageQuestionBaseDictionary;
                hashMap = (HashMap)dictionary.get("singleChoiceDictionary");
                Second_singleChoiceList = (List)hashMap.get("singleChoiceList");
            }
            catch (NullPointerException nullPointerException) {
                Second_singleChoiceList = null;
            }
        }

        List top_20_list = getTop_x_ErrorList(20, list);
        // Cleared before any row is added, so each list index matches the position number written
        // into that row's tag.
        MostOftenErrorIdentifierList.clear();
        if(top_20_list != null){
            for(int i=0;i<top_20_list.size();i++){
                HashMap singleRecForErrorList = (HashMap)top_20_list.get(i);
                // The top list is sorted by descending WrongCount, so records with zero come last.
                // Skipping them keeps the shown ranks consecutive, for example 1, 2, 3 when only
                // three questions were ever missed.
                if(Integer.parseInt(singleRecForErrorList.get("WrongCount").toString())>0){
                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                    // Identifiers are 1-based while the list is 0-based: identifier 5 reads the
                    // question at index 4.
                    HashMap     singelChoiceQuestionMap = (HashMap)singleChoiceList.get(Integer.parseInt(singleRecForErrorList.get("Identifier").toString())-1);
                    TextView  rankText  = new TextView(context);
                    rankText.setText(singleRecForErrorList.get("Rank").toString());
                    rankText.setTextSize(textSize);
                    rankText.setTextColor(Color.parseColor(rowTextColor));
                    rankText.setLayoutParams(mostErrorTitleParams0);
                    rankText.setSingleLine(true);
                    rankText.setEllipsize(TextUtils.TruncateAt.END);
                    rankText.setGravity(Gravity.CENTER);
                    Button    button    = new Button(context);
                    if (Config.isMultiLanguageEnable == true) {
                        // Traditional Chinese reads the primary list; any other language reads the
                        // same index from the second-language list.
                        if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.tw) {
                            button.setText(singelChoiceQuestionMap.get("Description").toString());
                        } else {
                            HashMap map1 = (HashMap) Second_singleChoiceList.get(Integer.parseInt (singleRecForErrorList.get("Identifier").toString()) - 1);
                            button.setText(map1.get("Description").toString());
                        }
                    } else {
                        button.setText(singelChoiceQuestionMap.get("Description").toString());
                    }
                    button.setTextSize(textSize);
                    button.setTextColor(Color.parseColor(rowTextColor));
                    button.setGravity(Gravity.LEFT);
                    button.setBackgroundColor(0);
                    button.setLayoutParams(mostErrorTitleParams1);
                    // The tag is "position;WrongCount;Rank", where position is the list size
                    // before this row's entry is added, for example "0;7;1" for the first row.
                    // clickMostError receives it through the button.
                    button.setTag(MostOftenErrorIdentifierList.size()+";"+singleRecForErrorList.get("WrongCount").toString()+";"+singleRecForErrorList.get("Rank").toString());
                    button.setOnClickListener(rQClickFunction.clickMostError);
                    button.setSingleLine(true);
                    button.setEllipsize(TextUtils.TruncateAt.END);
                    TextView  errorCountText  = new TextView(context);
                    errorCountText.setText(singleRecForErrorList.get("WrongCount").toString());
                    errorCountText.setTextSize(textSize);
                    errorCountText.setTextColor(Color.parseColor(rowTextColor));
                    errorCountText.setGravity(Gravity.CENTER);
                    errorCountText.setLayoutParams(mostErrorTitleParams2);

                    // Added after the tag is set, so the tag's position equals this entry's index
                    // in the list.
                    MostOftenErrorIdentifierList.add(singleRecForErrorList.get("Identifier").toString()+";"+singleRecForErrorList.get("WrongCount").toString()+";"+singleRecForErrorList.get("Rank").toString());
                    linearLayout.addView(rankText);
                    linearLayout.addView(button);
                    linearLayout.addView(errorCountText);
                    // Even indexes of the top list get the tinted background; since skipped
                    // zero-count records come only at the end, the stripes alternate evenly.
                    if ((i  % 2) == 0) {
                        linearLayout.setBackgroundColor(Color.parseColor(rowColor));
                    }
                    // A separator image goes above each row, including the first one.
                    RelativeLayout lineLayout = new RelativeLayout(context);
                    lineLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, separatorLineHeight));
                    Bitmap bitmap                    = RandomQuestionMain.LoadImage("tableSeperateLine.png");
                    lineLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    mostErrorLinear.addView(lineLayout);
                    mostErrorLinear.addView(linearLayout);
                }
            }
        }
    }

    /**
     * Returns at most maxcount records with the highest WrongCount, sorted in descending order and
     * re-ranked from 1, or null when srcList is null. The first maxcount records are taken as they
     * come. After that, a record replaces the current smallest only when its count is strictly
     * greater, so on ties the earlier record stays.
     */
    private List<Object> getTop_x_ErrorList(int maxcount, List<Object> srcList)
    {//get top x error list by wrongcount field.
        List<Object> retList = new ArrayList<Object>();
        if (srcList == null)
            return null;
        for (int i=0; i<srcList.size(); i++)
        {
            if (retList.size() < maxcount)
            {
                retList.add(srcList.get(i));
            }
            else
            {
                // Example with maxcount 2: the list holds counts [3, 1]. An incoming 2 replaces
                // the 1 at index 1, while an incoming 1 is dropped.
                int theIndex= choichTheSmallestItem(retList);
                HashMap itemMap = (HashMap)(srcList.get(i));
                HashMap theSmallestItemMap = (HashMap)(retList.get(theIndex));
                if (Integer.parseInt(itemMap.get("WrongCount").toString())>Integer.parseInt(theSmallestItemMap.get("WrongCount").toString()))
                {
                    retList.remove(theIndex);
                    retList.add(srcList.get(i));
                }
            }
        }
        // Exchange sort that swaps the contents of two maps rather than their list positions.
        // Because item_i remains the same map after a swap, its new WrongCount is used for the
        // remaining comparisons. The maps are the same objects that srcList holds, so the swapped
        // values, now stored as Strings, land in those records too.
        for(int i=0; i<retList.size(); i++)
        {
            HashMap item_i = (HashMap)(retList.get(i));
            for(int j=i+1; j<retList.size(); j++)
            {
                HashMap item_j = (HashMap)(retList.get(j));
                if (Integer.parseInt(item_i.get("WrongCount").toString()) < Integer.parseInt(item_j.get("WrongCount").toString()))
                {

                    Iterator iterator = item_i.keySet().iterator();
                    while ( iterator.hasNext() ) {
                        String key = ((String)iterator.next()).toString();
                        // Only keys present in both maps are exchanged; a key found in just one
                        // map stays with that map.
                        if( item_j.containsKey(key) ){
                            String value = item_i.get(key).toString();
                            //exchange data.
                            item_i.put(key, item_j.get(key).toString());
                            item_j.put(key, value);
                        }
                    }
                }
            }
        }
        // Reset Rank.
        for(int i=0; i<retList.size(); i++)
        {
            HashMap item_i = (HashMap)(retList.get(i));
            // Rank is written into the shared record maps, numbered 1 upward in sorted order.
            item_i.put("Rank", String.valueOf(i+1));
        }
        return  retList;
    }

    /**
     * Returns the index of the first record with the lowest WrongCount; for counts [4, 2, 2] it
     * returns 1. The list must be non-empty, since index 0 is read unconditionally.
     */
    private int choichTheSmallestItem(List<Object> retList)
    {//Choich The Smallest Item from the WrongCount field.
        int index = 0;
        HashMap smallestItem = (HashMap)retList.get(0);
        int smallest = Integer.parseInt(smallestItem.get("WrongCount").toString());
        for (int i=1; i<retList.size(); i++)
        {
            if (Integer.parseInt(((HashMap)retList.get(i)).get("WrongCount").toString())<smallest)
            {
                smallest = Integer.parseInt(((HashMap)retList.get(i)).get("WrongCount").toString());
                index = i;
            }
        }
        return index;
    }

    /**
     * Tries a .png asset first, then a .jpg with the same base name, and scales the result to
     * width by height. Returns null if neither file loads.
     */
    public Bitmap loadBitmap(int width,int height,String fileName){
        Bitmap bitmap = LoadAssetsImage.loadBitmap(fileName+".png");
        // fall back to ".jpg" when no ".png" is found.
        if( bitmap == null ){
            bitmap = LoadAssetsImage.loadBitmap(fileName+".jpg");
        }
        // if this file can't be found, just  return NULL.
        if( bitmap == null )    return null;
        bitmap   = BitmapOperation.createScaledBitmap(bitmap,  width, height, true);
        return bitmap;
    }

    /**
     * Decodes a drawable resource by its id and scales it to width by height.
     */
    public Bitmap loadBitmap(int width,int height,int wid){
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), wid);
        bitmap   = BitmapOperation.createScaledBitmap(bitmap,  width, height, true);
        return bitmap;
    }
    /**
     * Builds a TextView that serves as a button, with the bitmap as its background and an absolute
     * position set through RelativeLayout margins.
     */
    public TextView newButton(int x, int y, int w, int h, Bitmap bitmap) {
        TextView answer = new TextView(context);
        answer.setBackgroundDrawable(new BitmapDrawable(bitmap));
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = x;
        param.topMargin  = y;
        param.width      = w;
        param.height     = h;
        answer.setLayoutParams(param);
        return answer;
    }
    /**
     * Relabels the title and column headers and reloads the banner image. Traditional Chinese uses
     * the unsuffixed string keys and image, and each other language adds its code as a suffix.
     * Needs buildPage to have run, since it uses titleText, t0 to t2 and topLayout.
     */
    public void updateLanguageText(){

        if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.tw) {
            titleText.setText(Config.StringsDic.get("oftenError"));
            t0.setText(Config.StringsDic.get("Rank"));
            t1.setText(Config.StringsDic.get("Quiz"));
            t2.setText(Config.StringsDic.get("Counts"));
            backgroundBitmap           = RandomQuestionMain.LoadImage("layer2_01.png");
        }else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.th) {
            titleText.setText(Config.StringsDic.get("oftenErrorTH"));
            t0.setText(Config.StringsDic.get("RankTH"));
            t1.setText(Config.StringsDic.get("QuizTH"));
            t2.setText(Config.StringsDic.get("CountsTH"));
            backgroundBitmap           = RandomQuestionMain.LoadImage("layer2_01TH.png");
        }
        else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.id) {
            titleText.setText(Config.StringsDic.get("oftenErrorID"));
            t0.setText(Config.StringsDic.get("RankID"));
            t1.setText(Config.StringsDic.get("QuizID"));
            t2.setText(Config.StringsDic.get("CountsID"));
            backgroundBitmap           = RandomQuestionMain.LoadImage("layer2_01ID.png");
        }
        else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.vi) {
            titleText.setText(Config.StringsDic.get("oftenErrorVI"));
            t0.setText(Config.StringsDic.get("RankVI"));
            t1.setText(Config.StringsDic.get("QuizVI"));
            t2.setText(Config.StringsDic.get("CountsVI"));
            backgroundBitmap           = RandomQuestionMain.LoadImage("layer2_01VI.png");
        }
        else if (GlobalSetting.defaultLanguage == GlobalSetting.DefaultLanguage.en) {
            titleText.setText(Config.StringsDic.get("oftenErrorEN"));
            t0.setText(Config.StringsDic.get("RankEN"));
            t1.setText(Config.StringsDic.get("QuizEN"));
            t2.setText(Config.StringsDic.get("CountsEN"));
            backgroundBitmap           = RandomQuestionMain.LoadImage("layer2_01EN.png");
        }
        // If no language branch matched, backgroundBitmap still holds the previous image, and that
        // image is applied again.
        topLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
        topLayout.invalidate();
    }
}
