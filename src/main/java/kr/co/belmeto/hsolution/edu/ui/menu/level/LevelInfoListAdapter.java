/*
 * Binds LevelInfo entries to rows that show sort order, name, description and an image loaded
 * through Universal Image Loader. The constructor uses the caller's list reference directly.
 * setList replaces that reference without notifying, so callers follow it with refresh to redraw
 * the ListView. Rows are recycled through a ViewHolder kept as the view tag, so getView resets the
 * image and its click handler on every bind instead of relying on a fresh view.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.level;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.custom.view.CustomImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.common.photo.PhotoViewActivity;
import kr.co.belmeto.hsolution.edu.data.model.LevelInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;

/**
 * 
 * 레벨정보 리스트 아답터
 * 
 *
 */
public class LevelInfoListAdapter extends BaseAdapter {
	private String TAG = "LevelInfoListAdapter";

    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<LevelInfo> mList = new ArrayList<LevelInfo>();
    
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    
    public class ViewHolder {
    	TextView sortOrderTv;
    	TextView levelNameTv;
        TextView detailTv;
        CustomImageView image;
        TextView noteTv;
    }
    
    public LevelInfoListAdapter (Context context, ArrayList<LevelInfo> list) {
        this.mContext=context;
        this.mList = list;

        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Loading, empty URI and failure all show the same no_image_m placeholder, and a corner
        // radius of 0 keeps the bitmap square even though it goes through the rounded displayer.
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_image_m)
		.showImageForEmptyUri(R.drawable.no_image_m)
		.showImageOnFail(R.drawable.no_image_m)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(0))
		.build();
        
    }
    
    public void refresh(){
        this.notifyDataSetChanged();
    }
    
    public void setList(ArrayList<LevelInfo> list) {
    	mList = list;
    }
    
    public int getCount() {
    	// Guards against setList(null), which would otherwise crash the count; getItem has no such
    	// guard.
    	if (mList == null) {
    		return 0;
    	}
        return mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so positions, not ids, identify items in this adapter.
        return 0;
    }
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.level_info_listitem, null);
            holder              = new ViewHolder();
            holder.sortOrderTv  = (TextView)convertView.findViewById(R.id.level_step);
            holder.levelNameTv  = (TextView)convertView.findViewById(R.id.level_name);
            holder.detailTv	 	= (TextView)convertView.findViewById(R.id.level_detail);
            holder.image 		= (CustomImageView)convertView.findViewById(R.id.image);
            holder.noteTv		= (TextView)convertView.findViewById(R.id.level_note);

            convertView.setTag(holder);
        }
        else {
        	holder=(ViewHolder)convertView.getTag();
        }

        // Any exception while binding is printed and swallowed, and the row is still returned with
        // whatever views were set before the failure.
        try {
			final LevelInfo info = mList.get(position);
			
			if (info != null) {
				
				holder.levelNameTv.setText(info.levelName);
				
				holder.detailTv.setText(info.description);
				
				holder.sortOrderTv.setText(info.sortOrder);

				// The attachment id alone decides whether an image exists; the two path fields are
				// read only inside this branch.
				if (!TextUtils.isEmpty(info.atchFileId)) {
					// Joins the stored directory and file name with a slash. For example,
					// fileStreCours upload/level and streFileNm a.png give ROOT_URL followed by
					// upload/level/a.png.
					final String imagePath = HttpResource.ROOT_URL + info.fileStreCours + "/" + info.streFileNm;
					
					holder.image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mContext, PhotoViewActivity.class);
							i.putExtra("url", imagePath);
							// The photo screen receives one URL, hence an image count of 1.
							i.putExtra("img_count", 1);
							mContext.startActivity(i);
						}
					});
					
					mImageLoader.displayImage(imagePath, holder.image, options);
				}
				else {
					// Cancelling first stops a load started for this recycled view's previous row
					// from later replacing the placeholder.
					mImageLoader.cancelDisplayTask(holder.image);
					// Clears a viewer listener left over from a previous row, so tapping the
					// placeholder opens nothing.
					holder.image.setOnClickListener(null);
					holder.image.setImageResource(R.drawable.no_image_m);
				}
				
				// The note view is hidden for every row, so memo is parsed but never shown here.
				holder.noteTv.setVisibility(View.GONE);
			}

        }
        catch(Exception ex) {
			ex.printStackTrace();
        }

        return convertView;
    }
}
