/*
 * Asks the server for attachment metadata belonging to a list of notice items and reports the
 * outcome as a ReturnData. getFileInfoList joins the items' atchFileId values into one
 * comma-separated parameter and sends it as a POST on an HttpThread. The response callback parses
 * the JSON through DataJsonParserMgr.setFileList and marks the ReturnData as success with the
 * list, or as fail or exception. The result goes to whichever callback is stored in
 * mOnReturnCallBack when the response arrives; getFileInfoList overwrites anything set by
 * setOnReturnCallBack.
 */
package kr.co.belmeto.hsolution.edu.data;

import android.content.Context;
import android.os.Bundle;

import com.utils.JsonUtil;
import com.utils.LogMgr;
import com.utils.StringUtil;

import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.common.ReturnData;
import kr.co.belmeto.hsolution.edu.data.model.FileInfo;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;

/**
 * <PRE>
 * 1. ClassName	: Data Http 전송 관리자
 * 2. FileName	: DataHttpLoadMgr.java
 * </PRE>
 */
public class DataHttpLoadMgr {
    private static String TAG = "DataHttpLoadMgr";
    /**
     * Name of the POST parameter that carries the joined attachment ids.
     */
    public final static String PARAM_FILE_IDS = "atchFileIds";

    // Return callback interface
    public interface OnReturnCallBack {
        void onReturn(ReturnData ret);
    }

    // Return Data callback
    private OnReturnCallBack mOnReturnCallBack = null;

    /*
     * Return Callback set function
     */
    public void setOnReturnCallBack(OnReturnCallBack callback) {
        mOnReturnCallBack = callback;
    }

    public void getFileInfoList(Context ctx, ArrayList<NoticeItem> items, OnReturnCallBack callback) {
        // Replaces the stored callback. Because onResponse reads the field when the response
        // arrives, overlapping calls both report to the most recently passed callback.
        mOnReturnCallBack = callback;

        Bundle data = new Bundle();
        String fidList = "";
        // A comma goes before every item after the first, even when its id is empty, so positions
        // are kept: ids "a", "", "c" give "a,,c".
        for (int i = 0; i < items.size(); i++) {
            if (0 != i) {
                fidList += ",";
            }
            if(!StringUtil.isEmpty(items.get(i).atchFileId)) {
                fidList += items.get(i).atchFileId;
            }
        }

        data.putString(PARAM_FILE_IDS, fidList);
        HttpThread t = new HttpThread("getFileInfoList", ctx, HttpResource.MOBILE_CMM_REQUEST_ATTACH_FILE_INFO_LIST, data,
                HttpResource.HttpMethods.POST, new IHttpCallback() {
            @Override
            public void onResponse(int _code, String result) {
                ReturnData data = new ReturnData();
                // Only HTTP 200 is parsed; every other code becomes a fail with a fixed message.
                if(_code == 200) {
                    try {
                        JsonUtil json = new JsonUtil(result);
                        LogMgr.d(json.get("result"));

                        // A true result with an empty or null list is still reported as a fail,
                        // carrying the "empty" field.
                        if(json.getResult()) {
                            ArrayList<FileInfo> fileList = DataJsonParserMgr.setFileList(json);
                            if (fileList != null && fileList.size() > 0) {
                                data.success();
                                data.obj(fileList);
                            } else {
                                data.fail(json.get("empty"));
                            }
                        } else {
                            data.fail(json.get("ret_code"));
                        }
                    } catch (Exception e) {
                        // JSON or parse errors end up here as an exception result holding only the
                        // message.
                        data.exception(e.getMessage());
                    }
                } else {
                    LogMgr.e("Server Connection Faild");
                    data.fail("Server Connection Faild");
                }

                // With no callback set, the result is dropped.
                if (mOnReturnCallBack != null) {
                    mOnReturnCallBack.onReturn(data);
                }

            }
        });

        // Returns at once; the callback runs from the HTTP thread when the request finishes.
        t.start();
    }
}
