package com.custom.gallery;

/**
 * One image of the media store shown in the gallery grid.
 */
public class ThumbImageInfo {
    private String mId;
    private String mData;
    /**
     * Starts false, as any boolean field does, until setCheckedState() is called.
     */
    private boolean mCheckedState;

    public void setId(String id) {
        mId = id;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    public boolean getCheckedState() {
        return mCheckedState;
    }

    public void setCheckedState(boolean checkedState) {
        mCheckedState = checkedState;
    }
}
