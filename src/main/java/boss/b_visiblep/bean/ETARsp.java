package boss.b_visiblep.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The distance service's answer: one row for each origin, one element for each destination.
 */
public class ETARsp {

    @SerializedName("rows")
    private List<Row> rows;

    public List<Row> getRows() {
        return rows;
    }
}
