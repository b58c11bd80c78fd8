/*
 * Gson target for one trip record, with 28 JSON keys mapped to 27 string fields and one list of
 * WayPointData. Every value, including coordinates, counts, intervals and the flag-like keys, is
 * kept as text, so any arithmetic, comparison or map placement needs the caller to parse it first.
 * Each getter returns its field unchanged and each setter stores the given value without checks. A
 * key missing from the JSON leaves its field null.
 */
package boss.b_visiblep.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TripDetail {

    /**
     * JSON keys here mostly use leading capitals, but a few later keys are all lowercase or camel
     * case. Gson matches them case-sensitively, so each annotation string must match the server's
     * spelling exactly.
     */
    @SerializedName("AliasName")
    private String aliasName;

    @SerializedName("ContactNumber")
    private String contactNumber;

    /**
     * The current position comes as two separate strings. Building a map point needs both to be
     * present and to parse as numbers; either one may be null.
     */
    @SerializedName("CurrentLatitude")
    private String currentLatitude;

    @SerializedName("CurrentLongitude")
    private String currentLongitude;

    /**
     * The Java name drops the leading A of the key AStartdatetime. The getters for the three start
     * fields come first in the class, but that order has no effect on parsing.
     */
    @SerializedName("AStartdatetime")
    private String startDateTime;

    /**
     * The key is Currentdatetime with a lowercase d, unlike the field's camel case.
     */
    @SerializedName("Currentdatetime")
    private String currentDateTime;

    /**
     * The start coordinates use keys AStartLatitude and AStartLongitude. Like the current
     * coordinates, they are text and need parsing before use.
     */
    @SerializedName("AStartLatitude")
    private String startLatitude;

    @SerializedName("AStartLongitude")
    private String startLongitude;

    @SerializedName("Direction")
    private String direction;

    @SerializedName("DriverName")
    private String driverName;

    @SerializedName("ETA")
    private String eta;

    @SerializedName("GroupID")
    private String groupId;

    @SerializedName("GroupName")
    private String groupName;

    /**
     * This value is a string, not a boolean. Gson also accepts a JSON number or boolean for a
     * String field and stores its text, so callers must compare the text itself.
     */
    @SerializedName("HistoryEnable")
    private String historyEnable;

    /**
     * This value is also text, not a boolean. The getter is named getIsTrip instead of isTrip
     * because the field is a String.
     */
    @SerializedName("IsTrip")
    private String isTrip;

    @SerializedName("LastPoint")
    private String lastPoint;

    @SerializedName("Location")
    private String location;

    /**
     * The field name differs completely from the key PPOINT, so finding where this value comes
     * from depends on the annotation, not the name.
     */
    @SerializedName("PPOINT")
    private String pickupPoint;

    @SerializedName("PickupDrop")
    private String pickupDrop;

    @SerializedName("RouteID")
    private String routeId;

    @SerializedName("RouteName")
    private String routeName;

    /**
     * The count is held as text, so zero arrives as a string and must be parsed before any
     * arithmetic.
     */
    @SerializedName("TotalAlerts")
    private String totalAlerts;

    @SerializedName("TripID")
    private String tripID;

    /**
     * Both interval values are text, and their units are not fixed by this class. Any scheduling
     * built on them must parse them and handle null.
     */
    @SerializedName("UpdateInterval")
    private String updateInterval;

    @SerializedName("VehicleNumber")
    private String vehicleNumber;

    @SerializedName("WaypointCrossInterval")
    private String wayPointCrossInterval;

    /**
     * This value is kept as one raw string, so any structure inside it is not parsed into objects
     * here.
     */
    @SerializedName("listData")
    private String listData;

    /**
     * The keys speed and vehiclestatus are lowercase, unlike most keys in this class. Matching the
     * wrong case would leave these fields null.
     */
    @SerializedName("speed")
    private String speed;

    @SerializedName("vehiclestatus")
    private String vehicleStatus;

    /**
     * This is the only nested field. Each array element becomes a WayPointData holding one string,
     * and the list is null, not empty, if the key is absent.
     */
    @SerializedName("wayPointDetails")
    private List<WayPointData> wayPointDetails;

    /**
     * The per-trip hit count is held as text like the other numbers. It and EtaKey are read and
     * written only through the plain accessors below.
     */
    @SerializedName("EtaHitCountPerTrip")
    private String etaHitCountPerTrip;

    @SerializedName("EtaKey")
    private String etaKey;

    public String getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(String startLatitude) {
        this.startLatitude = startLatitude;
    }

    public String getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(String startLongitude) {
        this.startLongitude = startLongitude;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getCurrentLatitude() {
        return currentLatitude;
    }

    public void setCurrentLatitude(String currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public String getCurrentLongitude() {
        return currentLongitude;
    }

    public void setCurrentLongitude(String currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public String getCurrentDateTime() {
        return currentDateTime;
    }

    public void setCurrentDateTime(String currentDateTime) {
        this.currentDateTime = currentDateTime;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getEta() {
        return eta;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getHistoryEnable() {
        return historyEnable;
    }

    public void setHistoryEnable(String historyEnable) {
        this.historyEnable = historyEnable;
    }

    public String getIsTrip() {
        return isTrip;
    }

    public void setIsTrip(String isTrip) {
        this.isTrip = isTrip;
    }

    public String getLastPoint() {
        return lastPoint;
    }

    public void setLastPoint(String lastPoint) {
        this.lastPoint = lastPoint;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPickupPoint() {
        return pickupPoint;
    }

    public void setPickupPoint(String pickupPoint) {
        this.pickupPoint = pickupPoint;
    }

    public String getPickupDrop() {
        return pickupDrop;
    }

    public void setPickupDrop(String pickupDrop) {
        this.pickupDrop = pickupDrop;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getTotalAlerts() {
        return totalAlerts;
    }

    public void setTotalAlerts(String totalAlerts) {
        this.totalAlerts = totalAlerts;
    }

    public String getTripID() {
        return tripID;
    }

    public void setTripID(String tripID) {
        this.tripID = tripID;
    }

    public String getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(String updateInterval) {
        this.updateInterval = updateInterval;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getWayPointCrossInterval() {
        return wayPointCrossInterval;
    }

    public void setWayPointCrossInterval(String wayPointCrossInterval) {
        this.wayPointCrossInterval = wayPointCrossInterval;
    }

    public String getListData() {
        return listData;
    }

    public void setListData(String listData) {
        this.listData = listData;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(String vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    /**
     * Returns the parsed list itself, so a caller that changes it changes this object's state.
     */
    public List<WayPointData> getWayPointDetails() {
        return wayPointDetails;
    }

    public void setWayPointDetails(List<WayPointData> wayPointDetails) {
        this.wayPointDetails = wayPointDetails;
    }

    public String getEtaHitCountPerTrip() {
        return etaHitCountPerTrip;
    }

    public void setEtaHitCountPerTrip(String etaHitCountPerTrip) {
        this.etaHitCountPerTrip = etaHitCountPerTrip;
    }

    public String getEtaKey() {
        return etaKey;
    }

    public void setEtaKey(String etaKey) {
        this.etaKey = etaKey;
    }

}
