/*
 * Extends GridView so that, when expanded, the grid measures itself at the full height of all its
 * rows instead of the height its parent offers, and writes that height into its layout params.
 */
package kr.co.belmeto.hsolution.edu.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class HomeMainVIewItemGridView extends GridView {
    boolean expanded = false;

    public HomeMainVIewItemGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public HomeMainVIewItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public HomeMainVIewItemGridView(Context context) {
        super(context);
    }

    public boolean isExpanded()
    {
        return expanded;
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (isExpanded()) {
            // AT_MOST with the largest size a measure spec can hold lets every row be measured.
            // For example, ten rows of 100px give a measured height of at least 1000px.
            int expandSpec = View.MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    /**
     * Takes effect on the next measure pass; no requestLayout is made here.
     */
    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }
}
