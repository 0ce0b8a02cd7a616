/*
 * Shows a swipeable full-screen gallery of images passed in through the launching Intent, and lets
 * the user save the current image through the system DownloadManager. onCreate reads the extras,
 * builds the display options and wires the ViewPager to the inner adapter. The adapter takes
 * images from one of two sources: a list of FileInfo attachments whose URLs start with
 * HttpResource.ROOT_URL, or a single URL repeated img_count times. downloadFile queues requests
 * and keeps their ids in mDownloadIdMap. A receiver, registered only between onResume and onPause,
 * checks each finished id against that map and shows a toast with the outcome.
 */
package kr.co.belmeto.hsolution.edu.common.photo;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.custom.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;

public class PhotoViewActivity extends FragmentActivity {
    /**
     * Page shown first, taken from the "index" extra; stays 0 when the extra is absent.
     */
    private int index = 0;
    private String mImgUrl = "";
    /**
     * Together with a non-empty mImgUrl, a positive count switches getCount to single-URL mode,
     * where every page loads the same URL.
     */
    private int mImgCnt = 0;
    private ViewPager pager;
    private DisplayImageOptions options;
    private ArrayList<FileInfo> mImageList;
    private ImageButton mDownloadBtn;

    /**
     * Keyed by the ids returned from enqueue. Only the presence of a key is checked, so completion
     * broadcasts for downloads this activity did not start are ignored.
     */
    private HashMap<Long, Boolean> mDownloadIdMap = new HashMap<Long, Boolean>();
    private BroadcastReceiver mDownloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to 0 when the extra is missing, which matches only if 0 is a key in the
            // map.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (mDownloadIdMap.containsKey(downloadId)) {
                // The broadcast arrives for failed downloads as well as successful ones, so the
                // status is read back from DownloadManager to choose the toast.
                if (checkDownloadComplete(downloadId)) {
                    Toast.makeText(PhotoViewActivity.this, R.string.detail_download_file_completed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PhotoViewActivity.this, R.string.detail_download_file_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    protected ImageLoader mImageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoview_activity_layout);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("index")) {
                index = intent.getIntExtra("index", 0);
            }
            if (intent.hasExtra("imgList")) {
                mImageList = intent.getParcelableArrayListExtra("imgList");
            }
            if (intent.hasExtra("url")) {
                mImgUrl = intent.getStringExtra("url");
            }
            if (intent.hasExtra("img_count")) {
                mImgCnt = intent.getIntExtra("img_count", 0);
            }
        }

        // The same placeholder covers loading, an empty URI and failure. These options are used
        // only on the single-URL path of instantiateItem; the list path passes a loading listener
        // instead.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_no_image) // resource or drawable
                .showImageForEmptyUri(R.drawable.bg_no_image) // resource or drawable
                .showImageOnFail(R.drawable.bg_no_image) // resource or drawable
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

        pager = (ViewPager) findViewById(R.id.gallery_pager);
        pager.setAdapter(new PhotoViewPagerAdapter());
        // Set after setAdapter so the pager already knows the page count when it jumps to the
        // starting index.
        pager.setCurrentItem(index);

        mDownloadBtn = (ImageButton) findViewById(R.id.downloadBtn);
        // The button is shown only in list mode, because downloadFile needs a FileInfo for the
        // storage path and the file name.
        if (mImageList != null && mImageList.size() > 0) {
            mDownloadBtn.setVisibility(View.VISIBLE);
            mDownloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In list mode a pager position maps directly to the same index in mImageList,
                    // so the current page identifies the file.
                    downloadFile(mImageList.get(pager.getCurrentItem()));
                }
            });
        } else {
            mDownloadBtn.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter downloadCompleteIntentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered here and unregistered in onPause. A download that finishes while the activity
        // is paused therefore produces no toast.
        registerReceiver(mDownloadCompleteReceiver, downloadCompleteIntentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mDownloadCompleteReceiver);
    }

    public class PhotoViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {

            // The count comes from img_count only when a URL was also supplied; otherwise it is
            // the list size. Example: img_count 3 with a URL gives 3 pages.
            if (mImgCnt > 0 && !TextUtils.isEmpty(mImgUrl)) {
                return mImgCnt;
            }

            return mImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the PhotoView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView view = new PhotoView(container.getContext());

            // A non-empty list takes priority over mImgUrl when choosing what to load.
            if (mImageList != null && mImageList.size() > 0) {
                // The URL is ROOT_URL + fileStreCours + streFileNm. A failed load, or a completed
                // load with a null bitmap, shows list_non instead.
                mImageLoader.displayImage(HttpResource.ROOT_URL + mImageList.get(position).fileStreCours + mImageList.get(position).streFileNm, view, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                        ((ImageView) v).setImageResource(R.drawable.list_non);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                        if (loadedImage == null) {
                            ((ImageView) v).setImageResource(R.drawable.list_non);
                        }
                    }
                });
            } else {
                // If there is no list and no URL, the page stays as an empty PhotoView.
                if (!TextUtils.isEmpty(mImgUrl)) {
                    mImageLoader.displayImage(mImgUrl, view, options);
                }
            }
            // The page fills the pager, so the PhotoView has the whole screen for zoom and pan.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private void downloadFile(FileInfo fileInfo) {
        // Uses the same URL composition as the gallery, so the saved file is the image being
        // viewed.
        Uri downloadUri = Uri.parse(HttpResource.ROOT_URL + fileInfo.fileStreCours + fileInfo.streFileNm);
        DownloadManager downmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        // The original file name serves as both the notification title and the file name in the
        // public Downloads folder.
        request.setTitle(fileInfo.orignlFileNm);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // MimeTypeMap returns null for an extension it does not know.
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileInfo.fileExtsn));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileInfo.orignlFileNm);

        // Download 폴더 생성
        if (Build.VERSION.SDK_INT < 29) {
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            directory.mkdirs();
        }

        long downloadId = downmanager.enqueue(request);
        // Recording the id lets the receiver recognise this download when its completion broadcast
        // arrives.
        mDownloadIdMap.put(downloadId, false);
    }

    private boolean checkDownloadComplete(long downloadId) {
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // Filtering by one id gives at most one row.
        Cursor cursor = manager.query(query);

        if (cursor != null) {
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);

            int status = cursor.getInt(columnIndex);
            int reason = cursor.getInt(columnReason);

            // A download counts as completed when its status is STATUS_SUCCESSFUL, or when the
            // reason is ERROR_FILE_ALREADY_EXISTS, so a name clash in Downloads still produces the
            // completed toast. A null cursor returns false, which shows the failed toast.
            return status == DownloadManager.STATUS_SUCCESSFUL || reason == DownloadManager.ERROR_FILE_ALREADY_EXISTS;
        }

        return false;
    }
}
