package com.ralnevan.iwalk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ralnevan.pedometer.service.StepService;
import com.ralnevan.server.WalkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app under Robolectric the way Android would: it starts the manifest's launcher
 * activity and plays the system's part for what the app starts, binds and finishes. The start
 * command and the tests run the app through it.
 */
public class AppHost {
	/** How long the app must stay idle before a settle ends. */
	private static final long QUIET_MS = 400;
	private static final long SETTLE_LIMIT_MS = 20000;

	public final Application app = RuntimeEnvironment.getApplication();

	{
		// The app never closes its databases; Android would not warn of it at each kill either.
		dalvik.system.CloseGuard.setEnabled(false);
	}
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();

	/**
	 * A random source for the server whose draws roll these values in turn, the last one from then
	 * on (0 wins the first prize).
	 */
	public static java.util.Random fixedRoll(final double... rolls) {
		return new java.util.Random(7) {
			private int draws = 0;

			@Override
			public double nextDouble() {
				return rolls[Math.min(draws++, rolls.length - 1)];
			}
		};
	}

	/**
	 * Starts the replacement backend on a free port and points the app's HTTP at it.
	 */
	public static WalkServer startServer(java.util.Random random) throws IOException {
		return startServer(random, "stubs/seed.json");
	}

	/** The same, with the seed's release version set to this version code. */
	public static WalkServer startServer(java.util.Random random, int versionCode) throws IOException {
		java.nio.file.Path dir = java.nio.file.Files.createTempDirectory("seed");
		com.alibaba.fastjson.JSONObject seed = com.alibaba.fastjson.JSON.parseObject(
				new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/seed.json")), "UTF-8"));
		seed.getJSONObject("version").put("verCode", versionCode);
		java.nio.file.Files.write(dir.resolve("seed.json"), seed.toJSONString().getBytes("UTF-8"));
		java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/placeholder.png"), dir.resolve("placeholder.png"));
		return startServer(random, dir.resolve("seed.json").toString());
	}

	private static WalkServer startServer(java.util.Random random, String seed) throws IOException {
		WalkServer server = new WalkServer(seed, random);
		server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/**
	 * Taps the app's icon: the launcher intent of the manifest, then everything it starts.
	 */
	public Activity launch() {
		// The phone has an accelerometer.
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		// A bound service answers with its own binder; the app binds StepService.
		ServiceController<StepService> step = Robolectric.buildService(StepService.class);
		services.put(StepService.class, step);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
				step.get().onBind(new Intent(app, StepService.class)));
		startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		return top();
	}

	/** A start after the first one (the intro is behind): the login screen or the home page. */
	public Activity laterStart() {
		launch();
		kill();
		return launch();
	}

	/**
	 * The user signs in by phone: a later start than the first shows the login screen, the code
	 * comes from the server's SMS stand-in. Returns the app on its home page.
	 */
	public MainActivity signIn(WalkServer server, String mobile) {
		Activity login = laterStart();
		if (login instanceof MainActivity) {
			return (MainActivity) login;
		}
		login.findViewById(R.id.login_phone_notify).performClick();
		((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
		login.findViewById(R.id.login_verify_get).performClick();
		settle();
		((EditText) login.findViewById(R.id.login_verify)).setText(server.codeFor(mobile));
		login.findViewById(R.id.login_by_phone).performClick();
		settle();
		return (MainActivity) top();
	}

	/**
	 * The phone is carried for this many steps: each swings the acceleration above gravity and
	 * back below it.
	 */
	public void walk(int steps) {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < steps; i++) {
			shake(sensors, accelerometer, 13.5f);
			shake(sensors, accelerometer, 7.5f);
		}
		settle();
	}

	/** One accelerometer reading of this magnitude. */
	public void shake(SensorManager sensors, Sensor accelerometer, float magnitude) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0f, 0f, magnitude }).setTimestamp(System.nanoTime()).build());
	}

	/**
	 * The camera of the scanner page sees this QR code: one NV21 preview frame of the camera's
	 * preview size, the code black on white in its middle.
	 */
	public void showToCamera(Activity scanner, String text) throws Exception {
		android.hardware.Camera camera = org.robolectric.util.ReflectionHelpers.getField(scanner, "camera");
		android.hardware.Camera.Size size = camera.getParameters().getPreviewSize();
		int side = Math.min(size.width, size.height) * 3 / 4;
		com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(text,
				com.google.zxing.BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 255);
		java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
		int left = (size.width - side) / 2, top = (size.height - side) / 2;
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (code.get(x, y)) {
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		settle();
	}

	/**
	 * The user waits this long: delayed messages come due, and the screen draws a frame every
	 * 16 ms, which runs the views' scroll animations.
	 */
	public void passTime(long millis) {
		View decor = top().getWindow().getDecorView();
		Canvas screen = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (long passed = 0; passed < millis; passed += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			decor.draw(screen);
		}
		settle();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Lets the app run until nothing is left to do: the main looper's messages, the background
	 * tasks' results, and every activity and service it starts or finishes.
	 */
	public void settle() {
		long quietSince = System.currentTimeMillis();
		long deadline = quietSince + SETTLE_LIMIT_MS;
		while (System.currentTimeMillis() - quietSince < QUIET_MS && System.currentTimeMillis() < deadline) {
			boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				startService(intent);
				busy = true;
			}
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				startActivity(intent);
				busy = true;
			}
			while ((intent = shadowOf(app).getNextStoppedService()) != null) {
				stopService(classOf(intent));
				busy = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					finish(i);
					busy = true;
				}
			}
			if (busy) {
				quietSince = System.currentTimeMillis();
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void startService(Intent intent) {
		Class<? extends Service> cls = classOf(intent).asSubclass(Service.class);
		ServiceController<? extends Service> controller = services.get(cls);
		if (controller == null) {
			controller = Robolectric.buildService(cls, intent);
			services.put(cls, controller);
		}
		// Called directly: the controller would run the main looper first, and the app's bind
		// callback must not reach a service that is not created yet.
		if (!created.contains(cls)) {
			controller.get().onCreate();
			created.add(cls);
		}
		controller.get().onStartCommand(intent, 0, 1);
	}

	private final List<Class<?>> created = new ArrayList<Class<?>>();

	private void stopService(Class<?> cls) {
		if (created.remove(cls)) {
			services.remove(cls).get().onDestroy();
		}
	}

	/** Whether the app runs this service now. */
	public boolean running(Class<? extends Service> cls) {
		return created.contains(cls);
	}

	/** How many activities of this class are on the back stack. */
	public int count(Class<? extends Activity> cls) {
		int count = 0;
		for (ActivityController<? extends Activity> controller : stack) {
			count += controller.get().getClass() == cls ? 1 : 0;
		}
		return count;
	}

	/** Intents for other apps (share, install, camera, picker), in the order the app sent them. */
	public final List<Intent> outside = new ArrayList<Intent>();

	/** Starts the activity of this intent as Android would, then lets the app settle. */
	public void open(Intent intent) {
		startActivity(intent);
		settle();
	}

	private void startActivity(Intent intent) {
		if (intent.getComponent() == null) {
			outside.add(intent);
			return;
		}
		Class<? extends Activity> cls = classOf(intent).asSubclass(Activity.class);
		if (launchMode(intent) == ActivityInfo.LAUNCH_SINGLE_TASK) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).get().getClass() == cls) {
					while (stack.size() > i + 1) {
						stack.get(stack.size() - 1).get().finish();
						finishTop();
					}
					stack.get(i).newIntent(intent);
					return;
				}
			}
		}
		ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (previous != null) {
			previous.pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		stack.add(controller);
		controller.create();
		// Services started in onCreate run before the activity goes on.
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			startService(service);
		}
		controller.start().postCreate(null).resume().visible();
		if (previous != null) {
			previous.stop();
		}
	}

	private void finishTop() {
		finish(stack.size() - 1);
	}

	/** Destroys a finished activity; the one below comes back when it was on top. */
	private void finish(int index) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		if (index == stack.size()) {
			controller.pause().stop();
			if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).restart().start().resume();
			}
		}
		controller.destroy();
	}

	private int launchMode(Intent intent) {
		try {
			return app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
		} catch (PackageManager.NameNotFoundException e) {
			return ActivityInfo.LAUNCH_MULTIPLE;
		}
	}

	private Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Writes what the top activity shows as a PNG under target/.
	 */
	public File screenshot(String name) throws IOException {
		View decor = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * Ends the process: every activity and service is destroyed, and the app's static state goes
	 * with it, as it would when Android kills the app. The stored data stays.
	 */
	public void kill() {
		while (!stack.isEmpty()) {
			stack.get(stack.size() - 1).get().finish();
			finishTop();
		}
		for (Class<?> cls : new ArrayList<Class<?>>(created)) {
			stopService(cls);
		}
		services.clear();
		shadowOf(Looper.getMainLooper()).idle();
		// What the dying app asked of the system goes with it.
		while (shadowOf(app).getNextStartedActivity() != null || shadowOf(app).getNextStartedService() != null
				|| shadowOf(app).getNextStoppedService() != null) {
		}
		clear("com.ralnevan.util.IFGAppParams", "mContext");
		clear("com.ralnevan.util.iwalk.PlatformUtil", "platformUtil");
		clear("com.ralnevan.data.LocalUserData", "pDataManager");
		clear("com.ralnevan.data.ServiceStepData", "pedInmoment");
		clear("com.ralnevan.pedometer.service.StepDetector", "instance");
		clear("com.ralnevan.pedometer.service.StepService", "stepDetector");
		clear("com.ralnevan.pedometer.service.StepService", "stepData");
		clear("com.ralnevan.iwalk.MainActivity", "mService");
		clear("cn.sharesdk.framework.ShareSDK", "platforms");
		com.ralnevan.util.IFGAppParams.random = new java.util.Random();
	}

	private static void clear(String className, String fieldName) {
		try {
			Field field = Class.forName(className).getDeclaredField(fieldName);
			field.setAccessible(true);
			Object value = field.get(null);
			if (value instanceof Map) {
				((Map<?, ?>) value).clear();
			} else {
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
