/*
 * Base ErrorHandler that shows toasts: a fixed connect-timeout string on timeout and the given
 * message on error, leaving onResponse to subclasses.
 */
package com.chinaums.pppay.r;

import android.content.Context;

import com.chinaums.pppay.R;
import com.chinaums.pppay.net.base.BaseResponse;
import com.chinaums.pppay.util.ToastUtil;

public abstract class DefaultErrorHandler implements ErrorHandler {
	@Override
	public void onTimeout(Context context) {
		ToastUtil.show(context,
				context.getResources().getString(R.string.connect_timeout));
	}

	@Override
	public void onError(Context context, String code, String message,
			BaseResponse response) {
		ToastUtil.show(context, message);
	}
}
