// Stand-in for the Daum map SDK, which no registry serves: a point on the map, kept as latitude and longitude.
package net.daum.mf.map.api;

public class MapPoint {

    private final GeoCoordinate mGeoCoord;

    private MapPoint(double latitude, double longitude) {
        mGeoCoord = new GeoCoordinate(latitude, longitude);
    }

    public static MapPoint mapPointWithGeoCoord(double latitude, double longitude) {
        return new MapPoint(latitude, longitude);
    }

    public GeoCoordinate getMapPointGeoCoord() {
        return mGeoCoord;
    }

    public static class GeoCoordinate {
        public final double latitude;
        public final double longitude;

        public GeoCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
