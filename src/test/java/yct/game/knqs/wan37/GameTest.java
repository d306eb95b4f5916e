/*
 * Robolectric tests that start the app's launcher activity and check how Game sets up its GL view,
 * wake lock, Umeng analytics, vibration and Fgwan payment. Shadows of Game.payCallBack,
 * MobclickAgent and UMGameAgent write each call as a string to the shared calls list. launch
 * clears that list before every test, so the assertions can compare calls in exact order. Payment
 * results come back later, and awaitToast waits for them by polling the latest toast.
 */
package yct.game.knqs.wan37;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.*;
import android.view.*;

import com.fgwan.sdk.offlinegame.Fgwan;
import com.fgwan.sdk.offlinegame.api.FgwanListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng", shadows = {GameTest.ShadowGame.class, GameTest.ShadowAgent.class,
		GameTest.ShadowGameAgent.class})
public class GameTest {
	// A thread-safe list, because shadows may append to it while the test thread reads it during
	// awaitToast.
	static final List<String> calls = new CopyOnWriteArrayList<>();

	@Implements(Game.class)
	public static class ShadowGame extends ShadowActivity {
		@Implementation
		protected static void payCallBack(int status, int point) {
			calls.add("payCallBack " + status + " " + point);
		}
	}

	@Implements(MobclickAgent.class)
	public static class ShadowAgent {
		@Implementation
		protected static void onEvent(Context context, String name) {
			// Records whether the context is Game.ac, so "true" means analytics received the game
			// activity itself.
			calls.add("onEvent " + (context == Game.ac) + " " + name);
		}

		@Implementation
		protected static void onResume(Context context) {
			calls.add("onResume " + (context == Game.ac));
		}

		@Implementation
		protected static void onPause(Context context) {
			calls.add("onPause " + (context == Game.ac));
		}
	}

	@Implements(UMGameAgent.class)
	public static class ShadowGameAgent {
		@Implementation
		protected static void pay(double price, double coin, int source) {
			calls.add("pay " + price + " " + coin + " " + source);
		}
	}

	ActivityController<? extends Activity> controller;

	@Before
	public void launch() throws Exception {
		calls.clear();
		Context context = RuntimeEnvironment.getApplication();
		// The launcher activity is taken from the manifest rather than named here;
		// startsAndHoldsWakeLockInForeground then checks that it is Game.ac.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() runs create, start and resume, so calls already holds "onResume true" when each
		// test begins.
		controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
	}

	@Test
	public void startsAndHoldsWakeLockInForeground() {
		assertSame(controller.get(), Game.ac);
		View view = ((ViewGroup) Game.ac.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(view instanceof Cocos2dxGLSurfaceView);
		Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		String sizes = "";
		for (String size : new String[] {"Red", "Green", "Blue", "Alpha", "Depth", "Stencil"}) {
			sizes += ReflectionHelpers.getField(chooser, "m" + size + "Size") + " ";
		}
		// Expects RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil.
		assertEquals("5 6 5 0 16 8 ", sizes);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The single resume from setup and the one pause give exactly these two entries.
		assertEquals(List.of("onResume true", "onPause true"), calls);
	}

	@Test
	public void sendsEventToUmeng() {
		Game.umengEvent("level");
		assertTrue(calls.contains("onEvent true level"));
	}

	@Test
	public void vibratesForTheGivenTime() {
		Game.Vibrator(300);
		assertEquals(300, shadowOf((Vibrator) Game.ac.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void paidPayReportsSuccessAndPriceForThePoint() throws Exception {
		// Replaces the SDK with one that records the product name and reports success at once.
		Game.fgwan = new Fgwan(Game.ac, 0) {
			public void pay(Activity activity, String index, String name, FgwanListener listener) {
				calls.add(name);
				listener.onSuccess(new Bundle());
			}
		};
		Game.Pay(1);
		awaitToast("支付成功");
		// subList(1, 4) skips index 0, the "onResume true" left by setup.
		assertEquals(List.of("狂怒枪神", "payCallBack 0 1", "pay 15.0 0.0 5"), calls.subList(1, 4));
	}

	@Test
	public void unpaidPayReportsPointAndBillingIndex() throws Exception {
		// Each entry is "point price billingIndex". For "14 10 010", Pay(14) sets Payprice to 10,
		// Fgwan.pay posts onFailure with "Not paid: 010", and payCallBack -1 14 is recorded.
		for (String point : new String[] {"0 8 005", "14 10 010", "7 4 014", "99 8 001"}) {
			String[] expected = point.split(" ");
			Game.Pay(Integer.parseInt(expected[0]));
			assertEquals(expected[1], "" + Game.Payprice);
			awaitToast("Not paid: " + expected[2]);
			assertTrue(calls.contains("payCallBack -1 " + expected[0]));
		}
	}

	static void awaitToast(String text) throws InterruptedException {
		// Tries at most 500 times, 10 ms apart, which is about five seconds.
		for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
