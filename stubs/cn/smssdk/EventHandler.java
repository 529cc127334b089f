/*
 * Stand-in for the SMS code service's client (cn.smssdk), which can't be had here.
 * Handlers registered with SMSSDK hear the result of each request here.
 */
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
