package app.core.util;

import com.google.common.geometry.S2LatLng;
import com.google.common.geometry.S2Point;

public class GeoUtils {

    /**
     * Whether the pair lies within -180 to 180 degrees of longitude and -90 to 90 of latitude.
     */
    public static boolean isValid(double lng, double lat) {
        return lng >= -180 && lng <= 180 && lat >= -90 && lat <= 90;
    }

    /**
     * A point on the sphere as {lat, lon} in degrees.
     */
    public static double[] toLatLon(S2Point point) {
        S2LatLng latLng = new S2LatLng(point);
        return new double[]{latLng.latDegrees(), latLng.lngDegrees()};
    }
}
