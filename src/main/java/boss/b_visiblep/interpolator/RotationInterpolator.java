/*
 * Contract for blending angle a toward angle b by a fraction.
 */
package boss.b_visiblep.interpolator;

public interface RotationInterpolator {
    float interpolate(float fraction, float a, float b);
}
