package kr.co.belmeto.hsolution.edu;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.utils.LogMgr;

import kr.co.belmeto.hsolution.edu.common.ProgressDialog;

/**
 * 앱 화면(Activity)의 공통 부모.
 * 서버 요청 중 보여 주는 프로그래스 다이얼로그(common/ProgressDialog)를 관리한다.
 * show/hide 는 HttpThread 의 응답(백그라운드 스레드)에서도 불리므로 항상 UI 스레드에서 처리한다.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    private ProgressDialog mProgressDialog = null;

    /**
     * 프로그래스 다이얼로그를 보입니다. (취소 불가)
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, null);
    }

    /**
     * 기본 문구(R.string.loading)로 프로그래스 다이얼로그를 보입니다. 취소(Back)하면 listener 가 불립니다.
     */
    public void showProgressDialog(DialogInterface.OnCancelListener listener) {
        showProgressDialog(getString(R.string.loading), listener);
    }

    /**
     * 프로그래스 다이얼로그를 보입니다. listener 가 있으면 Back 으로 취소할 수 있습니다.
     */
    public void showProgressDialog(final String message, final DialogInterface.OnCancelListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity's window cannot show a dialog.
                if (isFinishing()) {
                    LogMgr.d(TAG, "showProgressDialog() - activity is finishing");
                    return;
                }
                // Only one dialog at a time: a new show replaces the old one.
                dismissProgressDialog();

                mProgressDialog = ProgressDialog.create(BaseActivity.this, "", message, true, listener != null, listener);
                try {
                    mProgressDialog.show();
                } catch (Exception e) {
                    LogMgr.e(TAG, "showProgressDialog() Exception : " + e.getMessage());
                    // When show() throws, the field is cleared so that hide has nothing to
                    // dismiss.
                    mProgressDialog = null;
                }
            }
        });
    }

    /**
     * 프로그래스 다이얼로그를 사라지게 합니다.
     */
    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 프로그래스 다이얼로그가 보이는 중인지 여부를 체크합니다.
     */
    public boolean isShowingProgressDialog() {
        // This read is not posted to the UI thread. From another thread it may not yet reflect a
        // pending show or hide.
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy(), so the dialog does not outlive its window.
        dismissProgressDialog();
        super.onDestroy();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            try {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {
                LogMgr.e(TAG, "hideProgressDialog() Exception : " + e.getMessage());
            }
            // Cleared even when dismiss() threw.
            mProgressDialog = null;
        }
    }
}
