/*
 * Records the device screen and microphone to an MP4 file while running as a foreground service.
 * onStartCommand reads size, density, frame rate, output folder and the screen-capture permission
 * result from the start intent. It then builds a MediaProjection, prepares a MediaRecorder,
 * mirrors the screen into the recorder's surface through a VirtualDisplay and starts recording. A
 * bound client reaches the service through RecordBinder to pause, resume or stop it and to set a
 * recordErrorListener. stop() and release() tear down the recorder, display and projection and
 * null the fields, after which pause and resume do nothing.
 */
package com.gallaria.image;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.gallaria.cisframework.CISApplication;

import java.io.File;

public class ScreenRecordService extends Service implements MediaRecorder.OnErrorListener{
    public ScreenRecordService(){}

    public final String TAG = "ScreenRecordService";

    private int width;
    private int height;
    private int dpi;
    private int fps;
    private int limitTime;
    private MediaRecorder mediaRecorder;
    private MediaProjectionManager manager;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private String outputPath;//视频输出路径
    private String videoName;
    private String tips;
    private IBinder binder = new RecordBinder();
    /**
     * Set by a bound client and read only in onError, so an error before it is set just stops the
     * recording.
     */
    public ScreenRecordService.recordErrorListener recordErrorListener;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs first so the service is already in the foreground before the media projection
        // is requested. The tips it shows are read just before.
        if (intent != null) {
            tips = intent.getStringExtra("tips");
        }
        createNotificationChannel();
        //获取activity传递过来的intent实例
        int resultCode = intent != null ? intent.getIntExtra("code", -1) : -1;
        // The code and data are the result of the screen-capture permission request and are passed
        // unchanged to getMediaProjection.
        Intent resultData = intent != null ? intent.getParcelableExtra("data") : null;

        manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        if (intent != null) {
            // Missing extras fall back to 720 by 1080 at 24 frames per second; the same width and
            // height size both the recorder and the virtual display.
            width = intent.getIntExtra("width", 720);
            height = intent.getIntExtra("height", 1080);
            dpi = intent.getIntExtra("dpi", 1000);
            fps = intent.getIntExtra("fps", 24);
            outputPath = intent.getStringExtra("path");
            //设置媒体信息
            mediaProjection = createMediaProjection(resultCode, resultData);
            mediaRecorder = createMediaRecorder();
            // With a null recorder no display is created, and stop() tears down the projection and
            // ends the service.
            if (mediaRecorder != null) {
                // The display is created only after prepare(), because a SURFACE-source recorder
                // has its input surface only once prepared; start() then records whatever the
                // display mirrors.
                virtualDisplay = createVirtualDisplay();
                mediaRecorder.start();
            } else {
                stop();
            }
        }
        // With a null intent the notification is still posted but nothing is recorded.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 创建通知
     */
    private void createNotificationChannel(){
        Notification.Builder builder = new Notification.Builder(this)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(tips);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a notification must name a channel, so channel "1" is created
            // and the builder is tied to it; creating it again on a later start keeps its existing
            // settings.
            NotificationChannel notificationChannel = new NotificationChannel("1",
                    getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(notificationChannel);
            builder.setChannelId("1");
        }
        // Foreground id 1 stays in place until stop() calls stopForeground(true).
        startForeground(1, builder.build());
    }

    /**
     * 创建mediaProjection实例
     */
    private MediaProjection createMediaProjection(int resultCode,Intent resultData){
        return ((MediaProjectionManager) getSystemService
                (MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, resultData);
    }

    /**
     * 创建media对象，用来存录屏文件
     */
    private MediaRecorder createMediaRecorder(){
        MediaRecorder mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: sources, then output format, then file, size and
        // encoders, then prepare(); calls out of order throw IllegalStateException.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // The name is the current time in milliseconds plus ".mp4", kept in videoName so
        // getSaveMediaFile can rebuild the full path.
        videoName = System.currentTimeMillis()+".mp4";
        mediaRecorder.setOutputFile(getSaveDirectory() + videoName);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Bit rate scales with the frame area but not with fps: 720 by 1080 gives 720*4*1080 =
        // 3,110,400 bits per second.
        mediaRecorder.setVideoEncodingBitRate(width * 4 * height);
        mediaRecorder.setVideoFrameRate(fps);
        mediaRecorder.setOnErrorListener(this);

        // A failed prepare is logged, and the recorder is released; null tells the caller.
        try {
            mediaRecorder.prepare();
        } catch (Exception e) {
            CISApplication.LogE("CISImage",e.toString());
            mediaRecorder.release();
            return null;
        }
        return mediaRecorder;
    }

    /**
     * 创建虚拟画板
     */
    private VirtualDisplay createVirtualDisplay(){
        // AUTO_MIRROR makes the virtual display show the default screen's content, drawn straight
        // into the recorder's input surface at the given density.
        return mediaProjection.createVirtualDisplay(TAG,
                width, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null, null);
    }

    /**
     * 暂停录屏
     */
    public void pause() {
        // Does nothing before a recorder exists or after stop() has released it.
        if (mediaRecorder != null) {
            mediaRecorder.pause();
        }
    }

    /**
     * 继续录屏
     */
    public void resume() {
        // Does nothing before a recorder exists or after stop() has released it.
        if (mediaRecorder != null) {
            mediaRecorder.resume();
        }
    }


    /**
     * 结束录屏
     */
    public void stop() {
        // The listeners are cleared before stop() so that an error raised while stopping does not
        // call onError and re-enter stop(). A recorder with no frames, or in error, throws on
        // stop(); that is logged and the resources are still released.
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            mediaRecorder.setPreviewDisplay(null);
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                CISApplication.LogE("CISImage",e.toString());
            }
        }
        //释放资源
        release();
        stopForeground(true);
        // stopSelf also ends the service when stop() runs from onStartCommand after a failed
        // prepare.
        stopSelf();
    }

    /**
     * 释放资源
     */
    private void release(){
        // The recorder goes first, then the display that draws into its surface, then the
        // projection; each field is nulled, so a second stop() only repeats stopForeground and
        // stopSelf.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /*
    * 返回视频文件夹
    * */
    private String getSaveDirectory() {
        // For outputPath "/sdcard/x" this is "/sdcard/x/cis/screencap/"; the trailing separator
        // lets the file name be appended directly.
        String rootDir = outputPath + File.separator + "cis"+ File.separator + "screencap" + File.separator;
        File file = new File(rootDir);
        if (!file.exists()) {
            // null is returned when the folder cannot be created.
            if (!file.mkdirs()) {
                return null;
            }
        }
        return rootDir;
    }

    public String getSaveMediaFile() {
        // Builds the same path as getSaveDirectory but never creates it. videoName is null until a
        // recorder has been created.
        String rootDir = outputPath + File.separator + "cis"+ File.separator + "screencap" + File.separator;
        return  rootDir + videoName;
    }


    /**
     * 录屏绑定类
     */
    public class RecordBinder extends Binder{
        /**
         * Bound clients use this to reach the running service instance.
         */
        public ScreenRecordService getRecordService(){
            return ScreenRecordService.this;
        }
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        // Only errors from the current recorder are acted on; the listener hears what and extra
        // before stop() releases everything.
        if (mediaRecorder == this.mediaRecorder){
            if (recordErrorListener != null){
                recordErrorListener.recordErrorListener(what,extra);
            }
            stop();
        }
    }

    //接口回调
    public interface recordErrorListener{
        void recordErrorListener(int what ,int extra);
    }

}
