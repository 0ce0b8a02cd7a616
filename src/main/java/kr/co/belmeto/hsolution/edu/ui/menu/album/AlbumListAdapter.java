/*
 * Binds a list of AlbumItem records to rows of an Android list. Each row shows a post's author,
 * date, hit and comment counts, text and an optional attached image. getView inflates a row once
 * and keeps its child views in a ViewHolder stored as the row's tag, then restyles the reused row
 * by the item's msgKind (NOTICE, ATTEND, ALBUM or NORMAL). ATTEND and NORMAL rows get a delete
 * button: it asks for confirmation, deletes the record through the application's DB adapter, and
 * then removes the item from the shared list and refreshes. Tapping any row opens
 * AlbumDetailActivity for a result.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.view.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.DateUtil;
import com.utils.StringUtil;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.HSolutionEduApplication;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.AlbumItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;

public class AlbumListAdapter extends BaseAdapter {

	/**
	 * Backing list, held by reference and not copied; getCount, getItem and both removal paths act
	 * on it directly.
	 */
	private ArrayList<AlbumItem> mList;
	private Activity activity;
	private int mMenuKind = 0;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();	
	protected DisplayImageOptions options;
	protected DisplayImageOptions profileImgOptions;
	/**
	 * Holds the most recently opened delete-confirmation dialog; each delete tap replaces it, and
	 * its OK handler dismisses whatever this field holds.
	 */
	private NormalPopupDialog dialog;
	
	public AlbumListAdapter(AlbumListActivity activity,
			ArrayList<AlbumItem> albumList, int menu) {
		this.activity = activity;
		this.mList = albumList;
		this.mMenuKind = menu;

		// Post images show no_image_m while loading, for an empty URI and on failure, so a
		// recycled row never keeps the previous row's picture.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_image_m)
				.showImageForEmptyUri(R.drawable.no_image_m)		
				.showImageOnFail(R.drawable.no_image_m)		
				.cacheInMemory(true)		
				.cacheOnDisk(true)		
				.considerExifParams(true)		
				.displayer(new SimpleBitmapDisplayer())
				.build();
		
		// Profile pictures use a user-icon placeholder and are drawn with rounded corners of
		// radius 20.
		profileImgOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_userpic_non_s)
				.showImageForEmptyUri(R.drawable.icon_userpic_non_s)		
				.showImageOnFail(R.drawable.icon_userpic_non_s)		
				.cacheInMemory(true)		
				.cacheOnDisk(true)		
				.considerExifParams(true)		
				.displayer(new RoundedBitmapDisplayer(20))
				.build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * Does not notify observers; the caller must call notifyDataSetChanged afterwards, or the list
	 * view will go out of sync with getCount.
	 */
	public void remove(int index) {
		mList.remove(index);
	}	
	
	@Override
	public AlbumItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	public class ViewHolder {
		TextView authorTitle;
		ImageView profile_img;
		TextView author;
		TextView date;
		TextView hits;
		TextView title;
		TextView content;
		CustomImageView content_img;
		TextView comment;
		Button delBtn;
		LinearLayout like_layout;
		View line1;
		View line2;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Requires a non-null msgKind on every item, because each branch below calls equals on it.
		ViewHolder holder = null;
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the layout's root layout parameters are not applied
			// against the list.
			rowView = inflater.inflate(R.layout.menu_albumlist_item, null);

			holder.authorTitle = (TextView) rowView
					.findViewById(R.id.authorTitle);
			holder.profile_img = (ImageView) rowView
					.findViewById(R.id.profile);
			holder.author = (TextView) rowView.findViewById(R.id.author);
			holder.date = (TextView) rowView.findViewById(R.id.date);
			holder.hits = (TextView) rowView.findViewById(R.id.hits);
			holder.title = (TextView) rowView.findViewById(R.id.title);
			holder.content = (TextView) rowView.findViewById(R.id.content);
			holder.content_img = (CustomImageView) rowView.findViewById(R.id.image);
			holder.comment = (TextView) rowView.findViewById(R.id.comment);
			holder.delBtn = (Button) rowView.findViewById(R.id.del_btn);
			holder.like_layout = (LinearLayout) rowView.findViewById(R.id.like_layout);
			holder.line1 = (View) rowView.findViewById(R.id.line1);
			holder.line2 = (View) rowView.findViewById(R.id.line2);
			
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		final AlbumItem item = mList.get(position);

		if (item.msgKind.equals("NOTICE")) {
			holder.profile_img.setBackgroundResource(R.drawable.icon_noti_title_02);
			holder.authorTitle.setTextColor(activity.getResources().getColor(R.color.sns_text_color_edu_notice));
	    	
			holder.author.setVisibility(View.VISIBLE);
	    	holder.hits.setVisibility(View.VISIBLE);
	    	holder.line1.setVisibility(View.GONE);
	    	holder.line2.setVisibility(View.VISIBLE);
	    	holder.delBtn.setVisibility(View.GONE);
		} else if (item.msgKind.equals("ATTEND")) {
			holder.profile_img.setBackgroundResource(R.drawable.icon_noti_title_01);
			holder.authorTitle.setTextColor(activity.getResources().getColor(R.color.sns_text_color_attendance_title));
	    	
			holder.author.setVisibility(View.GONE);
	    	holder.hits.setVisibility(View.GONE);
	    	holder.line1.setVisibility(View.GONE);
	    	holder.line2.setVisibility(View.GONE);
	    	holder.delBtn.setVisibility(View.VISIBLE);
	    	
	    	// The item is stored on the button itself so the click handler reads the row's current
	    	// item, not a position captured when the row was bound.
	    	holder.delBtn.setTag(mList.get(position));
	    	
	 		// 삭제 버튼 클릭 리스너
	    	holder.delBtn.setOnClickListener(new View.OnClickListener() {
	 			public void onClick(View v) {
	 				final AlbumItem albumItem = (AlbumItem) v.getTag();
					String message = activity.getString(R.string.news_item_delete_detail2, activity.getString(R.string.noti_attendance_title));
	 				dialog = new NormalPopupDialog(activity);
					dialog.setTitle(R.string.news_item_delete_title);
					dialog.setContentText(message);
					dialog.setTwoBtn(true);
					dialog.setOnOkButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// 해당 글 삭제 수행
							int result = HSolutionEduApplication.getDBAdapter().deleteNews(albumItem.no);
							if(result > 0) {
								// Removes by object rather than by index, so the right item goes
								// even if positions shifted after the row was bound.
								mList.remove(albumItem);
								notifyDataSetChanged();
							}
						}
					});
					dialog.show();
	 			}
	 		});
		} else if (item.msgKind.equals("ALBUM")) {
			// ALBUM rows show the like area and the author's profile image instead of a fixed
			// icon.
			holder.profile_img.setBackgroundResource(R.drawable.icon_userpic_non_s);
			holder.authorTitle.setTextColor(activity.getResources().getColor(R.color.general_text_color));
	    	holder.like_layout.setVisibility(View.VISIBLE);
	    	
	    	if (!TextUtils.isEmpty(item.profilePath)) {
	    		mImageLoader.displayImage(HttpResource.ROOT_URL + "/" + item.profilePath, holder.profile_img, profileImgOptions);
			} else {
				// An empty URI still goes through the loader so it shows the empty-URI placeholder
				// and replaces any bitmap left on a recycled row.
				mImageLoader.displayImage("", holder.profile_img, profileImgOptions);
			}
		} else if (item.msgKind.equals("NORMAL")) {
			holder.profile_img.setBackgroundResource(R.drawable.icon_noti_title_03);
			holder.authorTitle.setTextColor(activity.getResources().getColor(R.color.sns_text_color_edu_normal));

			holder.author.setVisibility(View.GONE);
	    	holder.hits.setVisibility(View.GONE);
			holder.line1.setVisibility(View.GONE);
	    	holder.line2.setVisibility(View.GONE);
	    	// NORMAL is the only branch that hides the title; the block further down shows it
	    	// again for other kinds, because a recycled NORMAL row would otherwise keep it hidden.
	    	holder.title.setVisibility(View.GONE);
	    	holder.delBtn.setVisibility(View.VISIBLE);
	    	
	    	holder.delBtn.setTag(mList.get(position));
	    	
	 		// 삭제 버튼 클릭 리스너
	    	holder.delBtn.setOnClickListener(new View.OnClickListener() {
	 			public void onClick(View v) {
	 				final AlbumItem albumItem = (AlbumItem) v.getTag();
					String message = activity.getString(R.string.news_item_delete_detail2, activity.getString(R.string.noti_normal_title));
	 				dialog = new NormalPopupDialog(activity);
					dialog.setTitle(R.string.news_item_delete_title);
					dialog.setContentText(message);
					dialog.setTwoBtn(true);
					dialog.setOnOkButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// 해당 글 삭제 수행
							int result = HSolutionEduApplication.getDBAdapter().deleteNews(albumItem.no);
							if(result > 0) {
								mList.remove(albumItem);
								notifyDataSetChanged();
							}
						}
					});
					dialog.show();
	 			}
	 		});
		}
		
		// The header text is the logged-in member's school name, the same on every row, not a
		// value from the item.
		holder.authorTitle.setText(DataMgr.getMemberInfo().getEduschool_nm());
		
		if (!item.msgKind.equals("NORMAL")) {
			holder.title.setVisibility(View.VISIBLE);
		}
		
		holder.title.setText(item.title);
		holder.author.setText(item.writerNm);

		// language check, EN version?
		if(!activity.getResources().getConfiguration().locale.getLanguage().equals("en")) {
			holder.date.setText(DateUtil.dateNormalDateTimeFormat(item.insertDate));
		} else {
			holder.date.setText(DateUtil.dateNormalDateTimeFormatEn(item.insertDate));
		}

		holder.hits.setText(activity
				.getString(R.string.view_count, item.rdCnt));
		holder.comment.setText(activity.getString(
				R.string.ablum_square_comment_cnt, item.answerCnt));
		holder.content.setText(item.content);

		// The attached image is hidden when StringUtil.isEmpty reports the file name empty, with
		// the literal "null" passed as the value to treat as empty.
		if (StringUtil.isEmpty(item.atchMainFile, "null")) {
			holder.content_img.setVisibility(View.GONE);
		} else {
			// The storage path is concatenated directly after ROOT_URL, with a slash before the
			// file name. For example, path "/upload/a" and file "b.jpg" give ROOT_URL +
			// "/upload/a/b.jpg".
			mImageLoader.displayImage(HttpResource.ROOT_URL + item.fileStreCours + "/" + item.atchMainFile,
					holder.content_img, options);
			holder.content_img.setVisibility(View.VISIBLE);
		}

		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(
						activity.getApplicationContext(),
						AlbumDetailActivity.class);
				intent.putExtra("album_item", item);
				intent.putExtra("menu", mMenuKind);
				// The request code is RESULT_FIRST_USER (1) + 600, which is 601; the hosting
				// activity's onActivityResult receives the detail screen's result under that code.
				activity.startActivityForResult(intent,
						Activity.RESULT_FIRST_USER + 600);
			}
		});
		
		return rowView;
	}

}
