/*
 * Shows a WebView's fullscreen custom view by wrapping it in a black frame that swallows touches,
 * laid over the activity's decor view, and removes it when the page leaves fullscreen. mView
 * doubles as the "showing" flag: onShowCustomView sets it together with the container and the
 * callback, and onHideCustomView acts only while it is set. The activity's requested orientation
 * is saved on show, handed to the sensor while shown, and restored on hide.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.video.vimeo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public class FullscreenChromeClient extends WebChromeClient {
    /**
     * One instance serves as the match-parent params for both the custom view inside the holder
     * and the holder inside the decor view.
     */
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private FrameLayout mFullscreenContainer;
    private CustomViewCallback mViewCallback;
    private int mOriginalOrientation;
    private View mView;
    private Activity mActivity = null;

    public FullscreenChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // Android 4.0이상
            // Only one custom view is hosted at a time; a second request is turned away at once by
            // reporting it hidden.
            if (mView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mOriginalOrientation = mActivity.getRequestedOrientation();
            // The cast relies on the window's decor view being a FrameLayout.
            FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
            mFullscreenContainer = new FullscreenHolder(mActivity);
            mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
            mView = view;
            setFullscreen(true);
            mViewCallback = callback;
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (mView == null) {
            return;
        }

        // Runs before mView is cleared, because setFullscreen(false) resets the system UI flags
        // only on a non-null view.
        setFullscreen(false);
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        decor.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mView = null;
        mViewCallback.onCustomViewHidden();
        // Overrides the portrait lock that setFullscreen(false) just applied and returns to
        // whatever was requested before the show.
        mActivity.setRequestedOrientation(mOriginalOrientation);
    }

    private void setFullscreen(boolean enabled) {
        if (enabled) { // fullscreen
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (mView != null) {
                mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    private static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ContextCompat.getColor(ctx, android.R.color.black));
        }

        /**
         * Consumes every touch so taps on the black margins never reach the views of the activity
         * underneath.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
