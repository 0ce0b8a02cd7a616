/*
 * Runs one server request on its own thread and passes the resulting status and body to an
 * IHttpCallback from that same thread. run() creates an HttpManager and calls requestMultipart
 * when a list constructor was used, or request otherwise. It loops up to RETRY_COUNT times and
 * stops early on any status below 400 other than -1. An exception on the first pass becomes status
 * -1 carrying the exception text. The static helpers test mobile or Wi-Fi connectivity and load a
 * Bitmap on a separate thread.
 */
package kr.co.belmeto.hsolution.edu.server.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.utils.LogMgr;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.server.http.HttpResource.HttpMethods;

public class HttpThread extends Thread {
	/**
	 * Set to 1, so the loop body runs once and no request is repeated. Raising it lets a -1 or
	 * 400-and-above status trigger another attempt.
	 */
	public static final int RETRY_COUNT = 1;

	private static final String TAG = "HttpThread";
	private String _uri = null;
	private Bundle _parameters = null;
	private HttpMethods _httpMethod = null;
	private IHttpCallback _callback = null;
	private Context _context;
	private String _requestId = null;
	/**
	 * Read only in the failure path of run(). When false, which is what every shorter constructor
	 * passes, _context is cast to Activity there, so it must be one.
	 */
	private boolean _isNeedUIUpdate;
	/**
	 * True only through the constructor that takes a file list, and it selects requestMultipart
	 * over request in run().
	 */
	private boolean _IsMultipart = false;
    private ArrayList<HttpItem> _fileList;
	
	public HttpThread(Context context, String uri, Bundle parameters, HttpMethods httpMethod, IHttpCallback callback, boolean isNeedUIUpdate, String requestId) {
		super();
		this._uri = uri;
		this._parameters = parameters;
		this._httpMethod = httpMethod;
		this._callback = callback;
		this._context = context;
		this._isNeedUIUpdate = isNeedUIUpdate;
		this._requestId = requestId;
	}

	// 파일 첨부 멀티파트 요청
	public HttpThread(Context context, String uri, Bundle parameters, ArrayList<HttpItem> list, HttpMethods httpMethod, IHttpCallback callback, boolean isNeedUIUpdate, String requestId) {
		super();
		this._uri = uri;
		this._parameters = parameters;
        this._fileList = list;
		this._httpMethod = httpMethod;
		this._callback = callback;
		this._context = context;
		this._isNeedUIUpdate = isNeedUIUpdate;
		this._IsMultipart = true;
		this._requestId = requestId;
	}

	/**
	 * requestId here, and in every constructor, only labels the response log line in run(). A null
	 * requestId gives an unlabeled line.
	 */
	public HttpThread(String requestId, Context context, String uri, Bundle parameters, HttpMethods httpMethod, IHttpCallback callback) {
		this(context, uri, parameters, httpMethod, callback, false, requestId);
	}

	public HttpThread(Context context, String uri, Bundle parameters, HttpMethods httpMethod, IHttpCallback callback) {
		this(context, uri, parameters, httpMethod, callback, false, null);
	}

	public HttpThread(Context context, String uri, Bundle parameters, ArrayList<HttpItem> list , HttpMethods httpMethod, IHttpCallback callback) {
		this(context, uri, parameters, list, httpMethod, callback, false, null);
	}

    public HttpThread(String requestId, Context context, String uri, Bundle parameters, ArrayList<HttpItem> list , HttpMethods httpMethod, IHttpCallback callback) {
        this(context, uri, parameters, list, httpMethod, callback, false, requestId);
    }

	@Override
	public void run() {
		HttpManager http = new HttpManager();
		HttpResponseData responseData = null;
		
		for (int i = 0; i < RETRY_COUNT; i++) {
			try {
				LogMgr.e(TAG, "http run : " + i);
				if(_IsMultipart) {
                    responseData = http.requestMultipart(_context, _uri, _parameters, _fileList, _httpMethod);
                } else {
                    responseData = http.request(_context, _uri, _parameters, _httpMethod);
                }
				// This log line reads responseData before the null test below, so a null result
				// from HttpManager throws here and is handled by the catch.
				LogMgr.e(TAG, "httpResponse states [" + responseData._httpStatus + "]");
				
				// Example: a status of 200 breaks out of the loop, while 404 or -1 falls through
				// to the next pass. With RETRY_COUNT at 1 the loop then ends and keeps that
				// response.
				if ((responseData != null && responseData._httpStatus == -1) || responseData._httpStatus >= 400) {
					// NEXT
				} else {
	                break;
				}
			} catch (Exception e) {
				LogMgr.d(TAG, "run exception > " + e.getMessage());
				e.printStackTrace();
				// Only the first pass records the exception, so on later passes responseData keeps
				// whatever an earlier pass produced.
				if(i == 0) {
					responseData = new HttpResponseData(-1, e.toString());

					if(!_isNeedUIUpdate){
						checkOnLine((Activity) _context, _callback);
					}
				}
			}
		}

		// This depends on the first pass having set responseData, either from HttpManager or from
		// the catch.
		if (_requestId != null)
			LogMgr.d("requestId="+_requestId+", response = " + responseData._response);
		else
			LogMgr.d("response = " + responseData._response);
		
		// The callback runs on this background thread, not the UI thread, so code in it that
		// touches views must post to the main thread itself.
		if (_callback != null && responseData != null) {
			_callback.onResponse(responseData._httpStatus, responseData._response);
		}
	}

	/**
	 * Returns true when either the mobile or the Wi-Fi network reports connected. Other network
	 * types are not checked.
	 */
	public static boolean checkOnLine(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Mobile 네트워크 상태
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// WiFi 네트워크 상태
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		return (((mobile != null) && (mobile.isConnected()))
				|| ((wifi != null) && (wifi.isConnected())));
	}
	
	public static void checkOnLine(final Activity activity, final IHttpCallback callback) {
		checkOnLine(activity, callback, false);
	}

	public static void checkOnLine(final Activity activity, final IHttpCallback callback, boolean isByPass) {
		try {
			ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

			// Mobile 네트워크 상태
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// WiFi 네트워크 상태
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (((mobile != null) && (mobile.isConnected())) || ((wifi != null) && (wifi.isConnected()))) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			} else {
				activity.runOnUiThread(new Runnable() {
					public void run() {
					}
				});
			}
		} catch (Exception e) {
			Log.e("Edufamily > ", e.getMessage() + "");
		}
	}
	
	/**
	 * Starts its own thread, opens the URL with method POST and decodes the body into a Bitmap. On
	 * a malformed URL or an I/O error, cb receives null, and the callback always runs on that new
	 * thread.
	 */
	public static void getImage(final String url, final IHttpImgCallBack cb) {

		new Thread(new Runnable(){
			public void run() {
				Bitmap bm = null;
				try {
					URL aURL = new URL(url);
					HttpURLConnection conn = (HttpURLConnection)aURL.openConnection();

					conn.setRequestMethod("POST");
					bm = BitmapFactory.decodeStream(conn.getInputStream());
				} catch (MalformedURLException e) {
					e.printStackTrace();
					bm = null;
				} catch (IOException e) {
					e.printStackTrace();
					bm = null;
				}
				cb.onResponse(bm);
			}
		}).start();
	}
}
