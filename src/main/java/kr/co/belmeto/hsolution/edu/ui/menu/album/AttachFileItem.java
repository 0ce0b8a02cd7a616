/*
 * Holds one attachment for the album composer: its display name, a local path or URI string, an
 * optional thumbnail bitmap, size, type code and two server identifiers. The constructors fill
 * different subsets of these, and any field a constructor skips keeps its default of "", 0 or
 * null.
 */
package kr.co.belmeto.hsolution.edu.ui.menu.album;

import android.graphics.Bitmap;
import android.net.Uri;

public class AttachFileItem {
    /**
     * Codes meant for mFileType; the default of 0 matches none of them.
     */
    public static final int ATTACH_TYPE_IMAGE =500;
    public static final int ATTACH_TYPE_FILE =501;
    public static final int ATTACH_TYPE_VIDEO =502;

    private String mFileName="";
    private String mFilePath="";
    private Bitmap mThumnailBitmap=null;
    private String mFileUri="";
    /**
     * Public and also reached through getmFileSn. The adapter compares it with "" to decide
     * whether a deletion has to be reported.
     */
    public String mFileSn ="";
    public String mFileAtachId="";
    private long mFileSize =0L;
    private int mFileType=0;
    private Uri mURI=null;

    public AttachFileItem(){
    }

    /**
     * Path-based constructors set size and type, but leave mFileUri as "".
     */
    public AttachFileItem(String _mFileName, Bitmap _mThumnailBitmap, String _mFilePath,long _mFileSize, String _mFileSn, int _mFileType , String _mFileAtachId){
        mFileName =_mFileName;
        mThumnailBitmap =_mThumnailBitmap;
        mFilePath =_mFilePath;
        mFileSn =_mFileSn;
        mFileSize =_mFileSize;
        mFileType =_mFileType;
        mFileAtachId =_mFileAtachId;
    }

    public AttachFileItem(String _mFileName, String _mFilePath, long _mFileSize, String _mFileSn, int _mFileType , String _mFileAtachId){
        mFileName =_mFileName;
        mFilePath =_mFilePath;
        mFileSn =_mFileSn;
        mFileSize =_mFileSize;
        mFileType =_mFileType;
        mFileAtachId =_mFileAtachId;
    }

    /**
     * URI-based constructors leave the path as "", size and type as 0; this one also leaves the
     * attach id as "".
     */
    public AttachFileItem(String _mFileName, String _mFileUri, Bitmap _mThumnailBitmap, String _mFileSn){
        mFileName =_mFileName;
        mFileUri =_mFileUri;
        mThumnailBitmap =_mThumnailBitmap;
        mFileSn =_mFileSn;
    }

    public AttachFileItem(String _mFileName, String _mFileUri, Bitmap _mThumnailBitmap, String _mFileSn,String _mFileAtachId){
        mFileName =_mFileName;
        mFileUri =_mFileUri;
        mThumnailBitmap =_mThumnailBitmap;
        mFileSn =_mFileSn;
        mFileAtachId =_mFileAtachId;
    }

    public int getFileType() {
        return mFileType;
    }

    public void setFileType(int mFileType) {
        this.mFileType = mFileType;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }



    public String getmFileAtachId() {
        return mFileAtachId;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getFileUri() {
        return mFileUri;
    }

    public void setFileUri(String mFileUri) {
        this.mFileUri = mFileUri;
    }

    /**
     * Null when the item came from a constructor without a bitmap; the adapter passes the value
     * straight to setImageBitmap.
     */
    public Bitmap getThumnailBitmap() {
        return mThumnailBitmap;
    }

    public void setThumnailBitmap(Bitmap mThumnailBitmap) {
        this.mThumnailBitmap = mThumnailBitmap;
    }

    public String getmFileSn() {
        return mFileSn;
    }

    public void setmFileSn(String _mFileSn) {
        this.mFileSn = _mFileSn;
    }
}
