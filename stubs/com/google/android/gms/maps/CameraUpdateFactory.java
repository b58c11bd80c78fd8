// Stand-in for the Google Maps SDK for Android (a renderer that needs Google Play services on the
// device): it keeps what the app adds and sets, and draws no map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                return new CameraPosition(latLng, zoom);
            }
        };
    }

    /**
     * Centres the bounds; the zoom is the largest at which the bounds' span fits the 256 px world
     * tile of zoom 0 scaled to a 1024 px view, less the padding.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current) {
                double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                        bounds.northeast.longitude - bounds.southwest.longitude);
                double pixels = Math.max(1024 - 2 * padding, 1);
                float zoom = span <= 0 ? 21f : (float) Math.min(21, Math.log(pixels * 360 / (256 * span)) / Math.log(2));
                return new CameraPosition(bounds.getCenter(), zoom);
            }
        };
    }
}
