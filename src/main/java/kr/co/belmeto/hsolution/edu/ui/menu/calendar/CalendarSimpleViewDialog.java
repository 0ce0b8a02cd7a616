/*
 * Shows one calendar day in a popup: a title, a list of schedule items, a birthday row and an
 * attendance section. The constructor inflates the layout and hides the schedule and birthday
 * sections. Each setter then fills its own section and shows or hides it. setDate should be called
 * first, because mDate is handed to the schedule adapter when setScheduleList runs and is read by
 * the birthday row when it is touched. setViewType must come before setAttendanceItem, which
 * checks mViewType. A touch outside the window dismisses the dialog through dispatchTouchEvent.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.calendar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.utils.StringUtil;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.CalendarItem;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public class CalendarSimpleViewDialog extends Dialog {

	private Context mContext;
	private TextView mTitleView;
	private ListView mListView;
	public static String VIEW_TYPE_NORMAL = "NORMAL";
	public static String VIEW_TYPE_CHILD = "CHILD";
	/**
	 * Read only by setAttendanceItem: when it is NORMAL and the login type is at least EDU_MEMBER,
	 * the attendance section is hidden.
	 */
	private String mViewType = VIEW_TYPE_NORMAL;
	
	private ArrayList<CalendarItem> mCalendarItems = new ArrayList<CalendarItem>();

	private ArrayList<CalendarItem> mBirthdayItems = null;
	private CalendarItem mAttendanceItems = null;

	public String mYear = "";
	public String mMonth = "";
	public String mDay = "";
	public String mDWeek = "";
	public String mDate = "";

	/**
	 * constructor
	 */
	public CalendarSimpleViewDialog(Context context, String title) {
		super(context);
		mContext = context;
		// Outside touches are handled by dispatchTouchEvent instead, which dismisses the dialog
		// itself.
		setCanceledOnTouchOutside(false);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Colour 0 is fully transparent, so only the inflated layout's own background is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.calendar_simple_popup_view_layout);
		
		mTitleView = (TextView) findViewById(R.id.txt_title);
		mListView = (ListView) findViewById(R.id.list);
		
		// Both optional sections start hidden; setBirthdayList and setScheduleList show them only
		// when they receive items.
		LinearLayout ly = (LinearLayout)findViewById(R.id.ly_birthday);
		ly.setVisibility(View.GONE);
		ly = (LinearLayout)findViewById(R.id.ly_schedule_list);
		ly.setVisibility(View.GONE);
	}

	/**
	 * constructor
	 */
	public CalendarSimpleViewDialog(Context context) {
		this(context, "");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The decor view's hit rectangle is compared with the touch point; a touch outside it
		// dismisses the dialog and is not passed on.
		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);

		// touch가 dialog 밖에서 일어났으면 닫는다
		if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
			dismiss();
			return false;
		}

		return super.dispatchTouchEvent(ev);
	}

	public void setDate(String year, String month, String day, String dweek) {
		mYear = year;
		mMonth = month;
		mDay = day;
		mDWeek = dweek;

		// The parts are joined as year/month/day(dweek); this string is the title and is also
		// passed on to the detail screens.
		mDate = mYear + "/" + mMonth + "/" + mDay + "(" + mDWeek + ")";
		
		mTitleView.setText(mDate);
	}

	/**
	 * Writes into the layout's own title view, since the window title feature is removed; a later
	 * setDate overwrites it, and the reverse is also true.
	 */
	public void setTitle(String title){
		mTitleView.setText(title);
	}
	/**
	 * The list must be non-null, since size() is called on it directly; an empty list hides the
	 * schedule section.
	 */
	public void setScheduleList(ArrayList<CalendarItem> mList){
		mCalendarItems = mList;
		
		if (mCalendarItems.size() > 0){
			LinearLayout ly = (LinearLayout)findViewById(R.id.ly_schedule_list);
			ly.setVisibility(View.VISIBLE);
		}else{
			LinearLayout ly = (LinearLayout)findViewById(R.id.ly_schedule_list);
			ly.setVisibility(View.GONE);
		}
		
		
		// A new adapter is built on every call and takes the value mDate has at this moment.
		CalendarSimpleViewListAdapter adapter = new CalendarSimpleViewListAdapter(mContext, mCalendarItems);
		adapter.setDate(mDate);
		mListView.setAdapter(adapter);
		mListView.invalidate();
	}
	
	public void setBirthdayList(ArrayList<CalendarItem> mList){
		mBirthdayItems = mList;
		
		// A null list hides the birthday row the same way an empty one does.
		if (mBirthdayItems == null){
			LinearLayout ly = (LinearLayout)findViewById(R.id.ly_birthday);
			ly.setVisibility(View.GONE);
			return;
		}
		
		if (mBirthdayItems.size() > 0){
			String name = "";
			// Names are joined with ", ", and lunar birthdays ("L", any case) get a suffix; for
			// items A (lunar) and B the text is A + suffix + ", B".
			for (int i=0; i<mBirthdayItems.size(); i++){
				if (i!=0)name += ", ";
				name += mBirthdayItems.get(i).getStuNm();
				
				String yinandyang = mBirthdayItems.get(i).getYinandyang();
				// A null value skips only the suffix, because the name was already appended.
				if (yinandyang == null){
					continue;
				}
				
				if (yinandyang.equalsIgnoreCase("L")){
					name += mContext.getString(R.string.calendar_birthday_lunar);
				}
			}
			TextView nm = (TextView)findViewById(R.id.txt_birthday_nm);
			nm.setText(name);
			
			LinearLayout ly = (LinearLayout)findViewById(R.id.ly_birthday);
			ly.setVisibility(View.VISIBLE);
			
			// Opens the detail screen of type BIRTH with the whole birthday list; mDate is read
			// when the touch happens, not when the listener is set.
			ly.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Intent intent = new Intent(mContext, CalendarDetailActivity.class);
					intent.putExtra("date", mDate);
					intent.putExtra("type", SharedVariables.SCHEDULE_DAY_ITEM_TYPE.BIRTH);
					intent.putParcelableArrayListExtra("item", mBirthdayItems);
					mContext.startActivity(intent);
					
					return false;
				}
			});
		
		}else{
			LinearLayout ly = (LinearLayout)findViewById(R.id.ly_birthday);
			ly.setVisibility(View.GONE);
		}
	}
	
	public void setAttendanceItem(CalendarItem item){
		// The attendance item is not stored in this case, so the section stays hidden whatever
		// item is passed.
		if (StringUtil.equals(VIEW_TYPE_NORMAL, mViewType) && DataMgr.getLoginType() >= SharedVariables.APP_START_TYPE_EDU_MEMBER){
			LinearLayout ly = (LinearLayout)findViewById(R.id.ly_attendance);
			ly.setVisibility(View.GONE);
			return;
		}
		
		
		mAttendanceItems = item;
		if (mAttendanceItems != null){
			TextView state = (TextView)findViewById(R.id.txt_attendance_in);
			state.setVisibility(View.VISIBLE);
			state = (TextView)findViewById(R.id.txt_attendance_out);
			state.setVisibility(View.VISIBLE);
			
			// A missing state shows the no-state label; otherwise Utils maps the state code to its
			// display text, in brackets.
			if (StringUtil.isEmpty(mAttendanceItems.getState(), "null")){
				state = (TextView)findViewById(R.id.txt_attendance_state);
				state.setText(String.format("[ %s ]", mContext.getString(R.string.attendance_no_state)));
			}else{
				state = (TextView)findViewById(R.id.txt_attendance_state);
				state.setText(String.format("[ %s ]", Utils.getAttendanceState(mContext, mAttendanceItems.getState())));
			}
			
			// The enter and leave times are each formatted through a string resource, or shown as
			// "-" when missing.
			if (StringUtil.isEmpty(mAttendanceItems.getEnterTime(), "null")){
				state = (TextView)findViewById(R.id.txt_attendance_in);
				state.setText("-");
			}else{
				state = (TextView)findViewById(R.id.txt_attendance_in);
				state.setText(mContext.getString(R.string.attendance_enter_time, mAttendanceItems.getEnterTime()));
			}
			
			if (StringUtil.isEmpty(mAttendanceItems.getLeaveTime(), "null")){
				state = (TextView)findViewById(R.id.txt_attendance_out);
				state.setText("-");
			}else{
				state = (TextView)findViewById(R.id.txt_attendance_out);
				state.setText(mContext.getString(R.string.attendance_leave_time, mAttendanceItems.getLeaveTime()));
			}
			
		}else{
			// With no item, only the "none" label stays and both time rows are hidden; the
			// non-null branch makes them visible again.
			TextView state = (TextView)findViewById(R.id.txt_attendance_state);
			state.setText(String.format("[ %s ]", mContext.getString(R.string.attendance_none)));
			
			state = (TextView)findViewById(R.id.txt_attendance_in);
			state.setVisibility(View.GONE);
			
			state = (TextView)findViewById(R.id.txt_attendance_out);
			state.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * This only has an effect if it is called before setAttendanceItem.
	 */
	public void setViewType(String type){
		mViewType = type;
	}
	
}
