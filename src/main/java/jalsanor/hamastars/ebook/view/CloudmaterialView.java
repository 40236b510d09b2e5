/*
 * Shows a dimmed full-screen web page and, when a URL carries a CloudMaterialDownload query value,
 * downloads the listed images and passes them to imageSection. The handler given to MyWebView is
 * the hub: message 0 brings a URL, and a background thread reports back through messages 1 to 4.
 * This keeps the dialog, the visibility and the image section on the handler's thread. Each
 * comma-separated value is resolved through a web service whose XML reply carries the image
 * address, which xmlStringPaser extracts.
 */
package jalsanor.hamastars.ebook.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import jalsanor.hamastars.ebook.Loader.Config;
import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.Section.ImageSection;
import jalsanor.hamastars.ebook.utility.FileOperation;
import jalsanor.hamastars.ebook.utility.MyWebView;
import jalsanor.hamastars.ebook.utility.WebService;

public class CloudmaterialView extends RelativeLayout {
	final String DEV = "CloudmaterialView";
	final String url="http://cloud-library.example/Login.aspx";
	Context context;
	private Handler handler;

	CloudmaterialView cloudmaterialView;
	MyWebView webview;
	RelativeLayout.LayoutParams webviewParams;
	/**
	 * Must be assigned by the caller before any download completes, because message 3 uses it
	 * without a null check.
	 */
	public ImageSection imageSection;
	ProgressDialog pd;

	public CloudmaterialView(Context context) {
		super(context);
		this.context = context;
		cloudmaterialView = this;

		webview = new MyWebView(context);
		// Built without a looper argument, so it binds to the constructing thread and runs every
		// case there; the worker thread below only posts messages.
		handler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Bundle bundle=msg.getData();
					if(bundle!=null){
						String url=bundle.getString("URL");
						Log.d(DEV,"url="+url);	

						// Only the text after the last '?' is parsed, so a URL without a query is
						// ignored.
						if(url!=null&&url.contains("?")){
							String paramsString=url.substring(url.lastIndexOf("?")+1,url.length());
							HashMap<String, String> hash=getParams(paramsString);
							if(hash.containsKey("CloudMaterialDownload")){
								Log.d(DEV,"hash.containsKey  CloudMaterialDownload");
								final String valuetemp=(String)hash.get("CloudMaterialDownload");
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										Log.d(DEV,"start Thread valuetemp="+valuetemp);
										// Shows the spinner, then hides this overlay before any
										// download starts.
										handler.sendEmptyMessage(1);
										
										handler.sendEmptyMessage(4);
										
										// Splits the value on commas into one download per entry;
										// an empty entry still triggers a web service call.
										String value[]=valuetemp.split(",");
										
										for(int i=0;i<value.length;i++){
											//設定圖片下載路徑
											String path=Config.getTargetDirectoryPath()+File.separator+Config.ResourceDirectoryPath+File.separator;
											// A random UUID makes each copy a new file, so the
											// same image chosen twice yields two files.
											String imagefile=path+ Main.controller.CurrentSlice +"_"+ UUID.randomUUID().toString() +".dat";
											String fileaPath=new File(imagefile).getAbsolutePath();
											
											
											//取得雲端圖片的位置
											WebService ws=new WebService(Config.GetDownloadXMLURL,Config.GetDownloadXMLMethod);
											// xmlStringPaser returns null when the reply can't be
											// parsed, and the check below then skips the entry.
											String xmlString=ws.getWebServiceReportString("DownloadString",value[i]);	
											String url=xmlStringPaser(xmlString);	
											Log.d(DEV,"url="+url);
											if(url!=null&&!url.equals("")){
												// The cache name is the text after the last '/', so
												// two addresses ending in the same name share one
												// cache file.
												String imageName=url.substring(url.lastIndexOf("/")+1,url.length());
												Log.d(DEV,"fileName="+imageName);
												File StoreF=new File(Config.SDCardRoot+"/"+Config.ModifyRootDirectoryPath+"/"+imageName);
												Log.d(DEV,"Config.ModifyRootDirectoryPath="+Config.ModifyRootDirectoryPath);	
												// The download is skipped when the cache file
												// already exists, but the copy always runs.
												if(!StoreF.exists())
													FileOperation.getUrlImageSaveToFile(url,Config.SDCardRoot+"/"+Config.ModifyRootDirectoryPath+"/"+imageName);
												FileOperation.copyFile(Config.SDCardRoot+"/"+Config.ModifyRootDirectoryPath+"/"+imageName,fileaPath);
												
												Message message=new Message();
												message.what=3;
												message.obj=fileaPath;
												handler.sendMessage(message);
											}
										}
										// Sent once the loop finishes, so the spinner closes even
										// if every entry was skipped.
										handler.sendEmptyMessage(2);
									}
								}).start();
							}
						}
					}
					break;
				case 1:
					//show pd
					pd.show();
					break;
				case 2:
					//hide pd
					pd.hide();
					break;
				case 3:
					String path=(String)msg.obj;
					imageSection.addExternalPicture(path);
					break;
				case 4:
					cloudmaterialView.setVisibility(RelativeLayout.GONE);
					break;
				}
			}
		};
		webview.setHandler(handler);
		webview.setPadding(100, 50, 100, 50);
		
		WebSettings settings = webview.getSettings();
		// High and medium densities use MEDIUM zoom, low density uses CLOSE, and any other density
		// keeps the MEDIUM default.
		int densityDpi = getResources().getDisplayMetrics().densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		switch (densityDpi) {
	    	case DisplayMetrics.DENSITY_HIGH:
	    		Log.d(DEV, "DENSITY_HIGH");
	    		zoomDensity = WebSettings.ZoomDensity.MEDIUM;
	    		break;
	    	case DisplayMetrics.DENSITY_MEDIUM:
	    		Log.d(DEV, "DENSITY_MEDIUM");
	    		zoomDensity = WebSettings.ZoomDensity.MEDIUM;
	    		break;
	    	case DisplayMetrics.DENSITY_LOW:
	    		Log.d(DEV, "DENSITY_LOW");
	    		zoomDensity = WebSettings.ZoomDensity.CLOSE;
	    		break;
		}
		settings.setDefaultZoom(zoomDensity);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		
    //網頁填滿並置中
		webviewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);   
		
    webviewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    addView(webview, webviewParams);
    // An alpha of 150 out of 255 leaves the black backdrop partly see-through.
    setBackgroundColor(Color.BLACK);
    getBackground().setAlpha(150);
    
    pd = new ProgressDialog(context);
    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    pd.setTitle("下載圖片中");
    // The dialog can't be cancelled, so it stays until message 2 hides it.
    pd.setCancelable(false);

	}

  /**
   * Loads the fixed url into the web view; downloads only start when a later URL reaches the
   * handler.
   */
  public void start() {
    webview.updateURL(url);
	}
  
  /**
   * Returns the Src attribute of the first Image element under the root, or null on any failure.
   * With no Image element, the null item makes getAttribute throw inside the try. A missing Src
   * yields an empty string, which the caller also skips.
   */
  private String xmlStringPaser(String xmlString) {
		Log.d(DEV,"xmlString="+xmlString);
		String url=null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();	
		// 不處理 DOCTYPE，避免外部實體
		try{
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}catch(ParserConfigurationException e){
			// If the parser doesn't support the feature, only a warning is logged and parsing goes
			// on.
			Log.w(DEV, e.toString());
		}
		Document document = null;
		try{	
			StringReader sr = new StringReader(xmlString);
			InputSource is = new InputSource(sr);
			DocumentBuilder db = factory.newDocumentBuilder();
			document = db.parse(is);
			
			Element root = document.getDocumentElement();
			if(root!=null){
				Log.d(DEV,"root!=null");	
				NodeList ImageList=root.getElementsByTagName("Image");
				Log.d(DEV,"ImageList = "+ImageList.toString());
				Element e=(Element) ImageList.item(0);
				url=e.getAttribute("Src");
			}
		}catch(Exception e){	
			Log.e(DEV, e.toString());
		}
		return url;
	}
  
  /**
   * Splits key=value pairs on '&'. Values are not URL-decoded, a repeated key keeps the last
   * value, and a pair without '=' is skipped.
   */
  private HashMap<String, String> getParams(String params){
  	HashMap<String, String> hash = new HashMap<String, String>();
  	String paramsString=params;
  	// Trace: "x&a=1&b=2" first drops "x" because its '&' comes before any '=', then takes a=1,
  	// then takes b=2 once no '&' is left, giving {a=1, b=2}.
  	while(paramsString.contains("=")){
  		Log.d(DEV,"paramsString="+paramsString);	
  		String key;
  		String value;
  		if(paramsString.contains("&")){
  			if(paramsString.indexOf("&")<paramsString.indexOf("=")){
  				paramsString=paramsString.substring(paramsString.indexOf("&")+1, paramsString.length());
  				continue;
  			}
  			key=paramsString.substring(0, paramsString.indexOf("="));
  			value=paramsString.substring(paramsString.indexOf("=")+1, paramsString.indexOf("&"));
  			paramsString=paramsString.substring(paramsString.indexOf("&")+1, paramsString.length());
  		}
  		else{
  			key=paramsString.substring(0, paramsString.indexOf("="));
  			value=paramsString.substring(paramsString.indexOf("=")+1, paramsString.length());
  			// Emptying the string ends the loop after the last pair.
  			paramsString="";
  		}	
			hash.put(key, value);
  	}
  	return hash;
  }
}
