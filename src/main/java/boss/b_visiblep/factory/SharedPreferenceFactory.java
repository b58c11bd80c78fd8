/*
 * Lazily creates one SharedPreference on the first call and returns that same instance on every
 * later call, for all callers.
 */
package boss.b_visiblep.factory;

import boss.b_visiblep.utils.SharedPreference;

public class SharedPreferenceFactory {

    private static SharedPreference sharedPreference = null;

    public static SharedPreference  getSharedPreference(){

        if (sharedPreference == null){

            sharedPreference = new SharedPreference();
        }
        return sharedPreference;
    }
}
