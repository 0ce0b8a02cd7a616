/*
 * Backs the list of files attached to an album post being written, showing each AttachFileItem's
 * thumbnail and name with a delete button. Pressing delete removes the item from the shared list.
 * When the item has a non-empty file serial, that serial is first stored for the host to collect
 * through getRemoveFileSn, and the observer given to setDataSetObserver is told through onChanged.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.album;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.R;

public class AlbumWriteAttachFileListAdapter extends BaseAdapter {

    private static final String TAG = AlbumWriteAttachFileListAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<AttachFileItem> mList;
    private LayoutInflater mInflater;
    private DataSetObserver mObserver;
    private String removeFileSn ="";

    /**
     * Leaves mList and mInflater null, so getCount and getView need the two-argument constructor.
     */
    public AlbumWriteAttachFileListAdapter(Context context) {
        mContext = context;
    }

    public AlbumWriteAttachFileListAdapter(Context context, ArrayList<AttachFileItem> list) {
        mContext = context;
        mList = list;
        mInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Must be set before an item with a non-empty serial is deleted, since the delete handler
     * calls it directly.
     */
    public void setDataSetObserver(DataSetObserver observer){
        mObserver = observer;
    }

    /**
     * Read-and-clear: a second call returns "" until the next delete. Only the latest serial is
     * kept, so after two deletes without a read only the second serial is returned.
     */
    public String getRemoveFileSn() {
        String removedSn = removeFileSn;
        removeFileSn ="";
        return removedSn;
    }

    public void setRemoveFileSn(String removeFileSn) {
        this.removeFileSn = removeFileSn;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View v =convertView;

        // A recycled row already carries its ViewHolder in its tag, so views are looked up only
        // when a row is first inflated.
        if (convertView == null) {
            holder = new ViewHolder();
            v = mInflater.inflate(R.layout.menu_album_composer_attach_list_item, parent, false);
            holder.thumnail_layout = v.findViewById(R.id.thumnail_layout);
            holder.image = (ImageView) v.findViewById(R.id.thumnail_image);
            holder.file_name = (TextView) v.findViewById(R.id.file_name);
            holder.deleteBtn = (Button) v.findViewById(R.id.delete_btn);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final AttachFileItem item= mList.get(position);
        if (item != null) {
            holder.thumnail_layout.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(item.getThumnailBitmap());

            holder.file_name.setVisibility(View.VISIBLE);
            holder.file_name.setText(item.getFileName());
            // The listener keeps the position from bind time; notifyDataSetChanged rebinds the
            // rows after a removal, so the indices match again.
            holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items with an empty serial skip the observer and are only removed from the
                    // list.
                    if(!item.getmFileSn().equals("")){
                        setRemoveFileSn(item.getmFileSn());
                        mObserver.onChanged();
                    }
                    mList.remove(position);
                    notifyDataSetChanged();
                }
            });
            holder.deleteBtn.setVisibility(View.VISIBLE);
        }

        return v;
    }

    public class ViewHolder {
        View thumnail_layout;
        ImageView image;
        TextView file_name;
        Button deleteBtn;
    }

}
