/*
 * Sends form-encoded or multipart HTTP requests to a root URL chosen by the debug flag, and
 * returns the status code and body as HttpResponseData. request and requestMultipart build the URL
 * and let makeConnection or makeConnectionForMultipart set up the connection and write the body.
 * On a 301, 302 or 303 they reopen at the Location and send the same parameters again, once. The
 * multipart writers share the dataStream field, which is only open while
 * makeConnectionForMultipart runs. The inner classes give a second, Apache HttpClient path: a
 * factory picks a connection, and callers run buildURL, buildREQ, request, then getResponse.
 */
package kr.co.belmeto.hsolution.edu.server.http;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.utils.LogMgr;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import kr.co.belmeto.hsolution.edu.server.http.HttpResource.HttpMethods;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpManager {
	private String TAG = "HttpManager";

	public HttpManager() {
	}

	/**
	 * Charset used to decode response bodies, to encode the makeConnection body and to build the
	 * HttpPostConn form entity.
	 */
	public String _contentEncoding = "UTF-8";

	/**
	 * Default Connection.
	 */
	protected HttpResponseData request(Context p_context, String reqUriStr, Bundle params, HttpMethods method)
			throws UnsupportedEncodingException, IOException {
		// Every exception, timeouts included, becomes a result with code -1 and the exception text
		// instead of being thrown; only non-timeout failures also copy the log file. Errors inside
		// makeConnection are swallowed there, so they show up here only when getResponseCode or
		// getInputStream fails.
		try {
			// The root and reqUriStr are joined with no separator added, e.g. ROOT_URL_DEBUG +
			// "/x" in debug mode.
			String sendUri = "";
			if (ConfigMgr.getIsDebuggingMode()) {
				sendUri = HttpResource.ROOT_URL_DEBUG + reqUriStr;
				LogMgr.d("Http URI = " + sendUri);
			} else {
				sendUri = HttpResource.ROOT_URL + reqUriStr;
			}
			URL uri = new URL(sendUri);

			HttpURLConnection conn = (HttpURLConnection) uri.openConnection();

			makeConnection(conn, params, method);
			
			int resCode = conn.getResponseCode();
			LogMgr.d("resCode = " + resCode);
			
			// makeConnection turns off automatic redirects, so this handles 301/302/303 itself: it
			// reopens at the new location and sends the same method and parameters once; no
			// further hop is followed.
			if(isNeedHttpRedirects(resCode)) {
				conn = openConnectionCheckRedirects(conn, resCode);
				makeConnection(conn, params, method);
				resCode = conn.getResponseCode();
				LogMgr.e("HTTP resCode2 = " + resCode);
			}
				
			// Lines are appended without their line breaks, so a multi-line body comes back joined
			// into one string.
			StringBuffer buf = new StringBuffer();
			String result = null;
			// UTF-8
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), _contentEncoding));
			while ((result = br.readLine()) != null) {
				buf.append(result);
			}

			br.close();
			return new HttpResponseData(resCode, buf.toString());

		} catch (SocketTimeoutException e) {
			Log.e(TAG, "request > SocketTimeoutException" + e.getMessage());
			return new HttpResponseData(-1, e.toString());
		} catch (Exception e) {
			Log.e(TAG, "request > Exception : " + e.getMessage());
			e.printStackTrace();
			Utils.copyFileLogging(p_context);
			return new HttpResponseData(-1, e.toString());
		}
	}

	/**
	 * Multipart connection.
	 */
	protected HttpResponseData requestMultipart(Context p_context, String reqUriStr, Bundle params,
			ArrayList<HttpItem> file_path, HttpMethods method) throws UnsupportedEncodingException, IOException, Exception {
		// Same flow as request but with a multipart body; every failure, timeouts included, logs,
		// copies the log file and returns code -1.
		try {

			String sendUri = "";
			if (ConfigMgr.getIsDebuggingMode()) {
				sendUri = HttpResource.ROOT_URL_DEBUG + reqUriStr;
				LogMgr.d("Http Mutipart URI = " + sendUri);
			} else {
				sendUri = HttpResource.ROOT_URL + reqUriStr;
			}
			URL uri = new URL(sendUri);

			HttpURLConnection conn = (HttpURLConnection) uri.openConnection();

			// A redirect retry rebuilds the whole body and reopens each file, because the first
			// pass closed its streams.
			makeConnectionForMultipart(conn, params, method, file_path);
			
			Log.e(TAG, "***********전송완료***********");
			
			int resCode = conn.getResponseCode();
			LogMgr.d("resCode = " + resCode);
			if(isNeedHttpRedirects(resCode)) {
				conn = openConnectionCheckRedirects(conn, resCode);
				makeConnectionForMultipart(conn, params, method, file_path);
				resCode = conn.getResponseCode();
				LogMgr.e("HttpMultipart resCode2 = " + resCode);
			}
			// Output
			StringBuffer buf = new StringBuffer();
			String result = null;
			//UTF-8
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), _contentEncoding));
			while ((result = br.readLine()) != null) {
				buf.append(result);
			}

			br.close();
			return new HttpResponseData(resCode, buf.toString());

		} catch (MalformedURLException e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			e.printStackTrace();
			Utils.copyFileLogging(p_context);
			return new HttpResponseData(-1, e.toString());
		} catch (SocketTimeoutException e) {
			Log.e(TAG, "request > SocketTimeoutException");
			e.printStackTrace();
			Utils.copyFileLogging(p_context);
			return new HttpResponseData(-1, e.toString());
		} catch (IOException e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			e.printStackTrace();
			Utils.copyFileLogging(p_context);
			return new HttpResponseData(-1, e.toString());
		} catch (Exception e) {
			Log.e(TAG, "request > Exception");
			e.printStackTrace();
			Utils.copyFileLogging(p_context);
			return new HttpResponseData(-1, e.toString());
		}
	}

	/**
	 * The boundary here must match the one put in the Content-Type header, since parts are split
	 * on it.
	 */
	private String CRLF = "\r\n";
	private String twoHyphens = "--";
	private String boundary = "*****b*o*u*n*d*a*r*y*****";
	/**
	 * Set and cleared by makeConnectionForMultipart; the write helpers below use it and only work
	 * while it is open. Multipart requests running at once on one instance would share it.
	 */
	private DataOutputStream dataStream = null;

	
	/**
	 * for Multipart 추가
	 */
	private void writeFormField(String fieldName, String fieldValue) throws Exception {
		// Each part is a "--" plus boundary line, a Content-Disposition header, a blank line, the
		// value and a trailing CRLF.
		dataStream.writeBytes(twoHyphens + boundary + CRLF);
		dataStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName
				+ "\"" + CRLF);
		dataStream.writeBytes(CRLF);
		dataStream.writeUTF(fieldValue);
		dataStream.writeBytes(CRLF);
	}
	
	/**
	 * The value is URL-encoded as UTF-8, so Korean text goes out as ASCII percent escapes (a space
	 * becomes "+"). writeBytes keeps only the low byte of each char, which is enough for that
	 * ASCII output. The server has to decode the value.
	 */
	private void writeFormFieldKOR(String fieldName, String fieldValue) throws Exception {
		dataStream.writeBytes(twoHyphens + boundary + CRLF);
		dataStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName
				+ "\"" + CRLF);
		dataStream.writeBytes(CRLF);
		dataStream.writeBytes(URLEncoder.encode(fieldValue, "UTF-8"));
		dataStream.writeBytes(CRLF);
	}

	/**
	 * The filename arrives already URL-encoded. The file is copied in chunks of at most 1024
	 * bytes, sized by fis.available(). For example, a 2500-byte file gives chunks of 1024, 1024
	 * and 452; then available is 0, read of length 0 returns 0, and the loop ends.
	 */
	private void writeFileField(String fieldName, String fieldValue, String type,
			FileInputStream fis) throws Exception {
		dataStream.writeBytes(twoHyphens + boundary + CRLF);
		dataStream.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\";filename=\""
				+ fieldValue + "\"" + CRLF);
		dataStream.writeBytes("Content-Type: " + type + CRLF);

		dataStream.writeBytes(CRLF);

		// create a buffer of maximum size

		int bytesAvailable = fis.available();

		int maxBufferSize = 1024;
		int bufferSize = Math.min(bytesAvailable, maxBufferSize);
		byte[] buffer = new byte[bufferSize];

		// read file and write it into form...
		int bytesRead = fis.read(buffer, 0, bufferSize);

		while (bytesRead > 0) {
			dataStream.write(buffer, 0, bufferSize);
			bytesAvailable = fis.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			bytesRead = fis.read(buffer, 0, bufferSize);
		}
		dataStream.writeBytes(CRLF);
	}
	
	/**
	 * Default Connection 설정.
	 */
	private void makeConnection(HttpURLConnection p_conn, Bundle p_param, HttpMethods method) {
		// Sets up the connection with 10-second connect and read timeouts and writes the
		// parameters as key=value pairs joined by "&". Exceptions are printed and swallowed, so
		// the caller fails later instead.
		try {

			p_conn.setInstanceFollowRedirects(false);
			p_conn.setDefaultUseCaches(false);
			p_conn.setDoInput(true);
			p_conn.setDoOutput(true);

			if (method == HttpMethods.POST) {
				p_conn.setRequestMethod("POST");
			} else {
				p_conn.setRequestMethod("GET");
			}
			p_conn.setRequestProperty("Accept-Encoding", "identity"); 
			p_conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8"); 
			
			p_conn.setConnectTimeout(10000);
			p_conn.setReadTimeout(10000);			
			
			StringBuffer buf = new StringBuffer();
			// Pairs follow Bundle keySet order. Only the "pwd" value has "+" and "&" replaced,
			// e.g. "a+b&c" becomes "a%2Bb%26c"; other values are written as they are. {id:"u",
			// pwd:"a+b"} builds "id=u&pwd=a%2Bb&" before the trailing "&" is cut.
			for (String s : p_param.keySet()) {
				String value = p_param.get(s).toString();
				if(s.equals("pwd")) {
					if(value.contains("+")) value = value.replace("+", "%2B");
					if(value.contains("&")) value = value.replace("&", "%26");
				}
				buf.append(s).append("=").append(value);
				buf.append("&");
			}
			
			// With no parameters the output stream is never opened and no body is sent.
			if (buf.length() > 0) {
				String sbf = buf.substring(0, (buf.length() - 1));
				LogMgr.d("send URI = " + p_conn.getURL().toString());
				// The body is not logged when a "pwd" key is present.
				LogMgr.d("send Msg = " + (p_param.containsKey("pwd") ? "(pwd omitted)" : sbf));
				OutputStreamWriter writer = new OutputStreamWriter(p_conn.getOutputStream(), _contentEncoding);

				writer.write(sbf);
				writer.flush();
				writer.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Multipart Connection 설정.
	 */
	private void makeConnectionForMultipart(HttpURLConnection p_conn, Bundle p_param, HttpMethods method, ArrayList<HttpItem> filePath) {
		// Always sends POST whatever method is given, with a 60-second read timeout. The body
		// order is text parts, then file parts named attech1, attech2, …, then the closing
		// "--boundary--" line. Exceptions are printed and swallowed.
		try {

			p_conn.setInstanceFollowRedirects(false);
			p_conn.setDoInput(true);
			p_conn.setDoOutput(true);
			p_conn.setUseCaches(false);
			p_conn.setRequestMethod("POST");
			p_conn.setRequestProperty("Connection", "Keep-Alive");
			p_conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			
			p_conn.setConnectTimeout(10000);
			p_conn.setReadTimeout(60000);
			
			p_conn.connect();
			
			LogMgr.d("mutipart send URI = " + p_conn.getURL().toString());
			LogMgr.d("mutipart send param = " + p_param.toString());
			
			dataStream = new DataOutputStream(p_conn.getOutputStream());
			
			for (String key : p_param.keySet()) {
				// These keys go through writeFormFieldKOR (URL-encoded); all others go through
				// writeFormField.
				if(key.equals("nttSj") || key.equals("nttCn") || key.equals("ntcrNm") || key.equals("answer") || key.equals("wrterNm"))
					writeFormFieldKOR(key, p_param.get(key).toString());
				else
					writeFormField(key, p_param.get(key).toString());
			}
			
			// The file streams stay open until the closing boundary has been written, and are
			// closed after that.
			ArrayList<FileInputStream> fisArray = new ArrayList<FileInputStream>();
			if(filePath != null) {
				int idx = 0;
				for(HttpItem item : filePath) {
					++idx;
					File file = new File(item.getFileName());
					FileInputStream fis = new FileInputStream(file);
					
					// For "/sdcard/a/pic.jpg" the part gets the filename "pic.jpg", URL-encoded.
					// With no "/", lastIndexOf gives -1 and the whole name is used.
					int last = item.getFileName().lastIndexOf("/");
					String fileName = item.getFileName().substring(last+1);
					writeFileField("attech"+idx, URLEncoder.encode(fileName, "UTF-8"), item.getFileType(), fis);
					fisArray.add(fis);
				}
			}
			
			dataStream.writeBytes(twoHyphens + boundary + twoHyphens + CRLF);

			for(int i=0; i<fisArray.size(); ++i) {
				FileInputStream fis = (FileInputStream)fisArray.get(i);
				fis.close();
				fis = null;
			}
			
			dataStream.flush();
			dataStream.close();
			dataStream = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens a new connection to the Location of a redirect response.
	 */
	private HttpURLConnection openConnectionCheckRedirects(HttpURLConnection p_conn, int resCode) throws Exception{
		try{
			HttpURLConnection conn = null;			
			LogMgr.d( "openConnectionCheckRedirects() resCode = "+ resCode);
			if(isNeedHttpRedirects(resCode)){
				URL base = p_conn.getURL();
				URL target = null;
				String location = p_conn.getHeaderField("Location");
				if (location != null) {
					target = new URL(base, location);
					LogMgr.d( TAG , "DEV++ 269 target=" + target.toString() + " / protocaol="+ target.getProtocol());
				}

				conn = (HttpURLConnection)target.openConnection();

				return conn;
			} else return p_conn;			
		}catch(Exception e){
			e.printStackTrace();
		}
		return (HttpURLConnection)p_conn;
	}
	/**
	 * Http Redirection
	 */
	private boolean isNeedHttpRedirects(int m_httpRespCode) {
		// Only 301, 302 and 303 count; 307 and 308 are returned like any other status.
		return (m_httpRespCode == HttpURLConnection.HTTP_MOVED_PERM
				|| m_httpRespCode == HttpURLConnection.HTTP_MOVED_TEMP || m_httpRespCode == HttpURLConnection.HTTP_SEE_OTHER);					
	}

	/**
	 * Gives an HttpPostConn for POST and null for GET or any other method, so callers must check
	 * for null.
	 */
	public class HttpConnFactory
	{
		HttpMethods httpmethod;
		
		public HttpConnFactory(HttpMethods httpmethod)
		{
			this.httpmethod = httpmethod;
		}
		
		public HttpConn returnHttpMethod()
		{
			if(httpmethod.equals(HttpMethods.GET)) {
				return null;
			}else if(httpmethod.equals(HttpMethods.POST)) {
				return new HttpPostConn();
			}
			
			return null;
		}
	}
	
	/**
	 * Base of the HttpClient path. Subclasses override the no-op steps, and _uri and _parameters
	 * must be set before buildURL and buildREQ use them.
	 */
	public abstract class HttpConn
	{
		String _uri;
		Bundle _parameters;
		private void setParam(String p_uri, Bundle p_parameters)
		{
			_uri = p_uri;
			_parameters = p_parameters;
		}
		HttpResponse response;
		
		/**
		 * Returns code 0 and an empty body when no response was stored, for example because
		 * request swallowed an error. A read failure keeps whatever code and body were already
		 * set.
		 */
		public HttpResponseData getResponse() {
			String body = "";
			int code = 0;
			try {
				if (response != null) {
					body = readStream(response.getEntity().getContent());
					code = response.getStatusLine().getStatusCode();
				}
			} catch (IOException e) {
				LogMgr.d(e.toString());
			} catch (IllegalStateException e) {
				LogMgr.d(e.toString());
			}
			
			return new HttpResponseData(code, body);
		}
		
		/**
		 * Joins lines without their breaks and closes the given stream.
		 */
		protected String readStream(InputStream in) throws IOException {
			StringBuilder sb = new StringBuilder();
			BufferedReader r = new BufferedReader(new InputStreamReader(in, _contentEncoding));
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				sb.append(line);
			}
			in.close();
			return sb.toString();
		}
		
		public void buildURL(){}
		public void buildREQ(){}
		public void request(){}
	}
	
	public class HttpPostConn extends HttpConn
	{
		HttpPost httpPost;
		
		/**
		 * Needs _uri set first; buildREQ depends on the HttpPost created here.
		 */
		public void buildURL()
		{
			httpPost = new HttpPost(this._uri);
		}
		
		/**
		 * Sends every parameter as a form field, encoded with _contentEncoding. If the charset is
		 * refused, the entity is not set.
		 */
		public void buildREQ()
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			for (String s : _parameters.keySet()) {
				nameValuePairs.add(new BasicNameValuePair(s, _parameters.get(s).toString()));
			}
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, _contentEncoding));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		
		public void request()
		{
			try {
				// A 10-second connect timeout is set on the params from CHttpClient.getInstance()
				// before running the post.
				final HttpParams httpParameters = CHttpClient.getInstance().getParams();
				// Set the timeout in milliseconds until a connection is established.
				// The default value is zero, that means the timeout is not used.
				final int timeoutConnection = 10000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				
				// Protocol or I/O errors are printed and leave response unchanged, so getResponse
				// reports code 0 if no earlier response was stored.
				response = CHttpClient.getInstance().execute(httpPost);
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
