/*
 * Shows a titled message dialog at once; under Robolectric, ShadowAlertDialog.getLatestAlertDialog
 * then returns it.
 */
package com.zenmetra.genersdk.tools.commen;

import android.app.AlertDialog;
import android.content.Context;

public class AlertUtils {

	/**
	 * 显示一个带标题和信息的对话框
	 */
	public static void SimpleAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).show();
	}
}
