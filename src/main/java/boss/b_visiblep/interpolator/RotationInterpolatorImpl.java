package boss.b_visiblep.interpolator;

public class RotationInterpolatorImpl implements RotationInterpolator {

    @Override
    public float interpolate(float fraction, float a, float b) {
        // the turn from a to b the short way, between -180 and 180 degrees
        float delta = ((b - a) % 360 + 540) % 360 - 180;
        return a + fraction * delta;
    }
}
