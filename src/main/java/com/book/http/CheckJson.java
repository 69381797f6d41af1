/*
 * Parses a server reply as JSON to decide whether a payment succeeded, and shows error text from
 * the reply or from parsing in a one-button Android alert.
 */
package com.book.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belbevio.pedl.book.R;

public class CheckJson {


	public static boolean checksRscode(Context context, byte[] respose, Boolean login) {
		boolean success = false;
		try {
			String str = new String(respose);
			JSONObject jobj = JSON.parseObject(str);
			// Only the exact string true counts; a missing key makes getString return null and
			// equals throw, so that case reaches the catch and shows the exception text.
			if (jobj.getString("payment_result").equals("true"))
				success = true;

			else {
				if(login)
					confirm_showAlert(context, jobj.getString("error_message"));
			}
		} catch (Exception e) {
			success = false;
			confirm_showAlert(context, e.toString());
		}
		return success;
	}

	public static void confirm_showAlert(Context context, String str) {

		// Example: ["a","b"] becomes a,b and shows b; only input such as ,,, splits to zero pieces
		// and shows nothing.
		String[] temp = str.replace("[\"", "").replace("\"]", "").replace("\"", "").split(",");
		if (temp.length == 0)
			return;

		String mah = context.getString(R.string.setting_confirm);
		AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
		mAlertDialog.setMessage(temp[temp.length - 1]);
		mAlertDialog.setButton(mah, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {

			}
		});

		mAlertDialog.show();
	}


}
