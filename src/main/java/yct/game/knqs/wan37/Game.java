/*
 * Hosts a Cocos2d-x game whose native code is loaded from the cocos2dcpp library, and exposes
 * static helpers that native code can call for analytics events, vibration and in-app payment.
 * onCreate stores the activity in the static ac field and creates the wake lock and Fgwan client,
 * which the static helpers and lifecycle methods then use. Those helpers therefore work only after
 * onCreate has run. Payment results flow back to native code through payCallBack.
 */
package yct.game.knqs.wan37;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.widget.Toast;

import com.fgwan.sdk.offlinegame.Fgwan;
import com.fgwan.sdk.offlinegame.api.FgwanListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Game extends Cocos2dxActivity {
	/**
	 * Set in onCreate and read by every static helper as their context, so calling a helper before
	 * onCreate has no activity to use.
	 */
	public static Activity	ac;

	static {
		System.loadLibrary("cocos2dcpp");
	}

	PowerManager.WakeLock mWakeLock;
	static Fgwan fgwan;
	private int gameId = 1009;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac = this;
		// 获取WakeLock，参数PowerManager.SCREEN_BRIGHT_WAKE_LOCK表示保持屏幕高亮
		PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
		// Held only while the activity is in the foreground: acquired in onResume and released in
		// onPause.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ld");

		fgwan = new Fgwan(this, gameId);

	}

	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests 5-6-5 bit RGB with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	public static native void payCallBack(int status, int point);

	public static void umengEvent(String string) {
		MobclickAgent.onEvent(ac, string);
	}

	public static void Vibrator(int time) {
		Vibrator vib = (Vibrator) ac
				.getSystemService(VIBRATOR_SERVICE);
		vib.vibrate(time);
	}

	public static int PayId, Payprice;
	public static int Paypoint;

	/**
	 * Maps points 0 to 15 to a price and a billing id; any other point keeps the defaults of price
	 * 8 and id 0. For example, point 0 gives price 8 and id 4, which getBillingIndex turns into
	 * "005".
	 */
	public static void Pay(int point) {// 支付点
		Paypoint = point;
		Payprice = 8;
		PayId = 0;
		if (point == 0) {
			Payprice = 8;
			PayId = 4;
		} else if (point == 1) {
			Payprice = 15;
			PayId = 5;
		} else if (point == 2) {
			Payprice = 6;
			PayId = 14;
		} else if (point == 3) {
			Payprice = 0;
			PayId = 13;
		} else if (point == 4) {
			Payprice = 4;
			PayId = 1;
		} else if (point == 5) {
			Payprice = 4;
			PayId = 0;
		} else if (point == 6) {
			Payprice = 4;
			PayId = 2;
		} else if (point == 7) {
			Payprice = 4;
			PayId = 15;
		} else if (point == 8) {
			Payprice = 4;
			PayId = 12;
		} else if (point == 9) {
			Payprice = 4;
			PayId = 10;
		} else if (point == 10) {
			Payprice = 4;
			PayId = 11;
		} else if (point == 11) {
			Payprice = 4;
			PayId = 6;
		} else if (point == 12) {
			Payprice = 6;
			PayId = 7;
		} else if (point == 13) {
			Payprice = 8;
			PayId = 8;
		} else if (point == 14) {
			Payprice = 10;
			PayId = 9;
		} else if (point == 15) {
			Payprice = 4;
			PayId = 3;
		}

		final int id = PayId, price = Payprice;
		// The new thread prepares a Looper so the SDK call and the Toasts in the callbacks have a
		// message queue, and Looper.loop keeps the thread running to deliver the listener
		// callbacks.
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				fgwan.pay(ac, getBillingIndex(id), "狂怒枪神",
						new FgwanListener() {
							@Override
							public void onSuccess(Bundle bundle) {
								// 支付成功逻辑处理
								payCallBack(0, point);
								UMGameAgent.pay(price, 0.0, 5);
								Toast.makeText(ac, "支付成功", Toast.LENGTH_SHORT)
								.show();
							}

							@Override
							public void onFailure(int code, String msg) {
								// 支付失败逻辑处理
								payCallBack(-1, point);
								Toast.makeText(ac, msg, Toast.LENGTH_SHORT)
								.show();
							}
						});
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Adds one and zero-pads the result to three characters, so 0 becomes "001" and 9 becomes
	 * "010". The one exception is 15, which returns "014" instead of "016".
	 */
	static String getBillingIndex(int index) {
		if (index < 9) {
			return "00" + (index + 1);
		} else if (index == 15) {
			return "014";
		} else {
			return "0" + (index + 1);
		}
	}

	@Override
	protected void onPause() {
		mWakeLock.release();
		super.onPause();
		UMGameAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		mWakeLock.acquire();
		super.onResume();
		UMGameAgent.onResume(this);
	}

}
