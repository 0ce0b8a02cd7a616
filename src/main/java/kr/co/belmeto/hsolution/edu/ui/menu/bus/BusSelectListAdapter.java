/*
 * Lists running vehicles inside a selection popup and turns a tap into a callback. The adapter
 * takes the vehicle list from DataMgr once, when it is built. Each row shows the run name, the
 * vehicle name with its plate, and the start time. A tap closes the attached dialog and then
 * passes the tapped position to the hosting BusScheduleActivity. setDialog has to be called before
 * rows are tapped, or the popup stays open after a selection.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.bus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalListPopupDialog;

/**
 * 운행 중인 차량 선택 팝업(NormalListPopupDialog)의 목록.
 * 항목은 DataMgr 의 운행 차량 목록이며, 선택하면 팝업을 닫고 BusScheduleActivity 에 선택한 순번을 알린다.
 */
public class BusSelectListAdapter extends BaseAdapter {
    private static String TAG = BusSelectListAdapter.class.getSimpleName();

    private Context mContext = null;
    private ArrayList<BusScheduleListInfo> mItems;
    private NormalListPopupDialog mDialog = null;

    public BusSelectListAdapter(Context context) {
        mContext = context;
        // The list is fetched only here, so getCount and getView read this one list and make no
        // further DataMgr calls.
        mItems = DataMgr.getBusInfoList();
    }

    public void setDialog(NormalListPopupDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public BusScheduleListInfo getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row keeps its ViewHolder in the view tag, so the three findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.bus_select_list_item, null);

            viewHolder.name = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.info = (TextView) convertView.findViewById(R.id.txt_info);
            viewHolder.time = (TextView) convertView.findViewById(R.id.txt_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BusScheduleListInfo item = mItems.get(position);

        viewHolder.name.setText(item.getScheduleNm()); // 운행 명
        viewHolder.info.setText(item.getBusNm() + " (" + item.getNumPlate() + ")"); // 차량 명 (차량 번호)
        viewHolder.time.setText(item.getStartTime()); // 출발 시간

        // The listener is replaced on every bind because a recycled row may now show a different
        // position, and the captured position is what gets reported.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogMgr.d(TAG, "select bus : " + position);
                // The popup is closed before selectedBusSchedule runs. A dialog that was never
                // set, or is already hidden, is skipped.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // With any other kind of Context, the tap only closes the popup and logs the
                // position.
                if (mContext instanceof BusScheduleActivity) {
                    ((BusScheduleActivity) mContext).selectedBusSchedule(position);
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {
        TextView name;
        TextView info;
        TextView time;
    }
}
