// Stand-in for the YouTube Android Player API, which no registry serves: the player's view. It plays nothing;
// initialize() always succeeds, reporting on the main looper a Player that keeps what it is told.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

    private Player mPlayer;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports onInitializationSuccess(this, player, false) on the main looper; every call hands out the same player.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (mPlayer == null) {
            mPlayer = new Player();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, mPlayer, false);
            }
        });
    }

    /** The player handed out by initialize(), or null before the first call. */
    public Player getPlayer() {
        return mPlayer;
    }

    /**
     * A player with no video: it keeps what it is told. setFullscreen() calls the fullscreen listener
     * when the state changes, as the fullscreen button of the real player does.
     */
    public static class Player implements YouTubePlayer {

        private String mCuedVideoId;
        private boolean mFullscreen;
        private int mFullscreenControlFlags;
        private boolean mShowFullscreenButton;
        private OnFullscreenListener mOnFullscreenListener;

        @Override
        public void cueVideo(String videoId) {
            mCuedVideoId = videoId;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (mFullscreen == fullscreen) return;
            mFullscreen = fullscreen;
            if (mOnFullscreenListener != null) {
                mOnFullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void setFullscreenControlFlags(int controlFlags) {
            mFullscreenControlFlags = controlFlags;
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            mShowFullscreenButton = show;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            mOnFullscreenListener = listener;
        }

        public String getCuedVideoId() {
            return mCuedVideoId;
        }

        public boolean isFullscreen() {
            return mFullscreen;
        }

        public int getFullscreenControlFlags() {
            return mFullscreenControlFlags;
        }

        public boolean isShowFullscreenButton() {
            return mShowFullscreenButton;
        }
    }
}
