/*
 * Gson target for a reply with two boolean flags, three strings and a list of PassengerTripList
 * entries. Each SerializedName string is the exact, case-sensitive JSON key, so renaming a Java
 * field does not change parsing, but editing the annotation does.
 */
package boss.b_visiblep.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResult {

    /**
     * A missing boolean key leaves the field at false, so an absent flag reads the same as an
     * explicit false.
     */
    @SerializedName("IsForceUpdate")
    private boolean isForceUpdate;

    @SerializedName("IsNewVersion")
    private boolean isNewVersion;

    @SerializedName("UpdateMessage")
    private String updateMessage;

    @SerializedName("description")
    private String description;

    @SerializedName("response")
    private String response;

    /**
     * The JSON key is PassengerTripsList, while the field is plural; this stays null, not empty,
     * when the key is absent.
     */
    @SerializedName("PassengerTripsList")
    private List<PassengerTripList> passengerTripLists;

    public boolean isForceUpdate() {
        return isForceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    public boolean isNewVersion() {
        return isNewVersion;
    }

    public void setNewVersion(boolean newVersion) {
        isNewVersion = newVersion;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public List<PassengerTripList> getPassengerTripLists() {
        return passengerTripLists;
    }

    public void setPassengerTripLists(List<PassengerTripList> passengerTripLists) {
        this.passengerTripLists = passengerTripLists;
    }
}
