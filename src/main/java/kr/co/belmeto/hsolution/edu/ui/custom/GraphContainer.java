/*
 * Builds one column of a bar chart as a vertical LinearLayout. The column is either a
 * measured-value bar with its value label above it, or a plain standard-value bar. Both
 * constructors call init first and then add views from top to bottom. The bottom gravity and the
 * minimum height keep every bar resting on the same base line, whatever its height.
 */
package kr.co.belmeto.hsolution.edu.ui.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kr.co.belmeto.hsolution.edu.R;

/**
 * 그래프의 막대 하나.
 * 측정값 막대: 값 라벨 + graph_color 막대 (선택 중이면 graph_selected_color).
 * 표준값 막대: 라벨 없이 graph_standard_color 막대.
 * 높이는 graph_max_height 로 맞추고 막대는 아래에 붙인다.
 */
public class GraphContainer extends LinearLayout {

    /**
     * 측정값 막대
     */
    public GraphContainer(Context context, double value, String date, int graphHeight) {
        super(context);
        init(context);

        TextView valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        valueView.setTextColor(ContextCompat.getColor(context, R.color.general_text_color));
        // A zero or negative value gets an empty label, but its bar is still drawn at graphHeight.
        valueView.setText(value > 0 ? formatValue(value) : "");
        addView(valueView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        StateListDrawable barDrawable = new StateListDrawable();
        // Order matters here: StateListDrawable uses the first state that matches, so the selected
        // entry must come before the empty catch-all state set.
        barDrawable.addState(new int[]{android.R.attr.state_selected},
                new ColorDrawable(ContextCompat.getColor(context, R.color.graph_selected_color)));
        barDrawable.addState(new int[]{},
                new ColorDrawable(ContextCompat.getColor(context, R.color.graph_color)));
        addBar(context, barDrawable, graphHeight);
    }

    /**
     * 표준값 막대
     */
    public GraphContainer(Context context, String date, int graphHeight) {
        super(context);
        init(context);

        addBar(context, new ColorDrawable(ContextCompat.getColor(context, R.color.graph_standard_color)), graphHeight);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Makes every column at least graph_max_height tall, so bottom gravity lines up bars of
        // different heights.
        setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.graph_max_height));
    }

    private void addBar(Context context, Drawable drawable, int graphHeight) {
        // Each side gets half the margin, so two neighbouring bars end up one full graph_margin
        // apart.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.graph_margin) / 2;

        View bar = new View(context);
        bar.setBackground(drawable);
        // A negative graphHeight is clamped to 0. The caller's value is used directly as a pixel
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(graphHeight, 0));
        params.leftMargin = margin;
        params.rightMargin = margin;
        addView(bar, params);
    }

    private static String formatValue(double value) {
        // Whole numbers drop the ".0", so 72.0 prints "72". Other values are rounded to one
        // decimal: 72.46 becomes round(724.6) = 725, then 72.5.
        if (value == Math.floor(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(Math.round(value * 10) / 10.0);
    }
}
