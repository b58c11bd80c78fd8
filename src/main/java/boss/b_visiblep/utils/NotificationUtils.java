/*
 * Hands out notification ids by pre-incrementing a shared static counter, starting at 1.
 */
package boss.b_visiblep.utils;

public class NotificationUtils {
    public static int id = 0;
    public static int getId() {
        return ++id;
    }

}
