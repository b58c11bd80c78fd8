/*
 * Turns a server reply into a list of HistoryData points. The liveTrackingList field holds a
 * second JSON document as a string, which is parsed again; its data object carries parallel
 * arrays, one per attribute, and entry i of each fills the i-th HistoryData.
 */
package boss.b_visiblep.http;

import boss.b_visiblep.bean.HistoryData;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class JsonHandler {

    public List<HistoryData> GetHistoryDataTrips(String json)
    {
        List<HistoryData> histDataList = new ArrayList<>();
        try
        {
            JSONParser parser = new JSONParser();
            JSONObject mainObject = (JSONObject) parser.parse(json);
            String liveDataJson = (String) mainObject.get("liveTrackingList");
            // An absent or empty liveTrackingList yields an empty list.
            if (liveDataJson!=null && !liveDataJson.equalsIgnoreCase("")) {
                JSONObject dataObject = (JSONObject) parser.parse(liveDataJson);
                JSONObject dObject = (JSONObject) dataObject.get("data");
                JSONArray times = (JSONArray) dObject.get("timestamp");
                JSONArray directions = (JSONArray) dObject.get("directions");
                JSONArray stopTimes = (JSONArray) dObject.get("stop");
                JSONArray idleTimes = (JSONArray) dObject.get("idle");
                JSONArray vStatuses = (JSONArray) dObject.get("cstatus");
                JSONArray speeds = (JSONArray) dObject.get("speed");
                JSONArray latLongs = (JSONArray) dObject.get("rows");
                // The timestamp array sets the count; two timestamps give two points, and a
                // shorter companion array throws and stops the loop.
                for (int i = 0; i < times.size(); i++) {
                    HistoryData hData = new HistoryData();
                    // Every element must be a JSON string; json-simple parses a bare number as a
                    // Long, and the cast then fails.
                    hData.TimeStamp = (String) times.get(i);
                    hData.Direction = (String) directions.get(i);
                    hData.StopTime = (String) stopTimes.get(i);
                    hData.IdleTime = (String) idleTimes.get(i);
                    hData.VehicleStatus = (String) vStatuses.get(i);
                    hData.Speed = (String) speeds.get(i);
                    hData.LatLong = (String) latLongs.get(i);
                    histDataList.add(hData);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure sends a log line and returns the points added before it, possibly none.
            HttpHandler httpHandler = new HttpHandler();
            httpHandler.UpdateLog("Exception In JSON Handler");
        }
        return histDataList;
    }
}
