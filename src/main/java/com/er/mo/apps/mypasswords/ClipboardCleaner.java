/*
 * On any broadcast it receives, replaces the clipboard content 234 times with numbered placeholder
 * texts. On Android 9 and later it then also clears the primary clip.
 */
package com.er.mo.apps.mypasswords;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ClipboardCleaner extends BroadcastReceiver {

	private void overwriteClipboard(ClipboardManager clipboard, int n) {

		String text = "Cleared by My Passwords... " + n;
		ClipData clipData = ClipData.newPlainText("Copied text " + n, text);

		// A NullPointerException is swallowed, so one failed write does not stop the remaining
		// ones.
		try {
			clipboard.setPrimaryClip(clipData);
		} catch (NullPointerException ignored) {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

		// i runs from 0 to 233, so each write carries a distinct label and text.
		for (int i = 0; i < 234; i++) {
			overwriteClipboard(clipboard, i);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				clipboard.clearPrimaryClip();
			} catch (NullPointerException ignored) {
			}
		}

	}
}
