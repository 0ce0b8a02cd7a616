/*
 * A small, centered text label that turns a date string into a short two-digit-year, month and day
 * form.
 */
package kr.co.belmeto.hsolution.edu.ui.custom;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kr.co.belmeto.hsolution.edu.R;

/**
 * 그래프 막대 아래의 측정일 라벨 ("2024-05-03" -> "24.05.03")
 */
public class GraphDate extends TextView {

    public GraphDate(Context context, String date) {
        super(context);

        setGravity(Gravity.CENTER_HORIZONTAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(ContextCompat.getColor(context, R.color.general_text_color));
        setText(formatDate(date));
    }

    private static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        // Strips every non-digit, so "2024-05-03" becomes "20240503" and prints "24.05.03". With
        // fewer than eight digits, the original text is shown unchanged.
        String digits = date.replaceAll("[^0-9]", "");
        if (digits.length() >= 8) {
            return digits.substring(2, 4) + "." + digits.substring(4, 6) + "." + digits.substring(6, 8);
        }
        return date;
    }
}
