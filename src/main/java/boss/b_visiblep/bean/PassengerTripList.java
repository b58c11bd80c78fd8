package boss.b_visiblep.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of PassengerTripsList: the passenger's login and the trips of that passenger.
 */
public class PassengerTripList {

    @SerializedName("LoginID")
    private String loginID;

    @SerializedName("Username")
    private String username;

    @SerializedName("TripDetails")
    private List<TripDetail> tripDetails;

    public String getLoginID() {
        return loginID;
    }

    public String getUsername() {
        return username;
    }

    public List<TripDetail> getTripDetails() {
        return tripDetails;
    }
}
