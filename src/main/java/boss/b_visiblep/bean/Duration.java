package boss.b_visiblep.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The travel time of an Element, as text such as "1 hour 5 mins".
 */
public class Duration {

    @SerializedName("text")
    private String text;

    public String getText() {
        return text;
    }
}
