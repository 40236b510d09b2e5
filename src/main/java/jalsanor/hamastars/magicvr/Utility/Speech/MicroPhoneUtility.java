/*
 * Records microphone audio to an AMR-WB file and stops when a detected utterance ends or a time
 * limit passes. startRecord starts a static MediaRecorder and launches a detector thread through
 * startDetectEMA. It then blocks its caller in a 100 ms polling loop until the recorder is cleared
 * or the limit plus one second has passed. The detector samples a smoothed peak amplitude every
 * 100 ms, marks speech start on a quick rise and speech end on a sustained fall, and calls
 * stopRecord, which ends both loops.
 */
package jalsanor.hamastars.magicvr.Utility.Speech;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import jalsanor.hamastars.magicvr.Utility.ConstantValue;
import jalsanor.hamastars.magicvr.Utility.LogUtility;

public class MicroPhoneUtility {
    private static final String TAG = "MicroPhoneUtility";
    /**
     * Set by startRecord and cleared by stopRecord or by a failed start; a null value ends the
     * caller's wait loop and makes the detector reset its timers and sums.
     */
    private static MediaRecorder mediaRecorder = null;
    private static int recordingTime = 0; //ms
    private static boolean isRecord = false;  // 控制流程的開關
    private static double EMA_FILTER = 0.6;
    /**
     * Never reset between recordings, so the first samples of a new recording are blended with the
     * level left by the previous one.
     */
    private static double mEMA = 0.0;

    public static void startRecord(String path, int recording_time) {
        recordingTime = recording_time;  //更改成語音辨識的時間

        // Only this fixed folder is created; if path lies elsewhere, its parent folder must
        // already exist.
        File recordingFile = new File(ConstantValue.TEMP_AUDIO_FOLDER_PATH);
        if (!recordingFile.exists()) {
            recordingFile.mkdirs();
        }

        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
        mediaRecorder.setOutputFile(path);

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException e) {
            LogUtility.errorLog(TAG, "startRecord", "IllegalStateException " + e.toString());
            mediaRecorder = null;
        } catch (IOException e) {
            LogUtility.errorLog(TAG, "startRecord", "IOException " + e.toString());
            mediaRecorder = null;
        }

        //開啟偵測錄音時間的Thread
        isRecord = mediaRecorder != null;

        int timeCount = 0;
        startDetectEMA();

        // Example: with recordingTime 5000 the break comes when timeCount reaches 61, after 62
        // sleeps or about 6.2 seconds, unless stopRecord has already nulled the recorder.
        while (mediaRecorder != null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }

            // 時間大於預先給定的錄音秒數
            if (timeCount * 100 > recordingTime + 1000) {
                break;
            }

            timeCount++;
        }
    }

    /**
     * isRecord is cleared first so the detector exits after its current pass; stop and release
     * have separate try blocks so release still runs when stop throws, as it does when no audio
     * was captured.
     */
    private static void stopRecord() {
        isRecord = false;

        if(mediaRecorder != null){
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                // Do nothing
            }

            try {
                mediaRecorder.release();
            } catch (Exception e) {
                // Do nothing
            }

            mediaRecorder = null;
        }
    }

    /**
     * continue detect restarts the outer loop with every timer and sum reset, and the return after
     * the inner loop ends the thread once isRecord is false.
     */
    public static void startDetectEMA() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                detect:
                while (true) {
                    long recordStartTime = 0;  // 開始偵測到有聲音服的時間點
                    long mStartTime = 0;  // 開始偵測的時間點
                    long decreasingStartTime = 0;
                    long IncreasingStartTime = 0;
                    double DecreaseEMA = 0.0;
                    double IncreaseEMA = 0.0;
                    // Starting at -1 means that on the first sample any smoothed level above 999
                    // already counts as a rise of more than 1000.
                    double previousAmplitudeEMA = -1;

                    while (isRecord) {
                        if (mediaRecorder == null) {
                            // 錄音器不存在時重設所有狀態
                            continue detect;
                        }

                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                        if (mStartTime == 0) {
                            mStartTime = new Date().getTime();
                        }

                        double ampEMA = getAmplitudeEMA();
                        Log.e("currentEMA" , " " + ampEMA);
                        Log.e("previousEMA" , " " + previousAmplitudeEMA);

                        // 判斷音量有沒有增強
                        if(ampEMA - previousAmplitudeEMA > 1000 && recordStartTime == 0){
                            Log.e("~", "音量有增強，可能是在講話" );
                            if(IncreasingStartTime == 0) {
                                IncreasingStartTime = new Date().getTime();
                                IncreaseEMA = 0.0;
                            }
                        }

                        // 講話中音量如果下降，意味著可能是講完話了
                        if(previousAmplitudeEMA - ampEMA > 1000 && recordStartTime > 0){
                            Log.e("~", "在講話的過程中音量減少到一定程度，可能是講完話了" );
                            if(decreasingStartTime == 0) {
                                decreasingStartTime = new Date().getTime();
                                IncreasingStartTime = 0;
                                DecreaseEMA = 0.0;
                            }
                        }

                        if (IncreasingStartTime != 0) {

                            // The sum takes every change while the window is open, falls included,
                            // starting with the rise that opened it. Example: levels 200, 1400,
                            // 2900 give sums 1200 then 2700, passing 2500 about 100 ms after the
                            // window opened, so speech is marked as started.
                            IncreaseEMA += (ampEMA - previousAmplitudeEMA);
                            Log.e("increasedEMA" , " " + IncreaseEMA);
                            // 在短時間內音量增強到一定程度，判定為開始講話
                            if((new Date().getTime() - IncreasingStartTime) < 800 && IncreaseEMA > 2500 && recordStartTime == 0){
                                Log.e("~", "在短時間內音量增強到一定程度，判定為開始講話" );
                                recordStartTime = new Date().getTime();
                                LogUtility.showLog(TAG, "startDetectEMA", "開始講話");
                                IncreasingStartTime = 0;
                                decreasingStartTime = 0;
                            } else if((new Date().getTime() - IncreasingStartTime) > 600 && recordStartTime == 0){
                                // 如果過了 600 ms 音量還是沒有增強至一定程度，判定為不是在講話
                                Log.e("~", "音量沒有瞬間增強，不是在講話" );
                                IncreasingStartTime = 0;
                            }

                        } else if (decreasingStartTime != 0){
                            // Rises during this window subtract from the sum, and the window stays
                            // open even if the level climbs back.
                            DecreaseEMA += (previousAmplitudeEMA - ampEMA);
                            Log.e("decreasedEMA" , " " + DecreaseEMA);
                            Log.e("DecreasingTime" , " " + (new Date().getTime() - decreasingStartTime));

                            // 如果音量下降的區間已經對到講完話，將音量的變化量全部加起來，先給定一個門檻值
                            if(((new Date().getTime() - decreasingStartTime) > 1400) && DecreaseEMA > 2500){
                                LogUtility.showLog(TAG, "startDetectEMA", "講完話了");
                                stopRecord();
                                recordStartTime = 0;
                                IncreasingStartTime = 0;
                                decreasingStartTime = 0;
                            }
                        }

                        // 確保錄音檔時間長度範圍
                        if ((new Date().getTime() - mStartTime) >= recordingTime) {
                            LogUtility.showLog(TAG, "startDetectEMA", "錄音時間到");
                            stopRecord();
                            previousAmplitudeEMA = ampEMA;
                            recordStartTime = 0;
                            IncreasingStartTime = 0;
                            decreasingStartTime = 0;
                        } else {
                            previousAmplitudeEMA = ampEMA;
                        }
                    }
                    return;
                }
            }
        });
        thread.start();
    }

    /**
     * A missing recorder or a failed read gives 0, which pulls the average toward zero instead of
     * failing.
     */
    private static double getAmplitude() {
        int value = 0;
        if (mediaRecorder != null) {
            try{
                value = mediaRecorder.getMaxAmplitude();
                return value;
            }
            catch(Exception e){
                return 0.0;
            }

        } else {
            return 0.0;
        }
    }

    /**
     * Example: with mEMA 1000 and a peak of 3000 the new average is 0.6 × 3000 + 0.4 × 1000 =
     * 2200.
     */
    private static double getAmplitudeEMA() {
        double amp = getAmplitude();
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }
}
