/*
 * Binds attachment rows for the inquiry write screen on top of the shared image and video file
 * adapter. After the parent binds a row, each non-null item has its thumbnail area, image and file
 * name shown. Its preview then loads from a local file path or a server URI, depending on whether
 * the item has a file serial number.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.parentInqury;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.module.WriteImgVideoFileAdapter;
import kr.co.belmeto.hsolution.edu.ui.menu.album.AttachFileItem;

public class ParentsInquryWriteAttachFileListAdapter extends WriteImgVideoFileAdapter {
    private static final String TAG = ParentsInquryWriteAttachFileListAdapter.class.getSimpleName();

    public ParentsInquryWriteAttachFileListAdapter(Activity activity, ArrayList<AttachFileItem> list) {
        super(activity, list);
    }

    public ParentsInquryWriteAttachFileListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The parent binds first, so the visibility and image set below override whatever it set
        // for this row.
        super.onBindViewHolder(holder, position);
        AttachFileItem item = getmList().get(position);
        if (item != null) {
            holder.thumnail_layout.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            holder.file_name.setVisibility(View.VISIBLE);

            holder.file_name.setText(item.getFileName());
            LogMgr.d(TAG,"DEV++ fileType = "+item.getFileType()+" / fileSn ["+item.getmFileSn()+"]");
            // getmFileSn must not be null here; an empty serial selects the local path branch, and
            // any other value loads getFileUri with the same loader options.
            if(item.getmFileSn().isEmpty()){
                // 로컬 파일(업로드할 파일)이면 "file://" + 파일경로 형식으로 표시
                getmImageLoader().displayImage("file://"+item.getFilePath(), holder.image, getOptions());
            }else {
                // 서버 업로드된 파일 목록
                getmImageLoader().displayImage(item.getFileUri(), holder.image, getOptions());
            }
        }
    }
}
