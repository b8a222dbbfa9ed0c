package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvodex.game.xianjian.MainActivity;
import com.cyvodex.game.xianjian.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.StubServer;

/**
 * The start: Android (Robolectric) starts GameApplication and MainActivity with the stand-in
 * server on 127.0.0.1, then this plays Unity's, the device's and the player's part from the calls
 * file named by -Dcalls (see the README), printing what the game shows after each line.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private final Set<Object> printed = Collections.newSetFromMap(new IdentityHashMap<>());
	private int toastsPrinted;
	private ShadowActivity.IntentForResult lastForResult;
	private int logsPrinted;
	/** What was last printed of the floating windows, the brightness, the CG and the activity. */
	private final Map<View, String> windows = new IdentityHashMap<>();
	private String brightness = "system";
	private String cgState = "hidden";
	private String finishing = "";
	private static final String[] ALARM_TYPES = { "RTC_WAKEUP", "RTC", "ELAPSED_REALTIME_WAKEUP", "ELAPSED_REALTIME" };
	private static final String[] VIDEO_STATES = { "stopped", "playing", "suspended", "paused", "resumed" };
	/** The services that can't be had here say what they record in the log: shown too. */
	private static final Set<String> SERVICE_TAGS = Set.of("QuickSDK", "XGPushManager", "GATAAgent", "YvLoginInit");

	@Test
	public void run() throws Exception {
		List<String> lines = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("calls")))) {
			for (String line; (line = in.readLine()) != null;)
				if (!line.trim().isEmpty() && !line.trim().startsWith("#"))
					lines.add(line.trim());
		}
		Application app = RuntimeEnvironment.getApplication();
		Map<String, String> options = new HashMap<>();
		for (String key : System.getProperties().stringPropertyNames())
			if (key.startsWith("server."))
				options.put(key.substring("server.".length()), System.getProperty(key));
		StubServer server = GameHarness.startServer(app, options);
		System.out.println("== stand-in server at " + server.url() + " " + options);
		if (!lines.isEmpty() && lines.get(0).startsWith("@network")) {
			GameHarness.network(lines.remove(0).substring("@network".length()).trim());
		}
		System.out.println("== start");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		report();
		for (String line : lines) {
			System.out.println("> " + line);
			try {
				step(line.replace("${server}", server.url()));
			} catch (Exception e) {
				Throwable cause = e.getCause() != null ? e.getCause() : e;
				System.out.println("!! " + cause + (cause.getStackTrace().length > 0 ? " at " + cause.getStackTrace()[0] : ""));
			}
			report();
		}
		System.out.println("== end");
		server.stop();
	}

	private void step(String line) throws Exception {
		List<String> words = words(line);
		String verb = words.remove(0);
		switch (verb) {
		case "@type":
			EditText field = find(EditText.class, null);
			field.setText(String.join(" ", words));
			break;
		case "@click":
			View button = find(View.class, String.join(" ", words));
			button.performClick();
			break;
		case "@back":
			Dialog dialog = showingDialog();
			KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
			if (dialog != null) {
				dialog.dispatchKeyEvent(down);
				dialog.dispatchKeyEvent(up);
			} else {
				activity.dispatchKeyEvent(down);
				activity.dispatchKeyEvent(up);
			}
			break;
		case "@touch":
			if (cg().getVisibility() != View.VISIBLE && liveVideo() != null) {
				drag(liveVideo(), 0, 0);
				break;
			}
			long now = SystemClock.uptimeMillis();
			cg().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
			break;
		case "@drag":
			drag(liveVideo(), Integer.parseInt(words.get(0)), Integer.parseInt(words.get(1)));
			break;
		case "@cgend":
			((ShadowVideoView) Shadow.extract(cg())).getOnCompletionListener().onCompletion(null);
			break;
		case "@battery":
			activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
					.putExtra(BatteryManager.EXTRA_LEVEL, Integer.parseInt(words.get(0)))
					.putExtra(BatteryManager.EXTRA_SCALE, words.size() > 1 ? Integer.parseInt(words.get(1)) : 100));
			break;
		case "@result":
			result(Integer.parseInt(words.get(0)), words.size() > 1 ? words.get(1) : null);
			break;
		case "@network":
			GameHarness.network(words.get(0));
			break;
		case "@pause":
			controller.pause();
			break;
		case "@resume":
			controller.resume();
			break;
		case "@lowmemory":
			activity.onLowMemory();
			break;
		default:
			call(verb, words);
		}
	}

	/** The CG's video view: the first child of Unity's player view. */
	private VideoView cg() {
		return (VideoView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/** The live window's video, when the window shows. */
	private View liveVideo() {
		for (View window : windowViews())
			if (window.findViewById(R.id.gaealive_videoviewholder) != null)
				return window.findViewById(R.id.gaealive_videoviewholder);
		return null;
	}

	/**
	 * A finger pressed 10 pixels into the view, moved by dx,dy (when not 0,0) and lifted, with the
	 * screen (raw) coordinates that a floating window's position gives.
	 */
	private static void drag(View view, int dx, int dy) {
		if (view == null)
			throw new IllegalStateException("no live window shows");
		WindowManager.LayoutParams frame = (WindowManager.LayoutParams) view.getRootView().getLayoutParams();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		int x = frame.x + at[0] + 10, y = frame.y + at[1] + 10;
		List<int[]> moves = new ArrayList<>();
		moves.add(new int[] { MotionEvent.ACTION_DOWN, 0, 0 });
		if (dx != 0 || dy != 0)
			moves.add(new int[] { MotionEvent.ACTION_MOVE, dx, dy });
		moves.add(new int[] { MotionEvent.ACTION_UP, dx, dy });
		long down = SystemClock.uptimeMillis();
		for (int[] move : moves) {
			MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), move[0], x + move[1], y + move[2], 0);
			event.offsetLocation(-frame.x - at[0], -frame.y - at[1]);
			view.dispatchTouchEvent(event);
		}
	}

	/**
	 * Calls a MainActivity method (or, as "PushManager.SetPushTitle", a static method of a class of
	 * the game's package) on Unity's thread, as Unity does, with the words converted.
	 */
	private void call(String name, List<String> words) throws Exception {
		Class<?> type = MainActivity.class;
		if (name.contains(".")) {
			type = Class.forName(MainActivity.class.getPackage().getName() + "." + name.substring(0, name.indexOf('.')));
			name = name.substring(name.indexOf('.') + 1);
		}
		Method method = null;
		for (Method m : type.getMethods())
			if (m.getName().equals(name) && m.getParameterCount() == words.size())
				method = m;
		if (method == null)
			throw new NoSuchMethodException(name + " with " + words.size() + " arguments");
		Object[] args = new Object[words.size()];
		Class<?>[] types = method.getParameterTypes();
		for (int i = 0; i < args.length; i++)
			args[i] = convert(words.get(i), types[i]);
		final Method target = method;
		final Object[] result = new Object[2];
		Thread unity = new Thread(() -> {
			try {
				result[0] = target.invoke(activity, args);
			} catch (java.lang.reflect.InvocationTargetException e) {
				result[1] = e.getCause();
			} catch (Throwable e) {
				result[1] = e;
			}
		}, "UnityMain");
		unity.start();
		while (unity.isAlive()) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			unity.join(20);
		}
		if (result[1] != null)
			throw new Exception((Throwable) result[1]);
		if (method.getReturnType() != void.class)
			System.out.println("  returns " + result[0]);
	}

	private static Object convert(String word, Class<?> type) {
		if (type == int.class)
			return Integer.parseInt(word);
		if (type == boolean.class)
			return Boolean.parseBoolean(word);
		if (type == float.class)
			return Float.parseFloat(word);
		if (type == long.class)
			return Long.parseLong(word);
		if (type == double.class)
			return Double.parseDouble(word);
		return word;
	}

	/** Answers the activity the game last started for a result, as that app would. */
	private void result(int resultCode, String file) throws Exception {
		if (lastForResult == null)
			throw new IllegalStateException("no activity waits for a result");
		Intent request = lastForResult.intent;
		Intent data = null;
		if (resultCode == android.app.Activity.RESULT_OK && file != null) {
			String action = String.valueOf(request.getAction());
			Uri output = request.getParcelableExtra(action.equals(MediaStore.ACTION_IMAGE_CAPTURE)
					? MediaStore.EXTRA_OUTPUT : "output");
			if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) || action.equals("com.android.camera.action.CROP")) {
				if (output != null)
					Files.copy(new File(file).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else if (action.equals(Intent.ACTION_PICK)) {
				data = new Intent().setData(Uri.fromFile(new File(file)));
			} else {
				data = new Intent().putExtra("SCAN_RESULT", file);
			}
		}
		ShadowActivity.IntentForResult answered = lastForResult;
		lastForResult = null;
		shadowOf(activity).receiveResult(answered.intent, resultCode, data);
	}

	/** Lets the game run until quiet, then prints what came up or changed: dialogs, toasts, activities, windows, the CG. */
	private void report() {
		// An alarm is shown before the clock moves on: "in" is how far ahead of now it fires.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm; (alarm = alarms.getNextScheduledAlarm()) != null;)
			System.out.println("  alarm " + ALARM_TYPES[alarm.type] + " in " + Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 100.0) * 100
					+ " ms starts " + shadowOf(alarm.operation).getSavedIntent());
		GameHarness.settle();
		float level = activity.getWindow().getAttributes().screenBrightness;
		brightness = show("brightness", brightness, level < 0 ? "system" : Math.round(level * 255) + "/255");
		ShadowVideoView video = Shadow.extract(cg());
		cgState = show("cg", cgState, cg().getVisibility() != View.VISIBLE ? "hidden"
				: (video.getVideoPath() != null ? video.getVideoPath() : video.getVideoURIString()) + " "
						+ VIDEO_STATES[video.getCurrentVideoState()] + " at " + cg().getCurrentPosition() + " ms");
		finishing = show("activity", finishing, activity.isFinishing() ? "finishing" : "");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsPrinted < logs.size(); logsPrinted++)
			if (SERVICE_TAGS.contains(logs.get(logsPrinted).tag))
				System.out.println("  " + logs.get(logsPrinted).tag + ": " + logs.get(logsPrinted).msg);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!dialog.isShowing() || !printed.add(dialog))
				continue;
			StringBuilder text = new StringBuilder("  dialog");
			if (dialog instanceof AlertDialog) {
				ShadowAlertDialog shadow = Shadow.extract(dialog);
				text.append(" title=").append(shadow.getTitle()).append(" message=").append(shadow.getMessage());
			}
			List<String> words = new ArrayList<>();
			texts(dialog.getWindow().getDecorView(), words);
			System.out.println(text.append(" ").append(words));
		}
		if (ShadowToast.shownToastCount() > toastsPrinted) {
			toastsPrinted = ShadowToast.shownToastCount();
			System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
		}
		for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null;)
			lastForResult = r;
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			System.out.println("  activity " + started + (started.getData() != null ? " " + started.getDataString() : ""));
		for (View view : windowViews()) {
			List<String> words = new ArrayList<>();
			texts(view, words);
			WindowManager.LayoutParams frame = (WindowManager.LayoutParams) view.getLayoutParams();
			String window = view.getClass().getSimpleName() + " " + words + " at " + frame.x + "," + frame.y + " "
					+ view.getWidth() + "x" + view.getHeight();
			if (!window.equals(windows.put(view, window)))
				System.out.println("  window " + window);
		}
	}

	/** Prints what changed; returns the new value. */
	private static String show(String what, String was, String now) {
		if (!now.equals(was))
			System.out.println("  " + what + " " + now);
		return now;
	}

	private static void texts(View view, List<String> into) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof android.webkit.WebView)
			into.add("page " + ((android.webkit.WebView) view).getUrl());
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			into.add(String.valueOf(((TextView) view).getText()));
		else if (view.getContentDescription() != null)
			into.add(String.valueOf(view.getContentDescription()));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), into);
	}

	private static Dialog showingDialog() {
		Dialog latest = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				latest = dialog;
		return latest;
	}

	/** Views the game added to the window manager (floating windows), newest last. */
	private List<View> windowViews() {
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		List<View> own = new ArrayList<>();
		for (View v : wm.getViews()) {
			boolean dialog = v == activity.getWindow().getDecorView();
			for (Dialog d : ShadowDialog.getShownDialogs())
				dialog |= d.getWindow().getDecorView() == v;
			if (!dialog)
				own.add(v);
		}
		return own;
	}

	/** The view of that type (and text, when given) on the showing dialog, else a floating window, else the game. */
	private <T extends View> T find(Class<T> type, String text) {
		List<View> roots = new ArrayList<>();
		Dialog dialog = showingDialog();
		if (dialog != null)
			roots.add(dialog.getWindow().getDecorView());
		List<View> windows = windowViews();
		Collections.reverse(windows);
		roots.addAll(windows);
		roots.add(activity.getWindow().getDecorView());
		for (View root : roots) {
			T found = find(root, type, text);
			if (found != null)
				return found;
		}
		throw new IllegalStateException("nothing shows " + (text != null ? "\"" + text + "\"" : type.getSimpleName()));
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (type.isInstance(view) && (text == null
				|| view instanceof TextView && text.contentEquals(((TextView) view).getText())
				|| text.contentEquals(String.valueOf(view.getContentDescription()))))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Splits a calls line into words; "a b" keeps its spaces. */
	static List<String> words(String line) {
		List<String> words = new ArrayList<>();
		StringBuilder word = null;
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				if (word == null)
					word = new StringBuilder();
			} else if (c == ' ' && !quoted) {
				if (word != null)
					words.add(word.toString());
				word = null;
			} else {
				if (word == null)
					word = new StringBuilder();
				word.append(c);
			}
		}
		if (word != null)
			words.add(word.toString());
		return words;
	}
}
