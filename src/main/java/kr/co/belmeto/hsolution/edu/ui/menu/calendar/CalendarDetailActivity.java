/*
 * Shows the detail of one or more schedule or birthday entries passed in the starting Intent.
 * onCreate reads the date text, the item type and the items, which arrive either as one
 * CalendarItem or as a list. setItemViews then inflates one row per item. Birthday rows show the
 * name and birthday. Rows of any other type show the title, time range, comment and writer.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.model.CalendarItem;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

/**
 * 달력 팝업에서 고른 일정 또는 생일의 상세.
 * extras: "date" (표시 날짜), "type" (SharedVariables.SCHEDULE_DAY_ITEM_TYPE),
 * "item" (CalendarItem 하나 또는 CalendarItem 목록)
 */
public class CalendarDetailActivity extends BaseActivity {
    private String TAG = CalendarDetailActivity.class.getSimpleName();

    private Context mContext = null;

    /**
     * Stays NONE when the "type" extra is missing or of another type. Everything except BIRTH
     * renders as a schedule.
     */
    private SharedVariables.SCHEDULE_DAY_ITEM_TYPE mType = SharedVariables.SCHEDULE_DAY_ITEM_TYPE.NONE;
    private ArrayList<CalendarItem> mItems = new ArrayList<CalendarItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_detail_activity);
        mContext = this;

        Intent intent = getIntent();
        String date = intent.getStringExtra("date");
        Object type = intent.getSerializableExtra("type");
        if (type instanceof SharedVariables.SCHEDULE_DAY_ITEM_TYPE) {
            mType = (SharedVariables.SCHEDULE_DAY_ITEM_TYPE) type;
        }

        // The untyped get is used because "item" may hold a list or a single item. List elements
        // that are not CalendarItem are dropped.
        Object item = intent.getExtras() != null ? intent.getExtras().get("item") : null;
        if (item instanceof ArrayList) {
            for (Object obj : (ArrayList<?>) item) {
                if (obj instanceof CalendarItem) {
                    mItems.add((CalendarItem) obj);
                }
            }
        } else if (item instanceof CalendarItem) {
            mItems.add((CalendarItem) item);
        }

        HeaderView mHeaderView = (HeaderView) findViewById(R.id.header);
        // Only BIRTH gets the birthday title. NONE and every other type get the schedule title.
        if (mType == SharedVariables.SCHEDULE_DAY_ITEM_TYPE.BIRTH) {
            mHeaderView.setHeaderView(false, getString(R.string.calendar_birthday_title));
        } else {
            mHeaderView.setHeaderView(false, getString(R.string.calendar_schedule_title));
        }

        TextView dateView = (TextView) findViewById(R.id.txt_date);
        // A missing date shows as blank rather than the text "null".
        dateView.setText(date == null ? "" : date);

        setItemViews();
    }

    private void setItemViews() {
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.list);
        // Cleared first, so calling this again rebuilds the rows instead of duplicating them.
        listLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(mContext);

        for (CalendarItem item : mItems) {
            // Passing the parent with false applies the list's layout params without attaching the
            // row. addView attaches it afterwards.
            View itemView = inflater.inflate(R.layout.calendar_detail_list_item, listLayout, false);
            TextView titleView = (TextView) itemView.findViewById(R.id.txt_title);
            TextView timeView = (TextView) itemView.findViewById(R.id.txt_time);
            TextView contentView = (TextView) itemView.findViewById(R.id.txt_content);
            TextView writerView = (TextView) itemView.findViewById(R.id.txt_writer);

            if (mType == SharedVariables.SCHEDULE_DAY_ITEM_TYPE.BIRTH) {
                String name = nvl(item.getStuNm());
                // "L", in either case, marks a lunar birthday and appends the lunar suffix to the
                // name.
                if ("L".equalsIgnoreCase(item.getYinandyang())) {
                    name += getString(R.string.calendar_birthday_lunar);
                }
                titleView.setText(name);
                timeView.setText(nvl(item.getBirthday()));
                // Birthday rows show only the name and date, so the content and writer views are
                // removed.
                contentView.setVisibility(View.GONE);
                writerView.setVisibility(View.GONE);
            } else {
                titleView.setText(nvl(item.getTitle()));
                // Missing start or end times are formatted as empty strings inside
                // calendar_schedule_time.
                timeView.setText(getString(R.string.calendar_schedule_time, nvl(item.getStartTime()), nvl(item.getEndTime())));
                setTextOrHide(contentView, item.getComment());
                setTextOrHide(writerView, item.getMberNm());
            }

            listLayout.addView(itemView);
        }
    }

    /**
     * Hides the view for null, empty or the literal "null". Otherwise it shows the text and sets
     * VISIBLE explicitly.
     */
    private static void setTextOrHide(TextView view, String text) {
        if (text == null || text.length() == 0 || "null".equals(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps null and the literal string "null" to "", so neither is ever shown as text.
     */
    private static String nvl(String text) {
        return (text == null || "null".equals(text)) ? "" : text;
    }
}
