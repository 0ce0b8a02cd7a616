/*
 * Builds a six-week month grid marked with a student's attendance, academy schedules and student
 * birthdays, fetched by three POST requests per month. loadMonth clears the lists, raises a
 * request serial and starts the requests. Each response is passed to the main-looper handler,
 * which drops messages from older serials, stores the list, rebuilds per-day items with
 * setDayItems and repaints with updateCalendarView. The progress dialog closes once all three
 * current responses have arrived. Tapping a date cell opens a dialog listing that day's entries.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.calendar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.util.ArrayList;
import java.util.Calendar;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataJsonParserMgr;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.CalendarItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;

/**
 * 출석 달력: 선택한 원생의 한 달 출결, 학원 일정, 원생 생일을 날짜별로 표시한다.
 * 날짜를 누르면 그 날의 항목을 CalendarSimpleViewDialog 로 보여준다.
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = CalendarActivity.class.getSimpleName();

    /**
     * Result codes travel in msg.arg1. Only RESULT_ERROR raises the failure toast. RESULT_FAILED,
     * where the server's result flag is false, quietly leaves that list empty.
     */
    protected static final int RESULT_SUCCESS = 0;
    protected static final int RESULT_FAILED = 1;
    protected static final int RESULT_ERROR = 2;

    /**
     * These values are used as msg.what, one per request, and also select which parser reads the
     * response.
     */
    private static final int CMD_GET_ATTENDANCE = 100;
    private static final int CMD_GET_SCHEDULE = 101;
    private static final int CMD_GET_BIRTHDAY = 102;

    /**
     * Six rows of seven, 42 cells, fit any month. A 31-day month whose 1st is a Saturday uses
     * cells 6 to 36, which reach the sixth row.
     */
    private static final int WEEK_COUNT = 6;
    private static final int DAYS_OF_WEEK = 7;

    private Context mContext = null;

    private TextView mMonthText;
    private LinearLayout mGridLayout;
    /**
     * Filled row by row, so index = week * 7 + column, with column 0 as Sunday.
     */
    private View[] mDayCells = new View[WEEK_COUNT * DAYS_OF_WEEK];
    private String[] mWeekNames;

    /**
     * Stays on day 1: onCreate sets it there, and adding whole months from day 1 keeps day 1.
     * updateCalendarView takes the grid offset from this date's weekday.
     */
    private Calendar mCalendar; // 표시 중인 달의 1일

    private ArrayList<CalendarItem> mAttendList = new ArrayList<CalendarItem>();
    private ArrayList<CalendarItem> mScheduleList = new ArrayList<CalendarItem>();
    private ArrayList<CalendarItem> mBirthdayList = new ArrayList<CalendarItem>();

    // 날짜별 항목 (index = 일). mItemType 에 CALENDAR_ITEM_TYPE_* 를 모은다.
    private CalendarItem[] mDayItems = new CalendarItem[32];
    /**
     * Per-day lists of schedules and birthdays, keyed by day of month, for the day dialog.
     * Attendance is kept only inside mDayItems.
     */
    private SparseArray<ArrayList<CalendarItem>> mDaySchedules = new SparseArray<ArrayList<CalendarItem>>();
    private SparseArray<ArrayList<CalendarItem>> mDayBirthdays = new SparseArray<ArrayList<CalendarItem>>();

    /**
     * Each request copies this value into msg.arg2, and the handler ignores any message whose
     * serial is no longer current.
     */
    private int mRequestSerial = 0;  // 달을 바꾸면 이전 달의 응답은 버린다
    /**
     * Outstanding responses for the current month. loadMonth sets it to 3, and each accepted
     * response lowers it by one.
     */
    private int mPendingCount = 0;
    private boolean mLoadError = false;

    private CalendarSimpleViewDialog mDialog = null;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // mContext is null after onDestroy. A mismatched serial means the user changed month
            // after the request started, so its list must not overwrite the current month's data.
            if (mContext == null || msg.arg2 != mRequestSerial) {
                return;
            }

            // obj is always a list here, because requestCalendarList posts an empty list on every
            // failure path.
            ArrayList<CalendarItem> list = (ArrayList<CalendarItem>) msg.obj;
            switch (msg.what) {
                case CMD_GET_ATTENDANCE:
                    mAttendList = list;
                    break;
                case CMD_GET_SCHEDULE:
                    mScheduleList = list;
                    break;
                case CMD_GET_BIRTHDAY:
                    mBirthdayList = list;
                    break;
                default:
                    return;
            }

            // On error the stored list is empty, so the month is still drawn, just without that
            // kind of mark.
            if (msg.arg1 == RESULT_ERROR) {
                mLoadError = true;
            }

            // Stale messages return early and never reach this point. Because loadMonth resets the
            // count, the dialog closes only after all three current responses arrive.
            mPendingCount--;
            if (mPendingCount <= 0) {
                hideProgressDialog();
                if (mLoadError) {
                    Toast.makeText(mContext, R.string.common_server_fail, Toast.LENGTH_SHORT).show();
                }
            }

            // The view is redrawn after every response, so marks appear as each list arrives
            // instead of waiting for all three.
            setDayItems();
            updateCalendarView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity);
        mContext = this;

        HeaderView mHeaderView = (HeaderView) findViewById(R.id.header);
        mHeaderView.setHeaderView(false, getString(R.string.home_menu_item_calendar_attendance));

        mMonthText = (TextView) findViewById(R.id.calendar_text);
        findViewById(R.id.btn_calendar_prev).setOnClickListener(this);
        findViewById(R.id.btn_calendar_next).setOnClickListener(this);

        mWeekNames = getResources().getStringArray(R.array.calendar_week_days);
        initWeekView();
        initDayCells();

        // getInstance gives the current date. Moving it to day 1 makes it the first day of the
        // displayed month.
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);

        loadMonth();
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Drops queued responses. Any response posted after this is stopped by the null-mContext
        // check in the handler.
        mHandler.removeCallbacksAndMessages(null);
        mContext = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calendar_prev: // 이전 달
                // add also carries into the year, so stepping back from January lands on December
                // of the previous year.
                mCalendar.add(Calendar.MONTH, -1);
                loadMonth();
                break;
            case R.id.btn_calendar_next: // 다음 달
                mCalendar.add(Calendar.MONTH, 1);
                loadMonth();
                break;
        }
    }

    private void initWeekView() {
        LinearLayout weekLayout = (LinearLayout) findViewById(R.id.calendar_week_layout);
        for (int i = 0; i < DAYS_OF_WEEK; i++) {
            TextView weekView = new TextView(mContext);
            weekView.setGravity(Gravity.CENTER);
            weekView.setText(mWeekNames[i]);
            weekView.setTextColor(getDayColor(i));
            // A width of 0 with weight 1 splits the row into seven equal columns, which line up
            // with the day cells below.
            weekLayout.addView(weekView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void initDayCells() {
        mGridLayout = (LinearLayout) findViewById(R.id.calendar_grid);
        LayoutInflater inflater = LayoutInflater.from(mContext);

        View.OnClickListener dayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cells outside the month get a null tag in updateCalendarView, so only cells that
                // show a date open the dialog.
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    showDayDialog((Integer) tag);
                }
            }
        };

        for (int week = 0; week < WEEK_COUNT; week++) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < DAYS_OF_WEEK; i++) {
                View cell = inflater.inflate(R.layout.calendar_day_item, row, false);
                // Keeps the inflated cell's height but replaces its width with weight 1, so the
                // seven cells share the row evenly.
                cell.setLayoutParams(new LinearLayout.LayoutParams(0, cell.getLayoutParams().height, 1));
                cell.setOnClickListener(dayClickListener);
                ((TextView) cell.findViewById(R.id.txt_day)).setTextColor(getDayColor(i));
                row.addView(cell);
                mDayCells[week * DAYS_OF_WEEK + i] = cell;
            }
            mGridLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Index 0 is Sunday and 6 is Saturday. This is the same index used for mWeekNames and the grid
     * columns.
     */
    private int getDayColor(int dayOfWeekIndex) {
        if (dayOfWeekIndex == 0) {
            return ContextCompat.getColor(mContext, R.color.calendar_sunday_color);
        } else if (dayOfWeekIndex == DAYS_OF_WEEK - 1) {
            return ContextCompat.getColor(mContext, R.color.calendar_saturday_color);
        }
        return ContextCompat.getColor(mContext, R.color.general_text_color);
    }

    /**
     * 표시할 달을 바꾸고 그 달의 출결, 일정, 생일을 요청한다.
     */
    private void loadMonth() {
        int year = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 for the title and the requests.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        mMonthText.setText(getString(R.string.calendar_month_format, year, month));

        // Raised before any request starts, so each request captures the new serial.
        mRequestSerial++;
        mAttendList = new ArrayList<CalendarItem>();
        mScheduleList = new ArrayList<CalendarItem>();
        mBirthdayList = new ArrayList<CalendarItem>();
        mLoadError = false;
        // Clearing and redrawing right away removes the previous month's marks while the requests
        // run. setDayItems must run first, because it sizes mDayItems for the new month, which
        // updateCalendarView then indexes.
        setDayItems();
        updateCalendarView();

        // If the dialog is still open from an unfinished previous month, it is reused rather than
        // opened again.
        if (!isFinishing() && !isShowingProgressDialog()) {
            showProgressDialog(getString(R.string.loading));
        }

        String eduId = DataMgr.getMemberInfo().getEduschool_id();
        String studentSeq = DataMgr.getMemberInfo().getStudentSeq();
        String yearStr = String.valueOf(year);
        // The month is sent zero-padded, so 5 becomes "05".
        String monthStr = String.format("%02d", month);

        // Three requests follow, and each one's response lowers this count once on the main
        // looper.
        mPendingCount = 3;

        // Only the attendance request sends the student seq. Schedules and birthdays are requested
        // for the whole academy.
        Bundle attendParams = new Bundle();
        attendParams.putString("eduID", eduId);
        attendParams.putString("studentSeq", studentSeq);
        attendParams.putString("year", yearStr);
        attendParams.putString("month", monthStr);
        requestCalendarList(CMD_GET_ATTENDANCE, HttpResource.MOBILE_CALENDAR_GET_ATTENDANCE, attendParams);

        Bundle scheduleParams = new Bundle();
        scheduleParams.putString("eduID", eduId);
        scheduleParams.putString("year", yearStr);
        scheduleParams.putString("month", monthStr);
        requestCalendarList(CMD_GET_SCHEDULE, HttpResource.MOBILE_CALENDAR_SCHEDULE_LIST, scheduleParams);

        Bundle birthdayParams = new Bundle();
        birthdayParams.putString("eduID", eduId);
        birthdayParams.putString("year", yearStr);
        birthdayParams.putString("month", monthStr);
        requestCalendarList(CMD_GET_BIRTHDAY, HttpResource.MOBILE_MEMBER_STUDENT_BIRTHDAY_LIST, birthdayParams);
    }

    private void requestCalendarList(final int cmd, String uri, Bundle params) {
        // Captured now so a late response can be matched against the serial that was current when
        // it was sent.
        final int serial = mRequestSerial;

        HttpThread mHttp = new HttpThread(mContext, uri, params, HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int statusCode, String responseStr) {
                // The result goes through mHandler, so list fields and views change only on the
                // main looper.
                Message msg = Message.obtain();
                msg.what = cmd;
                msg.arg2 = serial;

                // Starts empty and stays empty on a non-200 status, a false result flag or a parse
                // exception.
                ArrayList<CalendarItem> list = new ArrayList<CalendarItem>();
                if (statusCode == 200) {
                    try {
                        JsonUtil jsonResult = new JsonUtil(responseStr);
                        if (jsonResult.getResult()) {
                            // Only the attendance and schedule commands are checked, so every
                            // other command goes to the birthday parser.
                            if (cmd == CMD_GET_ATTENDANCE) {
                                list = DataJsonParserMgr.setCalendarAttendList(jsonResult);
                            } else if (cmd == CMD_GET_SCHEDULE) {
                                list = DataJsonParserMgr.setCalendarScheduleList(jsonResult);
                            } else {
                                list = DataJsonParserMgr.setCalendarBirthdayList(jsonResult);
                            }
                            msg.arg1 = RESULT_SUCCESS;
                        } else {
                            msg.arg1 = RESULT_FAILED;
                        }
                    } catch (Exception e) {
                        // A parse failure counts as an error and shows the toast, while a false
                        // result flag counts only as FAILED.
                        LogMgr.e(TAG, "calendar response error : " + e.getMessage());
                        msg.arg1 = RESULT_ERROR;
                    }
                } else {
                    // Any status other than 200 is treated as an error.
                    msg.arg1 = RESULT_ERROR;
                }

                msg.obj = list;
                mHandler.sendMessage(msg);
            }
        });
        mHttp.start();
    }

    /**
     * 받은 목록을 날짜별로 나눈다.
     */
    private void setDayItems() {
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH) + 1;
        // The real length of the displayed month, from 28 to 31.
        int maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Index 0 is unused, so mDayItems[day] maps days 1..maxDay directly. A fresh array on each
        // call also discards the old type bits.
        mDayItems = new CalendarItem[maxDay + 1];
        for (int day = 1; day <= maxDay; day++) {
            mDayItems[day] = new CalendarItem();
            mDayItems[day].setDay(String.valueOf(day));
        }
        mDaySchedules.clear();
        mDayBirthdays.clear();

        // 출결: day = 일
        for (CalendarItem item : mAttendList) {
            // Accepts "3" or a full date. A result of -1 or a day outside this month is skipped.
            int day = getDayOfMonth(item.getDay());
            if (day < 1 || day > maxDay) {
                continue;
            }
            mDayItems[day].into(item, SharedVariables.CALENDAR_ITEM_TYPE_ATTENDANCE);
            // mItemType is a bit mask, so OR keeps the other kinds already marked on the same day.
            mDayItems[day].mItemType |= SharedVariables.CALENDAR_ITEM_TYPE_ATTENDANCE;
        }

        // 일정: startTime ~ endTime 사이의 모든 날
        int monthKey = year * 10000 + month * 100;
        // monthKey is year*10000 + month*100, so monthKey + day reads as yyyymmdd, like
        // getDateKey. Month 5, day 3 gives year*10000 + 503.
        for (CalendarItem item : mScheduleList) {
            int startKey = getDateKey(item.getStartTime());
            // A schedule without a readable start date is skipped.
            if (startKey < 0) {
                continue;
            }
            int endKey = getDateKey(item.getEndTime());
            // A missing or earlier end date makes it a one-day schedule on the start date.
            if (endKey < startKey) {
                endKey = startKey;
            }
            // Only days of this month are tested. A range from the previous month's 28th to this
            // month's 2nd marks days 1 and 2 only.
            for (int day = 1; day <= maxDay; day++) {
                int key = monthKey + day;
                if (key >= startKey && key <= endKey) {
                    mDayItems[day].into(item, SharedVariables.CALENDAR_ITEM_TYPE_SCHEDULE);
                    mDayItems[day].mItemType |= SharedVariables.CALENDAR_ITEM_TYPE_SCHEDULE;
                    getDayList(mDaySchedules, day).add(item);
                }
            }
        }

        // 생일: 음력 생일이면 올해의 양력 날짜(birthdayLunar), 아니면 birthday 의 월/일
        for (CalendarItem item : mBirthdayList) {
            String date = item.getBirthday();
            // A lunar birthday uses birthdayLunar only if that value parses. Otherwise it falls
            // back to birthday.
            if ("L".equalsIgnoreCase(item.getYinandyang()) && getMonthDayKey(item.getBirthdayLunar()) > 0) {
                date = item.getBirthdayLunar();
            }
            int monthDay = getMonthDayKey(date);
            // monthDay / 100 is the month, as in 503 / 100 = 5, so only birthdays in the displayed
            // month go on.
            if (monthDay < 0 || monthDay / 100 != month) {
                continue;
            }
            // The day is the remainder, as in 503 % 100 = 3.
            int day = monthDay % 100;
            // Drops days the month lacks. For example, 230 passes the month test for February but
            // 30 exceeds maxDay.
            if (day < 1 || day > maxDay) {
                continue;
            }
            mDayItems[day].into(item, SharedVariables.CALENDAR_ITEM_TYPE_BIRTHDAY);
            mDayItems[day].mItemType |= SharedVariables.CALENDAR_ITEM_TYPE_BIRTHDAY;
            getDayList(mDayBirthdays, day).add(item);
        }
    }

    /**
     * Creates and stores an empty list the first time a day is asked for, so callers never get
     * null.
     */
    private static ArrayList<CalendarItem> getDayList(SparseArray<ArrayList<CalendarItem>> dayLists, int day) {
        ArrayList<CalendarItem> list = dayLists.get(day);
        if (list == null) {
            list = new ArrayList<CalendarItem>();
            dayLists.put(day, list);
        }
        return list;
    }

    /**
     * 달력 칸에 날짜와 항목 표시를 그린다.
     */
    private void updateCalendarView() {
        // The 1st's DAY_OF_WEEK minus SUNDAY gives Sunday = 0. A month starting on a Wednesday
        // gives 3, so cell 3 shows day 1.
        int firstDayIndex = mCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        for (int i = 0; i < mDayCells.length; i++) {
            View cell = mDayCells[i];
            TextView dayText = (TextView) cell.findViewById(R.id.txt_day);
            View attendanceMark = cell.findViewById(R.id.view_attendance);
            View scheduleMark = cell.findViewById(R.id.view_schedule);
            View birthdayMark = cell.findViewById(R.id.view_birthday);

            int day = i - firstDayIndex + 1;
            // Blank leading and trailing cells lose their tag and clickability, so the day
            // listener ignores them.
            if (day < 1 || day > maxDay) {
                cell.setTag(null);
                cell.setClickable(false);
                dayText.setText("");
                attendanceMark.setVisibility(View.INVISIBLE);
                scheduleMark.setVisibility(View.INVISIBLE);
                birthdayMark.setVisibility(View.INVISIBLE);
                continue;
            }

            // Relies on setDayItems having sized mDayItems for this month. loadMonth and the
            // handler both call it first.
            int type = mDayItems[day].mItemType;
            cell.setTag(day);
            cell.setClickable(true);
            dayText.setText(String.valueOf(day));
            attendanceMark.setVisibility((type & SharedVariables.CALENDAR_ITEM_TYPE_ATTENDANCE) != 0 ? View.VISIBLE : View.INVISIBLE);
            scheduleMark.setVisibility((type & SharedVariables.CALENDAR_ITEM_TYPE_SCHEDULE) != 0 ? View.VISIBLE : View.INVISIBLE);
            birthdayMark.setVisibility((type & SharedVariables.CALENDAR_ITEM_TYPE_BIRTHDAY) != 0 ? View.VISIBLE : View.INVISIBLE);
        }

        // 날짜가 없는 마지막 주는 숨긴다
        for (int week = 0; week < WEEK_COUNT; week++) {
            // The first day in each row, with offset 3 in a 31-day month: row 4 starts at 26 and
            // is shown, row 5 starts at 33 and is hidden.
            int firstDayOfWeek = week * DAYS_OF_WEEK - firstDayIndex + 1;
            mGridLayout.getChildAt(week).setVisibility(firstDayOfWeek > maxDay ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 선택한 날의 출결, 일정, 생일을 팝업으로 보여준다.
     */
    private void showDayDialog(int day) {
        // Ignores tags outside the current month's item array.
        if (day < 1 || day >= mDayItems.length) {
            return;
        }

        // Cloned so that setting the day leaves mCalendar on day 1.
        Calendar date = (Calendar) mCalendar.clone();
        date.set(Calendar.DAY_OF_MONTH, day);

        CalendarItem dayItem = mDayItems[day];

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new CalendarSimpleViewDialog(mContext);
        mDialog.setDate(String.valueOf(date.get(Calendar.YEAR)),
                String.format("%02d", date.get(Calendar.MONTH) + 1),
                String.format("%02d", day),
                mWeekNames[date.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]);
        mDialog.setAttendanceItem(dayItem.hasAttendance ? dayItem : null);
        // getDayList never returns null, so days without entries pass empty lists to the dialog.
        mDialog.setScheduleList(getDayList(mDaySchedules, day));
        mDialog.setBirthdayList(getDayList(mDayBirthdays, day));
        mDialog.show();
    }

    /**
     * "2024-05-03", "2024-05-03 10:00", "20240503" -> 20240503. 날짜가 아니면 -1
     */
    private static int getDateKey(String date) {
        if (date == null) {
            return -1;
        }
        // All non-digits are stripped and only the first eight digits are kept, so any trailing
        // time digits are dropped.
        String digits = date.replaceAll("[^0-9]", "");
        // Fewer than eight digits, as in a month-day value like "05-03", returns -1.
        if (digits.length() < 8) {
            return -1;
        }
        return Integer.parseInt(digits.substring(0, 8));
    }

    /**
     * "2015-05-03", "20150503", "05-03" -> 503 (월 * 100 + 일). 날짜가 아니면 -1
     */
    private static int getMonthDayKey(String date) {
        if (date == null) {
            return -1;
        }
        String digits = date.replaceAll("[^0-9]", "");
        if (digits.length() >= 8) {
            // With eight or more digits, positions 4 to 7 hold MMdd. The year is dropped, and
            // "0503" parses to 503.
            return Integer.parseInt(digits.substring(4, 8));
        } else if (digits.length() == 4) {
            // Exactly four digits are read as MMdd. Any other length returns -1.
            return Integer.parseInt(digits);
        }
        return -1;
    }

    /**
     * 출결의 day: "3", "03" 또는 "2024-05-03" -> 3. 날짜가 아니면 -1
     */
    private static int getDayOfMonth(String day) {
        if (day == null) {
            return -1;
        }
        String digits = day.replaceAll("[^0-9]", "");
        if (digits.length() >= 8) {
            // Positions 6 and 7 of yyyyMMdd hold the day.
            return Integer.parseInt(digits.substring(6, 8));
        } else if (digits.length() > 0 && digits.length() <= 2) {
            return Integer.parseInt(digits);
        }
        return -1;
    }
}
