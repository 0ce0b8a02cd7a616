/*
 * Holds the time and title of one schedule line with its kind; setType turns an int code into
 * SharedVariables' SCHEDULE_DAY_ITEM_TYPE enum.
 */
package kr.co.belmeto.hsolution.edu.data.model;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;

public class CalendarSimpleItem {
	public CalendarSimpleItem() {
	}

	public String time;
	public String title;
	public SharedVariables.SCHEDULE_DAY_ITEM_TYPE type;

	public void setType(int scheduletype) {
		this.type = SharedVariables.convertIntToScheduleDayItemType(scheduletype);
	}
}
