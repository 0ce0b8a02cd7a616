/*
 * Finds views in an activity, and hides or shows a view by animating its layout height. collapse
 * and expand both switch instantly instead when the view has no measurable size. Both hand the
 * shared animateHeight a Runnable that puts the layout height rule back once the animation ends,
 * so the view stays correct for later layouts.
 */
package kr.co.belmeto.hsolution.edu.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 화면(View) 관련 유틸.
 */
public class ViewUtils {
    private static final String TAG = "ViewUtils";

    // 펼치기/접기 애니메이션 시간 (ms)
    private static final int ANIMATION_DURATION = 200;

    /**
     * context(Activity) 의 화면에서 id 의 View 를 찾는다.
     */
    public static View getLayoutView(Context context, int id) {
        // The cast means context must be an Activity; any other Context throws ClassCastException.
        return ((Activity) context).findViewById(id);
    }

    /**
     * View 를 위로 접어 사라지게 한다. (끝나면 GONE)
     */
    public static void collapse(final View v) {
        if (v == null) {
            return;
        }
        // getHeight is 0 before the first layout pass, which sends a not-yet-drawn view through
        // the instant GONE branch.
        final int initialHeight = v.getHeight();
        final ViewGroup.LayoutParams params = v.getLayoutParams();

        // 아직 화면에 그려지지 않았으면 바로 숨긴다.
        if (v.getVisibility() != View.VISIBLE || initialHeight <= 0 || params == null) {
            v.setVisibility(View.GONE);
            return;
        }

        // The animation overwrites params.height all the way down to 0, so the original rule (e.g.
        // WRAP_CONTENT, which is -2) is saved here and restored after the view is GONE; otherwise
        // the view would keep height 0.
        final int layoutHeight = params.height;
        animateHeight(v, initialHeight, 0, new Runnable() {
            @Override
            public void run() {
                v.setVisibility(View.GONE);
                params.height = layoutHeight;
                v.requestLayout();
            }
        });
    }

    /**
     * 숨겨진 View 를 펼쳐 보이게 한다. 끝나면 높이를 layoutHeight (예: WRAP_CONTENT) 로 둔다.
     */
    public static void expand(final View v, final int layoutHeight) {
        if (v == null) {
            return;
        }
        final ViewGroup.LayoutParams params = v.getLayoutParams();

        int targetHeight = 0;
        // Measures the view at the parent's exact width with unbounded height to get the height
        // its content needs; e.g. a 300 px wide parent whose content wraps to two 40 px lines
        // gives targetHeight 80.
        View parent = (View) v.getParent();
        if (parent != null && parent.getWidth() > 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(widthSpec, heightSpec);
            targetHeight = v.getMeasuredHeight();
        }

        // 크기를 알 수 없으면 애니메이션 없이 보인다.
        if (params == null || targetHeight <= 0) {
            if (params != null) {
                params.height = layoutHeight;
            }
            v.setVisibility(View.VISIBLE);
            v.requestLayout();
            return;
        }

        // Height goes to 0 before the view turns VISIBLE so it does not draw at full size for a
        // frame before the first animation update.
        params.height = 0;
        v.setVisibility(View.VISIBLE);
        animateHeight(v, 0, targetHeight, new Runnable() {
            @Override
            public void run() {
                params.height = layoutHeight;
                v.requestLayout();
            }
        });
    }

    /**
     * v 의 높이를 from 에서 to 로 바꾸는 애니메이션. 끝나면 onEnd 를 부른다.
     */
    private static void animateHeight(final View v, int from, int to, final Runnable onEnd) {
        // Each update writes the animated integer straight into the shared LayoutParams and
        // requests a layout; e.g. for 0 to 80 over 200 ms, the height halfway through is about 40.
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs when the animator is cancelled, so the final height
                // rule is applied either way.
                onEnd.run();
            }
        });
        animator.start();
    }
}
