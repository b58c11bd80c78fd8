/*
 * Checks the interpolator classes and MainActivity1's private computeRotation against small
 * hand-worked values, comparing coordinates to within 1e-9.
 */
package boss.b_visiblep.interpolator;

import static org.junit.Assert.assertEquals;

import boss.b_visiblep.activity.MainActivity1;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.lang.reflect.Method;

public class InterpolatorTest {

    private static void assertLatLng(double latitude, double longitude, LatLng actual) {
        assertEquals(latitude, actual.latitude, 1e-9);
        assertEquals(longitude, actual.longitude, 1e-9);
    }

    @Test
    public void positionsAndRotationsAreInterpolated() {
        // Linear at 0.5 from (12, 77) to (13, 77.5) gives the midpoint (12.5, 77.25), and
        // LinearFixed at 0.25 gives (12.25, 77.125). Halfway along the equator from 0 to 90 is 45,
        // and a quarter of 0 to 100 degrees is 25.
        assertLatLng(12.5, 77.25, new Linear().interpolate(0.5f, new LatLng(12, 77), new LatLng(13, 77.5)));
        assertLatLng(12.25, 77.125, new LinearFixed().interpolate(0.25f, new LatLng(12, 77), new LatLng(13, 77.5)));
        assertLatLng(0, 45, new Spherical().interpolate(0.5f, new LatLng(0, 0), new LatLng(0, 90)));
        assertEquals(25f, new RotationInterpolatorImpl().interpolate(0.25f, 0f, 100f), 1e-6f);
    }

    @Test
    public void linearFixedTakesTheShortWayAcrossTheDateLine() {
        // From 170 to -170 the short way is 20 degrees east across 180, so a quarter of it is 175.
        // Plain Linear gives 170 + 0.25 × (-340) = 85.
        assertLatLng(0, 175, new LinearFixed().interpolate(0.25f, new LatLng(0, 170), new LatLng(0, -170)));
        // the plain linear interpolation crosses the whole globe instead
        assertLatLng(0, 85, new Linear().interpolate(0.25f, new LatLng(0, 170), new LatLng(0, -170)));
    }

    @Test
    public void sphericalKeepsTheStartForTheSamePoint() {
        LatLng point = new LatLng(12.9, 77.6);
        // When both endpoints are the same point, the start point itself is expected at any
        // fraction.
        assertEquals(point, new Spherical().interpolate(0.7f, point, point));
    }

    @Test
    public void vehicleTurnsTheShorterWay() throws Exception {
        // computeRotation is private and static, so it is reached by reflection and invoked with a
        // null target; the arguments read as fraction, start heading and end heading.
        Method computeRotation = MainActivity1.class.getDeclaredMethod("computeRotation", float.class, float.class, float.class);
        computeRotation.setAccessible(true);
        // Halfway between 350 and 10 degrees is 0 in either direction, taking the 20-degree way
        // through north rather than 180. At fraction 1 from 10 to 300, the end heading 300 is
        // expected rather than -60.
        assertEquals(0f, (float) computeRotation.invoke(null, 0.5f, 350f, 10f), 1e-4f);
        assertEquals(0f, (float) computeRotation.invoke(null, 0.5f, 10f, 350f), 1e-4f);
        assertEquals(300f, (float) computeRotation.invoke(null, 1f, 10f, 300f), 1e-4f);
    }
}
