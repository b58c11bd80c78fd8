// Stand-in for the Google Maps SDK for Android (a renderer that needs Google Play services on the
// device): it keeps what the app adds and sets, and draws no map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Turns the camera the map has into the one it moves to. */
public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current);
}
