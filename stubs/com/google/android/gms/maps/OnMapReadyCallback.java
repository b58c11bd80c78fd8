// Stand-in for the Google Maps SDK for Android (a renderer that needs Google Play services on the
// device): it keeps what the app adds and sets, and draws no map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
