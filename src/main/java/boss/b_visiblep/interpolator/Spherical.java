/*
 * Moves a point a given fraction of the way from one position to another along the shortest path
 * over a sphere, so fraction 0 gives from and 1 gives to.
 */
package boss.b_visiblep.interpolator;

import boss.b_visiblep.listener.LatLngInterpolator;

import com.google.android.gms.maps.model.LatLng;

public class Spherical implements LatLngInterpolator {

    // spherical linear interpolation along the great circle between the two points
    @Override
    public LatLng interpolate(float fraction, LatLng from, LatLng to) {
        double fromLatitude = Math.toRadians(from.latitude);
        double fromLongitude = Math.toRadians(from.longitude);
        double toLatitude = Math.toRadians(to.latitude);
        double toLongitude = Math.toRadians(to.longitude);

        double cosFromLatitude = Math.cos(fromLatitude);
        double cosToLatitude = Math.cos(toLatitude);

        double angle = computeAngleBetween(fromLatitude, fromLongitude, toLatitude, toLongitude);
        double sinAngle = Math.sin(angle);

        // The angle lies between 0 and pi, so its sine is near zero both for almost equal and
        // almost opposite points; dividing by it would blow up, so from is returned.
        if (sinAngle < 0.000001) return from;

        double a = Math.sin((1 - fraction) * angle) / sinAngle;
        double b = Math.sin(fraction * angle) / sinAngle;

        // The weighted sum of the two unit vectors, built from latitude and longitude, is the
        // blended point in 3D.
        double x = a * cosFromLatitude * Math.cos(fromLongitude) + b * cosToLatitude * Math.cos(toLongitude);
        double y = a * cosFromLatitude * Math.sin(fromLongitude) + b * cosToLatitude * Math.sin(toLongitude);
        double z = a * Math.sin(fromLatitude) + b * Math.sin(toLatitude);

        // Converting back needs no normalising, since atan2 depends only on the vector's
        // direction.
        double latitude = Math.atan2(z, Math.sqrt(x * x + y * y));
        double longitude = Math.atan2(y, x);

        return new LatLng(Math.toDegrees(latitude), Math.toDegrees(longitude));
    }

    // haversine formula, result in radians
    private double computeAngleBetween(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        double dLat = fromLatitude - toLatitude;
        double dLon = fromLongitude - toLongitude;
        return 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2) +
                Math.cos(fromLatitude) * Math.cos(toLatitude) * Math.pow(Math.sin(dLon / 2), 2)));
    }
}
