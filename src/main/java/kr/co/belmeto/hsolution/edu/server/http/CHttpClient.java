/*
 * Lazily builds one Apache HttpClient that the whole process shares. It uses HTTP/1.1, UTF-8
 * content, 10-second timeouts, and a thread-safe pooled connection manager, so calls from several
 * threads can use the same client.
 */
package kr.co.belmeto.hsolution.edu.server.http;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 앱 전체가 함께 쓰는 HttpClient (여러 스레드에서 쓸 수 있도록 ThreadSafeClientConnManager 사용).
 */
public class CHttpClient {
	/**
	 * The value is in milliseconds and is used for both the connect timeout and the socket read
	 * timeout, so each wait is capped at 10 seconds.
	 */
	private static final int TIMEOUT = 10000;

	private static HttpClient mHttpClient = null;

	private CHttpClient() {
	}

	/**
	 * Synchronized so that two threads calling at the same moment cannot each build a client.
	 * Later calls just return the stored instance.
	 */
	public static synchronized HttpClient getInstance() {
		if (mHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);

			// Registers the default ports, 80 and 443. https uses the library's default SSL socket
			// factory.
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			ClientConnectionManager manager = new ThreadSafeClientConnManager(params, registry);
			mHttpClient = new DefaultHttpClient(manager, params);
		}
		return mHttpClient;
	}
}
