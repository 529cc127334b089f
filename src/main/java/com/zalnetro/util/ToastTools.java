/*
 * Wraps short-duration toasts; each call creates and shows a new Toast.
 */
package com.zalnetro.util;

import android.content.Context;
import android.widget.Toast;

/**  Toast 信息提示封装*/
public class ToastTools {
	public static void toastShow(Context context,String str){
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

}
