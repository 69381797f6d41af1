/*
 * Sends one asynchronous GET to the configured server URL per instance, optionally showing a
 * progress dialog, and passes the raw response bytes to a callback that is set afterwards with
 * getJson.
 */
package com.book.http;

import android.content.Context;

import com.book.pedl.Values;
import com.book.view.Progress;
import com.belbevio.pedl.book.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class Http {

	static AsyncHttpClient client = new AsyncHttpClient(); // 宣告一個AsyncHttpClient;

	// 提供待實作方法
	public interface Success {
		void getJson(byte[] bytes);
	}
	Progress loading;
	private Success mSuccess = null;

	/**
	 * The request starts inside the constructor, so getJson must be called right after
	 * construction and before the reply arrives; if mSuccess is still null then, onSuccess throws.
	 */
	public Http(final Context mContext, RequestParams params,final boolean showloading) {

		
		loading = new Progress(mContext);
		loading.setMessage(mContext.getResources().getString(R.string.loading));
		
		client.get(Values.getServerUrl(), params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				if(showloading)
					loading.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				
				// Cancels the dialog whether or not it was shown.
				loading.cancel();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				mSuccess.getJson(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] e, Throwable errorResponse) {
			}
		});
	}

	// 實作
	public void getJson(Success mSuccess) {
		this.mSuccess = mSuccess;
	}
}
