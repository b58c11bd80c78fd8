/*
 * Empty class with no members; it holds no state and does nothing.
 */
package boss.b_visiblep.receiver;

public class MyNotificationListenerReceiver {}
