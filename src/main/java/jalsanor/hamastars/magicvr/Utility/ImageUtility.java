/*
 * Renders text into a PNG under the project's temp image folder and returns its path and pixel
 * size. getTextImageSize runs nearly the same wrapping to predict the size without drawing, and
 * getImageDimension reads only the size of an existing image. Widths are compared in world units
 * of pixel width times 0.0025, so 400 px equals 1.0. The value 9999 stands for no limit. Long
 * lines are wrapped by a bounded search that grows and shrinks a character window. Canvas size is
 * set by the widest wrapped line and by line height times the line count.
 */
package jalsanor.hamastars.magicvr.Utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.UUID;

// ImageUtility 圖片工具
public class ImageUtility {

    private static final String TAG = "ImageUtility"; // 當前程式碼片段的LOG Tag

    // 創建文字圖片
    public static HashMap<String, Object> createTextImage (String text, int textSize, int textColor, String textBackgroundColor, String textBorderColor) {
        // Passing -1 for target and maximum width and height leaves the size unconstrained.
        return createTextImage(text, textSize, -1, -1, -1, -1, textColor, textBackgroundColor, textBorderColor);
    }

    public static HashMap<String, Object> createTextImage (String text, int textSize, float targetWidth, float targetHeight, float maxWidth, float maxHeight, int textColor, String textBackgroundColor, String textBorderColor) {

        // 設置繪製屬性
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        
        // 將文字按照換行符號拆分
        String[] textSplit = text.split("\n");

        // 限制寬高
        float maxWidthNum = (maxWidth > -1) ? maxWidth: 9999;
        float maxHeightNum = (maxHeight > -1) ? maxHeight: 9999;
        maxWidthNum = (targetWidth > -1 && targetWidth < maxWidthNum) ? targetWidth: maxWidthNum;
        maxHeightNum = (targetHeight > -1 && targetHeight < maxHeightNum) ? targetHeight: maxHeightNum;

        // 將文字進行換行
        String changeLineText = "";
        for (int i = 0; i < textSplit.length; i++) {
            // Pixel width is scaled by 0.0025 to compare with the limit. Example: an 800 px line
            // measures 2.0.
            float textWidth = paint.measureText(textSplit[i]) * 0.0025f;

            // 寬度小於最大寬度
            if (textWidth <= maxWidthNum) {
                changeLineText += textSplit[i] + (i < textSplit.length - 1 ? "\n" : ""); // 添加換行符號
                continue;
            }

            // 超出最大寬度，切成符合的大小
            String tempcontext = "";

            int startIndex = 0; // 起始位置
            int endIndex = 0; // 目前檢查到的位置
            boolean isBacktracked = false; // 是否已回溯過結尾點
            boolean complete = false; // 是否已完成切割
            int whileCount = 0; // 記錄循環執行次數
            boolean isLastEnglishWord = false; // 是否處於英文組成的文字段落中
            textWidth = 0; // 從段落開頭重新計算寬度
            // Grows the window four characters at a time while it fits. Once it overflows, it
            // steps the end back one character until it fits. It keeps stepping back while the
            // last character is an ASCII letter, so a break does not split an English word. It
            // then emits the segment and a newline and restarts after it.
            while (true) {

                if (textWidth > maxWidthNum || isLastEnglishWord) { // 目前範圍文字已超過指定範圍 或 處於英文段落中，回到上個文字

                    endIndex--; // 將結尾點回溯一個
                    // The end never falls below start + 1, so each backtracked segment keeps at
                    // least two characters.
                    endIndex = Math.max(endIndex, startIndex + 1);

                    tempcontext = textSplit[i].substring(startIndex, endIndex +  1); // 重新取出文字
                    
                    // 檢查最後一個字屬於英文字母還是字母數字組合
                    isLastEnglishWord = tempcontext.substring(tempcontext.length()-1, tempcontext.length()).matches("[a-zA-Z]");
                    
                    textWidth = paint.measureText(tempcontext) * 0.0025f; // 重新計算寬度
                    isBacktracked = true;

                } else if (textWidth < maxWidthNum && !isBacktracked) { // 目前範圍文字未超過指定範圍，加入下個文字
                    
                    if (endIndex < textSplit[i].length() - 1) {
                        // Example: for a 10-character line the end moves 0, 4, 8, then 9 after
                        // clamping to the last index.
                        endIndex = endIndex + 4;
                        endIndex = Math.min(endIndex, textSplit[i].length() - 1);

                        tempcontext = textSplit[i].substring(startIndex, endIndex + 1); // 重新取出文字

                        // 重新計算寬度
                        textWidth = paint.measureText(tempcontext) * 0.0025f;

                    } else {
                        // Reached when a new segment starts on the line's final character: the
                        // window cannot grow, so that single character becomes the segment.
                        if (endIndex == textSplit[i].length() - 1 && tempcontext.equals("")) { // 已經是文字的最後一個字，繼續添加會導致指標超出
                            tempcontext = textSplit[i].substring(endIndex, endIndex +  1); // 重新取出文字
                        }
                        complete = true;
                    }

                } else {
                    // Reached when the width equals the limit exactly, or after backtracking once
                    // the window fits and ends on a non-letter.
                    complete = true;
                }

                // 大段落文字的結尾
                if (complete) {

                    // 加入文字
                    changeLineText += tempcontext;

                    // 檢查結束
                    if (endIndex >= textSplit[i].length() - 1) { // 已經檢查到字串結尾

                        // 添加換行符號
                        if (i < textSplit.length - 1) {
                            changeLineText += "\n";
                        }

                        break;
                    }
                    
                    // 儲存段落
                    changeLineText += "\n";

                    // 重置相關狀態
                    startIndex = endIndex + 1; // 下個段落開頭
                    endIndex = startIndex;
                    tempcontext = "";
                    isBacktracked = false;
                    isLastEnglishWord = false;
                    textWidth = 0;
                    complete = false;
                }

                // 防止循環延遲或錯誤，最多檢查100次
                whileCount++;
                // After 100 passes the whole original line is appended unwrapped and the search
                // stops, which bounds the work for unusual input.
                if (whileCount > 100) {
                    changeLineText += textSplit[i];
                    if (i < textSplit.length - 1) {
                        changeLineText += "\n";
                    }
                    break;
                }
            }
        }

        // 將文字換行資料拆分
        textSplit = changeLineText.split("\n");

        // 建立紙張，並在紙張上繪製文字
        int canvasWidth = 0; // 最寬的文字段落
        for (int i = 0; i < textSplit.length; i++) {
            float textWidth = paint.measureText(textSplit[i]);

            // Canvas width is the widest wrapped line in pixels.
            canvasWidth = Math.max(canvasWidth, (int) textWidth);
        }

        // 建立紙張
        Rect bounds = new Rect();
        // Line height comes from the bounds of "yY", which covers both the cap height and the
        // descender. Each line gets that height.
        paint.getTextBounds("yY", 0, 2, bounds);
        int canvasHeight = bounds.height() * textSplit.length;

        // 指定寬高
        if (maxWidthNum != 9999) {
            // A set limit is converted back to pixels and clips a larger canvas. Otherwise a given
            // target widens it. Example: targetWidth 1.0 gives 400 px.
            float maxWidthPixel = maxWidthNum / 0.0025f;
            if (canvasWidth > maxWidthPixel) {
                canvasWidth = (int) maxWidthPixel;
            } else if (targetWidth > -1) {
                canvasWidth = (int) (targetWidth / 0.0025f);
            }
        }
        if (maxHeightNum != 9999) {
            float maxHeightPixel = maxHeightNum / 0.0025f;
            if (canvasHeight > maxHeightPixel) {
                canvasHeight = (int) maxHeightPixel;
            } else if (targetHeight > -1) {
                canvasHeight = (int) (targetHeight / 0.0025f);
            }
        }

        // 插入間隔
        canvasWidth += 10;
        canvasHeight += 10;

        // 建立 canvas
        Bitmap imageBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_4444);
        Canvas imageCanvas = new Canvas(imageBitmap);

        // 繪製文字背景
        if (textBackgroundColor != null && !textBackgroundColor.equals("")) {
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // on an unknown string, which is not caught here.
            imageCanvas.drawColor(Color.parseColor(textBackgroundColor));
        } else {
            imageCanvas.drawColor(Color.TRANSPARENT);
        }
        imageCanvas.drawBitmap(imageBitmap, 0, 0, paint);

        // 繪製文字
        float textHeight = bounds.height();
        for (int i = 0; i < textSplit.length; i++) {

            // 繪製描邊
            if (textBorderColor != null && !textBorderColor.equals("")) {
                
                // 設置繪製屬性
                paint.setColor(Color.parseColor(textBorderColor));

                // The outline is drawn at four diagonal 1 px offsets in the border color before
                // the main text is drawn on top. The baseline of line i is at textHeight × (i+1).
                imageCanvas.drawText(textSplit[i], 0 - 1, textHeight * (i + 1) - 1, paint);
                imageCanvas.drawText(textSplit[i], 0 - 1, textHeight * (i + 1) + 1, paint);
                imageCanvas.drawText(textSplit[i], 0 + 1, textHeight * (i + 1) - 1, paint);
                imageCanvas.drawText(textSplit[i], 0 + 1, textHeight * (i + 1) + 1, paint);
            }

            // 設置繪製屬性
            paint.setColor(textColor);

            // 繪製本體
            imageCanvas.drawText(textSplit[i], 0, textHeight * (i + 1), paint);
        }

        // 儲存圖片
        try {
            // Images go to the temp folder under GlobalData.projectPath, which is created if
            // absent. A random UUID name means each call writes a new file.
            File target = new File(GlobalData.projectPath + File.separator + ConstantValue.TEMP_IMAGE_FOLDER_PATH);
            if (!target.exists()) {
                target.mkdirs();
            }

            String imagePath = target.getAbsolutePath() + File.separator + UUID.randomUUID() + ".png";
            
            // PNG is lossless, so the quality value 100 has no effect.
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(imagePath)));

            // 建立返回值
            HashMap<String, Object> retMap = new HashMap<String, Object>();
            // The map holds "filePath" plus "width" and "height" as pixel integers, padding
            // included. A FileNotFoundException returns null instead.
            retMap.put("filePath", imagePath);
            retMap.put("width", imageBitmap.getWidth());
            retMap.put("height", imageBitmap.getHeight());

            return retMap;
        } catch (FileNotFoundException e) {
            LogUtility.errorLog(TAG, "createTextImage", "IOException: " + e.toString());
        }

        return null;
    }

    // 計算文字圖片大小
    public static float[] getTextImageSize (String text, int textSize) {
        // 9999 for both limits means unconstrained.
        return getTextImageSize(text, textSize, 9999, 9999);
    }

    /**
     * Follows createTextImage's wrapping and sizing with some differences. There are no target
     * sizes, so limits only clip. There is no English-word backtracking, and the backtrack floor
     * is index 1 rather than start + 1. Results can therefore differ from the image actually
     * created.
     */
    public static float[] getTextImageSize (String text, int textSize, float maxWidth, float maxHeight) {

        // 設置繪製屬性
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        
        // 將文字按照換行符號拆分
        String[] textSplit = text.split("\n");

        // 限制寬高
        float maxWidthNum = (maxWidth > -1) ? maxWidth: 9999;
        float maxHeightNum = (maxHeight > -1) ? maxHeight: 9999;

        // 將文字進行換行
        String changeLineText = "";
        for (int i = 0; i < textSplit.length; i++) {
            float textWidth = paint.measureText(textSplit[i]) * 0.0025f;

            // 寬度小於最大寬度
            if (textWidth <= maxWidthNum) {
                changeLineText += textSplit[i] + (i < textSplit.length - 1 ? "\n" : ""); // 添加換行符號
                continue;
            }

            // 超出最大寬度，切成符合的大小
            String tempcontext = "";

            int startIndex = 0; // 起始位置
            int endIndex = 0; // 目前檢查到的位置
            boolean isBacktracked = false; // 是否已回溯過結尾點
            boolean complete = false; // 是否已完成切割
            int whileCount = 0; // 記錄循環執行次數
            textWidth = 0; // 從段落開頭重新計算寬度
            while (true) {

                if (textWidth > maxWidthNum) { // 目前範圍文字已超過指定範圍，回到上個文字
                    endIndex--; // 將結尾點回溯一個
                    endIndex = Math.max(endIndex, 1);
                    tempcontext = textSplit[i].substring(startIndex, endIndex +  1); // 重新取出文字
                    textWidth = paint.measureText(tempcontext) * 0.0025f; // 重新計算寬度

                    isBacktracked = true;
                } else if (textWidth < maxWidthNum && !isBacktracked) { // 目前範圍文字未超過指定範圍，加入下個文字
                    
                    if (endIndex < textSplit[i].length() - 1) {
                        endIndex = endIndex + 4;
                        endIndex = Math.min(endIndex, textSplit[i].length() - 1);

                        tempcontext = textSplit[i].substring(startIndex, endIndex + 1); // 重新取出文字

                        // 重新計算寬度
                        textWidth = paint.measureText(tempcontext) * 0.0025f;

                    } else {
                        if (endIndex == textSplit[i].length() - 1 && tempcontext.equals("")) { // 已經是文字的最後一個字，繼續添加會導致指標超出
                            tempcontext = textSplit[i].substring(endIndex, endIndex +  1); // 重新取出文字
                        }
                        complete = true;
                    }

                } else {
                    complete = true;
                }

                // 大段落文字的結尾
                if (complete) {
                    
                    // 加入文字
                    changeLineText += tempcontext;

                    // 檢查結束
                    if (endIndex >= textSplit[i].length() - 1) { // 已經檢查到字串結尾

                        // 添加換行符號
                        if (i < textSplit.length - 1) {
                            changeLineText += "\n";
                        }

                        break;
                    }

                    // 儲存段落
                    changeLineText += "\n";

                    // 重置相關狀態
                    startIndex = endIndex + 1; // 下個段落開頭
                    endIndex = startIndex;
                    tempcontext = "";
                    isBacktracked = false;
                    textWidth = 0;
                    complete = false;
                }

                // 防止循環延遲或錯誤，最多檢查100次
                whileCount++;
                if (whileCount > 100) {
                    changeLineText += textSplit[i];
                    if (i < textSplit.length - 1) {
                        changeLineText += "\n";
                    }
                    break;
                }
            }
        }

        // 將文字換行資料拆分
        textSplit = changeLineText.split("\n");

        // 建立紙張，並在紙張上繪製文字
        int canvasWidth = 0; // 最寬的文字段落
        for (int i = 0; i < textSplit.length; i++) {
            float textWidth = paint.measureText(textSplit[i]);

            canvasWidth = Math.max(canvasWidth, (int) textWidth);
        }

        // 建立紙張
        Rect bounds = new Rect();
        paint.getTextBounds("yY", 0, 2, bounds);
        int canvasHeight = bounds.height() * textSplit.length;

        // 指定寬高
        if (maxWidthNum != 9999) {
            float maxWidthPixel = maxWidthNum / 0.0025f;
            if (canvasWidth > maxWidthPixel) {
                canvasWidth = (int) maxWidthPixel;
            }
        }
        if (maxHeightNum != 9999) {
            float maxHeightPixel = maxHeightNum / 0.0025f;
            if (canvasHeight > maxHeightPixel) {
                canvasHeight = (int) maxHeightPixel;
            }
        }

        // 插入間隔
        canvasWidth += 10;
        canvasHeight += 10;

        // Pixel width and height, padding included, returned as floats.
        return new float[] {canvasWidth, canvasHeight};
    }

    // 取得圖片大小
    public static float[] getImageDimension (File imageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is decoded: no bitmap is allocated and only
        // outWidth and outHeight are filled. Android sets them to -1 if decoding fails.
        options.inJustDecodeBounds = true;
        
        // 讀取
        int imageWidth, imageHeight;
        try {

            // 打開檔案準備讀取
            InputStream in = new FileInputStream(imageFile.getAbsolutePath());

            BitmapFactory.decodeStream(in, null, options);

            // 取得大小
            imageWidth = options.outWidth;
            imageHeight = options.outHeight;

            // 關閉監聽器
            in.close();

            return new float[] {imageWidth, imageHeight};

        } catch (FileNotFoundException e) {
            LogUtility.errorLog(TAG, "getImageDimension", "FileNotFoundException: " + e.toString());
        } catch (IOException e) {
            LogUtility.errorLog(TAG, "getImageDimension", "IOException: " + e.toString());
        }

        // Null is returned only when opening or closing the file throws.
        return null;
    }
}
