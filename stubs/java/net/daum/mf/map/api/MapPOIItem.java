// Stand-in for the Daum map SDK, which no registry serves: a marker. It keeps its name, tag, point, type and image;
// the drawing options (autoscale, anchor, callout balloon) are taken and ignored, as nothing is drawn.
package net.daum.mf.map.api;

public class MapPOIItem {

    public enum MarkerType {
        CustomImage
    }

    private String mItemName;
    private int mTag;
    private MapPoint mMapPoint;
    private MarkerType mMarkerType;
    private int mCustomImageResourceId;

    public void setItemName(String itemName) {
        mItemName = itemName;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    public int getTag() {
        return mTag;
    }

    public void setMapPoint(MapPoint mapPoint) {
        mMapPoint = mapPoint;
    }

    public MapPoint getMapPoint() {
        return mMapPoint;
    }

    public void setMarkerType(MarkerType markerType) {
        mMarkerType = markerType;
    }

    public MarkerType getMarkerType() {
        return mMarkerType;
    }

    public void setCustomImageResourceId(int resourceId) {
        mCustomImageResourceId = resourceId;
    }

    public int getCustomImageResourceId() {
        return mCustomImageResourceId;
    }

    public void setCustomImageAutoscale(boolean autoscale) {
    }

    public void setCustomImageAnchor(float anchorX, float anchorY) {
    }

    public void setShowCalloutBalloonOnTouch(boolean show) {
    }

    public void setShowDisclosureButtonOnCalloutBalloon(boolean show) {
    }
}
