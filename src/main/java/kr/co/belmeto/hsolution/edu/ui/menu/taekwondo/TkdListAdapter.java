/*
 * Fills rows of the leadership list with each BoardItem's title, author and date, reusing inflated
 * rows through a ViewHolder kept in the view tag. The list object comes from the constructor or
 * setList, and refreshList has to be called after it changes so the ListView redraws. Tapping a
 * row opens LeadershipDetailActivity with that item when the context is a LeadershipListActivity.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.taekwondo;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.BoardItem;

public class TkdListAdapter extends BaseAdapter {
	private String TAG = TkdListAdapter.class.getSimpleName();
	private Context mContext = null;
	private ArrayList<BoardItem> mList = null;
	private int mMenuKind = 10;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public TkdListAdapter(Context context, ArrayList<BoardItem> data,
			int menuKind) {
		this.mContext = context;
		mList = data;
		mMenuKind = menuKind;
		

		// Image options use one placeholder for loading, an empty URI and failure, and cache on
		// disk but not in memory.
		options = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.no_image_m)
				.showImageForEmptyUri(R.drawable.no_image_m)
				.showImageOnFail(R.drawable.no_image_m).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();

	}

	public void setList(ArrayList<BoardItem> list) {
		mList = list;
	}

	/**
	 * Makes the ListView query getCount and getView again; call it after setList, remove or any
	 * change to the shared list.
	 */
	public void refreshList() {
		notifyDataSetChanged();
	}

	/**
	 * A null list counts as empty, so the ListView shows no rows.
	 */
	public int getCount() {
		if (mList == null) {
			return 0;
		}
		return mList.size();
	}

	public BoardItem getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Does not notify the ListView; the caller must follow with refreshList.
	 */
	public void remove(int pos) {
		if (mList != null) {
			mList.remove(pos);
		}
	}

	public class ViewHolder {
		ViewGroup imgLayout;
		TextView title;
		TextView date;
		ViewGroup authorLayout;
		TextView author;
		TextView hits;
		ImageView img;
	}

	/**
	 * Inflates and looks up the child views only when no recycled row is passed in; otherwise it
	 * reuses the holder stored in the tag.
	 */
	public View getView(final int position, View converView, ViewGroup parent) {
		View view = converView;
		ViewHolder viewHolder = null;

		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.activity_tkd_list_item, null);
			viewHolder = new TkdListAdapter.ViewHolder();
			viewHolder.imgLayout = (ViewGroup) view
					.findViewById(R.id.img_layout);
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.date = (TextView) view.findViewById(R.id.date);
			viewHolder.authorLayout = (ViewGroup) view.findViewById(R.id.author_layout);
			viewHolder.author = (TextView) view.findViewById(R.id.author);
			viewHolder.img = (ImageView) view.findViewById(R.id.thumbnail);
			// The image area is hidden only at inflation and nothing here shows it again, so every
			// row, recycled or not, stays without an image.
			viewHolder.imgLayout.setVisibility(View.GONE);

			view.setTag(viewHolder);

		} else {
			viewHolder = (TkdListAdapter.ViewHolder) view.getTag();
		}

		BoardItem item = mList.get(position);

		if (item != null) {

			viewHolder.title.setText(item.title);
			viewHolder.author.setText(item.writerNm);
			viewHolder.authorLayout.setVisibility(View.VISIBLE);
			viewHolder.date.setText(item.insertDate);

			// The listener is set again on each bind, so a recycled row opens the item at its
			// current position. The item is sent as a Parcelable extra, and the result returns
			// with REQUEST_CODE_DETAIL.
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mContext instanceof LeadershipListActivity) {
						Intent intent = new Intent(mContext, LeadershipDetailActivity.class);
						intent.putExtra("board_item", (Parcelable) mList.get(position));
						((LeadershipListActivity) mContext).startActivityForResult(intent, LeadershipListActivity.REQUEST_CODE_DETAIL);
					}
				}
			});

		}

		return view;
	}

	
}
