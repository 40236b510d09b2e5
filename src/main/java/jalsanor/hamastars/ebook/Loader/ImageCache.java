/*
 * Keeps decoded bitmaps in a static map keyed by image path and tracks which sections currently
 * want their images. `cachedImage` registers a section and returns a cached bitmap, or starts a
 * background `LoadImageThread` and returns null. The thread loads through `Main.loader`, stores
 * the result under the path and posts `LOAD_COMPLETE` to `LoadImageHandler`. The handler then
 * pushes the bitmap into every loaded image slice showing that path. A failed load posts
 * `LOAD_FAILED`, which starts another load while the path is still wanted. `releaseMemory`
 * recycles bitmaps no section wants, and `onDestroy` makes late loads discard their result before
 * `clean` empties everything.
 */
package jalsanor.hamastars.ebook.Loader;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import jalsanor.hamastars.ebook.Main;
import jalsanor.hamastars.ebook.MotherBoard.GeneralProcedureSlice;
import jalsanor.hamastars.ebook.MotherBoard.Section.Section;
import jalsanor.hamastars.ebook.utility.GlobalSetting;

//异步存储图片的类
public class ImageCache{
    final String DEV="ImageCache";
    /**
     * Static, so every `ImageCache` instance shares one map; all readers and writers lock on the
     * map itself, because loader threads write to it while the handler reads it.
     */
    final static HashMap<String,Bitmap> hash=new HashMap<String, Bitmap>();
    /**
     * Sections whose images are wanted. `setBuffering` keeps each section at most once, and
     * `contains` and `releaseMemory` decide by the image paths listed here.
     */
    List<Section> currentBuffering= new ArrayList<Section>();
    boolean releasing=false;
    /**
     * Set once by `onDestroy`; loader threads and the failure handler read it to stop caching and
     * retrying.
     */
    boolean distroy=false;

    final int LOAD_COMPLETE=1;
    final int LOAD_FAILED=2;

    LoadImageHandler loadImageHandler;
    public void setBuffering(Section section){
        if(!currentBuffering.contains(section))
            currentBuffering.add(section);
    }

    public void release(Section section){
    	currentBuffering.remove(section);
    }

    /**
     * True if any buffered section has this image path. The handler uses it to drop results for
     * sections released while their load ran.
     */
    public boolean contains(String path){
        for(Section section: currentBuffering){
            if(section.getImagePath().equals(path))
                return true;
        }
        return false;
    }

    /**
     * Returns the bitmap at once on a hit. On a miss it returns null, and the image reaches the
     * page later through `updateBackGround` once the load completes.
     */
    public Bitmap cachedImage(Section section ,boolean needReload){
        setBuffering(section);
        Bitmap bitmap=null;



        synchronized (hash){
            bitmap=hash.get(section.getImagePath());
        }



        // A recycled bitmap still held in the map counts as a miss and is loaded again.
        if(bitmap!=null&&!bitmap.isRecycled())
            return bitmap;

        // Every miss starts its own thread, even when another thread is already loading the same
        // path.
        loadImage(section.getImagePath(),needReload);


        return null;
    }

    public ImageCache(){
        // `Handler()` binds to the looper of the thread that constructs this object, so
        // `handleMessage` and its view updates run on that thread.
        loadImageHandler=new LoadImageHandler();
    }
    class LoadImageHandler extends Handler{
        public String path;
        public void handleMessage(Message msg){
            switch (msg.what){
                case LOAD_COMPLETE: {
                    String path=msg.getData().getString("imagePath");
                    if (contains(path)){
                        // Scans every slice rather than stopping at the first match, because
                        // several loaded slices can show the same image path.
                        for(int i = 0;i<Main.controller.ProcedureSliceList.size();i++){
                            GeneralProcedureSlice slice = Main.controller.ProcedureSliceList.get(i);
                            if(slice.motherboard!=null&&slice.motherboard.getImagePath()!=null
                                    &&slice.isLoaded
                                    &&slice.isImageSection()
                                    &&slice.motherboard.getImagePath().equals(path)){
                                Bitmap bitmap;

                                synchronized (hash){

                                    bitmap=hash.get(path);
                                }
                                Log.d(DEV,"page "+i+" load image: "+path);
                                slice.motherboard.updateBackGround(bitmap);

                            }
                        }

                    }
                    break;
                }

                case LOAD_FAILED: {
                    //reload
                    String path=msg.getData().getString("imagePath");
                    if(contains(path)&&!distroy){
                        // Retries through `Main.controller.imageCache` with `needReload` true, so
                        // a failing path keeps reloading until it succeeds, its section is
                        // released or the cache is destroyed.
                        Main.controller.imageCache.loadImage(path,true);
                    }
                    break;
                }
            }
        }
    }


    public void loadImage(String path,boolean needReload){
        LoadImageThread loadImageThread=new LoadImageThread();
        loadImageThread.setPath(path);
        loadImageThread.setNeedReload(needReload);
        loadImageThread.start();
    }

    class LoadImageThread extends Thread{
        String imagePath;
        boolean needReload=true;
        Bitmap image;

        public void setPath(String path){
            this.imagePath=path;
        }

        public void setNeedReload(boolean needReload){
            this.needReload= needReload;
        }

        public void run(){
            // Every branch here calls the same `LoadImage` with the unchanged path.
            if(Config.loadScaleImage){


                    if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam){
                        image=Main.loader.LoadImage(imagePath);
                    }
                    else{

                        image=Main.loader.LoadImage(imagePath);
                    }


            }
            else{
                if(Main.controller.playMode==GlobalSetting.PlayMode.doublePage||Main.controller.playMode==GlobalSetting.PlayMode.doublePageExam)
                    image=Main.loader.LoadImage(imagePath);
                else
                    image=Main.loader.LoadImage(imagePath);
            }

            // A load that finishes after `onDestroy` recycles its bitmap and posts no message, so
            // nothing reaches a destroyed screen.
            if(distroy){
                if(image!=null)
                    image.recycle();
            }
            else{
                if(image!=null)
                {
                    synchronized (hash){
                        hash.put(imagePath,image);
                    }


                    Bundle bundle = new Bundle();
                    bundle.putString("imagePath", imagePath);
                    Message message = new Message();
                    message.setData(bundle);
                    message.what = LOAD_COMPLETE;
                    loadImageHandler.sendMessage(message);
                }else{
                    // With `needReload` false, a failed load ends silently and the caller keeps
                    // the null it got from `cachedImage`.
                    if(needReload){
                        Bundle bundle=new Bundle();
                        bundle.putString("imagePath",imagePath);
                        Message message=new Message();
                        message.what=LOAD_FAILED;
                        message.setData(bundle);
                        loadImageHandler.sendMessage(message);
                    }
                }
            }

        }
    }

    /**
     * The method lock already serializes callers; the `releasing` flag also makes a re-entrant
     * call return at once.
     */
    public synchronized void releaseMemory(){
        if(releasing)
            return;
        releasing=true;
        List<String> pathList=new ArrayList<String>();

        synchronized (hash){
            // Paths are collected first and removed after the loop, because removing keys while
            // iterating `keySet` would throw `ConcurrentModificationException`.
            for(String path:hash.keySet()){
                if(!contains(path)){
                    hash.get(path).recycle();
                    pathList.add(path);
                }
            }
            for(String path:pathList){
                hash.remove(path);
            }
        }
        releasing=false;
        pathList.clear();
    }

    /**
     * Recycles every cached bitmap, then forgets both the bitmaps and the buffered sections.
     */
    public void clean(){
        Set<String> set=hash.keySet();
        synchronized (hash){
            for(String key:set){
                hash.get(key).recycle();
            }
        }
        currentBuffering.clear();
        hash.clear();
    }

    public void onDestroy(){
        // Set before `clean` so that threads still loading recycle their result instead of putting
        // it back into the emptied map.
        distroy=true;
        clean();

    }
}
