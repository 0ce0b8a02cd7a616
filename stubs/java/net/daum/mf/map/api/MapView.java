// Stand-in for the Daum map SDK, which no registry serves: the map view. It draws no map; it keeps the markers,
// center point and zoom level it is given and calls its listener (see setMapViewEventListener, zoomIn, zoomOut).
package net.daum.mf.map.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MapView extends ViewGroup {

    private MapViewEventListener mMapViewEventListener;
    private boolean mInitialized = false;
    private final ArrayList<MapPOIItem> mPOIItems = new ArrayList<MapPOIItem>();
    private MapPoint mMapCenterPoint;
    private int mZoomLevel;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener's onMapViewInitialized is called once, when the view is first attached to a window. */
    public void setMapViewEventListener(MapViewEventListener listener) {
        mMapViewEventListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mInitialized) return;
        mInitialized = true;
        if (mMapViewEventListener != null) {
            mMapViewEventListener.onMapViewInitialized(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public void setMapCenterPointAndZoomLevel(MapPoint mapPoint, int zoomLevel, boolean animated) {
        mMapCenterPoint = mapPoint;
        mZoomLevel = zoomLevel;
    }

    public MapPoint getMapCenterPoint() {
        return mMapCenterPoint;
    }

    /** The level set last; 0 until one is set. A lower level is a closer view. */
    public int getZoomLevel() {
        return mZoomLevel;
    }

    /** Lowers the zoom level by one and tells the listener. */
    public void zoomIn(boolean animated) {
        setZoomLevelAndReport(mZoomLevel - 1);
    }

    /** Raises the zoom level by one and tells the listener. */
    public void zoomOut(boolean animated) {
        setZoomLevelAndReport(mZoomLevel + 1);
    }

    private void setZoomLevelAndReport(int zoomLevel) {
        mZoomLevel = zoomLevel;
        if (mMapViewEventListener != null) {
            mMapViewEventListener.onMapViewZoomLevelChanged(this, zoomLevel);
        }
    }

    public void addPOIItem(MapPOIItem poiItem) {
        mPOIItems.add(poiItem);
    }

    public void addPOIItems(MapPOIItem[] poiItems) {
        for (MapPOIItem poiItem : poiItems) {
            mPOIItems.add(poiItem);
        }
    }

    public MapPOIItem[] getPOIItems() {
        return mPOIItems.toArray(new MapPOIItem[0]);
    }

    public void removeAllPOIItems() {
        mPOIItems.clear();
    }

    /** The view keeps no polylines (none are ever added), so there is nothing to remove. */
    public void removeAllPolylines() {
    }

    public interface MapViewEventListener {
        void onMapViewInitialized(MapView mapView);

        void onMapViewCenterPointMoved(MapView mapView, MapPoint mapCenterPoint);

        void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel);

        void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint);

        void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint);

        void onMapViewLongPressed(MapView mapView, MapPoint mapPoint);

        void onMapViewDragStarted(MapView mapView, MapPoint mapPoint);

        void onMapViewDragEnded(MapView mapView, MapPoint mapPoint);

        void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint);
    }
}
