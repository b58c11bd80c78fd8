/*
 * Blends two positions linearly, but first turns the longitude difference the short way round.
 */
package boss.b_visiblep.interpolator;

import boss.b_visiblep.listener.LatLngInterpolator;

import com.google.android.gms.maps.model.LatLng;

public class LinearFixed implements LatLngInterpolator {

    @Override
    public LatLng interpolate(float fraction, LatLng a, LatLng b) {
        double lat = (b.latitude - a.latitude) * fraction + a.latitude;
        double lngDelta = b.longitude - a.longitude;

        // take the shorter way across the 180th meridian
        if (Math.abs(lngDelta) > 180) {
            // For example from 170 to -170 the delta -340 becomes 20, so fraction 0.5 gives 180.
            lngDelta -= Math.signum(lngDelta) * 360;
        }
        double lng = lngDelta * fraction + a.longitude;
        return new LatLng(lat, lng);
    }
}
