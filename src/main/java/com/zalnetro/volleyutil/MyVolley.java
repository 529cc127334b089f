/*
 * Builds Volley requests whose results go either to a caller's Handler or into an ImageView.
 * String requests (GET, or POST with the form map given at construction) send a Message carrying
 * the constructor's what and the reply text, or null on failure. Image requests set the decoded
 * bitmap, or a fallback drawable on error. Each constructor fills only the fields its own request
 * kind reads, so requests must come from the matching constructor.
 */
package com.zalnetro.volleyutil;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.zalnetro.activity.main.R;

import java.util.Map;

/**
 * Volley 请求封装: 返回的字符串以 Message 发给 handler, what 为构造时传入的值, obj 为返回内容,
 * 请求失败时 obj 为 null.
 */
public class MyVolley {
	private int what;
	private Handler handler;
	private Map<String, String> params;
	private ImageView imageView;

	public MyVolley(int what, Handler handler) {
		this.what = what;
		this.handler = handler;
	}

	/** POST 请求, params 为表单参数 */
	public MyVolley(Map<String, String> params, int what, Handler handler) {
		this(what, handler);
		this.params = params;
	}

	/** 图片请求, 加载到 imageView */
	public MyVolley(ImageView imageView) {
		this.imageView = imageView;
	}

	public StringRequest getStringRequestGET(String url) {
		// Building the request sends nothing; the caller must add it to a RequestQueue.
		return new StringRequest(Request.Method.GET, url, listener, errorListener);
	}

	public StringRequest getStringRequestPOST(String url) {
		return new StringRequest(Request.Method.POST, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley form-encodes this map as the POST body; params stays null when the object
				// was built with the two-argument constructor.
				return params;
			}
		};
	}

	public ImageRequest getImageRequest(String url) {
		return new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				imageView.setImageBitmap(response);
			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				imageView.setImageResource(R.drawable.ge);
			}
		});
	}

	private Response.Listener<String> listener = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			handler.obtainMessage(what, response).sendToTarget();
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A null obj is how receivers tell a failure apart from a reply.
			handler.obtainMessage(what, null).sendToTarget();
		}
	};
}
