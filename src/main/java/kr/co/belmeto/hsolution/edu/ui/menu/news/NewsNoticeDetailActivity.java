/*
 * Shows one notice or message that arrives as a Parcelable NoticeItem in the intent extra "item".
 * onCreate sets the header and fills the text views, and for items whose msgKind is not "MSG" and
 * that have a usable image attachment, it adds one ImageView. The image itself is loaded in
 * onResume with Universal Image Loader, and tapping it opens PhotoViewActivity with that single
 * URL.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.LogMgr;
import com.utils.StringUtil;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.ProgressDialog;
import kr.co.belmeto.hsolution.edu.common.photo.PhotoViewActivity;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.utils.ViewUtils;

//SNS 및 단체문자 상세보기
public class NewsNoticeDetailActivity extends BaseActivity implements View.OnClickListener{
	private String TAG = "NewsNoticeDetailActivity";
	/**
	 * Set to this in onCreate; used to look up views and to build the image view.
	 */
	private Context mContext = null;
	private NoticeItem mNoticeItem = null;
	private ProgressDialog mProgressDialog = null;

	private TextView txtViewTitle;
	private TextView txtViewContentTitle;	
	private TextView txtViewDate;
	private TextView txtVewWriter;
	private TextView txtVewContent;
	private ImageView imgViewProfile;
	private LinearLayout lyImg;
	/**
	 * 이미지로더
	 */
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * 이미지로더 옵션
	 */
	private DisplayImageOptions options;
	/**
	 * Set only when init_CONTENTS adds imgContextView; onResume loads the image only while this is
	 * true.
	 */
	private boolean hasImage = false;

	// 본문에 있는 이미지들...
	private ImageView imgContextView = null;
	/**
	 * The display options show bg_no_image while loading, for an empty URI and on failure, and
	 * cache the image in memory and on disk. Without an "item" extra nothing is filled in, and
	 * mNoticeItem stays null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snslist_detail_view_layout);
		mContext = this;


		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.bg_no_image)
		.showImageForEmptyUri(R.drawable.bg_no_image)
		.showImageOnFail(R.drawable.bg_no_image)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new SimpleBitmapDisplayer()).build();

		if(getIntent().hasExtra("item")) {
			mNoticeItem = getIntent().getParcelableExtra("item");
			init_HEADER(mNoticeItem.getTypeString());
			init_CONTENTS();
		}
	}
	
	/**
	 * Runs after onCreate and on every return to the screen, so the image is requested each time.
	 * The URL is ROOT_URL followed by fileStreCours and streFileNm.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		LogMgr.d(TAG, "onResume");

		// 여기서는 단순 이미지 뷰 설정과 정보만 전달...
		if(hasImage && imgContextView != null)
		mImageLoader.displayImage(HttpResource.ROOT_URL + mNoticeItem.fileStreCours + mNoticeItem.streFileNm, 
				imgContextView, 
				options);
	}
	
	/**
	 * 알림 또는 SNS 내용...
	 */
	private void init_CONTENTS()
	{
		// Any exception, for example a null msgKind, is logged, and the views after the failing
		// step keep their layout defaults.
		try {			
			txtViewTitle 	= (TextView)ViewUtils.getLayoutView(mContext, R.id.txt_title);
			txtViewContentTitle = (TextView)findViewById(R.id.txt_content_title);
			txtViewDate 	= (TextView)ViewUtils.getLayoutView(mContext, R.id.txt_date);
			txtVewWriter 	= (TextView)ViewUtils.getLayoutView(mContext, R.id.txt_writer);
			txtVewContent 	= (TextView)ViewUtils.getLayoutView(mContext, R.id.txt_content);
			imgViewProfile 	= (ImageView)ViewUtils.getLayoutView(mContext, R.id.img_profile);
			lyImg =(LinearLayout)ViewUtils.getLayoutView(mContext, R.id.ly_img);

			txtViewTitle.setText(mNoticeItem.eduschoolName);
			txtViewDate.setText(mNoticeItem.insertDate);
			txtVewContent.setText(mNoticeItem.content);
			txtVewWriter.setText(mNoticeItem.writerNm);
			txtViewContentTitle.setText(mNoticeItem.title);
			if ( mNoticeItem.msgKind.equals("MSG") /*msgKind = "MSG"이면 출결TYPE*/){
				txtVewWriter.setVisibility(View.GONE);
				findViewById(R.id.infoline).setVisibility(View.GONE);
				imgViewProfile.setBackgroundResource(R.drawable.icon_noti_title_01);
				txtViewTitle.setTextColor(getResources().getColor(R.color.sns_text_color_attendance_title));
			} else {
				imgViewProfile.setBackgroundResource(R.drawable.icon_noti_title_02);
				txtViewTitle.setTextColor(getResources().getColor(R.color.sns_text_color_edu_notice));

				// 공지사항 및 SNS에 이미지가 포함된 경우 이미지 처리를 한다.
				
				if  (mNoticeItem != null && StringUtil.isImageFile(mNoticeItem.fileExtsn) && !StringUtil.isEmpty(mNoticeItem.atchFileId, "null") && mNoticeItem.fileUseAt.equals("Y"))					
				{
					// Reached only when the extension is an image type, atchFileId is neither
					// empty nor "null", and fileUseAt is "Y". The index 1 only becomes the view's
					// tag.
					imgContextView = createImageView(1);
					lyImg.addView(imgContextView);
					hasImage = true;
				}
			}	
		} catch (Exception e) {
			LogMgr.e(""+e.getMessage());
		}		
	}

	/**
	 * Builds a full-width, wrap-height view with 5-pixel margins that keeps the image's aspect
	 * ratio, carries index as a string tag and opens the photo viewer when tapped.
	 */
	public ImageView createImageView(int index) {
		ImageView goodsImg = new ImageView(mContext);
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		para.setMargins(5, 5, 5, 5);
		goodsImg.setLayoutParams(para);
		goodsImg.setAdjustViewBounds(true);
		goodsImg.setBackgroundResource(R.drawable.list_non);
		goodsImg.setScaleType(ImageView.ScaleType.FIT_CENTER);			
		goodsImg.setTag(""+index);
		goodsImg.setOnClickListener(mOnImageClickListener);
		return goodsImg;
	}

	/**
	 * Opens PhotoViewActivity at index 0 with a one-element URL array built as in onResume, so the
	 * viewer shows the single attached image.
	 */
	View.OnClickListener mOnImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			Intent intent = new Intent(NewsNoticeDetailActivity.this, PhotoViewActivity.class);
			intent.putExtra("index", 0);
			String[] imgUrl = new String[1];
			for ( int i = 0 ; i < 1 ; i++ ) {
				imgUrl[i] = HttpResource.ROOT_URL + mNoticeItem.fileStreCours + mNoticeItem.streFileNm;
			}
			intent.putExtra("url", imgUrl);
			startActivity(intent);
		}
	};

	/**
	 * 헤더 처리..
	 * @param title
	 */
	private void init_HEADER(String title)
	{
		((HeaderView)findViewById(R.id.header)).setHeaderView(false, title);
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
	}
}
