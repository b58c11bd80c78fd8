package boss.b_visiblep.bean;

/**
 * A row of DBHelper's device table: the device id that the app sends as its IMEI.
 */
public class DeviceInfo {

    private long id;
    private String imei;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
