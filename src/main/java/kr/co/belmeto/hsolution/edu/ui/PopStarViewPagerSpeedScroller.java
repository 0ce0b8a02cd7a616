/*
 * Scroller that gives every scroll a fixed 1000 ms duration, whatever duration the caller asks
 * for.
 */
package kr.co.belmeto.hsolution.edu.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class PopStarViewPagerSpeedScroller extends Scroller {
    private int mDuration = 1000; // 스크롤 작동에 관련된 변수 1초는 1000

    public PopStarViewPagerSpeedScroller(Context context) {
        super(context);
    }

    public PopStarViewPagerSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public PopStarViewPagerSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);

    }

    /**
     * Without this override, the four-argument form would use the platform's default duration; it
     * is sent to mDuration as well.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**
     * The requested duration is ignored, so callers that ask for a short or a long scroll both get
     * mDuration.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
