/*
 * Lets the user write a new comment, edit an existing one, or reply to one on an album post,
 * chosen by the integer "mode" extra (0 new, 1 edit, 2 reply). onCreate reads the mode and the
 * optional album and comment items, labels the header, wires its upload button and prefills the
 * text box. The button handler sends non-empty text to requestCommentWrite or
 * requestCommentUpdate, and each posts form parameters on an HttpThread. Each callback packs the
 * outcome into a Message for mHandler, which on the main looper hides the progress dialog, sets
 * the activity result and finishes. mIsRequesting is shared by the button path and the callbacks
 * so a second tap cannot start a duplicate request.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.album;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.JsonUtil;
import com.utils.LogMgr;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.DataMgr;
import kr.co.belmeto.hsolution.edu.data.model.AlbumItem;
import kr.co.belmeto.hsolution.edu.data.model.CommentItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;

public class AlbumDetailCommentComposerActivity extends BaseActivity {
    private static final String TAG = AlbumDetailCommentComposerActivity.class.getSimpleName();
    /**
     * Used as msg.what so mHandler can tell which request produced a message.
     */
    private static final int CMD_UPLOAD_COMMENT = 0;
    private static final int CMD_UPDATE_COMMENT = 1;

    /**
     * 0 adds a comment, 1 edits mCommentItem, 2 replies to mCommentItem.
     */
    private int mComposeMode = 0;
    private String mArticleID = "";

    private TextView mHeaderTitle;

    private Context mContext;

    /**
     * Holds the comment being edited (mode 1) or replied to (mode 2); it stays null when no
     * "comment_item" extra is passed.
     */
    private CommentItem mCommentItem = null;
    /**
     * When present, supplies nttId and bbsId for new comments and replies.
     */
    private AlbumItem albumItem;
    private EditText mCommentEdit = null;
    private ProgressDialog mProgressDialog = null;

    /**
     * Set before a request starts and cleared inside its HTTP callback; while true, both request
     * methods return without doing anything.
     */
    private boolean mIsRequesting = false;

    /**
     * Used both as msg.arg1 between callback and handler and as the result code returned to the
     * caller.
     */
    protected static final int RESULT_SUCCESS = 0;
    protected static final int RESULT_FAILED = 1;
    protected static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.menu_album_detail_comment_composer_layout);
        mContext = this;

        Intent intent = getIntent();

        if(intent != null) {
            // getInt returns 0 when "mode" is absent, so the screen falls back to new-comment
            // mode.
            mComposeMode = intent.getExtras().getInt("mode");
            if(intent.hasExtra("album_item")){
                albumItem = intent.getExtras().getParcelable("album_item");
            }

            //mComposeMode 1 인 경우 수정
            if (intent.hasExtra("comment_item")) {
                mCommentItem = intent.getExtras().getParcelable("comment_item");
            }


            // The header handler reads mCommentEdit only on click, but bodyInit writes to it at
            // once, so the findViewById must come before bodyInit.
            setHeaderTitle();
            mCommentEdit = (EditText)findViewById(R.id.edit_comment);
            bodyInit();

        } else {
            Toast.makeText(getApplicationContext(), R.string.common_data_is_null, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void bodyInit() {
        // Only edit mode prefills the existing answer text; any mode other than 0, 1 or 2 leaves
        // the field untouched.
        switch (mComposeMode) {
            case 0: // 코멘트 추가
                mCommentEdit.setText("");
                break;
            case 1: // 코멘트 수정
                if (mCommentItem != null) {
                    mCommentEdit.setText(mCommentItem.answer);
                }
                break;
            case 2: // 댓글 추가
                mCommentEdit.setText("");
                break;
        }
    }

    private void setHeaderTitle() {

        HeaderView headerView = (HeaderView) findViewById(R.id.header);

        if (mComposeMode == 2) {
            headerView.setHeaderView(false, getString(R.string.composer_write_comment_reply));
        } else if(mComposeMode == 1) {
            headerView.setHeaderView(false, getString(R.string.composer_write_comment_modify));
        } else {
            headerView.setHeaderView(false, getString(R.string.composer_write_comment));
        }

        headerView.setRightMenuButton(getString(R.string.right_btn_text_upload), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideKeyboard();

                String content = mCommentEdit.getText().toString();

                // Only a fully empty string is rejected; whitespace-only text is sent as is.
                if (content.equals("")) {
                    Toast.makeText(getApplicationContext(), R.string.composer_content_hint, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Modes 0 and 2 share the write request, which branches on mode itself; other
                // values do nothing.
                switch (mComposeMode) {
                    case 0:
                        requestCommentWrite(content);
                        break;
                    case 1:
                        requestCommentUpdate(content);
                        break;
                    case 2:
                        requestCommentWrite(content);
                        break;
                }
            }
        }, true);
    }

    private void requestCommentWrite(String content) {

        // The post ids come from albumItem or, failing that, from mCommentItem, so at least one
        // must exist.
        if (albumItem == null && mCommentItem == null) {
            LogMgr.e(TAG, "requestCommentWrite return");
            return;
        }

        if (mIsRequesting) {
            return;
        }

        mIsRequesting = true;

        showProgressDialog(getString(R.string.loading_upload));

        Bundle params = new Bundle();

        // albumItem wins when both are present.
        if(albumItem != null){
            params.putString("nttId", albumItem.nttId);
            params.putString("bbsId", albumItem.bbsId);
        } else {
            params.putString("nttId", mCommentItem.nttId);
            params.putString("bbsId", mCommentItem.bbsId);

        }

        // Writer fields come from the logged-in member; wrterId and frstRegistId carry the same
        // value.
        params.putString("wrterId", DataMgr.getMemberInfo().getEsntlId());//로그인한 사람 코드
        params.putString("wrterNm", DataMgr.getMemberInfo().getName());//로그인한 사람 이름
        params.putString("wrterSeq", DataMgr.getMemberInfo().getSeq());//로그인한 사람 순번
        params.putString("frstRegistId", DataMgr.getMemberInfo().getEsntlId());//로그인한 사람 코드
        params.putString("answer", content);
        params.putString("wrterType", DataMgr.getmLoginTypeStr());
        params.putString("eduId", ConfigMgr.getMemberEduId());//학습과정 아이디
        params.putString("osType", "android");

        // A reply to a parent whose answerAt contains "C" is sent as "CC", otherwise as "C":
        // parent "P" gives "C", parent "C" or "CC" gives "CC". Mode 2 reads mCommentItem here, so
        // replies need the "comment_item" extra. Top-level comments are sent as "P".
        if (mComposeMode == 2) {// 댓글
            if (mCommentItem.answerAt.contains("C")) {
                params.putString("answerAt", "CC");//댓글 작성
            } else {
                params.putString("answerAt", "C");//댓글 작성
            }
            params.putString("sortOrder", mCommentItem.sortOrder);
            params.putString("parntSeq", mCommentItem.answerNo);
        } else {
            params.putString("answerAt", "P");
        }

        new HttpThread(this, HttpResource.MOBILE_COMMENT_WRITE, params, null, HttpResource.HttpMethods.POST, new IHttpCallback() {

            @Override
            public void onResponse(int responseCode, String body) {

                Message msg = Message.obtain();
                msg.what = CMD_UPLOAD_COMMENT;
                // Cleared before the message is sent, so a new tap is accepted even before the
                // handler has run.
                mIsRequesting = false;

                // Only HTTP 200 is parsed; other codes and any parse exception become
                // RESULT_ERROR.
                if (responseCode == 200) {
                    try {
                        JsonUtil parser = new JsonUtil(body);
                        LogMgr.e(parser.get("result"));

                        boolean result = parser.getResult();
                        if (result) {
                            msg.arg1 = RESULT_SUCCESS;
                        } else {
                            // The server's rtn_code travels in msg.obj so the handler can detect a
                            // deleted post.
                            if(parser.hasKey("rtn_code")){
                                msg.obj = parser.get("rtn_code");
                            }
                            msg.arg1 = RESULT_FAILED;
                        }

                    } catch (Exception e) {
                        msg.arg1 = RESULT_ERROR;
                    }
                } else {
                    msg.arg1 = RESULT_ERROR;
                }

                mHandler.sendMessage(msg);

            }
        }).start();

    }


    /**
     * Reads answerNo and bbsId from mCommentItem, so edit mode relies on the "comment_item" extra.
     */
    private void requestCommentUpdate(String content) {

        if (mIsRequesting) {
            return;
        }

        mIsRequesting = true;

        showProgressDialog(getString(R.string.loading_upload));

        Bundle params = new Bundle();
        params.putString("wrterNm", DataMgr.getMemberInfo().getName());//로그인한 사람 이름
        params.putString("answer", content);
        params.putString("wrterId", DataMgr.getMemberInfo().getEsntlId());//로그인한 사람 코드
        params.putString("answerNo", mCommentItem.answerNo);//답변번호
        params.putString("lastUpdusrId", DataMgr.getMemberInfo().getEsntlId());
        params.putString("bbsId", mCommentItem.bbsId);//게시판아이디
        params.putString("osType", "android");


        new HttpThread(this, HttpResource.MOBILE_COMMENT_UPDATE, params, null, HttpResource.HttpMethods.POST, new IHttpCallback() {

            @Override
            public void onResponse(int responseCode, String body) {

                Message msg = Message.obtain();
                msg.what = CMD_UPDATE_COMMENT;
                mIsRequesting = false;

                if (responseCode == 200) {
                    try {
                        JsonUtil parser = new JsonUtil(body);
                        LogMgr.e(parser.get("result"));

                        boolean result = parser.getResult();
                        if (result) {
                            msg.arg1 = RESULT_SUCCESS;
                        } else {
                            // Update failures carry no rtn_code, so the handler cannot tell why
                            // they failed.
                            msg.arg1 = RESULT_FAILED;
                        }

                    } catch (Exception e) {
                        msg.arg1 = RESULT_ERROR;
                    }
                } else {
                    msg.arg1 = RESULT_ERROR;
                }

                mHandler.sendMessage(msg);

            }
        }).start();

    }

    /**
     * Bound to the main looper so dialog, result and finish calls run on the UI thread whichever
     * thread the HTTP callback uses.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CMD_UPLOAD_COMMENT:
                    hideProgressDialog();
                    // The activity finishes in every branch; only the outcome code differs.
                    if (msg.arg1 == RESULT_SUCCESS) {
                        setResult(RESULT_SUCCESS);
                        finish();
                    } else {

                        String rtn_code = (String) msg.obj;

                        //삭제된 글인 경우
                        if (rtn_code != null && rtn_code.equalsIgnoreCase("delete")) {

                            Toast.makeText(mContext, getString(R.string.detail_comment_upload_fail_deleted), Toast.LENGTH_SHORT).show();

                            setResult(11);
                        } else {
                            setResult(RESULT_FAILED);
                        }
                        finish();
                    }
                    break;

                case CMD_UPDATE_COMMENT:
                    hideProgressDialog();
                    // Any non-success outcome, error or failure, reaches the caller as
                    // RESULT_FAILED.
                    if (msg.arg1 == RESULT_SUCCESS) {
                        setResult(RESULT_SUCCESS);
                        finish();
                    } else {
                        setResult(RESULT_FAILED);
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void hideKeyboard() {

        InputMethodManager highLightDraw = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the comment box's window token, so the soft keyboard shown for that field is closed
        // before the upload starts.
        highLightDraw.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
    }

}
