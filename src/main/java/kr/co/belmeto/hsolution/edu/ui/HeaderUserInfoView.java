/*
 * Header strip that shows the current user's details. After header_userinfo_layout is inflated,
 * the image, text, number and belt views start hidden and appear only when a setter such as
 * setHeaderTitle, setMarqueeTitle or setBeltImage is called. The select-user button reopens
 * NewSelectChildAndEduSchActivity with an isRefresh extra. The belt image path comes from
 * ConfigMgr and is fetched through the library-wide ImageLoader with the display options built
 * once in initView.
 */
package kr.co.belmeto.hsolution.edu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.ui.view.start.NewSelectChildAndEduSchActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public class HeaderUserInfoView extends RelativeLayout implements View.OnClickListener {
    private String TAG = HeaderUserInfoView.class.getSimpleName();
    private Context mContext;
    private ImageView mInfoImageView, mBeltImageView;
    private Button mInfoSelectUserBtnView;
    private TextView mInfoTextView;
    private TextView mInfoTextNumberView;

    private DisplayImageOptions options;
    /**
     * Singleton from the image library, so its caches and loading threads are shared with every
     * other ImageLoader.getInstance() caller.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public HeaderUserInfoView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public HeaderUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Each view is hidden right after lookup, so nothing shows until a caller fills the header.
     */
    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.header_userinfo_layout, this, true);
        mInfoImageView = (ImageView) findViewById(R.id.info_image_view);
        mInfoImageView.setVisibility(GONE);
        mInfoTextView = (TextView) findViewById(R.id.info_text_view);
        mInfoTextView.setVisibility(GONE);
        mInfoTextNumberView = (TextView)findViewById(R.id.info_text_number_view);
        mInfoTextNumberView.setVisibility(GONE);
        mInfoSelectUserBtnView = (Button)findViewById(R.id.info_select_user_btn);
        mInfoSelectUserBtnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewSelectChildAndEduSchActivity.class);
                intent.putExtra("isRefresh", true);
                // With CLEAR_TOP, if the selection activity is already in the task, the activities
                // above it are finished and it is reused instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        });

        mBeltImageView = (ImageView) findViewById(R.id.belt_image);
        mBeltImageView.setVisibility(GONE);

        // The same no_image_s drawable covers loading, an empty URI and failure; images are cached
        // in memory and on disk, and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_image_s).showImageForEmptyUri(R.drawable.no_image_s)
                .showImageOnFail(R.drawable.no_image_s).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public void onClick(View view) {
        // Both ids trigger a back press through a cast of mContext, so this works only when the
        // view was created with an Activity context; any other Context throws ClassCastException.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.back_button: {
                ((Activity) mContext).onBackPressed();
                break;
            }
            case R.id.right_menu_button: {
                ((Activity) mContext).onBackPressed();
                break;
            }
        }
    }

    /**
     * Both branches hide the image and show msg in the info text, so the result is the same for
     * either isReal.
     */
    public void setHeaderView(boolean isReal, String msg) {
        if (isReal) {
            mInfoImageView.setVisibility(GONE);
            mInfoTextView.setVisibility(VISIBLE);
            mInfoTextView.setText(msg);
        } else {
            mInfoImageView.setVisibility(GONE);
            mInfoTextView.setVisibility(VISIBLE);
            mInfoTextView.setText(msg);
        }
    }

    /**
     * Unlike setHeaderView, this leaves the image view's visibility as it is.
     */
    public void setHeaderTitle(String msg) {
        mInfoTextView.setVisibility(VISIBLE);
        mInfoTextView.setText(msg);
    }

    /**
     * Marquee scrolling needs a single line, focusability and the selected state together; a
     * repeat limit of -1 makes it loop without end. childName goes to the main text view and
     * schoolName to the number view, and each gets left and right padding of
     * Utils.getPixels(mContext, 20) and Utils.getPixels(mContext, 45).
     */
    public void setMarqueeTitle(String schoolName, String childName) {
        mInfoImageView.setVisibility(GONE);
        mInfoTextView.setVisibility(VISIBLE);
        mInfoTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mInfoTextView.setFocusable(true);
        mInfoTextView.setFocusableInTouchMode(true);
        mInfoTextView.setMarqueeRepeatLimit(-1);
        mInfoTextView.setSingleLine();
        mInfoTextView.setSelected(true);
        mInfoTextView.setText(childName);
        mInfoTextView.setPadding(Utils.getPixels(mContext, 20), 0,  Utils.getPixels(mContext, 45), 0);

        mInfoTextNumberView.setVisibility(VISIBLE);
        mInfoTextNumberView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mInfoTextNumberView.setFocusable(true);
        mInfoTextNumberView.setFocusableInTouchMode(true);
        mInfoTextNumberView.setMarqueeRepeatLimit(-1);
        mInfoTextNumberView.setSingleLine();
        mInfoTextNumberView.setSelected(true);
        mInfoTextNumberView.setText(schoolName);
        mInfoTextNumberView.setPadding(Utils.getPixels(mContext, 20), 0,  Utils.getPixels(mContext, 45), 0);
    }

    /**
     * The path must not be null, since isEmpty is called on it; an empty path hides the belt view.
     */
    public void setBeltImage() {
        String imgPath = ConfigMgr.getBeltImage();
        if(!imgPath.isEmpty()) {
            // The URL is HttpResource.ROOT_URL with the stored path appended. The listener
            // callbacks do nothing, so the load result never changes visibility.
            mImageLoader.displayImage(HttpResource.ROOT_URL + imgPath, mBeltImageView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String arg0, View arg1) {

                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap bm) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                }

                @Override
                public void onLoadingStarted(String arg0, View arg1) {

                }
            });
            // Shown at once, so the placeholder is visible while loading and stays in place if the
            // load fails.
            mBeltImageView.setVisibility(VISIBLE);
        } else {
            mBeltImageView.setVisibility(GONE);
        }
    }

    public void setLeftMenuButtonVisible(boolean isMenu, boolean isBack) {
    }

    public void setRightMenuButton(int idRes, View.OnClickListener onClick, boolean isVisible) {

    }

    public void setRightMenuButtonVisible(boolean isVisible) {
    }
}
