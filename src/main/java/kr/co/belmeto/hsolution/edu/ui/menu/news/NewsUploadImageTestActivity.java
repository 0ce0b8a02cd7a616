/*
 * An Android screen that opens the system image picker as soon as it is created and uploads the
 * picked image to the notice image endpoint, tagged with the "bbsId" intent extra. The picker
 * result goes through HttpThread with the same file listed twice. The class also builds a
 * multipart/form-data request by hand. uploadPicture opens an HttpURLConnection and stores its
 * output stream in the shared dataStream field. writeFormField and writeFileField append parts to
 * that stream, so they only work between the point where dataStream is set and the closing
 * boundary line. The server's reply is then mapped onto ReturnCode.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.utils.ImageUtil;
import com.utils.LogMgr;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.data.model.NoticeItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpItem;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;

public class NewsUploadImageTestActivity extends BaseActivity {

	private String TAG                         = "NewsUploadImageTestActivity";
	
	private Context mContext                    = null;
	@SuppressWarnings("unused")
	private NoticeItem mItem              		= null;
	/**
	 * Read from the "bbsId" extra in onCreate and sent as the bbsId form value by both upload
	 * paths; getExtras() is null for an intent with no extras, so onCreate throws then.
	 */
	private String mBbsId              			= null;
	
	/**
	 * Multipart framing: each part opens with "--" + boundary + CRLF, and the body ends with "--"
	 * + boundary + "--" + CRLF. The boundary must match the one in the Content-Type header.
	 */
	String CRLF = "\r\n";
	String twoHyphens = "--";
	
	String boundary = "*****b*o*u*n*d*a*r*y*****";
	/**
	 * Shared by uploadPicture and the write helpers; it is only non-null while a request body is
	 * being written.
	 */
	DataOutputStream dataStream=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogMgr.d(TAG, "onCreate");
		mContext = this;	
		mBbsId =this.getIntent().getExtras().getString("bbsId");
	
	    Uri uri = Uri.parse("content://media/external/images/media");
	     
         // Request code 1. onActivityResult checks neither the request code nor the result code,
         // only that the returned Intent carries a Uri.
         startActivityForResult(new Intent(Intent.ACTION_VIEW,uri).setAction(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
	}
	
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );
		Log.e(TAG, "NewsUploadImageTestActivity > onActivityResult");
		
		if(data!=null) {
		
			try {
				if (data.getData() != null && !data.getData().equals(null)) {
					
					Log.e("선택 된 이미지 ", "path=" + ImageUtil.getImageFile(data.getData(), mContext).getAbsolutePath());
					Log.e("선택 된 이미지 ", "path=" + ImageUtil.getImageFile(data.getData(), mContext).getPath());
					
					Bundle param = new Bundle();
					param.putString("bbsId", mBbsId);
					
					// The same resolved path is added twice with MIME type image/jpg, matching the
					// photo1/photo2 pair that uploadPicture writes.
					ArrayList<HttpItem> fileList = new ArrayList<HttpItem>();
					fileList.add(new HttpItem(ImageUtil.getImageFile(data.getData(), mContext).getPath(), "image/jpg"));
					fileList.add(new HttpItem(ImageUtil.getImageFile(data.getData(), mContext).getPath(), "image/jpg"));
							
					// The callback only logs the body when the status is 200; any other status is
					// ignored without a message.
					HttpThread picThread = new HttpThread(this, HttpResource.MOBILE_NOTICE_REQUEST_SET_IMAGE, param, fileList, HttpResource.HttpMethods.POST, new IHttpCallback() {
						@Override
						public void onResponse(int statusCode, String responseString) {
							if (statusCode == HttpURLConnection.HTTP_OK) {
								try {
									String resultStr = responseString;
									Log.e("이미지업로드 루틴",resultStr);
								} catch (Exception e) {}
							}
						}});	
	
					picThread.start();
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
			}		
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}


	/**
	 * Does network I/O on the calling thread, so it must run off the main thread. Outcomes: a
	 * missing file gives noPicture; a reply containing "uploaded successfully" gives http201, any
	 * other reply gives http401. A MalformedURLException gives http400, other IOExceptions give
	 * http500, and anything else gives unknown.
	 */
	public ReturnCode uploadPicture(String file_path) {
		
		File picFile = new File(file_path);
		if ( !picFile.exists() ) return ReturnCode.noPicture;
		
		try {
			FileInputStream fileStream = new FileInputStream(picFile);
			URL connectUrl = new URL(HttpResource.MOBILE_NOTICE_REQUEST_SET_IMAGE);
			HttpURLConnection conn = (HttpURLConnection)connectUrl.openConnection();
			
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			// The boundary declared here is the one the write helpers and the closing line use; if
			// they differ, the server cannot split the parts.
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
			conn.connect();
			   
			dataStream = new DataOutputStream(conn.getOutputStream());
			// Order matters: the form field, then both file parts, then the terminating
			// "--boundary--" line. Nothing may be written after that line.
			writeFormField("bbsId", mBbsId);
			writeFileField("photo1", file_path,"image/jpg", fileStream);
			writeFileField("photo2", file_path,"image/jpg", fileStream);
	    	 
			dataStream.writeBytes(twoHyphens + boundary + twoHyphens + CRLF);
			
	    	//Close Stream 각종 스트림 종료
	    	fileStream.close();
	    	dataStream.flush();
	    	dataStream.close();
	    	dataStream = null;
	    	Log.d("업로드 테스트","***********전송완료***********");
	    	// getResponse returns at most the first 1024 bytes, so the success text must appear
	    	// within them.
	    	String result = getResponse(conn);
	    	conn.getResponseCode();
	    	if(result.contains("uploaded successfully"))
	    		return ReturnCode.http201;
	    	else
	    		return ReturnCode.http401;
		} catch (MalformedURLException e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			return ReturnCode.http400;
		} catch (IOException e) {
			Log.e(TAG, "error: " + e.getMessage(), e);
			return ReturnCode.http500; 
		} catch (Exception e){
			Log.e(TAG, "error: " + e.getMessage(), e);
			return ReturnCode.unknown;
		}
	}
	/**
	 * AndroidUploader.getResponse() - Read the response from the server
	 */
	private String getResponse(HttpURLConnection urlConnecte) {
		try {
			DataInputStream is = 
				new DataInputStream(urlConnecte.getInputStream());
			byte[] responseBuffer = new byte[1024];
			// A single read of up to 1024 bytes. A longer or slowly arriving reply is cut off. A
			// read of 0 or -1 bytes, or any exception, yields "".
			int len = is.read(responseBuffer, 0, 1024);
			is.close();
			int code = urlConnecte.getResponseCode();
			if ( len > 0 ) {
				return new String(responseBuffer, 0, len);
			}
		} catch (Exception e) {
			Log.e(TAG, "AndroidUploader: " + e );
		}
		return "";
	}
	
	/**
	 * Reads the whole stream one byte at a time and appends each byte as one char, so multi-byte
	 * characters come out as separate chars. Returns "" on any exception and always closes the
	 * stream.
	 */
	private String getResponseOrig(HttpURLConnection urlConnecte) {
		InputStream responseStream = null;
	    try{
	    	responseStream = urlConnecte.getInputStream();
	    	StringBuffer sb = new StringBuffer();
	    	
	    	while(true){
	    	    int ch = responseStream.read();
	    	    if (ch==-1){
	    	        break;
	    	    }
	    	    sb.append((char)ch);
	    	}
	    	return sb.toString();
		} catch (Exception e) {
			Log.e(TAG, "AndroidUploader: " + e );
		} finally {
			try { if ( responseStream != null ) responseStream.close(); } catch (Exception e) {}
		}
		return "";
	}
	/**
	 * AndroidUploader.writeFormField() - As the name suggests, this writes a
	 * form field and its value
	 * @param fieldName
	 * @param fieldValue
	 */
	private void writeFormField(String fieldName, String fieldValue) {
		// For example, ("bbsId", "7") writes "--" + boundary, a Content-Disposition line naming
		// bbsId, a blank line, "7", then CRLF. writeBytes keeps only the low 8 bits of each char.
		// Exceptions are logged and swallowed, so a partly written part can stay in the stream.
		try {	
			dataStream.writeBytes(twoHyphens + boundary + CRLF);
			dataStream.writeBytes("Content-Disposition: form-data; name=\"" 
							  + fieldName + "\"" + CRLF);
			dataStream.writeBytes(CRLF);
			dataStream.writeBytes(fieldValue);
			dataStream.writeBytes(CRLF);
		} catch (Exception e) {
			Log.e(TAG, "AndroidUploader.writeFormField: " + e.getMessage());
			
		}
	}

	
	/**
	 * AndroidUploader.writeFileField() - Writes a file field to a DataOutputStream
	 * 
	 * @param fieldName - name of the field
	 * @param fieldValue - value of the field
	 * @param type - mime type of the file
	 * @param fileInputStream - input stream pointing to the file
	 */
	private void writeFileField(String fieldName, String fieldValue, String type, FileInputStream fileInputStream) {
	    try {
	    	// opening boundary line
			dataStream.writeBytes(this.twoHyphens 
								  + this.boundary + CRLF);
			// The filename sent is the full path passed as fieldValue, not just the file name.
			dataStream.writeBytes("Content-Disposition: form-data; "
								  + "name=\"" + fieldName 
								  + "\";filename=\"" 
								  + fieldValue + "\"" 
								  + this.CRLF);
			dataStream.writeBytes("Content-Type: " + type + this.CRLF);
			dataStream.writeBytes(this.CRLF);
	
			// create a buffer of maximum size

			int bytesAvailable     = fileInputStream.available();
			int maxBufferSize      = 1024;
			int bufferSize         = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer          = new byte[bufferSize];
		  	
			// read file and write it into form...
			int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	    	  	
			while (bytesRead > 0) {
				dataStream.write(buffer, 0, bufferSize);
			  	bytesAvailable = fileInputStream.available();
			  	bufferSize = Math.min(bytesAvailable, maxBufferSize);
			  	bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			}
			// closing CRLF
			dataStream.writeBytes(CRLF);
			
	    } catch (Exception e) {
	    	Log.e(TAG, "AndroidUploader.writeFormField: got: " + e.getMessage());
	    	
	    }
	}
	/**
	 * Outcomes returned by uploadPicture, named after the HTTP status each stands for.
	 */
	enum ReturnCode { 
		noPicture,
		unknown,
		http201,
		http400,
		http401,
		http403,
		http404,
		http500,
	};
	
}
