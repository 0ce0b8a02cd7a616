/*
 * A mutable result holder for operations: a success flag, an int code, a message string and an
 * optional payload object. It starts as a failure with ERR_FAIL. success() only sets the flag, so
 * retCode keeps whatever value it had, and fail(String) changes the message but not the code.
 */
package kr.co.belmeto.hsolution.edu.common;

import android.util.Log;

public class ReturnData {
    private String TAG = "ReturnData";
    public static final int ERR_SUCCESS = 0;
    public static final int ERR_EXCEPTION = -200;
    public static final int ERR_FAIL = -100;

    public boolean ret = false;
    public int retCode = ERR_FAIL;
    public String retStr = "";
    public Object obj = null;

    public ReturnData() {
    }

    public ReturnData(boolean ret) {
        this.ret = ret;
    }

    public ReturnData(boolean ret, int retCode) {
        this.ret = ret;
        this.retCode = retCode;
    }

    public void str(String retStr) {
        this.retStr = retStr;
    }

    public void obj(Object object) {
        obj = object;
    }

    public void success() {
        ret = true;
    }

    public void fail(int retCode) {
        ret = false;
        this.retCode = retCode;
    }

    public void fail(String retStr) {
        ret = false;
        this.retStr = retStr;
    }

    public void fail() {
        ret = false;
        retCode = ERR_FAIL;
    }

    public void exception() {
        ret = false;
        retCode = ERR_EXCEPTION;
    }

    /**
     * Logs the message and stores it, then marks the result as a failure with ERR_EXCEPTION.
     */
    public void exception(String retStr) {
        Log.e(TAG, "exception-" + retStr);
        this.retStr = retStr;
        exception();
    }
}
