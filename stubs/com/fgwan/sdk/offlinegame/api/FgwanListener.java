/* Stand-in for the Fgwan billing SDK's listener of a payment's end. */
package com.fgwan.sdk.offlinegame.api;

import android.os.Bundle;

public interface FgwanListener {
	void onSuccess(Bundle bundle);

	void onFailure(int code, String msg);
}
