/*
 * Downloads a URL over HTTP into a "NePOP" folder under the app's internal files directory and
 * returns the saved file's absolute path, or ERROR. A context must be supplied first through the
 * constructor or initialize(). The context and the running flag are static, so all callers share
 * them. interrupt() clears the flag so the copy loop stops. Each download() sets the flag again.
 * The body is read through FlushedInputStream.
 */
package kr.co.belmeto.hsolution.edu.utils;

import android.content.Context;

import com.utils.LogMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageFileDownloader {

	private static final String TAG = "AnnexFileDownloader";
	private static boolean DEBUG = true;
	public static final String ERROR = "";

	private static Context mContext = null;

	private static boolean running = true;
	public ImageFileDownloader(Context c) {
		mContext = c;
	}
	
	public static void interrupt(){
		running = false;
	}
	public static void initialize(Context c){
		mContext = c;
	}

	/**
	 * Returns ERROR when no context is set, when the status is not 200, on any exception, or when
	 * a Content-Length header disagrees with the written file size.
	 */
	public static String download(String url) {
		if (mContext == null) {
			LogMgr.e(TAG, "download() - context is null");
			return ERROR;
		}
		
		running = true;
		
		String result = "";
		String fileName = "";
		File path = null;
		File file = null;
		InputStream is = null;

		path = new File(mContext.getFilesDir(), "NePOP");
		if (!path.exists())
			path.mkdir();

		String[] urlList = url.split("/");
		fileName = urlList[(urlList.length - 1)];

		file = new File(path, fileName);

		// An older file with the same name is removed before the request, so a failed request
		// leaves no copy under that name.
		if (file.exists())
			file.delete();

		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = null;
		HttpGet get = new HttpGet(url);
		HttpEntity entity = null;

		try {
			if (DEBUG) {
				LogMgr.d(TAG, "****************************************");
				LogMgr.d(TAG, "HTTP Request - url : " + url);
				LogMgr.d(TAG, "****************************************");
			}
			response = httpClient.execute(get);
			int statusCode = response.getStatusLine().getStatusCode();

			if (DEBUG) {
				LogMgr.d(TAG, "****************************************");
				LogMgr.d(TAG, "HTTP Respose - url : " + url);
				LogMgr.d(TAG, "HTTP Respose - Status code : " + statusCode);
			}

			if (statusCode != HttpStatus.SC_OK) {
				LogMgr.e(TAG, "Error " + statusCode + " while download image from " + url);
				return ERROR;
			}

			// A value of -1 marks a missing header, and the size check below is then skipped.
			Integer contentLength = -1;
			Header contentLengthHeader = response.getLastHeader("Content-Length");
			if (contentLengthHeader != null) {
				contentLength = Integer.valueOf(contentLengthHeader.getValue());
			}
			
			entity = response.getEntity();
			if (entity != null) {
				// The path is set before copying so that the size check can replace it with ERROR
				// afterwards.
				result = file.getAbsolutePath();

				try {
					is = entity.getContent();
					is = new FlushedInputStream(is);
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					int increment = 0;

					// running is tested before each read, so interrupt() stops the copy after the
					// current buffer. The short file this leaves fails the size check only if
					// Content-Length was sent.
					while (running && (increment = is.read(buffer)) != -1) {
						fos.write(buffer, 0, increment);
					}

					fos.close();

					if (DEBUG) {
						LogMgr.d(TAG, "HTTP Respose - Content-Length : " + contentLength + " , Downloaded Length - " + file.length());
						LogMgr.d(TAG, "****************************************");
					}
					
					// For example, a header of 5000 bytes and a 4096-byte file give ERROR, though
					// the partial file stays on disk.
					if ((contentLength != -1) && (contentLength != file.length())) {
						result = ERROR;
					}

				} catch (Exception e) {
					e.printStackTrace();
					return ERROR;
				} finally {
					if (is != null) {
						is.close();
					}
					
					entity.consumeContent();
				}

				if (result.equalsIgnoreCase(ERROR)) {
					return ERROR;
				}
			}
		} catch (Exception e3) {
			// Aborting the request releases its connection after a failure anywhere in the
			// exchange.
			get.abort();
			e3.printStackTrace();
			return ERROR;
		}
		LogMgr.e(TAG, "ret - " + result);
		return result;
	}

	// Skips fully even when the wrapped stream's skip() returns 0 before end of stream.
	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		/**
		 * Repeats skips until n bytes are passed. When the inner skip returns 0, one byte is read
		 * to tell end of stream (-1 ends the loop) from a stall, and it counts as one skipped
		 * byte. The return value can be below n only at end of stream.
		 */
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0) {
					int bytes = read();

					if (bytes < 0) {
						break;
					} else {
						bytesSkipped = 1;
					}
				}
				totalBytesSkipped += bytesSkipped;
			}
			return totalBytesSkipped;
		}
	}
}
