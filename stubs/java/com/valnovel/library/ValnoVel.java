// Stands in for the ValnoVel video player view (com.valnovel.library, a renderer): plays through android.widget.VideoView, with the controls of layout valnovel_player.
package com.valnovel.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixtaro.tennis.R;

public class ValnoVel extends FrameLayout {

    public interface OnNetChangeListener {
        void onWifi();

        void onMobile();

        void onDisConnect();

        void onNoAvailable();
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }

    private final VideoView videoView;
    private final View controls;
    private final TextView titleTV;
    private final TextView centerTV;
    private String scaleType;
    private boolean live;
    private boolean ad;
    private BroadcastReceiver netReceiver;
    private OnNetChangeListener netChangeListener;
    private OnPreparedListener preparedListener;
    private Runnable completeListener;
    private OnInfoListener infoListener;
    private OnErrorListener errorListener;
    private int pausedAt = -1;
    private int portraitHeight;
    private boolean fullScreen;

    public ValnoVel(Context context) {
        this(context, null);
    }

    public ValnoVel(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if ("fitXY".equals(scaleType)) {
                    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        };
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controls = LayoutInflater.from(context).inflate(R.layout.valnovel_player, this, false);
        addView(controls);
        titleTV = (TextView) controls.findViewById(R.id.valnovel_title);
        centerTV = (TextView) controls.findViewById(R.id.valnovel_center);
        centerTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    centerTV.setText("播放");
                } else {
                    videoView.start();
                    centerTV.setText("暂停");
                }
            }
        });
        // a tap on the picture brings the message bar back
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controls.findViewById(R.id.valnovel_bottom).setVisibility(VISIBLE);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completeListener != null) {
                    completeListener.run();
                }
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (infoListener != null) {
                    infoListener.onInfo(what, extra);
                }
                return false;
            }
        });
        // handled here, so VideoView shows no error dialog of its own
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (errorListener != null) {
                    errorListener.onError(what, extra);
                }
                return true;
            }
        });
    }

    /** A view of the player's controls (layout valnovel_player) by id. */
    public View getViewT(int id) {
        return controls.findViewById(id);
    }

    public void play(String url) {
        pausedAt = -1;
        videoView.setVideoPath(url);
        videoView.start();
        centerTV.setText("暂停");
    }

    public ValnoVel setTitle(String title) {
        titleTV.setText(title);
        return this;
    }

    /** A live stream (true) or a recording. */
    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isAD() {
        return ad;
    }

    /** Whether the video playing is the advert shown before the stream. */
    public void setAD(boolean ad) {
        this.ad = ad;
    }

    /** "fitXY" stretches the picture over the whole view; otherwise its aspect ratio is kept. */
    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
        videoView.requestLayout();
    }

    /** The play / pause button. */
    public void showCenterControl(boolean show) {
        centerTV.setVisibility(show ? VISIBLE : GONE);
    }

    /** The camera buttons. */
    public void showRightControl(boolean show) {
        controls.findViewById(R.id.valnovel_right).setVisibility(show ? VISIBLE : GONE);
    }

    /** The message bar. */
    public void hideBottomControl() {
        controls.findViewById(R.id.valnovel_bottom).setVisibility(GONE);
    }

    /** false hides the camera buttons and the share button. */
    public void canSwichVideoOrShare(boolean can) {
        showRightControl(can);
        controls.findViewById(R.id.view_jky_player_iv_share).setVisibility(can ? VISIBLE : GONE);
    }

    /** true reports the phone's network changes to the OnNetChangeListener while the player lives. */
    public ValnoVel setNetChangeListener(boolean listen) {
        if (listen && netReceiver == null) {
            netReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (netChangeListener == null) {
                        return;
                    }
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info == null) {
                        netChangeListener.onNoAvailable();
                    } else if (!info.isConnected()) {
                        netChangeListener.onDisConnect();
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        netChangeListener.onWifi();
                    } else {
                        netChangeListener.onMobile();
                    }
                }
            };
            getContext().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        return this;
    }

    public ValnoVel setOnNetChangeListener(OnNetChangeListener listener) {
        netChangeListener = listener;
        return this;
    }

    public ValnoVel onPrepared(OnPreparedListener listener) {
        preparedListener = listener;
        return this;
    }

    /** Run when the video has played to its end. */
    public ValnoVel onComplete(Runnable listener) {
        completeListener = listener;
        return this;
    }

    public ValnoVel onInfo(OnInfoListener listener) {
        infoListener = listener;
        return this;
    }

    public ValnoVel onError(OnErrorListener listener) {
        errorListener = listener;
        return this;
    }

    public void onPause() {
        if (videoView.isPlaying()) {
            pausedAt = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    /** A recording goes on where it stopped, a live stream from now. */
    public void onResume() {
        if (pausedAt >= 0) {
            if (!live) {
                videoView.seekTo(pausedAt);
            }
            videoView.start();
            pausedAt = -1;
        }
    }

    public void onDestroy() {
        videoView.stopPlayback();
        if (netReceiver != null) {
            getContext().unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    /** Landscape: the player fills the screen; portrait: back to its own height. */
    public void onConfigurationChanged(Configuration newConfig) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape && !fullScreen) {
            portraitHeight = lp.height;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (!landscape && fullScreen) {
            lp.height = portraitHeight;
        }
        fullScreen = landscape;
        setLayoutParams(lp);
    }

    /** In landscape, back turns the screen to portrait and is used up (true). */
    public boolean onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }
}
