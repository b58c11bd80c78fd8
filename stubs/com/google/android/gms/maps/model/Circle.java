// Stand-in for the Google Maps SDK for Android (a renderer that needs Google Play services on the
// device): it keeps what the app adds and sets, and draws no map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

    private final List<Circle> owner;

    public Circle(List<Circle> owner, CircleOptions options) {
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
