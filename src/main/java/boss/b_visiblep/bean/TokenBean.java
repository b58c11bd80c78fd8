/*
 * Carries a push token registration as a Gson bean. The constructor sets all six serialized fields
 * and only response can be read back, so one class serves as both the request and the parsed
 * reply.
 */
package boss.b_visiblep.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The push token sent to SaveAndroidPushNotificationDtl; the answer's response is "True" when the
 * server kept it.
 */
public class TokenBean {

    @SerializedName("description")
    private String description;

    @SerializedName("response")
    private String response;

    @SerializedName("DeviceId")
    private String deviceId;

    @SerializedName("Token")
    private String token;

    @SerializedName("AppName")
    private String appName;

    @SerializedName("Username")
    private String username;

    /**
     * Arguments go to the fields in declaration order.
     */
    public TokenBean(String description, String response, String deviceId, String token, String appName, String username) {
        this.description = description;
        this.response = response;
        this.deviceId = deviceId;
        this.token = token;
        this.appName = appName;
        this.username = username;
    }

    public String getResponse() {
        return response;
    }
}
