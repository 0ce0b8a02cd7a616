package kr.co.belmeto.hsolution.edu.utils;

import android.os.Handler;
import android.os.Looper;

import com.utils.LogMgr;

/**
 * AsyncTask 대신 쓰는 작업 클래스.
 * execute() 를 부른 스레드에서 onPreExecute() 를 부르고, 새 Thread 에서 doInBackground() 를 실행한 뒤
 * 결과를 메인 스레드에서 onPostExecute() 로 (cancel() 되었으면 onCancelled() 로) 전달한다.
 * publishProgress() 의 값은 메인 스레드의 onProgressUpdate() 로 전달된다.
 */
public abstract class ThreadTask<Params, Result> {
    private static final String TAG = "ThreadTask";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Thread mThread = null;
    /**
     * volatile because cancel() writes it on one thread while the worker and the main thread read
     * it.
     */
    private volatile boolean mIsCancelled = false;

    public ThreadTask() {
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        // A task runs once. A second execute() is only logged, even after the first run has
        // finished.
        if (mThread != null) {
            LogMgr.e(TAG, "execute() - task is already executed");
            return;
        }

        // Runs on the calling thread before the worker starts. Call execute() from the main thread
        // if onPreExecute touches views.
        onPreExecute();

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                try {
                    result = doInBackground(params);
                } catch (Exception e) {
                    LogMgr.e(TAG, "doInBackground() Exception : " + e.getMessage());
                    e.printStackTrace();
                }
                finish(result);
            }
        });
        mThread.start();
    }

    /**
     * 작업을 취소한다. 실행 중인 doInBackground() 는 isCancelled() 로 확인해 멈춰야 한다.
     */
    public void cancel() {
        mIsCancelled = true;
        if (mThread != null) {
            // interrupt() only wakes blocking calls. The flag alone decides between onCancelled
            // and onPostExecute.
            mThread.interrupt();
        }
    }

    public boolean isCancelled() {
        return mIsCancelled;
    }

    /**
     * doInBackground() 안에서 진행 상태를 메인 스레드(onProgressUpdate)로 알린다.
     */
    protected void publishProgress(final int value) {
        if (mIsCancelled) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(value);
            }
        });
    }

    private void finish(final Result result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is read when this runnable runs on the main thread. A cancel() that
                // comes after the work ends but before delivery still leads to onCancelled().
                if (mIsCancelled) {
                    onCancelled();
                } else {
                    onPostExecute(result);
                }
            }
        });
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(int value) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }
}
