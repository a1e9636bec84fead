/*
 * Lazily creates one Volley RequestQueue and shares it through a static field across the process.
 */
package com.welsaro.sdk101.entities;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class YLMyRequestQueue {
	public static RequestQueue mQueue = null;

	public static RequestQueue getRequestQueueInstance(Context context) {
		synchronized (YLMyRequestQueue.class) {
			if (mQueue == null) {
				// Only the first caller's Context builds the queue; later contexts are ignored.
				mQueue = Volley.newRequestQueue(context);
			}
		}
		return mQueue;
	}

}
