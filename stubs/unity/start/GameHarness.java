package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.quicksdk.apiadapter.undefined.toolbar.FloatToolBar;
import com.soltaza.HJApi;
import com.soltaza.wrapper.bean.HJUserInfo;
import com.soltaza.wrapper.imp.HJWrapper;
import com.welbetec.live.thread.GetGAEALiveConfigThread;
import com.welbetec.scan.GAEAScanQRCode;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The start's part of the host: starts the stand-in server, points the settings at it, lets the
 * threads and the main looper run until the game is quiet, and keeps what the game told Unity.
 */
public final class GameHarness {
	private static final List<String> messages = new ArrayList<>();
	private static PrintStream original;

	private GameHarness() {
	}

	/**
	 * A new run of the game: forgets what the last run's singletons kept (a JVM runs the game more
	 * than once in tests), starts the stand-in server with these options and points the app's
	 * settings at it.
	 */
	public static StubServer startServer(Context context, Map<String, String> options) throws IOException {
		ReflectionHelpers.setStaticField(HJWrapper.class, "HJWrapperInstance", null);
		ReflectionHelpers.setStaticField(GAEAScanQRCode.class, "instance", null);
		HJApi.hideLoading();
		HJApi.isDownloadApk = false;
		FloatToolBar.destroy();
		HJUserInfo.getInstance().setUserId(null);
		HJUserInfo.getInstance().setToken(null);
		StubServer server = new StubServer(options);
		pointSettingsAt(context, server);
		return server;
	}

	/** The HJ server's address (manifest meta-data) and the live server's (a JVM property). */
	public static void pointSettingsAt(Context context, StubServer server) {
		Bundle metaData = metaData(context);
		metaData.putString("HJ_SERVER", server.url());
		System.setProperty(GetGAEALiveConfigThread.SERVER_PROPERTY, server.url());
	}

	/** The manifest meta-data as the app reads it; changing it changes the app's settings. */
	public static Bundle metaData(Context context) {
		PackageManager pm = context.getPackageManager();
		return shadowOf(pm).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
	}

	/** The device's network: off, wifi or mobile. */
	public static void network(String state) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = null;
		if (!state.equals("off")) {
			int type = state.equals("mobile") ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
					NetworkInfo.State.CONNECTED);
		}
		shadowOf(cm).setActiveNetworkInfo(info);
		System.out.println("  network " + state);
	}

	/**
	 * Runs the main looper, lets background threads answer, and runs what is posted with a
	 * delay of up to {@code window}, until nothing more happens.
	 */
	public static void settle(Duration window) {
		long end = System.currentTimeMillis() + 20000;
		Duration advanced = Duration.ZERO;
		int quietRounds = 0;
		while (quietRounds < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(100);
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				quietRounds = 0;
				continue;
			}
			Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
			Duration now = Duration.ofMillis(android.os.SystemClock.uptimeMillis());
			if (next.toMillis() > 0 && advanced.plus(next.minus(now)).compareTo(window) <= 0) {
				Duration step = next.minus(now);
				advanced = advanced.plus(step);
				shadowOf(Looper.getMainLooper()).idleFor(step);
				quietRounds = 0;
			} else {
				quietRounds++;
			}
		}
	}

	public static void settle() {
		settle(Duration.ofSeconds(2));
	}

	/** From now on, keeps each UnitySendMessage line ("GameMain AndroidSdkCallBack text"). */
	public static synchronized void captureMessages() {
		messages.clear();
		if (original != null)
			return;
		original = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			private final java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();

			@Override
			public synchronized void write(int b) {
				original.write(b);
				if (b == '\n') {
					String text = line.toString(java.nio.charset.StandardCharsets.UTF_8);
					line.reset();
					if (text.startsWith("UnitySendMessage "))
						synchronized (GameHarness.class) {
							messages.add(text.substring("UnitySendMessage ".length()));
						}
				} else {
					line.write(b);
				}
			}
		}, true, java.nio.charset.StandardCharsets.UTF_8));
	}

	/** The messages kept since captureMessages(), as "object method message". */
	public static synchronized List<String> messages() {
		return new ArrayList<>(messages);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
