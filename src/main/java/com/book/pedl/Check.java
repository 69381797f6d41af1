package com.book.pedl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Check {

	/** Whether a network is connected; the answer is kept in Values.isConnected too. */
	public static boolean checkNetwork() {
		ConnectivityManager cm = (ConnectivityManager) Values.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		Values.isConnected = info != null && info.isConnected();
		return Values.isConnected;
	}
}
