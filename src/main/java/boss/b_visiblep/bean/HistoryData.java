/*
 * Seven public string fields; even speed and the time values are held as text.
 */
package boss.b_visiblep.bean;

public class HistoryData {

    public String Direction;
    public String IdleTime;
    public String LatLong;
    public String Speed;
    public String StopTime;
    public String TimeStamp;
    public String VehicleStatus;

}
