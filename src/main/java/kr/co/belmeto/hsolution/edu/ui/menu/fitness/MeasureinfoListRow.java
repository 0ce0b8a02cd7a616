/*
 * Builds one horizontal row of a measurement table as a LinearLayout filled with TextViews created
 * in code. Each constructor makes either a header row or a data row. The header draws one bold
 * caption cell whose width is the item count times the per-item column width. The data row draws
 * one bordered cell of that per-item width for each entry, so the header spans exactly the value
 * columns beneath it. The first constructor also puts a fixed-width date column at the left; the
 * second leaves it out.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.fitness;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;

public class MeasureinfoListRow extends LinearLayout
{
    private Context context;

    /**
     * The date is shown only in data rows; in header mode it is ignored and contentList is used
     * only for its size. contentList must not be null in either mode, since size() is called on
     * it.
     */
    public MeasureinfoListRow(Context context, String date, ArrayList<String> contentList, boolean isHeader)
    {
        super(context);

        this.context = context;

        this.setOrientation(LinearLayout.HORIZONTAL);

        // Both widths come from dimension resources already converted to whole pixels; dataWidth
        // is the width of one value column and also sizes the header span.
        int categoryWidth = getResources().getDimensionPixelSize(R.dimen.measure_list_row_category_width);
        int dataWidth = getResources().getDimensionPixelSize(R.dimen.measure_list_row_data_width);

        /* 날짜열 */
        TextView tvDate = new TextView(context);

        LayoutParams params = new LayoutParams(categoryWidth, LayoutParams.MATCH_PARENT);
        // The 1-pixel right margin leaves a gap between the date cell and the next cell; the date
        // cell gets a solid background instead of the border drawable used by the other cells.
        params.setMargins(0, 0, 1, 0);

        tvDate.setLayoutParams(params);
        tvDate.setTextColor(getResources().getColor(R.color.text_color_dark_grey));
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tvDate.setGravity(Gravity.CENTER);
        tvDate.setBackgroundColor(getResources().getColor(R.color.bg_color_common));
        tvDate.setSingleLine(true);

        // Header mode: the date cell shows the fixed date caption in bold at 14dip, followed by
        // one caption cell covering every value column.
        if (isHeader)
        {
            tvDate.setText(getResources().getString(R.string.fitness_measure_date));
            tvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tvDate.setTypeface(null, Typeface.BOLD);

            /* 검사항목 */
            TextView tvCategory = new TextView(context);

            int listSize = contentList.size();

            // Span width is item count times column width: 4 items at 80px give 320px, matching
            // the four 80px data cells of a data row. An empty list gives a zero-width caption.
            LayoutParams paramsCategory = new LayoutParams(listSize * dataWidth, LayoutParams.MATCH_PARENT);

            tvCategory.setLayoutParams(paramsCategory);
            tvCategory.setGravity(Gravity.CENTER);
            tvCategory.setTextColor(getResources().getColor(R.color.text_color_dark_grey));
            tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tvCategory.setTypeface(null, Typeface.BOLD);
            tvCategory.setText(getResources().getString(R.string.fitness_measure_category));
            tvCategory.setBackgroundResource(R.drawable.border_rectangle);

            this.addView(tvDate);
            this.addView(tvCategory);
        }
        else
        {
            tvDate.setText(date);
            tvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            this.addView(tvDate);
        }

        // Data mode: one cell per item, in list order, each exactly dataWidth wide, so the cells
        // line up under the header span. An empty list leaves only the date cell.
        if (isHeader == false)
        {
            // 측정값
            for (int i = 0; i < contentList.size(); i++)
            {
                TextView tv = new TextView(context);

                LayoutParams paramsContent = new LayoutParams(dataWidth, LayoutParams.MATCH_PARENT);

                tv.setLayoutParams(paramsContent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(getResources().getColor(R.color.text_color_dark_grey));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setText(contentList.get(i).toString());
                tv.setBackgroundResource(R.drawable.border_rectangle);

                this.addView(tv);
            }
        }
    }

    /**
     * Same column scheme without the date column. Header mode yields a single caption cell
     * spanning titleList.size() columns; otherwise one cell is added per title. titleList must not
     * be null.
     */
    public MeasureinfoListRow(Context context, ArrayList<String> titleList, boolean isHeader)
    {
        super(context);

        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);

        int categoryWidth = getResources().getDimensionPixelSize(R.dimen.measure_list_row_category_width);
        int dataWidth = getResources().getDimensionPixelSize(R.dimen.measure_list_row_data_width);

        if (isHeader)
        {
            /* 검사항목 */
            TextView tvCategory = new TextView(context);

            int listSize = titleList.size();

            LayoutParams paramsCategory = new LayoutParams(listSize * dataWidth, LayoutParams.MATCH_PARENT);

            tvCategory.setLayoutParams(paramsCategory);
            tvCategory.setGravity(Gravity.CENTER);
            tvCategory.setTextColor(getResources().getColor(R.color.text_color_dark_grey));
            tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tvCategory.setTypeface(null, Typeface.BOLD);
            tvCategory.setText(getResources().getString(R.string.fitness_measure_category));
            tvCategory.setBackgroundResource(R.drawable.border_rectangle);

            this.addView(tvCategory);
        }

        if (isHeader == false)
        {
            // 타이틀
            for (int i = 0; i < titleList.size(); i++)
            {
                TextView tv = new TextView(context);

                LayoutParams paramsContent = new LayoutParams(dataWidth, LayoutParams.MATCH_PARENT);

                tv.setLayoutParams(paramsContent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(getResources().getColor(R.color.text_color_dark_grey));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setText(titleList.get(i).toString());
                tv.setBackgroundResource(R.drawable.border_rectangle);

                this.addView(tv);
            }
        }
    }
}
