/*
 * Wraps a single string-to-string map. The setter stores the given reference, and the getter
 * returns it, null until set.
 */
package boss.b_visiblep.bean;

import java.util.Map;

/**
 * Provides the UserETA Association bean
 */
public class UserETAAssociation {
	private Map<String, String> userEtaMap;

	public Map<String, String> getUserEtaMap() {
		return userEtaMap;
	}

	public void setUserEtaMap(Map<String, String> userEtaMap) {
		this.userEtaMap = userEtaMap;
	}
}
