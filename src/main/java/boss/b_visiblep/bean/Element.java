package boss.b_visiblep.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One origin to destination pair of ETARsp.
 */
public class Element {

    @SerializedName("duration")
    private Duration duration;

    public Duration getDuration() {
        return duration;
    }
}
