/*
 * Shows a composer's attachments as rows with a thumbnail, a name and a delete button, and lets
 * the user reorder them by dragging. The list given to the first constructor is stored by
 * reference, so removals and moves also change the caller's list. A long click starts a drag
 * through the ItemTouchHelper set with setItemTouchHelper, and ItemMoveCallback reports each move
 * back to onRowMoved. In modify mode, deleting an item that has a fileSn stores its ids and calls
 * the observer's onChanged(). The screen then reads the ids once through the clearing getters.
 */
package kr.co.belmeto.hsolution.edu.module;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.utils.LogMgr;

import java.util.ArrayList;
import java.util.Collections;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AttachFileItem;

/**
 * 글쓰기 화면의 첨부(이미지/동영상/파일) 목록 어댑터.
 * 항목마다 썸네일, 파일명, 삭제 버튼을 보이며, 항목을 길게 누르면 끌어서 순서를 바꾼다(ItemMoveCallback).
 * 수정 모드에서 서버에 올라가 있는 파일(fileSn 있음)을 삭제하면 그 atchFileId/fileSn 을 남기고
 * DataSetObserver.onChanged() 로 화면에 알린다 (화면이 서버에 삭제를 요청한다).
 */
public class WriteImgVideoFileAdapter extends RecyclerView.Adapter<WriteImgVideoFileAdapter.ViewHolder>
        implements ItemMoveCallback.ItemTouchHelperContract {
    private static final String TAG = WriteImgVideoFileAdapter.class.getSimpleName();

    // 글쓰기 모드 (0: 새 글, 1: 수정)
    private static final int COMPOSER_MODE_NEW = 0;
    /**
     * setComposerMode takes a raw int. Only the value 1 turns on tracking of server files; any
     * other value behaves like a new post.
     */
    private static final int COMPOSER_MODE_MODIFY = 1;

    private Context mContext;
    private ArrayList<AttachFileItem> mList;
    private DataSetObserver mObserver;
    private ItemTouchHelper mItemTouchHelper;
    private int mComposerMode = COMPOSER_MODE_NEW;

    /**
     * Only the most recent server-side deletion is held. A second deletion before the screen reads
     * these fields overwrites the first.
     */
    private String mRemoveFileAtchId = "";
    private String mRemoveFileSn = "";

    /**
     * The loader and its options are only handed out through the getters. onBindViewHolder uses
     * the item's own thumbnail bitmap.
     */
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions;

    public WriteImgVideoFileAdapter(Activity activity, ArrayList<AttachFileItem> list) {
        mContext = activity;
        mList = list;
        initOptions();
    }

    public WriteImgVideoFileAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<AttachFileItem>();
        initOptions();
    }

    private void initOptions() {
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_no_image)
                .showImageForEmptyUri(R.drawable.bg_no_image)
                .showImageOnFail(R.drawable.bg_no_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    public ImageLoader getmImageLoader() {
        return mImageLoader;
    }

    public DisplayImageOptions getOptions() {
        return mOptions;
    }

    public ArrayList<AttachFileItem> getmList() {
        return mList;
    }

    public void setComposerMode(int mode) {
        mComposerMode = mode;
    }

    public void setDataSetObserver(DataSetObserver observer) {
        mObserver = observer;
    }

    public void setItemTouchHelper(ItemTouchHelper helper) {
        mItemTouchHelper = helper;
    }

    /**
     * 마지막으로 삭제된 서버 파일의 atchFileId. 한 번 읽으면 비운다.
     */
    public String getRemoveFileAtchId() {
        // This getter reads and then clears the value, so a second call returns "" until another
        // server file is removed. Read both getters inside onChanged(), before the next removal.
        String removed = mRemoveFileAtchId;
        mRemoveFileAtchId = "";
        return removed;
    }

    /**
     * 마지막으로 삭제된 서버 파일의 fileSn. 한 번 읽으면 비운다.
     */
    public String getRemoveFileSn() {
        String removed = mRemoveFileSn;
        mRemoveFileSn = "";
        return removed;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.menu_album_composer_attach_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        AttachFileItem item = mList.get(position);
        if (item == null) {
            return;
        }

        holder.file_name.setText(item.getFileName());
        // Falling back to the placeholder drawable keeps a recycled row from showing the previous
        // item's thumbnail.
        if (item.getThumnailBitmap() != null) {
            holder.image.setImageBitmap(item.getThumnailBitmap());
        } else {
            holder.image.setImageResource(R.drawable.bg_no_image);
        }

        holder.deleteBtn.setVisibility(View.VISIBLE);
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, because moves and
                // removals shift rows after binding. removeItem filters out NO_POSITION.
                removeItem(holder.getBindingAdapterPosition());
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no helper set, the long click is not consumed and no drag starts.
                if (mItemTouchHelper != null) {
                    mItemTouchHelper.startDrag(holder);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    private void removeItem(int position) {
        // Ignores stale clicks, such as NO_POSITION from a row being removed or a position past
        // the end after several quick deletes.
        if (position == RecyclerView.NO_POSITION || position >= mList.size()) {
            return;
        }
        AttachFileItem item = mList.get(position);
        LogMgr.d(TAG, "removeItem() position = " + position + " / fileSn [" + item.getmFileSn() + "]");

        // Files without a fileSn exist only on the device, so dropping them from the list is
        // enough. In new-post mode nothing is reported, even when a fileSn is present.
        if (mComposerMode == COMPOSER_MODE_MODIFY && !TextUtils.isEmpty(item.getmFileSn())) {
            // 서버에 올라가 있는 파일: 화면이 삭제를 요청한다.
            mRemoveFileAtchId = item.getmFileAtachId();
            mRemoveFileSn = item.getmFileSn();
            if (mObserver != null) {
                // The observer is notified before the removal, so the screen can read the stored
                // ids while the item is still in the list.
                mObserver.onChanged();
            }
        }

        mList.remove(position);
        notifyItemRemoved(position);
        // Rebinds every row after the removed one. Example: removing position 1 of 4 leaves 3
        // items, so 3 - 1 = 2 rows (positions 1 and 2) are rebound.
        notifyItemRangeChanged(position, mList.size() - position);
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        if (fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // Adjacent swaps carry one item across and shift the others by one. Moving 0 to 2 in
        // [A,B,C] gives [B,A,C] and then [B,C,A], the same result as remove-then-insert.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mList, i, i - 1);
            }
        }
        // A single notifyItemMoved matches the single remove-and-insert that the swaps produce.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRowSelected(RecyclerView.ViewHolder viewHolder) {
        // The row is dimmed while it is dragged, and onRowClear restores full opacity.
        viewHolder.itemView.setAlpha(0.7f);
    }

    @Override
    public void onRowClear(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setAlpha(1.0f);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View thumnail_layout;
        public ImageView image;
        public TextView file_name;
        public Button deleteBtn;

        public ViewHolder(View v) {
            super(v);
            thumnail_layout = v.findViewById(R.id.thumnail_layout);
            image = (ImageView) v.findViewById(R.id.thumnail_image);
            file_name = (TextView) v.findViewById(R.id.file_name);
            deleteBtn = (Button) v.findViewById(R.id.delete_btn);
        }
    }
}
