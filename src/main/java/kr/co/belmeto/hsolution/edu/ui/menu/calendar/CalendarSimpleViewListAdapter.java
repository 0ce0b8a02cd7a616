/*
 * Lists one day's schedule items inside the calendar popup. getView reuses row views through a
 * ViewHolder kept in the view's tag. It fills each row from mList by position, since getItem
 * returns null and getItemId returns 0. Clicking a row opens CalendarDetailActivity with the
 * clicked item as a Parcelable and the date given through setDate.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.model.CalendarItem;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;

public class CalendarSimpleViewListAdapter extends BaseAdapter {
    private ArrayList<CalendarItem> mList;
    private Context context;
    private NormalPopupDialog dialog;
    /**
     * This must be set before rows are clicked, because each click copies it into the intent.
     */
    private String mDate = "";
    public CalendarSimpleViewListAdapter(Context c, ArrayList<CalendarItem> list) {
        mList = list;
        context = c;
    }
 
    public int getCount() {
        return mList.size();
    }
 
    public Object getItem(int position) {
        return null;
    }
 
    public long getItemId(int position) {
        return 0;
    }
    
    public void setDate(String date){
    	mDate = date;
    }
 
    public View getView(final int pos, View convertView, ViewGroup parent) {
    	final ViewHolder holder;
    	
        // Only a fresh row is inflated and gets its child views looked up; recycled rows take the
        // cached holder from their tag.
        if (convertView == null) {
        	holder = new ViewHolder();
            LayoutInflater inflater =
                    (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.calendar_simple_popup_view_list_item, null);
            
            holder.typeImgView = (ImageView)convertView.findViewById(R.id.img_type);
            holder.timeView = (TextView)convertView.findViewById(R.id.txt_time);
            holder.titleView = (TextView)convertView.findViewById(R.id.txt_title);
            
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
 
        if (mList != null && mList.size() > 0){
			// Type-16 rows show their title and hide the time view; rows of other types leave the
			// holder's views untouched.
			if (mList.get(pos).mItemType == 16){ // 일정
				holder.titleView.setText(mList.get(pos).getTitle());
				holder.timeView.setVisibility(View.GONE);
			}
        }else{
        	holder.timeView.setText("-");
        	holder.titleView.setText("내용 없음");
        }
 
        
        
        // The listener is replaced on every bind so a recycled row opens the item at its current
        // position; the cast works because CalendarItem is passed as a Parcelable list elsewhere.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LogMgr.e("일정 클릭 : " + mList.get(pos).getTitle());
				Intent intent = new Intent(context, CalendarDetailActivity.class);
				intent.putExtra("date", mDate);
				intent.putExtra("type", SharedVariables.SCHEDULE_DAY_ITEM_TYPE.SCHEDULE);
				intent.putExtra("item", (Parcelable) mList.get(pos));
				context.startActivity(intent);
			}
		});
     
        return convertView;
    }
    
    /**
     * Caches a row's child views so rebinding a recycled row needs no findViewById calls.
     */
    public class ViewHolder{
    	ImageView typeImgView;
    	TextView timeView;
    	TextView titleView;
    }
}
