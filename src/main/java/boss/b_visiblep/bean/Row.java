package boss.b_visiblep.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One row of ETARsp: the elements from one origin.
 */
public class Row {

    @SerializedName("elements")
    private List<Element> elements;

    public List<Element> getElements() {
        return elements;
    }
}
