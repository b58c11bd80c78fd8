/*
 * Empty class with no members; it holds no state and does nothing.
 */
package boss.b_visiblep.service;

public class MyNotificationListenerService {}
