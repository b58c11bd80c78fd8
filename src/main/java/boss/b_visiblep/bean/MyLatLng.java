package boss.b_visiblep.bean;

import com.google.android.gms.maps.model.LatLng;

/**
 * A plain latitude and longitude pair that Gson can store. Two points are equal when both values
 * are equal, so a history list skips a point it already holds.
 */
public class MyLatLng {

    private double latitude;
    private double longitude;

    public MyLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MyLatLng && getLatLng().equals(((MyLatLng) o).getLatLng());
    }

    @Override
    public int hashCode() {
        return getLatLng().hashCode();
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
