/*
 * Carries one calendar entry that can hold attendance, schedule and birthday data at once, and
 * passes it between Android components as a Parcelable. Values come in through the long
 * constructors, the setters, or into, which copies one group of fields from another item and
 * raises that group's has flag. writeToParcel and readFromParcel must keep exactly the same order,
 * because the parcel stores values by position only: the item type, then 22 strings, then the
 * three flags. CREATOR rebuilds items through the Parcel constructor.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarItem implements Parcelable {
	
	/**
	 * Key strings for the item's values; each string equals the field of the same meaning except
	 * ITEM_ALARMTIME, whose value is "alramTime" while the field is alarmTime, so copy the string
	 * rather than the field name.
	 */
	public static final String ITEM_MONTH = "month";	
	public static final String ITEM_STARTTIME = "startTime";
	public static final String ITEM_ENDTIME = "endTime";
	public static final String ITEM_COMMENT = "comment";
	public static final String ITEM_MEMNM = "mberNm";
	public static final String ITEM_DAY = "day";
	public static final String ITEM_TITLE = "title";
	public static final String ITEM_ALARMTIME = "alramTime";
	public static final String ITEM_MEMID = "mberId";
	public static final String ITEM_ENTERTIME = "enterTime";
	public static final String ITEM_STATE = "state";
	public static final String ITEM_CALENDARSEQ = "scheduleSeq";
	public static final String ITEM_LEAVETIME = "leaveTime";
	public static final String ITEM_ATTENDSEQ = "attendSeq";	
	public static final String ITEM_NOTE = "note";
	

	/**
	 * Keys for the student fields that the birthday group of into fills.
	 */
	public static final String ITEM_STUDENT_SEQ = "studentSeq";
	public static final String ITEM_STUDENT_NM = "stuNm";
	public static final String ITEM_STUDENT_BIRTHDAY = "birthday";
	public static final String ITEM_STUDENT_NUMBER = "number";
	public static final String ITEM_STUDENT_EMAIL = "mberEmailAdres";
	public static final String ITEM_STUDENT_BIRTHDAY_LUNAR = "birthdayLunar";
	public static final String ITEM_STUDENT_YINANDYANG = "yinandyang";
	
	private static final long serialVersionUID = 1L;
	

	/**
	 * Fields are package-private so that into can read them directly from another item; all start
	 * null, and a constructor leaves null any field it does not take.
	 */
	String leaveTime;
	String state;	
	String note;
	String month ;
	String day;
	String enterTime;
	String attendSeq; 	 
	String scheduleSeq;
	String startTime;
	String endTime;
	String title;
	String comment;
	String alarmTime;
	String mberNm;
	String mberId;
	String studentSeq;
	String stuNm;
	String birthday;
	String number;
    String mberEmailAdres;
    String birthdayLunar;
    String yinandyang;
	
	
	
	/**
	 * Written first to the parcel; into never changes it, so it need not agree with the has flags
	 * below.
	 */
	public int mItemType = 0;
		
	
	/**
	 * Set only by into or by reading a parcel, never by a constructor; each flag says its group of
	 * fields holds data, and more than one can be true at once.
	 */
	public boolean hasBirthday=false;
	public boolean hasSchedule=false;
	public boolean hasAttendance=false;
	
	/**
	 * Empty item: every string null, type 0, all flags false.
	 */
	public CalendarItem(){
		
	}
	
	/**
	 * Fills every field except birthdayLunar and yinandyang, which stay null; the has flags stay
	 * false whatever is passed.
	 */
	public CalendarItem(int _mItemType, String _leaveTime,	String _state, String _note, String _month, 
			String _day, String _enterTime, String _attendSeq, String _scheduleSeq, String _startTime,
			String _endTime, String _title, String _comment,  String _alarmTime, String _mberNm,  
			String _mberId, String _studentSeq, String _stuNm, String _birthday, String _number, String _mberEmailAdres){
		mItemType = _mItemType;
		leaveTime = _leaveTime;
		state = _state;		
		note = _note;
		month = _month;
		day = _day;
		enterTime = _enterTime;
		attendSeq = _attendSeq;		
		scheduleSeq = _scheduleSeq;
		startTime = _startTime;
		endTime = _endTime;		
		title = _title;
		comment = _comment;
		alarmTime = _alarmTime;
		mberNm = _mberNm;
		mberId = _mberId;
		studentSeq = _studentSeq;
		stuNm = _stuNm;
		birthday = _birthday;
		number = _number;
		mberEmailAdres = _mberEmailAdres;
	}
    /**
     * Same as the constructor above plus the lunar birthday and yinandyang values; the has flags
     * still stay false.
     */
    public CalendarItem(int _mItemType, String _leaveTime,	String _state, String _note, String _month, 
            String _day, String _enterTime, String _attendSeq, String _scheduleSeq, String _startTime,
            String _endTime, String _title, String _comment,  String _alarmTime, String _mberNm,  
            String _mberId, String _studentSeq, String _stuNm, String _birthday, String _number, String _mberEmailAdres,
            String _birthdayLunar, String _yinandyang){
        mItemType = _mItemType;
        leaveTime = _leaveTime;
        state = _state;     
        note = _note;
        month = _month;
        day = _day;
        enterTime = _enterTime;
        attendSeq = _attendSeq;     
        scheduleSeq = _scheduleSeq;
        startTime = _startTime;
        endTime = _endTime;     
        title = _title;
        comment = _comment;
        alarmTime = _alarmTime;
        mberNm = _mberNm;
        mberId = _mberId;
        studentSeq = _studentSeq;
        stuNm = _stuNm;
        birthday = _birthday;
        number = _number;
        mberEmailAdres = _mberEmailAdres;
        birthdayLunar = _birthdayLunar;
        yinandyang = _yinandyang;
    }
	
	/**
	 * Used by CREATOR; the parcel must have been written by this class's writeToParcel, or values
	 * land in the wrong fields.
	 */
	public CalendarItem(Parcel source) {
		readFromParcel(source);
	}

	public String getLeaveTime() {
		return leaveTime;
	}

	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getEnterTime() {
		return enterTime;
	}

	public void setEnterTime(String enterTime) {
		this.enterTime = enterTime;
	}

	public String getAttendSeq() {
		return attendSeq;
	}

	public void setAttendSeq(String attendSeq) {
		this.attendSeq = attendSeq;
	}

	public int getmItemType() {
		return mItemType;
	}

	public void setmItemType(int mItemType) {
		this.mItemType = mItemType;
	}

	public String getScheduleSeq() {
		return scheduleSeq;
	}

	public void setScheduleSeq(String scheduleSeq) {
		this.scheduleSeq = scheduleSeq;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}
	public String getMberNm() {
		return mberNm;
	}

	public void setMberNm(String mberNm) {
		this.mberNm = mberNm;
	}
	public String getMberId() {
		return mberId;
	}

	public void setMberId(String mberId) {
		this.mberId = mberId;
	}

	public String getStudentSeq() {
		return studentSeq;
	}

	public void setStudentSeq(String studentSeq) {
		this.studentSeq = studentSeq;
	}
	public String getStuNm() {
		return stuNm;
	}

	public void setStuNm(String stuNm) {
		this.stuNm = stuNm;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getMberEmailAdres() {
		return mberEmailAdres;
	}

	public void setMberEmailAdres(String mberEmailAdres) {
		this.mberEmailAdres = mberEmailAdres;
	}
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
	/**
     * {@inheritDoc}
     */
	@Override
	public int describeContents() {
		// Returns 0 because the item writes only ints and strings, no file descriptors.
		return 0;
	}
	
	public String getBirthdayLunar() {
		return birthdayLunar;
	}

	public void setBirthdayLunar(String birthdayLunar) {
		this.birthdayLunar = birthdayLunar;
	}
	
	
	public String getYinandyang() {
		return yinandyang;
	}

	public void setYinandyang(String yinandyang) {
		this.yinandyang = yinandyang;
	}
	
	/**
     * Copies the attendance (1), schedule (16) or birthday (256) fields of the given item.
     */
	public void into(CalendarItem ci,int type){
		
    	
		// Only the exact values 1, 16 and 256 are handled; any other type leaves this item
		// untouched. Each branch overwrites only its own group, so calling with 1 from one source
		// and then 16 from another gives one item with hasAttendance and hasSchedule both true. No
		// branch copies month, day, number or mItemType.
		if (type == 1) {
			hasAttendance = true;
			leaveTime = ci.leaveTime;
			state = ci.state;		
			note = ci.note;
			enterTime = ci.enterTime;
			attendSeq = ci.attendSeq;
		}else if(type == 16) {
			hasSchedule =true;
			// The schedule group also carries the member name and id, so those overwrite any
			// member values already here.
			scheduleSeq = ci.scheduleSeq;
			startTime = ci.startTime;
			endTime = ci.endTime;		
			title = ci.title;
			comment = ci.comment;
			alarmTime = ci.alarmTime;
			mberNm = ci.mberNm;
			mberId = ci.mberId;
		}else if(type == 256) {
			hasBirthday = true;
			studentSeq = ci.studentSeq;
			stuNm = ci.stuNm;			
			birthday = ci.birthday;
			mberEmailAdres = ci.mberEmailAdres;
			birthdayLunar = ci.birthdayLunar;
			yinandyang = ci.yinandyang;
		}

		
	}
	
	/**
     * {@inheritDoc}
     */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format that readFromParcel repeats; a new field must go at the
		// same position in both methods.
		dest.writeInt(mItemType);
		dest.writeString(leaveTime);
		dest.writeString(state);
		dest.writeString(note);
		dest.writeString(month);
		dest.writeString(day);
		dest.writeString(enterTime);
		dest.writeString(attendSeq);
		dest.writeString(scheduleSeq);
		dest.writeString(startTime);
		dest.writeString(endTime);
		dest.writeString(title);
		dest.writeString(comment);
		dest.writeString(alarmTime);
		dest.writeString(mberNm);
		dest.writeString(mberId);
		dest.writeString(studentSeq);
		dest.writeString(stuNm);
		dest.writeString(birthday);
		dest.writeString(number);	
		dest.writeString(mberEmailAdres);		
		dest.writeString(birthdayLunar);
		dest.writeString(yinandyang);
		// Booleans travel as ints 1 or 0; readFromParcel treats any non-zero value as true.
		dest.writeInt(hasAttendance ? 1 : 0);
		dest.writeInt(hasSchedule ? 1 : 0);
		dest.writeInt(hasBirthday ? 1 : 0);
	}
	
	/**
     * reads values from Parcel,
     */
	private void readFromParcel(Parcel source) {
		// Mirrors writeToParcel step for step; a skipped or swapped read shifts every later value
		// into the wrong field.
		mItemType = source.readInt();
		leaveTime = source.readString();
		state = source.readString();
		note = source.readString();
		month = source.readString();
		day = source.readString();
		enterTime = source.readString();
		attendSeq = source.readString();
		scheduleSeq = source.readString();
		startTime = source.readString();
		endTime = source.readString();
		title = source.readString();
		comment = source.readString();
		alarmTime = source.readString();
		mberNm = source.readString();
		mberId = source.readString();
		studentSeq = source.readString();
		stuNm = source.readString();
		birthday = source.readString();
		number = source.readString();
		mberEmailAdres = source.readString();		
        birthdayLunar = source.readString();
        yinandyang = source.readString();
        hasAttendance = source.readInt() != 0;
        hasSchedule = source.readInt() != 0;
        hasBirthday = source.readInt() != 0;
	}

	/**
	 * Raw Creator type; createFromParcel goes through the Parcel constructor, and newArray only
	 * allocates an array of nulls.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

    	public CalendarItem createFromParcel(Parcel in) {
            return new CalendarItem(in);
        }

        public CalendarItem[] newArray(int size) {
            return new CalendarItem[size];
        }
    };

}
