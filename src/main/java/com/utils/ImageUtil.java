/*
 * Image helpers that decode, rotate by EXIF orientation, downscale and re-encode photos as JPEG,
 * plus file cleanup, MediaStore lookups, camera size selection, unit conversion and ringtone
 * listing. The two resizeFileForUpload overloads and resizeFile share one pipeline: read the EXIF
 * degree with GetExifOrientation, decode, rotate with a Matrix, shrink with getScaledBitmap,
 * compress at quality 100 and write the bytes to a temp file. Each of these deletes the target
 * file before writing, so the same name overwrites the earlier output. The static mIsImage flag is
 * shared state: the removal methods set it to true, and callers read it through getImageState.
 */
package com.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kr.co.belmeto.hsolution.edu.HSolutionEduApplication;

public class ImageUtil {
	private static final String TAG = "ImageUtil";
	/**
	 * Only setImageState assigns this after initialization; the delete helpers below call it with
	 * true.
	 */
	private static Boolean mIsImage = false;
	/**
	 * Default output name for the resizers when filename is null; removeTempImage deletes a file
	 * with the same literal name.
	 */
	public final static String RESIZE_TEMP_FILE_NAME = "temp_image.jpg";
	
	/**
	 * Decodes the file at full resolution (inSampleSize 1) and re-encodes it as JPEG at quality
	 * 100, so the bytes are a fresh encoding, not the file's own contents. An undecodable file
	 * gives an empty array, not null.
	 */
	public static byte[] getImageByteArray(String src) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		
		Bitmap mBitmap  = BitmapFactory.decodeFile(src, options);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (mBitmap != null) {
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		}
		byte[] raw = baos.toByteArray();
		baos.close();

		// Recycled only after toByteArray has copied the encoded bytes.
		if (mBitmap != null) {
			mBitmap.recycle();
		}

		return raw;
	}

	/**
	 * Deletes temp_image.jpg from the temp directory and sets the flag to true whether or not the
	 * file existed.
	 */
	public static void removeTempImage() {
		File file = new File(HSolutionEduApplication.mTempPath);
		File fullpath = new File(file, "temp_image.jpg");
		LogMgr.d(TAG, "exists - " + fullpath.exists());
		if (fullpath.exists()) {
			fullpath.delete();
		}

		setImageState(true);
	}

	/**
	 * Recursively deletes a directory tree. When dirPath exists it must name a directory, since
	 * listFiles returns null for a plain file. The flag is set only when the directory existed.
	 */
	public static void deleteDir(String dirPath) {
		File dirFile = new File(dirPath);
		if (dirFile.exists()) {
			for (File file : dirFile.listFiles()) {
				// Children go first because File.delete does not remove a non-empty directory.
				if (file.isDirectory()) {
					deleteDir(file.getAbsolutePath());
				} else {
					file.delete();
				}
			}
			dirFile.delete();
			setImageState(true);
		}
	}

	/**
	 * Deletes one file if present; the flag is set to true in every case.
	 */
	public static void removeImage(String path) {
		File file = new File(path);

		if (file.exists()) {
			file.delete();
		}

		setImageState(true);
	}

	public static void setImageState(boolean state) {
		mIsImage = state;
	}

	public static boolean getImageState() {
		return mIsImage;
	}

	/**
	 * Maps the EXIF orientation tag to a clockwise rotation of 0, 90, 180 or 270. An unreadable
	 * file, a missing tag or any other tag value gives 0, so -1 is never returned. Synchronized on
	 * the class, so concurrent calls run one at a time.
	 */
	public static synchronized int GetExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException e) {
			LogMgr.e(TAG, "cannot read exif");
			e.printStackTrace();
		}

		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			}
		}

		return degree;
	}

	/**
	 * 파일사이즈를 제한한다.
	 * 
	 * @param context
	 * @param temp_photouri
	 * @param filename
	 */
	public static String resizeFileForUpload(Context context, Bitmap mmBitmap, String temp_photouri, String filename, int maxWidth, int maxHeight) {
		// Writes a downscaled copy of an already decoded bitmap to mTempPath/filename and returns
		// that path. A bitmap already within maxWidth x maxHeight is recycled and the input path
		// comes back unchanged. The caller's bitmap is recycled on every path that doesn't throw,
		// so it must not be used afterwards.
		if (filename == null) {
			filename = RESIZE_TEMP_FILE_NAME;
		}

		File storageDir = new File(HSolutionEduApplication.mTempPath);
		if (!storageDir.exists()){
			storageDir.mkdirs();
		}
		File f = new File(storageDir, filename);
		// Built by string concatenation, so it names the same file as f only when mTempPath ends
		// with a separator.
		String src = HSolutionEduApplication.mTempPath + filename;

		// Any earlier output is removed; opening the stream below then creates an empty file,
		// which stays empty when the input path is returned.
		if (f.exists()) {
			f.delete();
		}

		FileOutputStream fOut = null;

		try {
			fOut = new FileOutputStream(f);
			
			LogMgr.d("resizeFileForUpload > src="+temp_photouri+", mBitmap is " + mmBitmap);
			// getScaledBitmap caps the longer side at maxHeight whenever maxHeight > 0, so
			// maxWidth only decides whether resizing happens. Example: 1600x1200 with 1024x1024
			// becomes 1024x768.
			if (mmBitmap != null && (mmBitmap.getWidth() > maxWidth || mmBitmap.getHeight() > maxHeight)) {
				Bitmap resizedBitmap = getScaledBitmap(maxWidth, maxHeight, mmBitmap);
				byte[] resizedRaw = null;
				if (resizedBitmap != null) {
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						resizedRaw = baos.toByteArray();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (resizedBitmap != null) {
					resizedBitmap.recycle();
				}
				
				if (mmBitmap != null && mmBitmap.isRecycled() == false) {
					mmBitmap.recycle();
				}

				// The file is written and its path returned only when encoding succeeded;
				// otherwise control falls through to return the input path.
				if (resizedRaw != null) {
					fOut.write(resizedRaw);
					return src;
				}
			}
			else
			{
				// A null bitmap also lands here; the exception from recycle is caught below and
				// the input path is returned.
				mmBitmap.recycle();
				return temp_photouri;
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return temp_photouri;
	}
	
	/**
	 * 파일사이즈를 제한한다.
	 * 
	 * @param context
	 * @param temp_photouri
	 * @param filename
	 */
	public static String resizeFileForUpload(Context context, String temp_photouri, String filename, int maxWidth, int maxHeight) {
		// Same flow as the bitmap overload, but it decodes the file itself through
		// ScalingUtilities.decodeFile with the max bounds and FIT logic, then turns it upright by
		// its EXIF degree before the size check.
		if (filename == null) {
			filename = RESIZE_TEMP_FILE_NAME;
		}

		File storageDir = new File(HSolutionEduApplication.mTempPath);
		if (!storageDir.exists()){
			storageDir.mkdirs();
		}
		File f = new File(storageDir, filename);
		String src = HSolutionEduApplication.mTempPath + filename;

		if (f.exists()) {
			f.delete();
		}

		// Read before decoding because the rotation comes from the file's metadata, not from the
		// pixels.
		int mImgDegree = GetExifOrientation(temp_photouri);
		LogMgr.d(TAG, "mImgDegree - " + mImgDegree);

		Bitmap mBitmap = null, mmBitmap = null;
		byte[] resizedRaw = null;

		FileOutputStream fOut = null;

		try {
			mBitmap = ScalingUtilities.decodeFile(temp_photouri, maxWidth, maxHeight, ScalingUtilities.ScalingLogic.FIT);

			// For 90 and 270 degrees the rotated bitmap has its width and height swapped, so the
			// size check below sees the upright dimensions.
			if (mImgDegree != -1 && mImgDegree != 0 && mBitmap != null) {
				Matrix m = new Matrix();
				m.postRotate(mImgDegree);
				mmBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true);
			} else {
				mmBitmap = mBitmap;
			}
			
			fOut = new FileOutputStream(f);

			LogMgr.d("resizeFileForUpload > src="+temp_photouri+", mBitmap is " + mmBitmap);
			if (mmBitmap != null && (mmBitmap.getWidth() > maxWidth || mmBitmap.getHeight() > maxHeight)) {
				Bitmap resizedBitmap = getScaledBitmap(maxWidth, maxHeight, mmBitmap);
				if (resizedBitmap != null) {
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
						resizedRaw = baos.toByteArray();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (resizedBitmap != null) {
					resizedBitmap.recycle();
				}
				
				if (mmBitmap != null && mmBitmap.isRecycled() == false) {
					mmBitmap.recycle();
				}

				if (resizedRaw != null) {
					fOut.write(resizedRaw);
					return src;
				}
			}
			else
			{
				// Recycles the decoded bitmap, which is the same object as mmBitmap when no
				// rotation was applied; the caller keeps the original file path.
				mBitmap.recycle();
				return temp_photouri;
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return temp_photouri;
	}

	/**
	 * 파일사이즈를 제한한다.
	 * 
	 * @param context
	 * @param temp_photouri
	 * @param filename
	 */
	public static Uri resizeFile(Context context, String temp_photouri, String filename) {
		// Writes to <external files dir>/edufamily/temp/ instead of mTempPath and always targets
		// 320 pixels on the longer side. Returns a file Uri, or null when decoding, encoding or
		// writing fails.
		if (filename == null) {
			filename = RESIZE_TEMP_FILE_NAME;
		}

		File file = new File(context.getExternalFilesDir(null).getPath() + "/edufamily/temp/");
		file.mkdirs();
		File f = new File(file, filename);

		LogMgr.d(TAG, "exists - " + f.exists());
		if (f.exists()) {
			f.delete();
		}

		// Formed before anything is written, but returned only after the bytes are written.
		Uri destinationuri = Uri.fromFile(f);

		int mImgDegree = GetExifOrientation(temp_photouri);
		LogMgr.d(TAG, "mImgDegree - " + mImgDegree);

		Bitmap mBitmap = null, mmBitmap = null;
		byte[] resizedRaw = null;

		FileOutputStream fOut = null;

		try {
			// Two-pass decode: the first pass reads only the dimensions, so getSampleSize can
			// choose an integer subsampling factor before any pixels are allocated.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(temp_photouri, options);

			int scale = getSampleSize(options.outWidth, options.outHeight);
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;

			mBitmap = BitmapFactory.decodeFile(temp_photouri, options);
			if (mBitmap != null) {
				LogMgr.e(TAG, "mBitmap height - " + mBitmap.getHeight() + " , width - " + mBitmap.getWidth());
			} else {
				LogMgr.e(TAG, "mBitmap is null ");
			}

			// Rotation runs after subsampling, so the matrix works on the smaller bitmap.
			if (mImgDegree != -1 && mImgDegree != 0 && mBitmap != null) {

				Matrix m = new Matrix();
				m.postRotate(mImgDegree);
				mmBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
						mBitmap.getHeight(), m, true);
			} else {
				mmBitmap = mBitmap;
			}

			fOut = new FileOutputStream(f);

			// Fits the longer side to 320 and keeps the aspect ratio; an image already within 320
			// is copied at its own size.
			Bitmap resizedBitmap = getScaledBitmap(320, 320, mmBitmap);

			if (resizedBitmap != null) {
				LogMgr.d(TAG, "scaledBitmap height - " + resizedBitmap.getHeight() + " , width - " + resizedBitmap.getWidth());
			} else {
				LogMgr.e(TAG, "scaledBitmap is null ");
			}

			if (resizedBitmap != null) {
				try {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					resizedRaw = baos.toByteArray();
					LogMgr.d(TAG, "[facebook] resizedRaw size - " + resizedRaw.length);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (resizedBitmap != null) {
				resizedBitmap.recycle();
			}

			// If decoding returned null, mmBitmap is null and this call throws; the catch below
			// turns that into a null result.
			if (mmBitmap.isRecycled() == false) {
				mmBitmap.recycle();
			}

			if (resizedRaw != null) {
				fOut.write(resizedRaw);
				LogMgr.d(TAG, "--- Image resizing process write Succese -------");
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogMgr.e(TAG, "--- Image resizing process Exception -------");
			try {
				if (fOut != null) {
					fOut.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		return destinationuri;

	}

	/**
	 * Picks the subsampling factor for a 320x320 target as the larger of ceil(width/320) and
	 * ceil(height/320), but only when the width ratio exceeds 1. Example: 4000x3000 gives
	 * ceil(12.5)=13 and ceil(9.375)=10, so 13; a 300x2000 image has a width ratio of 1 and stays
	 * at 1.
	 */
	private static int getSampleSize(int outWidth, int outHeight) {
		int sampleSize = 1;

		float dispWidth = 320;
		float dispHeight = 320;

		LogMgr.d(TAG, "getSampliSize() - Display (" + dispWidth + " , " + dispHeight + ") Image (" + outWidth + " , " + outHeight + ")");
		
		int Ww = (int)Math.ceil(outWidth / dispWidth); 
		int Wh = (int)Math.ceil(outHeight / dispHeight);
		
		if(Ww > 1 && outHeight > 1){
			sampleSize = Ww;
			if(Wh > Ww)
			sampleSize = Wh;
		}
		
		LogMgr.d(TAG," sampleSize - " +sampleSize);
		
		return sampleSize;
	}

	/**
	 * 실효의 대하여 코드의 이미지를 재생성한다. 
	 * 
	 * @param requestWidth
	 * @param requestHeight
	 * @param source
	 * @return
	 */
	public static Bitmap getScaledBitmap(int requestWidth, int requestHeight, Bitmap source) {
		// Fits the size to the request, keeps the aspect ratio and never enlarges. When
		// requestHeight > 0 it bounds the longer side by requestHeight and ignores requestWidth.
		// Otherwise it bounds only the width. The math is integer, multiplying before dividing:
		// 1600x1200 with 320 gives 320x240.
		if (source == null) {
			return null;
		}

		int width;
		int height;

		if (requestHeight > 0) {
			if (source.getWidth() >= source.getHeight()) {
				if (source.getWidth() > requestHeight) {
					width = requestHeight;
					height = requestHeight * source.getHeight() / source.getWidth();
				} else {
					width = source.getWidth();
					height = source.getHeight();
				}
			} else {
				// portrait
				if (source.getHeight() > requestHeight) {
					height = requestHeight;
					width = requestHeight * source.getWidth() / source.getHeight();
				} else {
					width = source.getWidth();
					height = source.getHeight();
				}
			}
		} else {
			// Example with requestHeight 0 and requestWidth 640: a 1280x2000 source becomes
			// 640x1000, and the height is not bounded.
			if (source.getWidth() > requestWidth) {
				width = requestWidth;
				height = requestWidth * source.getHeight() / source.getWidth();
			} else {
				width = source.getWidth();
				height = source.getHeight();
			}
		}

		// Scales without filtering; an out-of-memory failure yields null instead of propagating.
		try {
			return Bitmap.createScaledBitmap(source, width, height, false);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Divides by 4 before multiplying, so the result truncates: 1000 and 1003 both give 750, and
	 * widths under 4 give 0.
	 */
	public static int getScaledHeight(int width) {
		int height = width / 4 * 3;
		LogMgr.d(TAG, "getScaledHeight() - height : " + height);
		return height;
	}

	/**
	 * Returns the file named in the first row of a query sorted by modification time, newest
	 * first. With a null uri the whole external image table is searched, so this is the most
	 * recently modified image. Returns null when the cursor is null or empty.
	 */
	public static File getImageFile(Uri uri, Context context) {
		String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";

		String[] pathColumn = {MediaStore.Images.Media.DATA};
		if (uri == null) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		Cursor cursor = context.getContentResolver().query(uri, pathColumn, null, null, orderBy);
		String picPath = null;
		File file = null;

		if (cursor != null && cursor.getCount() >= 1) { 
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
			cursor.moveToFirst();  
			picPath = cursor.getString(columnIndex); 

			if (cursor != null) {
				cursor.close();
			}

			file = new File(picPath);
		}

		return file;
	}

	/**
	 * optimalSize trails one entry behind, so each size's width and height gaps to the target are
	 * checked against the previous entry's gaps and against the current choice. A size becomes the
	 * choice when it is closer in width than the previous entry and no further in height than the
	 * choice, or the reverse. The list needs at least two entries, since the choice starts at
	 * index 1.
	 */
	public static Camera.Size getOptimalPictureSize(List<Camera.Size> sizesList, int width, int height) {

        Camera.Size optimalSize = null; 
        int wGap = 0;
        int hGap = 0;
        int pwGap = 0;
        int phGap = 0;
        
        Log.d(TAG, "getOptimalPictureSize, 기준 width,height : " + "(" + width + ", " + height + ")"); 
        
        optimalSize = sizesList.get(0);
        
        Camera.Size currentSize =  sizesList.get(1); 
        
        for (Camera.Size size : sizesList) {      
            wGap 	= Math.abs(size.width - width);
            hGap 	= Math.abs(size.height - height);
    			
            pwGap = Math.abs(optimalSize.width - width);
            phGap = Math.abs(optimalSize.height - height);
            
            int cpwGap = Math.abs(currentSize.width - width);
            int cphGap = Math.abs(currentSize.height - height);

            if (wGap < pwGap && hGap <= cphGap) {
            	Log.d(TAG, "가로사이즈 변경 / 기존 가로사이즈 : " + optimalSize.width  + ", 새 가로사이즈 : " + size.width);
                currentSize = size;
            } 
            
            if (hGap < phGap && wGap <= cpwGap) {
            	Log.d(TAG, "세로사이즈 변경 / 기존 세로사이즈 : " + optimalSize.height  + ", 새 세로사이즈 : " + size.height);
                currentSize = size;  
            }
           
            // The next pass compares against this entry; on the first pass index 0 is compared
            // with itself, so it cannot win there.
            optimalSize = size;
        }
        
        Log.d(TAG, "결과 OptimalPictureSize : " + currentSize.width + ", " + currentSize.height);
        return currentSize;
	}
	
	/**
	 * Works only for BitmapDrawable; any other drawable type makes the cast throw, which is caught
	 * and yields null.
	 */
	public static Bitmap getBitmapFromDrawableId(Context ctx, int id) {
		Bitmap icon = null;
		try {
			Drawable d = ContextCompat.getDrawable(ctx, id);
			BitmapDrawable bd = (BitmapDrawable)d;
			icon = bd.getBitmap();
		} catch (Exception e) {
			icon = null;
			e.printStackTrace();
		}

		return icon;
	}
	
	/**
	 * This method converts dp unit to equivalent pixels, depending on device density. 
	 * 
	 * @param px A value in dp (density independent pixels) unit. Which we need to convert into pixels
	 * @param context Context to get resources and device specific display metrics
	 * @return An int value to represent px equivalent to dp depending on device density
	 */
	public static int convertPixelsToDp(float px, Context context){
		// applyDimension with COMPLEX_UNIT_DIP treats px as a dp value and returns pixels,
		// multiplying by the display density and truncating toward zero.
		int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
			    px, context.getResources().getDisplayMetrics());
	    return dp;
	}
	
	/**
	 * This method converts density independent pixels to device specific pixels.
	 * 
	 * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
	 * @param context Context to get resources and device specific display metrics
	 * @return An int value to represent px equivalent to dp value
	 */
	public static int convertDpToPixels(int dp,Context context){
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before the int cast rounds to nearest for non-negative values: 3dp at density
	    // 1.5 gives 4.5+0.5=5, while 10dp at 2.625 gives 26.25+0.5, truncated to 26.
	    int px = (int) (dp * scale + 0.5f);
	    return px;
	}
	
	public static Uri getContentUriFromRealPath(Context context, String realPath) {
        Uri returnUri;

        String path = Uri.parse(realPath).getPath();

        // 실제 디비에 조회할 내용
        String where = MediaStore.Images.Media.DATA + "=?";
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, where, new String[] {String.valueOf(path)}, null);

        // Column 0 of the first matching row is taken as the row id and appended to the same
        // content URI that was queried; no match gives null.
        if( cursor.moveToNext()) {
            int imageId = cursor.getInt(0);
            returnUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, imageId);
        } else {
            returnUri = null;
        }
        return returnUri;
	}
	
	/**
	 * Returns the DATA column of the first row, or null when the query finds no rows.
	 */
	public static String getRealPathFromUri(Context context, Uri contentUri) {
	      String[] proj = { MediaStore.Images.Media.DATA };
	      Cursor cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
	      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	      if(cursor.moveToFirst()) {
	          return cursor.getString(column_index);
	      }
	      return null;
	  }
	
    /**
     * Collects, in cursor order, the Uri of each ringtone-type entry by its cursor position; the
     * list is empty when the cursor is null or has no rows.
     */
    public static ArrayList<Uri> getRingtoneUris(Context context) {
		
		ArrayList<Uri> ringtones = new ArrayList<Uri>();
		
		RingtoneManager manager = new RingtoneManager(context);
		manager.setType(RingtoneManager.TYPE_RINGTONE);
		
		Cursor cursor = manager.getCursor();
		if( cursor != null && cursor.moveToFirst() ) {
			do {
				cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
				cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
				
				Uri ringtoneUri = manager.getRingtoneUri(cursor.getPosition());
				ringtones.add(ringtoneUri);
			} while( cursor.moveToNext() );
		}
		return ringtones;
	}
	
	/**
	 * Rotates about the centre. When a new bitmap is made, the input is recycled, so callers must
	 * use only the returned one. Zero degrees, a null bitmap or an out-of-memory failure returns
	 * the input unchanged.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		Bitmap resultBitmap = bitmap;
		
		if( degrees != 0 && resultBitmap != null ) {
			Matrix m = new Matrix();
   		    m.setRotate(degrees, (float)resultBitmap.getWidth()/2, (float)resultBitmap.getHeight()/2);
			try {
				Bitmap newBitmap = Bitmap.createBitmap( resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), m, true );
				// createBitmap may return the source itself; recycling is skipped then, so the
				// returned bitmap stays usable.
				if( resultBitmap != newBitmap ) {
					resultBitmap.recycle();
					resultBitmap = newBitmap;
				}
			} catch( OutOfMemoryError e ) {
				
			}
		}
		return resultBitmap;
	}
    
	/**
	 * Builds a file Uri named tmp_<current millis>.jpg in the external cache dir without creating
	 * the file; calls in the same millisecond get the same name.
	 */
	public static Uri createCacheFile(Context context) {
		String filename = "tmp_" + String.valueOf(System.currentTimeMillis() + ".jpg");
		Uri result = Uri.fromFile(new File(context.getExternalCacheDir(), filename));
		return result;
	}
	
	/**
	 * Writes the bitmap as JPEG at outQuality to the file path of uri. It returns that File even
	 * when opening or compressing failed, so a non-null result doesn't prove anything was written.
	 */
	public static File BitmapSaveToFileCach(Context ctx, Uri uri, Bitmap bitmap, int outQuality) {
        FileOutputStream out = null;
        File file = null;

        try {
            file = new File(uri.getPath());
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, outQuality, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
            	out.close();
            } catch (Exception e) {
            }
        }

        return file;
	}
	
	/**
	 * Same mapping as the switch in GetExifOrientation, for callers that already have the tag
	 * value; any other value gives 0.
	 */
	public static int exifOrientationToDegrees(int exifOrientation) {
		int rotation = 0;
		
		if( exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 ) {
			rotation = 90;
		} else if( exifOrientation == ExifInterface.ORIENTATION_ROTATE_180 ) {
			rotation = 180;
		} else if( exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 ) {
			rotation = 270;
		}
		return rotation;
	}
}
