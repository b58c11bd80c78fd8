/*
 * Holds one string read from the JSON key WaypointData. TripDetail keeps a list of these in
 * wayPointDetails.
 */
package boss.b_visiblep.bean;

import com.google.gson.annotations.SerializedName;

public class WayPointData {

    @SerializedName("WaypointData")
    private String wayPointData;

    public String getWayPointData() {
        return wayPointData;
    }

    public void setWayPointData(String wayPointData) {
        this.wayPointData = wayPointData;
    }
}
