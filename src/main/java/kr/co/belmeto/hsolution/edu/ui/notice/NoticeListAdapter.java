/*
 * Binds a caller-owned list of notices to a ListView. getCount and getView always read the list
 * currently held, and setList only swaps the reference, so the caller must call
 * notifyDataSetChanged for the view to redraw. Each row shows the title and a locale-dependent
 * insert date. A click on a row starts the detail screen with that row's item parcelled into the
 * intent.
 */
package kr.co.belmeto.hsolution.edu.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.utils.DateUtil;
import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;

/**
 * 시스템 공지사항(게시판 …032) 목록 어댑터.
 * 제목과 등록일을 보이고, 누르면 NoticeDetailActivity 로 이동한다 ("item" = NoticeItem).
 */
public class NoticeListAdapter extends BaseAdapter {
    private String TAG = "NoticeListAdapter";
    private ArrayList<NoticeItem> mList;
    private Context mContext;

    public NoticeListAdapter(Context context, ArrayList<NoticeItem> list) {
        super();
        mContext = context;
        mList = list;
    }

    public void setList(ArrayList<NoticeItem> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives; getItem
        // and getView index the list directly and rely on getCount being 0 while it is null.
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row slot, not a particular notice.
        return position;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: only when no old view is passed is a row inflated and its two
        // TextViews cached in a ViewHolder stored as the tag; otherwise the cached holder is
        // reused.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.notice_list_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) v.findViewById(R.id.title);
            holder.timeView = (TextView) v.findViewById(R.id.date);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        final NoticeItem item = mList.get(pos);

        // A notice with no title shows a fixed placeholder rather than an empty row.
        if (item.title == null) {
            holder.titleView.setText("제목 없음");
        } else {
            holder.titleView.setText(item.title);
        }

        // Only an English locale gets the English date format; every other language, Korean
        // included, uses the default format.
        if (!mContext.getResources().getConfiguration().locale.getLanguage().equals("en")) {
            holder.timeView.setText(DateUtil.dateNormalDateTimeFormat(item.insertDate));
        } else {
            holder.timeView.setText(DateUtil.dateNormalDateTimeFormatEn(item.insertDate));
        }

        // The listener is reset on every bind so that a recycled row opens the notice now at its
        // position, captured in item, not the one it showed before.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LogMgr.d(TAG, "NoticeDetailActivity start - nttId : " + item.nttId);
                Intent i = new Intent(mContext, NoticeDetailActivity.class);
                // The cast picks the Parcelable overload of putExtra, so the notice travels to the
                // detail screen parcelled inside the intent.
                i.putExtra("item", (Parcelable) item);
                mContext.startActivity(i);
            }
        });

        return v;
    }

    public class ViewHolder {
        TextView titleView;
        TextView timeView;
    }
}
