/*
 * Binds a list of VLectureInfo to rows of a list view. getView inflates a row or reuses a recycled
 * one and caches its child views in a ViewHolder stored as the row tag. It then fills the title, a
 * status badge chosen from isLecture, the lecturer line and a formatted start-to-end time. Clicks
 * on the entry button and on the row background are both forwarded, with the item and its
 * position, to the listener set through setOnVLectureListItemClickListener. The adapter keeps the
 * list reference it is given, so the caller's list is what getCount and getView read.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.videolecture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.co.belmeto.hsolution.edu.R;

/**
 * 영상강의 리스트 어댑터
 */
public class VLectureListAdapter extends BaseAdapter {
    private String TAG = "VLectureListAdapter";

    //데이터
    private Context mContext;
    private ArrayList<VLectureInfo> mItems = new ArrayList<VLectureInfo>();
    private OnVLectureListItemClickListener mItemClickListener = null;
    private SimpleDateFormat aFormat;
    /**
     * Parsing pattern for VLectureInfo.startDate and endDate. A value such as 09:00 without a date
     * part fails to parse and leaves the time text as "-".
     */
    private SimpleDateFormat bFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public VLectureListAdapter(Context ctx, ArrayList<VLectureInfo> list) {
        mContext = ctx;
        // Replaces the empty list created at declaration with the caller's list.
        mItems = list;
    }

    public void setOnVLectureListItemClickListener(OnVLectureListItemClickListener itemClickListener){
        // Must be set before the first click, because both click handlers call it without a null
        // check.
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public VLectureInfo getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row = convertView;


        // A null convertView means there is no recycled row to reuse. Only then is the layout
        // inflated and a new ViewHolder attached as the tag; recycled rows reuse their cached
        // holder.
        if(convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.menu_video_lecture_list_item, null);

            holder.lyMain = (LinearLayout) row.findViewById(R.id.ly_main);
            holder.txtTitle = (TextView) row.findViewById(R.id.txt_title);
            holder.txtIsLecture = (TextView) row.findViewById(R.id.txt_is_lecture);
            holder.txtInfo = (TextView) row.findViewById(R.id.txt_info);
            holder.txtTime = (TextView) row.findViewById(R.id.txt_time);
            holder.btnEntry = (Button) row.findViewById(R.id.btn_lecture_entry);
            row.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every bind re-reads the item and overwrites all row content, because a recycled row
        // still shows whatever item it last displayed. getIsLecture() is dereferenced without a
        // null check below, so each item needs a non-null isLecture.
        final VLectureInfo mInfo = mItems.get(pos);
        holder.txtTitle.setText(mInfo.getLectureTitle());

        //강의 진행 필드 값이 N일 경우 강의 진행 전. Y일 경우 강의 진행 중. 그 외에는 강의 종료의 의미.
        if(mInfo.getIsLecture().equals("N")){
            holder.txtIsLecture.setText("준비 중");
            holder.txtIsLecture.setBackgroundResource(R.drawable.bg_video_lecture_preparation);
        }else if(mInfo.getIsLecture().equals("Y")){
            holder.txtIsLecture.setText("강의 중");
            holder.txtIsLecture.setBackgroundResource(R.drawable.bg_video_lecture_inlecture);
        }else{
            holder.txtIsLecture.setText("강의종료");
            holder.txtIsLecture.setBackgroundResource(R.drawable.bg_video_lecture_endoflecture);
        }

        //시작시간 종료시간 설정 'yyyy.MM.dd HH시 mm분 ~ HH시 mm분'
        String time ="-";
        // Example: a start of 09:00 and an end of 10:30 give "yyyy.MM.dd 09시 00분 ~ 10시 30분", using
        // the start's date, because the end's date is not shown. time is cleared only after both
        // parses succeed, so a ParseException from either one leaves "-".
        try {
            Date firstDate = bFormat.parse(mInfo.getStartDate());
            Date secondDate = bFormat.parse(mInfo.getEndDate());
            aFormat = new SimpleDateFormat("yyyy.MM.dd HH시 mm분 ~ ");

            time = "";
            time += aFormat.format(firstDate);
            aFormat = new SimpleDateFormat("HH시 mm분");
            time += aFormat.format(secondDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        holder.txtInfo.setText(mInfo.getLecturerNm() + " | 강의");
        holder.txtTime.setText(time);

        //종료된 강의의 경우에 버튼 비활성화
        if(mInfo.getIsLecture().equals("F")){
            // Only "F" disables the button. Any other value not "N" or "Y" still shows the ended
            // badge but leaves the button enabled. Resetting it to enabled in the else branch
            // stops a recycled row from keeping a disabled state.
            holder.btnEntry.setEnabled(false);
        }else{
            holder.btnEntry.setEnabled(true);
        }

        /**
         * 강의 입장 버튼
         */
        holder.btnEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners are replaced on every bind, so pos and mInfo always refer to the
                // item this row currently shows.
                mItemClickListener.onItemBtnClickListener(mInfo, pos);
            }
        });

        holder.lyMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClickListener.onItemBgClickListener(mInfo, pos);
            }
        });


        return row;
    }

    /**
     * Implemented by the screen that owns the list. Each callback receives the bound VLectureInfo
     * and its adapter position.
     */
    public interface OnVLectureListItemClickListener {
        //항목 내 버튼 클릭 리스너
        public void onItemBtnClickListener(VLectureInfo item, int position);

        //항목 배경 클릭 리스너
        public void onItemBgClickListener(VLectureInfo item, int position);

    }

    /**
     * One instance per inflated row, stored with setTag and read back with getTag when the row is
     * recycled.
     */
    public class ViewHolder {
        public LinearLayout lyMain;
        public TextView txtTitle;
        public TextView txtIsLecture; //강의 진행 여부
        public TextView txtInfo; //강사 이름 | 강의
        public TextView txtTime; //시작시간 ~ 종료시간
        public Button btnEntry; //강의 입장
    }
}
