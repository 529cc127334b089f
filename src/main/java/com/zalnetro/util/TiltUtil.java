package com.zalnetro.util;

/**
 * replaceTitle has an empty body, so calling it has no effect.
 */
public class TiltUtil {
	public static void replaceTitle() {
	}

}
