/*
 * Draws each stop of a bus schedule as a list row, reusing rows through a ViewHolder kept in the
 * view's tag. Each row's icons depend on the item's own stop number: the start icon for 0, the end
 * icon for the last number, and a station icon otherwise. The bus image appears only on the row
 * whose number matches "logArriveno" in the shared bus-log map. It sits over the restart icon or
 * the way icon, depending on "logEventkinds".
 */
package kr.co.belmeto.hsolution.edu.ui.menu.bus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.belmeto.hsolution.edu.R;

public class BusScheduleListAdapter extends BaseAdapter {
    private static String TAG = BusScheduleListAdapter.class.getSimpleName();
	private Context mContext = null;
	/**
	 * Replaced in the constructor by the caller's list itself, not a copy, so the adapter reads
	 * whatever that list holds at draw time.
	 */
	private ArrayList<BusScheduleListItem> mItems = new ArrayList<>();
    /**
     * Read on every getView call; both "logEventkinds" and "logArriveno" must be present, or the
     * lookups below fail.
     */
    private HashMap<String, String> mItem_BusLog;

	public BusScheduleListAdapter(Context context, ArrayList<BusScheduleListItem> data, HashMap<String, String> item_busLog) {
		mContext = context;
		mItems = data;
        mItem_BusLog = item_busLog;
	}
	
	@Override
	public int getCount() {
		return mItems.size(); 
	}

	@Override
	public BusScheduleListItem getItem(int position) {
		return mItems.get(position);  
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids can't be used to tell rows apart.
		return 0; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
		// A new row is inflated and its children looked up once; a recycled row gets the same
		// lookups back from its tag.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.menu_bus_list_item, null);

			viewHolder.name = (TextView) convertView.findViewById(R.id.location_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.arrival_time);

			viewHolder.iv_Bus = (ImageView) convertView.findViewById(R.id.iv_bus);
            viewHolder.iv_Way = (ImageView) convertView.findViewById(R.id.iv_bus_way);
            viewHolder.iv_Way_Restart = (ImageView) convertView.findViewById(R.id.iv_bus_way_restart);

            viewHolder.LlArrive = (LinearLayout) convertView.findViewById(R.id.arriveTimeLayout);
            viewHolder.tLine = convertView.findViewById(R.id.topBlankLine);
            viewHolder.bLine = convertView.findViewById(R.id.bottomBlankLine);
            viewHolder.LlBottom = (LinearLayout) convertView.findViewById(R.id.bottomTextLine);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        BusScheduleListItem item = mItems.get(position);

		viewHolder.name.setText(item.getName()); // 위치 명
		viewHolder.time.setText(item.arriveTime); // 도착 시간

		// Resets every toggled view to the middle-stop state first, because a recycled row may
		// still show the start or end layout of the row it last displayed.
		viewHolder.iv_Way_Restart.setVisibility(View.VISIBLE);

		viewHolder.LlArrive.setVisibility(View.VISIBLE);

		viewHolder.tLine.setVisibility(View.GONE);
		viewHolder.bLine.setVisibility(View.GONE);
        viewHolder.LlBottom.setVisibility(View.GONE);

		// The row style comes from the item's number, not its position, and a non-numeric value
		// throws NumberFormatException. For example, with 5 items, no 0 gets the start icon, no 4
		// the end icon, and 1 to 3 the station icon.
		final int no = Integer.parseInt(item.no);
		if(no == 0) { // 출발지
			viewHolder.iv_Way.setImageResource(R.drawable.icon_bus_line_start);
			viewHolder.LlArrive.setVisibility(View.GONE);
			viewHolder.tLine.setVisibility(View.VISIBLE);
		} else if(no == mItems.size() - 1) { // 종착지
			viewHolder.iv_Way.setImageResource(R.drawable.icon_bus_line_end);
			viewHolder.iv_Way_Restart.setVisibility(View.GONE);
			viewHolder.bLine.setVisibility(View.VISIBLE);
			viewHolder.LlBottom.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_Way.setImageResource(R.drawable.icon_bus_line_station);
		}

		// A fresh params object on each call is anchored on all four sides to one icon's id, so
		// the bus image covers exactly that icon's bounds and doesn't keep rules from a previous
		// row.
		final RelativeLayout.LayoutParams busParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		if(mItem_BusLog.get("logEventkinds").equals("RESTART")) {
            busParam.addRule(RelativeLayout.ALIGN_TOP, viewHolder.iv_Way_Restart.getId());
            busParam.addRule(RelativeLayout.ALIGN_START, viewHolder.iv_Way_Restart.getId());
            busParam.addRule(RelativeLayout.ALIGN_END, viewHolder.iv_Way_Restart.getId() );
            busParam.addRule(RelativeLayout.ALIGN_BOTTOM, viewHolder.iv_Way_Restart.getId());
        } else {
            busParam.addRule(RelativeLayout.ALIGN_TOP, viewHolder.iv_Way.getId());
            busParam.addRule(RelativeLayout.ALIGN_START, viewHolder.iv_Way.getId());
            busParam.addRule(RelativeLayout.ALIGN_END, viewHolder.iv_Way.getId() );
            busParam.addRule(RelativeLayout.ALIGN_BOTTOM, viewHolder.iv_Way.getId());
        }
        viewHolder.iv_Bus.setLayoutParams(busParam);

		// The bus image shows only where the stop number equals the parsed logArriveno; for
		// example, "3" puts it on row no 3 and hides it on all other rows.
		if(no == Integer.parseInt(mItem_BusLog.get("logArriveno"))) {
			viewHolder.iv_Bus.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_Bus.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Per-row cache of child views, stored with setTag, so findViewById runs only when a row is
	 * first inflated.
	 */
	public class ViewHolder {
		TextView name;
		TextView time;

		ImageView iv_Bus;
        ImageView iv_Way;
        ImageView iv_Way_Restart;

		LinearLayout LlArrive;
		View tLine;
		View bLine;
        LinearLayout LlBottom;
	}
}
