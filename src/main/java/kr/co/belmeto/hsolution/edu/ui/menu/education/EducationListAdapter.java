/*
 * Renders each shared BoardItem as a row showing its title, writer name, date, text, read count
 * and a video marker, and opens the post's detail screen on tap. The list it reads is the same
 * object that the activity and EducationListHelper hold, so the adapter never loads data itself.
 * Any change to that list reaches the screen only after notifyDataSetChanged is called.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.education;

import android.app.Activity;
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
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.DateUtil;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.BoardItem;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;

public class EducationListAdapter extends BaseAdapter {

	protected DisplayImageOptions options;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private Activity activity;
	private ArrayList<BoardItem> mList;
	private static String TAG = "EducationListAdapter"; 
	
	private NormalPopupDialog dialog;
	
	private int mMenuKind = 0;
	
	/**
	 * Keeps the given list by reference and the menu kind as a fixed copy; that copy is what every
	 * detail screen receives.
	 */
	public EducationListAdapter(Activity a, ArrayList<BoardItem> list, int mMenuKind) {
		activity = a;
		this.mList = list;
		this.mMenuKind = mMenuKind;
		
		// Universal Image Loader options: the no_image_m drawable is shown while loading, for an
		// empty URI and on failure; images are cached in memory and on disk, and EXIF parameters
		// are honored.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_image_m)
				.showImageForEmptyUri(R.drawable.no_image_m)
				.showImageOnFail(R.drawable.no_image_m)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	/**
	 * Removes the row from the shared list without notifying; the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void remove(int position)
	{
		mList.remove(position);
	}

	@Override
	public BoardItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so to identify a post use getItem(position).nttId.
		return 0;
	} 

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		View vi = convertView;
		ViewHolder holder;	
		// A fresh row is inflated and its child views are cached in a ViewHolder tag; recycled
		// rows reuse that tag and are fully rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.menu_education_list_item, null);
			holder.author = (TextView)vi.findViewById(R.id.author); 
			holder.date = (TextView)vi.findViewById(R.id.date);
			holder.title = (TextView)vi.findViewById(R.id.title); 
			holder.content = (TextView)vi.findViewById(R.id.content);
			holder.hits = (TextView)vi.findViewById(R.id.hits);
			holder.videoIcon = (ImageView)vi.findViewById(R.id.video_icon);
			
			vi.setTag(holder);
		} else {
			holder = (ViewHolder)vi.getTag();
		}
		
		final BoardItem item = mList.get(position);

	
		holder.title.setText(item.title);
		holder.author.setText(item.writerNm); 
		// insertDate is shown in yyyy/MM/dd form through DateUtil.
		holder.date.setText(DateUtil.dateFormat(item.insertDate, "yyyy/MM/dd")); 
		holder.content.setText(item.content);
		holder.hits.setText(activity.getString(R.string.view_count, item.rdCnt));
		
		// Both branches set the visibility, so a recycled row never keeps the icon of an earlier
		// post; a null or empty videoUrl hides the icon.
		if (item.videoUrl != null && item.videoUrl.isEmpty() == false) {
			holder.videoIcon.setVisibility(View.VISIBLE);
		} else {
			holder.videoIcon.setVisibility(View.GONE);
		}
		
		// Starting through the activity with REQUEST_CODE_DETAIL routes the detail screen's result
		// to EducationListActivity.onActivityResult; the cast requires that the adapter was built
		// with that activity.
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					Intent intent = new Intent(activity.getApplicationContext(), EducationDetailActivity.class); 

				intent.putExtra("list_item", item);
				intent.putExtra(EducationListActivity.MEMU, mMenuKind);
				
				((EducationListActivity) activity).startActivityForResult(intent, EducationListActivity.REQUEST_CODE_DETAIL);
			}
		});

		return vi;
	}
	
	public class ViewHolder {
		TextView author;
		TextView date;
		TextView title;
		TextView content;
		TextView hits;
		ImageView videoIcon;
	}
}
