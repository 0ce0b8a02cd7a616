/*
 * Reads the stored attendance push records from the local database through the application's DB
 * adapter and turns each row into a NoticeItem for display lists. It also implements
 * HttpUnitThread.ThreadReceive and holds an IHttpCallback, both with empty bodies, so no network
 * work happens here.
 */
package kr.co.belmeto.hsolution.edu.gcm;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.utils.LogMgr;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.HSolutionEduApplication;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.db.DB_h_edu;
import kr.co.belmeto.hsolution.edu.server.http.HttpUnitThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;

public class GCMDBHelper implements HttpUnitThread.ThreadReceive {
    private String TAG = GCMDBHelper.class.getSimpleName();
    private Activity mActivity;
    private Context mContext;

    private IHttpCallback mCallback = new IHttpCallback() {
        @Override
        public void onResponse(int eventType, String response) {

        }
    };
    public GCMDBHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 등하원 푸시 정보 , 문자 불러오기
     */
    public ArrayList<NoticeItem> loadLocalAttendanceData() {
        // Returns an empty list, never null, when the adapter gives no cursor or no rows; row
        // order is whatever getAttendanceLastDatas returns.
        ArrayList<NoticeItem> list = new ArrayList<>();
        Cursor cursor = HSolutionEduApplication.getDBAdapter().getAttendanceLastDatas();
        if( cursor != null ) {
            LogMgr.d(TAG, "loadLocalAttendanceData() " + cursor.getCount() );
        }

        // The null check is repeated in the loop condition, so a null cursor skips both the loop
        // and the close below.
        while (cursor != null && cursor.moveToNext()) {
            LogMgr.i(TAG,"========  loadLocalAttendanceData  =======================  = ");
            // Columns are looked up by name on every row, and the integer no column is later
            // passed as a string, so 12 becomes "12".
            int nNo = cursor.getInt(cursor.getColumnIndex("no"));
            String seq = cursor.getString(cursor.getColumnIndex("seq"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String content_type = cursor.getString(cursor.getColumnIndex("content_type"));
            String student_seq = cursor.getString(cursor.getColumnIndex("student_seq"));
            String etc1 = cursor.getString(cursor.getColumnIndex("etc1"));
            String etc2 = cursor.getString(cursor.getColumnIndex("etc2"));
            String etc3 = cursor.getString(cursor.getColumnIndex("etc3"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String eduschool_name = cursor.getString(cursor.getColumnIndex("eduschool_name"));
            String eduschool_id = cursor.getString(cursor.getColumnIndex("eduschool_id"));
            String pushid = cursor.getString(cursor.getColumnIndex(DB_h_edu.NewsTable.PUSH_ID));
            String insertdate = cursor.getString(cursor.getColumnIndex("insertdate"));

            LogMgr.d("no           : " + nNo + " @ ");
            LogMgr.d("seq          : " + seq + " @ ");
            LogMgr.d("content      : " + content + " @ ");
            LogMgr.d("content_type : " + content_type + " @ ");
            LogMgr.d("student_seq  : " + student_seq + " @ ");
            LogMgr.d("insertdate   : " + insertdate);
            LogMgr.d("etc1   : " + etc1);
            LogMgr.d("etc2   : " + etc2);
            LogMgr.d("etc3   : " + etc3);
            LogMgr.d("type   : " + type);
            LogMgr.d("push_id   : " + pushid);

            String is_read = cursor.getString(cursor.getColumnIndex(DB_h_edu.NewsTable.IS_READ));
            LogMgr.d("is_read   : " + is_read);

            NoticeItem gcmMsg = new NoticeItem();
            // Arguments follow setNormalPushMsg's parameter order: row number first, then type and
            // content_type, with pushid last.
            gcmMsg.setNormalPushMsg(""+nNo, type, content_type, seq, title, content, student_seq, eduschool_name, eduschool_id, insertdate, etc1, etc2, etc3, pushid);

            list.add(gcmMsg);
        }

        if( cursor != null ) {
            // Closing after the loop releases the cursor's database resources once every row has
            // been copied into the list.
            cursor.close();
        }

        return list;
    }


    @Override
    public void onReceiveRun() {

    }
}
