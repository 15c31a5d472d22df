/*
 * Callbacks for a request's outcome: a response, a timeout, or an error carrying code, message and
 * the response.
 */
package com.chinaums.pppay.r;

import android.content.Context;

import com.chinaums.pppay.net.base.BaseResponse;

public interface ErrorHandler {
	void onResponse(Context context, BaseResponse response);

	void onTimeout(Context context);

	void onError(Context context, String code, String message,
			BaseResponse response);
}
