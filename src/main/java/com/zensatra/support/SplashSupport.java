/*
 * Plays a splash video in a TextureView on a white layer added over the UnityPlayer, then removes
 * it and tells the Unity object "Main" via OnLogoEnd. The source is an updated file under the
 * external files directory, then the same path under the internal files directory, otherwise the
 * bundled asset. Preparation starts only once the texture surface exists. Teardown needs two
 * events in either order: the video ending (completion, error or an 8 s timeout) and a call to
 * CSharpEnd from the game. The second of these runs ClearLogo.
 */
package com.zensatra.support;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SplashSupport {

    // 视频播放超时时间（即使没有错误发生，也会跳过）
    private static final int PLAY_TIME_OUT = 8000;
    // 视频在Android下程序集的路径
    private static final String VIDEO_ASSETS_PATH = "NativeAssets/logo_gat.mp4";
    // 视频在Android下的更新路径
    private static final String VIDEO_UPDATE_PATH = "/Updates/NativeAssets/logo_gat.mp4";
    // 关闭时渐隐动画时长
    private final static int CLOSE_HIDE_TIME = 300;
    // 关闭时的回调GameObject
    private final static String CLOSE_CALLBACK_GO_NAME = "Main";
    // 关闭时的回调方法
    private final static String CLOSE_CALLBACK_FUN_NAME = "OnLogoEnd";

    /**
     * Holds the live instance so the game can reach CSharpEnd; ClearLogo sets it back to null.
     */
    public static SplashSupport mInstance;

    public static void Create(Activity activity, UnityPlayer unityPlayer)
    {
        // Each call replaces the instance, and any earlier one keeps its own views, player and
        // timer.
        mInstance = new SplashSupport();
        mInstance.Init(activity, unityPlayer);
    }

    private UnityPlayer unityPlayer;
    private MediaPlayer mediaPlayer;
    /**
     * The surface callback can run again, and prepare may only run once per data source.
     */
    private boolean isPrepared = false;//防止prepare被调用两次
    private boolean isPreparedCallBack = false;//防止播放器多次回调prepare
    private LinearLayout bgView;
    private TextureView textureView;
    private Timer timer;
    /**
     * These two flags form the join: each end path sets its own flag and only clears the logo if
     * the other is already set.
     */
    boolean isEndCallByCSharp = false;
    boolean isVideoPlayEnd = false;

    public void Init(final Activity activity, UnityPlayer unityPlayer) {
        this.unityPlayer = unityPlayer;
        this.mediaPlayer = new MediaPlayer();
        bgView = new LinearLayout(activity);
        bgView.setGravity(Gravity.CENTER_VERTICAL);
        bgView.setBackgroundColor(Color.WHITE);
        this.unityPlayer.addView(bgView);
        textureView = new TextureView(activity.getApplicationContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The player is null after ClearLogo, so a late surface callback does nothing.
                if (mediaPlayer == null) return;
                // The surface is attached on every callback, but prepare runs only the first time;
                // failures are printed and playback simply never starts.
                mediaPlayer.setSurface(new Surface(surface));
                if (isPrepared) return;
                isPrepared = true;
                try {
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        bgView.addView(textureView);
        textureView.requestFocus();
        try {
            // The inner IOException is thrown on purpose to fall back to the bundled asset. If the
            // asset cannot be opened either, the outer catch leaves the player without a source,
            // and only the timeout ends the splash.
            try {
                // 优先使用外部文件目录下更新的文件
                String videoUpdateFullPath = null;
                File directory = activity.getExternalFilesDir("");
                if (directory != null) {
                    videoUpdateFullPath = directory.getAbsolutePath() + VIDEO_UPDATE_PATH;
                }
                // 不存在时改用内部文件目录，仍不存在则播放安装包资源目录的文件
                if (videoUpdateFullPath == null || !new File(videoUpdateFullPath).exists()) {
                    videoUpdateFullPath = activity.getFilesDir().getAbsolutePath() + VIDEO_UPDATE_PATH;
                    if (!new File(videoUpdateFullPath).exists()) {
                        throw new IOException("No Updated Logo File!");
                    }
                }
                mediaPlayer.setDataSource(videoUpdateFullPath);
            } catch (IOException e) {
                AssetFileDescriptor assetFileDescriptor = activity.getAssets().openFd(VIDEO_ASSETS_PATH);
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getDeclaredLength());
                assetFileDescriptor.close();
            }

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The flag lets only the first prepared callback start playback and size the
                    // view.
                    if (isPreparedCallBack) {// 防止重复回调
                        return;
                    } else {
                        isPreparedCallBack = true;
                    }
                    mp.start();
                    mp.setLooping(false);

                    int screenWidth = unityPlayer.getWidth();
                    // A width of 0 means the player has not been laid out yet, so the display
                    // width is used: real metrics where available, plain metrics otherwise.
                    if (screenWidth == 0) {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                        } else {
                            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        }
                        screenWidth = displayMetrics.widthPixels;
                    }

                    int videoHeight = mp.getVideoHeight();
                    int videoWidth = mp.getVideoWidth();
                    if (videoHeight == 0 || videoWidth == 0) { //取不到视频尺寸时使用默认尺寸
                        videoHeight = 2400;
                        videoWidth = 1080;
                    }
                    // Scales the height to keep the video's aspect at full width; a 1080×2400
                    // video on a 720 px screen gets 720 × 2400 / 1080 = 1600 px.
                    videoHeight = screenWidth * videoHeight / videoWidth;
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, videoHeight);
                    textureView.setLayoutParams(layoutParams);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    VideoTimeEnd(false);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("JZXYAndroid:", "=================================================CustomSplash onError:" + what + "," + extra);
                    // Returning false makes MediaPlayer call the completion listener, so a
                    // playback error also counts as the video ending.
                    return false;
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        timer = new Timer();
        // The task fires on the Timer thread, so it moves to the UI thread before touching views;
        // it ends the video step even if playback is still running.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoTimeEnd(true);
                    }
                });
            }
        }, PLAY_TIME_OUT);
    }

    /**
     * Called from the game; a repeat call does nothing.
     */
    public void CSharpEnd() {
        if (!isEndCallByCSharp) {
            isEndCallByCSharp = true;
            if (isVideoPlayEnd)
                ClearLogo();
        }
    }

    // 播放时间结束
    private void VideoTimeEnd(boolean timeOut) {
        // Only the first end event counts, whether it comes from completion, error or timeout.
        if (!isVideoPlayEnd) {
            isVideoPlayEnd = true;
            if (isEndCallByCSharp)
                ClearLogo();
        }
    }

    private void ClearLogo() {
        // A null textureView means the logo was already cleared, which makes a second call a
        // no-op.
        if (textureView == null) return;
        if (mediaPlayer != null) {
            // Listeners are detached before stopping, so no callback runs against a released
            // player.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnPreparedListener(null);
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (bgView != null) {
            // The white layer and the video view each fade out and remove themselves when their
            // animation ends; the video view is also removed from the layer right away.
            closeView(unityPlayer, bgView);
            closeView(bgView, textureView);
            bgView.removeView(textureView);
            bgView = null;
            textureView = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // Unity is told only after every resource has been released and the timer stopped.
        mInstance = null;
        UnityPlayer.UnitySendMessage(CLOSE_CALLBACK_GO_NAME, CLOSE_CALLBACK_FUN_NAME, "");
    }

    /**
     * Fades the view from opaque to transparent over 300 ms, and fill-after keeps it hidden until
     * the end callback removes it from the parent.
     */
    private void closeView(ViewGroup parent, final View view) {
        AlphaAnimation outAnimation = new AlphaAnimation(1, 0);
        outAnimation.setDuration(CLOSE_HIDE_TIME);
        outAnimation.setFillAfter(true);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                parent.removeView(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.setAnimation(outAnimation);
        outAnimation.start();
    }
}
