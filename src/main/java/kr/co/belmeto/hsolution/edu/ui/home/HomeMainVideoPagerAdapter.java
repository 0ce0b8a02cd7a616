/*
 * Supplies pages for a classic ViewPager from a list of video or link items, each page showing an
 * image loaded by Universal Image Loader and a play icon for movie items. The page count is three
 * times the list size, and each position maps back to an item by modulo, so the pager can scroll
 * across repeated copies of the list. Tapping an image opens YouTubePlayerActivity for movie items
 * on API 11 and up, a vnd.youtube URI below that, and the item's link in a viewer for other items.
 * Because getItemPosition returns POSITION_NONE, every page is rebuilt on each
 * notifyDataSetChanged, which refreshList calls after copying in the new list.
 */
package kr.co.belmeto.hsolution.edu.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.custom.view.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.HomeMainVideoPagerItem;
import kr.co.belmeto.hsolution.edu.ui.home.video.YouTubePlayerActivity;

public class HomeMainVideoPagerAdapter extends PagerAdapter{
    static final String TAG = "HomeMainVideoPagerAdapter";
    Activity mActivity							= null;
    private Context mContext							= null;
    /**
     * Holds its own copy: the constructor and refreshList copy the items in, so later changes to
     * the caller's list are not seen until refreshList is called.
     */
    private ArrayList<HomeMainVideoPagerItem> mList 	= new ArrayList<>();
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public HomeMainVideoPagerAdapter(Activity activity, Context context, ArrayList<HomeMainVideoPagerItem> listItems){
        mActivity							= activity;
        mContext							= context;
        mList.clear();
        mList.addAll(listItems);
        // Loading, an empty URI and a failure all show the app logo; images are cached both in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_logo)
                .showImageForEmptyUri(R.drawable.icon_logo)
                .showImageOnFail(R.drawable.icon_logo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public void refreshList(ArrayList<HomeMainVideoPagerItem> listItems){
        mList.clear();
        mList.addAll(listItems);
        notifyDataSetChanged();
    }
    public HomeMainVideoPagerItem getItem(int position){
        // Takes a raw list index, not a pager position, so pager positions at or above the list
        // size return null here.
        if(mList.size() > 0 && position < mList.size())
            return mList.get(position);
        else
            return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.home_main_video_pager_item, null);
        final CustomImageView image = (CustomImageView) view.findViewById(R.id.video_image);
        ImageView playImg = (ImageView) view.findViewById(R.id.video_play_image);
        ImageView shadow = (ImageView) view.findViewById(R.id.video_shadow);
        // Pager positions cycle over the list: with 4 items there are 12 positions, and position 9
        // shows item 9 % 4 = 1.
        final int idx = position % mList.size();
        mImageLoader.displayImage(mList.get(idx).mData, image, options);
        shadow.setBackgroundResource(R.drawable.shadow_card_width);
        if(mList.get(idx).mType.equalsIgnoreCase("movie"))
            playImg.setVisibility(View.VISIBLE);
        else
            playImg.setVisibility(View.GONE);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(mList.get(idx).mType.equalsIgnoreCase("movie")){
                        // On API 11 and above, the link opens in the in-app player. Below that,
                        // the text after the last slash of the link becomes the video id for the
                        // YouTube app; for example, a link ending in /abc123 gives
                        // vnd.youtube:abc123.
                        if (Build.VERSION.SDK_INT >= 11){
                            Intent intent = new Intent(mContext, YouTubePlayerActivity.class);
                            intent.putExtra("url", mList.get(idx).mLink);
                            // NEW_TASK lets the start succeed even when mContext is not an
                            // Activity context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                        else{
                            String[] parts = mList.get(idx).mLink.split("\\/");
                            String videoId = parts[parts.length -1];
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:" + videoId));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                    else{
                        // Empty links are ignored, and any failure, such as no app handling the
                        // intent, is only printed.
                        if(mList.get(idx).mLink.length() > 0){
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData( Uri.parse(mList.get(idx).mLink) );
                            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity( browserIntent );
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // An empty list gives 0 pages, so no page is requested and the modulo in instantiateItem
        // is never reached with a zero size.
        return mList.size() *3;
    }

    /**
     * The number of real items, as opposed to the tripled page count.
     */
    public int getListCount() {
        return mList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
