/*
 * Binds NoticeItem entries to feed rows with two looks chosen by msgKind. MSG items get a delete
 * button that removes them from the database and from the list. All other items may show an
 * attached image loaded through Universal Image Loader. Rows are recycled through a ViewHolder in
 * the view tag, so getView first resets every view that either branch changes and then applies the
 * branch. The list passed to the constructor is shared with its caller, and the delete handler
 * removes items from it directly. Tapping a row opens NewsNoticeDetailActivity with its item.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.news;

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
import com.utils.StringUtil;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.HSolutionEduApplication;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.ui.dialog.NormalPopupDialog;

public class NewsListAdapter extends BaseAdapter {
	private TypedArray storeBarTypes;
	private ArrayList<NoticeItem> mList;
	private Context context;
	private NormalPopupDialog dialog;
	DisplayImageOptions options;
	private boolean mIsNoMoreItem;
	
	public class ViewHolder {
    	TextView titleView;
    	TextView authorView;
    	TextView eduschoolNameView;
    	TextView contentView;
    	TextView timeView;
    	ImageView contentImgView;
    	ImageView mainImg;
    	Button delBtn;
    }
	
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	
	public NewsListAdapter(Context context, ArrayList<NoticeItem> itemList) {

		this.context = context;
		this.mList = itemList;
		mIsNoMoreItem = false;
		// All three image states use the bg_no_image placeholder, and the displayer rounds corners
		// with a radius of 5.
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
		// The count reads the shared list directly, so removals made here or by its owner appear
		// after notifyDataSetChanged.
		return mList.size() ;
	}

	@Override
	public Object getItem(int position) {
		// Always null; getView reads mList itself and never calls getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.snslist_item_layout, null);
			holder              = new ViewHolder();
			holder.eduschoolNameView = (TextView)convertView.findViewById(R.id.author_title);
			holder.titleView = (TextView)convertView.findViewById(R.id.content_title);
			holder.authorView	= (TextView)convertView.findViewById(R.id.author);
			holder.contentView		= (TextView)convertView.findViewById(R.id.content);
			holder.timeView	= (TextView)convertView.findViewById(R.id.date);
			holder.mainImg	= (ImageView)convertView.findViewById(R.id.main_img);
			holder.delBtn = (Button)convertView.findViewById(R.id.del_btn);
			holder.contentImgView = (ImageView)convertView.findViewById(R.id.image);
			convertView.setTag(holder);
        }
        else {
        	holder=(ViewHolder)convertView.getTag();
        }
	    
	    holder.timeView.setText(DateUtil.dateFormat(mList.get(pos).insertDate, "yy-MM-dd HH:mm:ss"));
	    // Every row shows the school name from the member info held by DataMgr, not a value stored
	    // on the item.
	    holder.eduschoolNameView.setText(DataMgr.getMemberInfo().getEduschool_nm());
	    holder.contentView.setText(mList.get(pos).content);
	    // These resets undo what the MSG branch or an image load left on a recycled row: the
	    // delete button is hidden, the author and divider are shown, any pending image load is
	    // cancelled and the image is hidden.
	    holder.delBtn.setVisibility(View.GONE);
	    holder.authorView.setVisibility(View.VISIBLE);
	    convertView.findViewById(R.id.line1).setVisibility(View.VISIBLE);
	    mImageLoader.cancelDisplayTask(holder.contentImgView);
	    holder.contentImgView.setVisibility(View.GONE);
	    
	    // An empty writerNm leaves the author view's existing text in place.
	    if( !StringUtil.isEmpty(mList.get(pos).writerNm)) {
	    	holder.authorView.setText(mList.get(pos).writerNm);
	    }
	    
	    // msgKind must be non-null here, and the comparison with MSG is case-sensitive.
	    if( mList.get(pos).msgKind.equals("MSG")) {
	    	holder.delBtn.setVisibility(View.VISIBLE);
	    	holder.authorView.setVisibility(View.GONE);
	    	convertView.findViewById(R.id.line1).setVisibility(View.GONE);
	    	mList.get(pos).content = mList.get(pos).content;
			if (mList.get(pos).title != null) {
				holder.titleView.setText(mList.get(pos).title);
			} else {
				holder.titleView.setVisibility(View.GONE);
			}
			
			holder.mainImg.setBackgroundResource(R.drawable.icon_noti_title_01);
	    	holder.eduschoolNameView.setTextColor(context.getResources().getColor(R.color.sns_text_color_attendance_title));
	    	
	    	// The item travels in the button tag, so the click handler acts on the item bound when
	    	// it was clicked, not on a captured position.
	    	holder.delBtn.setTag(mList.get(pos));
	    	holder.delBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final NoticeItem item = (NoticeItem)v.getTag();
					// The dialog is kept in a field so that the OK handler can dismiss it; each
					// delete click replaces it.
					dialog = new NormalPopupDialog(context);
					dialog.setTitle(R.string.news_item_delete_title);
					dialog.setContentText(R.string.news_item_delete_detail);
					dialog.setTwoBtn(true);
					dialog.setOnOkButtonClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// The row leaves the list only when the database reports at least one
							// deleted row for item.no; remove then drops the first element equal
							// to item.
							if (HSolutionEduApplication.getDBAdapter().deleteNews(item.no) > 0) {
								mList.remove(item);
								NewsListAdapter.this.notifyDataSetChanged();
							}
						}
					});
					dialog.show();
				}
			});
	    }else{
			holder.mainImg.setBackgroundResource(R.drawable.icon_noti_title_02);
	    	holder.eduschoolNameView.setTextColor(context.getResources().getColor(R.color.sns_text_color_edu_notice));
	    	
			// The image appears only when StringUtil.isEmpty(atchFileId, "null") is false,
			// fileUseAt is exactly Y, and StringUtil.isImageFile accepts fileExtsn; otherwise it
			// stays hidden from the reset above.
			if( !StringUtil.isEmpty( mList.get(pos).atchFileId, "null") && mList.get(pos).fileUseAt.equals("Y") 
					&& StringUtil.isImageFile( mList.get(pos).fileExtsn) ) {
				holder.contentImgView.setVisibility(View.VISIBLE);
				// Directory and file name are joined without a separator, so the separator must
				// come from the stored directory. For example, fileStreCours upload/news/ and
				// streFileNm b.jpg give ROOT_URL followed by upload/news/b.jpg.
				mImageLoader.displayImage(HttpResource.ROOT_URL+mList.get(pos).fileStreCours+mList.get(pos).streFileNm, holder.contentImgView, options);
			}
	    }
	    
	    if( mList.get(pos).contentType != null && mList.get(pos).contentType.length() > 0 ) {
	    }
	    // Runs after both branches, so it sets the final title visibility and text for every row,
	    // MSG rows included.
	    if( mList.get(pos).title != null ) { 
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(mList.get(pos).title);
	    } else {
	    	holder.titleView.setVisibility(View.GONE);
	    }
	    
	    
		// A new listener captures pos on each bind, so a recycled view opens the item it currently
		// shows.
		convertView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsNoticeDetailActivity.class);
				// The school name is written into the item before it is put into the intent, so
				// the detail screen receives it with the item; the cast requires NoticeItem to be
				// Parcelable at runtime.
				mList.get(pos).eduschoolName = DataMgr.getMemberInfo().getEduschool_nm();
				intent.putExtra("item", (Parcelable) mList.get(pos));
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	public void setNoMoreItem(boolean isNoMoreItem) {
		mIsNoMoreItem = isNoMoreItem;
	}
}
