/*
 * Blends latitude and longitude separately in a straight line, so fraction 0.5 from longitude 170
 * to -170 gives 0, going the long way round.
 */
package boss.b_visiblep.interpolator;

import boss.b_visiblep.listener.LatLngInterpolator;

import com.google.android.gms.maps.model.LatLng;

public class Linear implements LatLngInterpolator {

    @Override
    public LatLng interpolate(float fraction, LatLng a, LatLng b) {
        double lat = (b.latitude - a.latitude) * fraction + a.latitude;
        double lng = (b.longitude - a.longitude) * fraction + a.longitude;
        return new LatLng(lat, lng);
    }
}
