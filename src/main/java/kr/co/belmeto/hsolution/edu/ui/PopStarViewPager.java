/*
 * A ViewPager whose finger paging can be switched off and whose page changes are animated by a
 * replacement scroller. The scroller is set at construction through reflection on ViewPager's
 * private mScroller field. If that fails, the error is logged and the default scroller stays in
 * place.
 */
package kr.co.belmeto.hsolution.edu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.utils.LogMgr;

import java.lang.reflect.Field;

/**
 * 홈 상단 이미지 슬라이드용 ViewPager.
 * 손가락으로 넘기기를 켜고 끌 수 있고(setPagingScrollEnabled),
 * 페이지 전환은 PopStarViewPagerSpeedScroller 로 천천히(1초) 움직인다.
 */
public class PopStarViewPager extends ViewPager {
    private static final String TAG = "PopStarViewPager";

    private boolean mPagingScrollEnabled = true;

    public PopStarViewPager(Context context) {
        super(context);
        initScroller(context);
    }

    public PopStarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    private void initScroller(Context context) {
        try {
            // This relies on ViewPager having a field with this name. If the field is missing, the
            // lookup throws and the catch handles it instead of the app crashing.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new PopStarViewPagerSpeedScroller(context, new DecelerateInterpolator()));
        } catch (Exception e) {
            LogMgr.e(TAG, "initScroller() Exception : " + e.getMessage());
        }
    }

    public void setPagingScrollEnabled(boolean enabled) {
        mPagingScrollEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With paging disabled, both touch methods return false without calling super. Touches are
        // then neither intercepted nor consumed, so they go to child views or parents.
        // setCurrentItem called from code still changes pages.
        return mPagingScrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mPagingScrollEnabled && super.onInterceptTouchEvent(ev);
    }
}
