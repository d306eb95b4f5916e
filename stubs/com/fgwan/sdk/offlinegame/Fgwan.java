/* Stand-in for the Fgwan billing SDK, not rebuilt: pay answers unpaid on the caller's Looper. */
package com.fgwan.sdk.offlinegame;

import android.app.Activity;
import android.os.Handler;

import com.fgwan.sdk.offlinegame.api.FgwanListener;

public class Fgwan {
	public Fgwan(Activity activity, int gameId) {
	}

	public void pay(Activity activity, String billingIndex, String name, FgwanListener listener) {
		new Handler().post(() -> listener.onFailure(-1, "Not paid: " + billingIndex));
	}
}
