/*
 * Holds two lists of points side by side, one of map LatLng values and one of MyLatLng values;
 * each setter stores the given list reference, and each getter returns it as stored.
 */
package boss.b_visiblep.bean;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class HistoryBean {
	
	private List<LatLng> histories;
	private List<MyLatLng> myHistories;
	
	
	public List<MyLatLng> getMyHistories() {
		return myHistories;
	}
	public void setMyHistories(List<MyLatLng> myHistories) {
		this.myHistories = myHistories;
	}
	
	public List<LatLng> getHistories() {
		return histories;
	}
	public void setHistories(List<LatLng> histories) {
		this.histories = histories;
	}
	
}
