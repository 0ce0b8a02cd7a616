/*
 * Binds board items to rows showing a thumbnail, title, writer, formatted date and view count, and
 * opens VideoDetailActivity for a tapped row. Thumbnails load through the shared Universal Image
 * Loader instance with one options set built in the constructor. Rows are recycled, with their
 * child views cached in a ViewHolder stored in the view tag.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.video;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.utils.DateUtil;
import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.BoardItem;

/**
 * 선생님 동영상(게시판 …021) 목록 어댑터.
 * 썸네일, 제목, 작성자, 날짜, 조회수를 보이고, 누르면 VideoDetailActivity 로 이동한다.
 */
public class VideoListAdapter extends BaseAdapter {
	private String TAG = VideoListAdapter.class.getSimpleName();
	private Context mContext = null;
	private ArrayList<BoardItem> mList = null;
	/**
	 * The library's process-wide instance. It has to be initialized with a configuration before
	 * displayImage is used.
	 */
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public VideoListAdapter(Context context, ArrayList<BoardItem> data) {
		this.mContext = context;
		mList = data;

		// One placeholder drawable covers loading, an empty URI and failure. Images are cached in
		// memory and on disk, and EXIF orientation is taken into account.
		options = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.bg_no_image)
				.showImageForEmptyUri(R.drawable.bg_no_image)
				.showImageOnFail(R.drawable.bg_no_image).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	/**
	 * Only swaps the reference. The list view shows the new rows after notifyDataSetChanged is
	 * called.
	 */
	public void setList(ArrayList<BoardItem> list) {
		mList = list;
	}

	public int getCount() {
		// A null list reads as empty, so the adapter can be attached before data arrives.
		if (mList == null) {
			return 0;
		}
		return mList.size();
	}

	public BoardItem getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		ImageView thumbnail;
		TextView title;
		TextView author;
		TextView date;
		TextView hits;
	}

	public View getView(final int position, View converView, ViewGroup parent) {
		View view = converView;
		ViewHolder viewHolder = null;

		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated only when there is no view to recycle. Later binds reuse the
			// tagged ViewHolder.
			view = layoutInflater.inflate(R.layout.video_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.author = (TextView) view.findViewById(R.id.author);
			viewHolder.date = (TextView) view.findViewById(R.id.date);
			viewHolder.hits = (TextView) view.findViewById(R.id.hits);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final BoardItem item = mList.get(position);

		if (item != null) {
			viewHolder.title.setText(item.title);
			viewHolder.author.setText(item.writerNm);
			// The insert date is reformatted by DateUtil into the yyyy/MM/dd pattern.
			viewHolder.date.setText(DateUtil.dateFormat(item.insertDate, "yyyy/MM/dd"));
			// The view count is filled into the view_count format string.
			viewHolder.hits.setText(mContext.getString(R.string.view_count, item.rdCnt));
			mImageLoader.displayImage(item.thumbnail, viewHolder.thumbnail, options);

			// The listener is set on every bind and captures this row's item, so a recycled row
			// opens the item it now shows.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					LogMgr.d(TAG, "VideoDetailActivity start - nttId : " + item.nttId);
					Intent intent = new Intent(mContext, VideoDetailActivity.class);
					// The whole item is passed under PARAM_ITEM, not just its nttId.
					intent.putExtra(VideoDetailActivity.PARAM_ITEM, item);
					mContext.startActivity(intent);
				}
			});
		}

		return view;
	}
}
