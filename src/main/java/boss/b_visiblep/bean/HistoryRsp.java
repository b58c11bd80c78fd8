/*
 * Maps a JSON reply with three string keys through Gson's SerializedName names; a key missing from
 * the JSON leaves its field null.
 */
package boss.b_visiblep.bean;

import com.google.gson.annotations.SerializedName;

public class HistoryRsp {

    @SerializedName("description")
    private String description;

    /**
     * The tracking list is kept as one raw string, so this class does not turn its contents into
     * objects.
     */
    @SerializedName("liveTrackingList")
    private String liveTrackingList;

    @SerializedName("response")
    private String response;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLiveTrackingList() {
        return liveTrackingList;
    }

    public void setLiveTrackingList(String liveTrackingList) {
        this.liveTrackingList = liveTrackingList;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
