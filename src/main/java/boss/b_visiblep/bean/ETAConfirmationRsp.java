package boss.b_visiblep.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to SaveGoogleEtaResponse; response is "success" when the ETA was recorded.
 */
public class ETAConfirmationRsp {

    @SerializedName("response")
    private String response;

    public String getResponse() {
        return response;
    }
}
