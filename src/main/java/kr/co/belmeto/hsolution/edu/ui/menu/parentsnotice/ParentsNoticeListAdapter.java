/*
 * Binds parent-notice items to list rows that show a title, an author and a date. getView inflates
 * a row once and reuses it through a ViewHolder kept in the view's tag. Missing titles and authors
 * are replaced by fixed placeholder text, and the date formatter depends on the device language.
 * Tapping a row opens the detail activity with the tapped item passed as a Parcelable extra.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.parentsnotice;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.utils.DateUtil;
import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;

public class ParentsNoticeListAdapter extends BaseAdapter {
    private String TAG = "ParentsNoticeListAdapter";
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    private NormalPopupDialog dialog;
    private ArrayList<NoticeItem> mList;
    private Context context;
    private boolean mIsNoMoreItem;
    private TypedArray storeBarTypes;
    DisplayImageOptions options;



    /**
     * The list is kept by reference, not copied. getCount always reflects the caller's current
     * list, and the caller must notify the adapter after changing it.
     */
    public ParentsNoticeListAdapter(Context context, ArrayList<NoticeItem> list) {
        super();
        this.context = context;
        mList = list;
        mIsNoMoreItem = false;

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_no_image)
                .showImageForEmptyUri(R.drawable.bg_no_image)
                .showImageOnFail(R.drawable.bg_no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle. Otherwise the holder stored
        // in the tag is reused, so the findViewById calls run once per row view.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.notice_parentsnotice_list_item_view_layout, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) v.findViewById(R.id.content_title);
            holder.author = (TextView) v.findViewById(R.id.author);
            holder.timeView = (TextView) v.findViewById(R.id.date);
            // With the shown branches, the confirm layout ends up GONE for every login type.
            holder.confirmLayout = (LinearLayout) v.findViewById(R.id.ly_confirm);
            if (DataMgr.getLoginType() >= SharedVariables.APP_START_TYPE_EDU_MEMBER) {
                holder.confirmLayout.setVisibility(View.GONE);
            } else {
                holder.confirmLayout.setVisibility(View.GONE);
            }
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        NoticeItem item = mList.get(pos);

        // A null title or author is shown as fixed placeholder text. An empty string is not null,
        // so it is shown as it is, as an empty field.
        if (mList.get(pos).title == null) {
            holder.titleView.setText("제목 없음");
        } else {
            holder.titleView.setText(item.title);
        }

        if (item.writerNm == null) {
            holder.author.setText("작성자 없음");
        } else {
            holder.author.setText(item.writerNm);
        }

        // Only a language code of exactly "en" uses the English date formatter. Every other
        // locale, including regional English variants that report "en", is compared by language
        // code alone.
        if (!context.getResources().getConfiguration().locale.getLanguage().equals("en")) {
            holder.timeView.setText(DateUtil.dateNormalDateTimeFormat(item.insertDate));
        } else {
            holder.timeView.setText(DateUtil.dateNormalDateTimeFormatEn(item.insertDate));
        }

        if (DataMgr.getLoginType() < SharedVariables.APP_START_TYPE_EDU_MEMBER) {
            //Teacher
        } else {
            //parent
        }

        // The listener is set again on every bind, so a recycled view opens the item at its
        // current position, not the one it first showed.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LogMgr.d(TAG, "ParentsNoticeDetailActivity start");
                Intent i = new Intent(context, ParentsNoticeDetailActivity.class);
                // The element must implement Parcelable, or this cast throws ClassCastException
                // when the row is tapped.
                i.putExtra("item", (Parcelable) mList.get(pos));
                context.startActivity(i);
            }
        });

        return v;
    }

    /**
     * Builds a full-width ImageView with a fixed height of 300. LayoutParams sizes are in raw
     * pixels, so the height does not scale with screen density.
     */
    public ImageView createImageView() {
        ImageView iv = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300);
        iv.setLayoutParams(lp);
        return iv;
    }

    /**
     * Only stores the flag. getCount and getView here do not read it.
     */
    public void setNoMoreItem(boolean isNoMoreItem) {
        mIsNoMoreItem = isNoMoreItem;
    }

    public class ViewHolder {
        TextView titleView;
        TextView timeView;
        TextView author;
        LinearLayout confirmLayout;
    }
}
