/*
 * Callback contract through which implementers learn that Wi‑Fi opened or closed.
 */
package com.zalnetro.im;

public interface WifiControl {
	public void isWifiOpen();

	public void isWifiClose();
}
