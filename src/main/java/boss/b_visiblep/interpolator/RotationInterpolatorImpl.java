package boss.b_visiblep.interpolator;

public class RotationInterpolatorImpl implements RotationInterpolator {

    @Override
    public float interpolate(float fraction, float a, float b) {
        return a + fraction * (b - a);
    }
}
