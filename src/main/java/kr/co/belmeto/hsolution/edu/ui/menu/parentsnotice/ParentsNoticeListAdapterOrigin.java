/*
 * Binds notice items to a card-style row showing the school name, title, content, date and at most
 * one image. Rows are inflated once and reused through a ViewHolder stored in the tag. Each bind
 * resets the parts that a recycled row may carry over: delete-button visibility, title visibility
 * and the image. The image comes from Universal Image Loader with the rounded-corner, cached
 * options built in the constructor. Tapping a row opens the detail activity with the item as a
 * Parcelable extra.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.utils.DateUtil;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;

public class ParentsNoticeListAdapterOrigin extends BaseAdapter {

    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    private NormalPopupDialog dialog;
    private ArrayList<NoticeItem> mList;
    private Context context;
    private boolean mIsNoMoreItem;
    private TypedArray storeBarTypes;
    DisplayImageOptions options;



    public ParentsNoticeListAdapterOrigin(Context context, ArrayList<NoticeItem> list) {
        super();
        this.context = context;
        mList = list;
        mIsNoMoreItem = false;

        // The same placeholder is used while loading, for a null or empty URI, and on failure.
        // Corners are rounded with a radius of 5, and bitmaps are cached in memory and on disk.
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
        // Views are looked up once per inflated row and reused from the tag afterwards. The
        // newskind holder field is never assigned here.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.snslist_item_layout, null);
            holder = new ViewHolder();
            holder.eduschoolNameView = (TextView) v.findViewById(R.id.author_title);
            holder.titleView = (TextView) v.findViewById(R.id.content_title);
            holder.timeView = (TextView) v.findViewById(R.id.date);
            holder.contentView = (TextView) v.findViewById(R.id.content);
            holder.mainImg = (ImageView) v.findViewById(R.id.main_img);
            holder.del_btn = (Button) v.findViewById(R.id.del_btn);
            holder.contentImgView = (ImageView) v.findViewById(R.id.image);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The delete button is hidden on every bind, so no row shows it whatever state a recycled
        // view had.
        holder.del_btn.setVisibility(View.GONE);

        // Visibility is set in both branches because a recycled row may have been hidden for an
        // earlier item with no title.
        if( mList.get(pos).title == null){
            holder.titleView.setVisibility(View.GONE);
        }else{
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(mList.get(pos).title);
        }

        // Every row shows the same school name from the logged-in member. getMemberInfo must
        // return non-null here or binding throws.
        holder.eduschoolNameView.setText(DataMgr.getMemberInfo().getEduschool_nm());
        holder.contentView.setText(mList.get(pos).content);
        // The pattern gives a two-digit year, month and day, then 24-hour hours, minutes and
        // seconds, separated by dashes and colons.
        holder.timeView.setText(DateUtil.dateFormat(mList.get(pos).insertDate, "yy-MM-dd HH:mm:ss"));

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(context, ParentsNoticeDetailActivity.class);
                i.putExtra("item", (Parcelable) mList.get(pos));
                context.startActivity(i);
            }
        });

        // fileList must be non-null. An item without a list throws NullPointerException at the
        // size check below.
        ArrayList<FileInfo> fileList = mList.get(pos).fileList;

        if (fileList.size() > 0) {
            // A fresh empty list replaces any list a recycled holder carried.
            holder.imageViewList = new ArrayList<>();

            holder.contentImgView.setVisibility(View.VISIBLE);
            // Only the first file is shown. The URL is plain concatenation of the root URL, the
            // stored path and the stored file name, with no separator added, so those values must
            // already join into a valid address.
            mImageLoader.displayImage(HttpResource.ROOT_URL + fileList.get(0).fileStreCours + fileList.get(0).streFileNm, holder.contentImgView, options);
        } else {
            holder.contentImgView.setVisibility(View.GONE);
            // Passing a null URI to the loader replaces whatever image a recycled row still held.
            // Per the options, the view shows the empty-URI placeholder, although it stays hidden.
            mImageLoader.displayImage(null, holder.contentImgView, options);
        }

        return v;
    }

    /**
     * Builds a full-width ImageView with a fixed height of 300. LayoutParams sizes are raw pixels,
     * not density-scaled.
     */
    public ImageView createImageView() {
        ImageView iv = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300);
        iv.setLayoutParams(lp);
        return iv;
    }

    /**
     * Only stores the flag. Nothing in this adapter reads it back.
     */
    public void setNoMoreItem(boolean isNoMoreItem) {
        mIsNoMoreItem = isNoMoreItem;
    }

    public class ViewHolder {
        TextView eduschoolNameView;
        TextView titleView;
        TextView timeView;
        TextView contentView;
        TextView newskind;
        Button del_btn;
        ImageView contentImgView;
        ImageView mainImg;

        ArrayList<ImageView> imageViewList;
    }
}
