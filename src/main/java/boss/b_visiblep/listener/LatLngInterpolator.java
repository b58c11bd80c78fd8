package boss.b_visiblep.listener;

import com.google.android.gms.maps.model.LatLng;

/**
 * LatLngInterpolator for interpolating between start and end
 */
public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng a, LatLng b);
}
