/*
 * Listens for broadcasts and, only when the action equals "PANIC_WIDGET_CLICK", shows a long toast
 * reading TEST; all other actions are ignored.
 */
package com.bravevio.miemergencyinfor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class PanicWidgetReceiver extends BroadcastReceiver {
	PanicActivity panicActivity;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("PANIC_WIDGET_CLICK")) {
			Toast.makeText(context, "TEST", Toast.LENGTH_LONG).show();
		}
	}
}
