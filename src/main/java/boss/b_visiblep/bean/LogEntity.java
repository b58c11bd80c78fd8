package boss.b_visiblep.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One log line posted to SaveLogDataPost; the server answers with the same bean, whose response
 * is "true" when the line was saved.
 */
public class LogEntity {

    @SerializedName("LogMessage")
    private String logMessage;

    @SerializedName("LogType")
    private String logType;

    @SerializedName("response")
    private String response;

    public LogEntity(String logMessage, String logType, String response) {
        this.logMessage = logMessage;
        this.logType = logType;
        this.response = response;
    }

    public String getResponse() {
        return response;
    }
}
