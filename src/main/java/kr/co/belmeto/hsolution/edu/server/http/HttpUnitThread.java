/*
 * Performs one request on a background thread, optionally after a delay, and passes the status and
 * body to an IHttpCallback. It then posts ThreadReceive.onReceiveRun to a Handler, unless
 * destory() was called first. new Handler() binds to the looper of the thread that constructs the
 * instance, so construction needs a thread with a Looper. setContext must be called before start()
 * for the context to reach HttpManager.
 */
package kr.co.belmeto.hsolution.edu.server.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.utils.LogMgr;

import kr.co.belmeto.hsolution.edu.server.http.HttpResource.HttpMethods;

public class HttpUnitThread extends Thread {
	public static interface ThreadReceive {
		void onReceiveRun();
	}

	Handler mHandler = new Handler();
	ThreadReceive _threadReceive;

	private Context mContext;
	private String _uri = null;
	private Bundle _parameters = null;
	private HttpMethods _httpMethod = null;
	private IHttpCallback _callback = null;
	private boolean _isRefresh;
	private long _delayMS = 0;

	private boolean isAlive = true;
	
	public HttpUnitThread(ThreadReceive receiver, String uri, Bundle parameters, HttpMethods httpMethod, IHttpCallback callback) {
		this(receiver, uri, parameters, httpMethod, callback, false);
	}

	public HttpUnitThread(ThreadReceive receiver, String uri, Bundle parameters, HttpMethods httpMethod, IHttpCallback callback, boolean isRefresh) {
		// Default delay of 500 ms. When isRefresh is false, the sleep is skipped whatever delayMS
		// is.
		this(receiver, uri, parameters, httpMethod, callback, isRefresh, 500);
	}
	
	public HttpUnitThread(ThreadReceive receiver, String uri, Bundle parameters, HttpMethods httpMethod, IHttpCallback callback, boolean isRefresh, long delayMS) {
		super();
		this._threadReceive = receiver;
		this._uri = uri;
		this._parameters = parameters;
		this._httpMethod = httpMethod;
		this._callback = callback;
		this._isRefresh = isRefresh;
		this._delayMS = delayMS;
	}
	
	public void setContext(Context context){
		this.mContext = context;
	}
	
	@Override
	public void run() {
		super.run();
		HttpManager http = new HttpManager();
		HttpResponseData responseData;
		
		try {
			
			if(_isRefresh)	sleep(_delayMS);
			
			responseData = http.request(mContext, _uri, _parameters, _httpMethod);
		} catch (Exception e) {
			responseData = new HttpResponseData(-1, e.toString());
		}

		LogMgr.d("response = " + responseData._response);

		if (_callback != null && responseData != null) {
			_callback.onResponse(responseData._httpStatus, responseData._response);
		}
		
		mHandler.post(new Runnable() {
            @Override
            public void run() {
            	// Checked only when the posted task runs, so destory() can suppress onReceiveRun
            	// but not the IHttpCallback, which has already run.
            	if(isAlive){
            		_threadReceive.onReceiveRun();
            	}
            }
        });  
	}
	
	public void destory(){
		isAlive = false;
		interrupt();
	}
}
