/*
 * Drives the step counter end to end through the signed-in app. AppHost feeds steps, kills and
 * relaunches the process, and settles the main looper, while each test reads the running
 * StepService through the static MainActivity.mService and its stored points through
 * ServiceStepData.pedInmoment. storedPoint puts points straight into that store, and stamps are
 * moved back on stepData() or on PlatformUtil's user data to make it look like yesterday or an
 * hour ago. Screens are reached by clicking MainActivity's function buttons and reading the child
 * page its group shows.
 */
package com.ralnevan.iwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.ralnevan.data.ServiceStepData;
import com.ralnevan.iwalk.pedometer.PedMapActivity;
import com.ralnevan.iwalk.pedometer.PedometerActivity;
import com.ralnevan.iwalk.provider.PathKeeper;
import com.ralnevan.pedometer.service.PedInMoment;
import com.ralnevan.pedometer.service.StepService;
import com.ralnevan.util.TimeUtil;
import com.ralnevan.util.iwalk.PedometerUtil;
import com.ralnevan.util.iwalk.PlatformUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepsTest extends SignedInApp {
	@Override
	protected String mobile() {
		return "13700137000";
	}

	/**
	 * Reads StepService's private static stepData by reflection. It is the object itself, so
	 * fields set on it change what the running service sees on its next step.
	 */
	private static ServiceStepData stepData() {
		return ReflectionHelpers.getStaticField(StepService.class, "stepData");
	}

	/**
	 * Gives every point stored from today's zero stamp on; the upper bound Long.MAX_VALUE leaves
	 * nothing later out, and the store is asked afresh on each call.
	 */
	private List<PedInMoment> today() throws Exception {
		return MainActivity.mService.getSpecificPathData(TimeUtil.getCurrentZeroTimeStamp(), Long.MAX_VALUE);
	}

	@Test
	public void walkingCountsStepsAndHeartsThatSurviveARestart() throws Exception {
		assertEquals(0, MainActivity.mService.getCurrentSteps());
		// A thousand steps from zero must show as exactly 1000 for today and as one heart, which
		// comes back as the string "1".
		host.walk(1000);
		assertEquals(1000, MainActivity.mService.getCurrentSteps());
		assertEquals("1", MainActivity.mService.getHeart());

		// Killing and relaunching drops the process's static state, so the counts read after it
		// must come from what the service stored.
		host.kill();
		host.launch();
		assertEquals(1000, MainActivity.mService.getCurrentSteps());
		assertEquals("1", MainActivity.mService.getHeart());
	}

	@Test
	public void shakingBelowTheSensitivityIsNoStep() throws Exception {
		int before = MainActivity.mService.getCurrentSteps();
		SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Fifty shakes that swing the accelerometer between 11 and 9 must leave the count read
		// before them unchanged.
		for (int i = 0; i < 50; i++) {
			host.shake(sensors, accelerometer, 11.0f);
			host.shake(sensors, accelerometer, 9.0f);
		}
		assertEquals(before, MainActivity.mService.getCurrentSteps());
	}

	@Test
	public void aNewDayStartsFromZeroAndKeepsTheTotal() throws Exception {
		host.walk(30);
		int total = MainActivity.mService.getTotalSteps();
		// The last step was taken yesterday.
		stepData().userServiceData.accumulatedStamp = TimeUtil.getCurrentZeroTimeStamp() - 3600;
		// With accumulatedStamp an hour before today's midnight, these five steps begin on a new
		// day. The test expects today to hold 4 while the total gains all 5, so one of the five
		// reaches the total only.
		host.walk(5);
		assertEquals(4, MainActivity.mService.getCurrentSteps());
		assertEquals(total + 5, MainActivity.mService.getTotalSteps());
	}

	@Test
	public void notificationShowsTodaysWalkAndOpensTheApp() throws Exception {
		host.walk(3);
		// The notification is brought up to date when the service starts and every ten seconds.
		host.kill();
		host.launch();
		int steps = MainActivity.mService.getCurrentSteps();
		NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification the NotificationManager shadow recorded is taken as the step
		// notification.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		// Its RemoteViews are inflated into a throwaway FrameLayout so the step and calorie texts
		// can be read as they would be shown.
		View shown = notification.contentView.apply(host.app, new FrameLayout(host.app));
		assertEquals(String.valueOf(steps), ((TextView) shown.findViewById(R.id.notify_step)).getText().toString());
		assertEquals(PedometerUtil.computeCalories(steps), ((TextView) shown.findViewById(R.id.notify_cal)).getText().toString());
		// Tapping it must open MainActivity; the PendingIntent's shadow gives back the intent it
		// was made with.
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void gpsOnStoresWhereTheWalkWentAndOffStoresStepsOnly() throws Exception {
		host.walk(1);
		PedInMoment plain = today().get(today().size() - 1);
		// With GPS off a point carries latitude -200, which no real fix can have because latitudes
		// run from -90 to 90.
		assertEquals(-200f, plain.latitude, 0f);

		// The switch is followed by a relaunch, after which the service must report GPS as open.
		PlatformUtil.getInstance().switchGPSState();
		host.kill();
		host.launch();
		assertTrue(MainActivity.mService.isGPSOpened());
		Thread.sleep(2000);
		host.walk(1);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(113.95);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		host.settle();
		PedInMoment walked = today().get(today().size() - 1);
		// After the fix the newest point must be a walking one at 22.54, 113.95; the 0.001
		// tolerance allows for float storage.
		assertEquals(PathKeeper.WALKING_TYPE, walked.type);
		assertEquals(22.54f, walked.latitude, 0.001f);
		assertEquals(113.95f, walked.longtitude, 0.001f);
	}

	/** A point the step service stored this many seconds before now. */
	private static void storedPoint(long secondsAgo, long steps, int type, float latitude, float longtitude) {
		PedInMoment point = new PedInMoment();
		// The time is counted back from TimeUtil.currentTimeStamp, which these tests treat as
		// seconds (86400 is two days in the chart test). The point goes into the store directly,
		// with no step taken.
		point.time = TimeUtil.currentTimeStamp() - secondsAgo;
		point.step = steps;
		point.type = type;
		point.latitude = latitude;
		point.longtitude = longtitude;
		ServiceStepData.pedInmoment.insertInMoment(point);
	}

	@Test
	public void walksAreSyncedAndComeBackOnANewInstall() throws Exception {
		// A walk of yesterday that was never uploaded.
		storedPoint(TimeUtil.currentTimeStamp() - TimeUtil.getCurrentZeroTimeStamp() + 3600, 4321, PathKeeper.GPS_STOP_TYPE, -200f, -200f);
		// The point above is now minus midnight plus 3600 seconds ago, that is, 23:00 yesterday;
		// at 10:00 that is 36000 + 3600 seconds back. An update stamp two hours before midnight
		// and an upload stamp a day before it make that point look never uploaded.
		PlatformUtil.getInstance().appUserData.setUpdateStamp(TimeUtil.getCurrentZeroTimeStamp() - 7200);
		PlatformUtil.getInstance().appUserData.setUploadStamp(TimeUtil.getCurrentZeroTimeStamp() - 86400);
		// The user opens the app from its notification.
		NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The saved intent of the notification's PendingIntent is opened as a tap on the
		// notification would open it.
		host.open(shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent());
		// Today's walk goes up with the hourly push from the step callback.
		host.walk(12);
		int today = MainActivity.mService.getCurrentSteps();
		// An hour later (the push takes the points before its own second).
		Thread.sleep(1000);
		// Setting the update stamp two hours back makes the last push look old enough that the
		// single step below starts another one.
		PlatformUtil.getInstance().appUserData.setUpdateStamp(TimeUtil.currentTimeStamp() - 7200);
		host.walk(1);

		host.kill();
		// Deleting every database and clearing the iwalk preferences wipes the phone side as a
		// fresh install would, while the server keeps what was pushed.
		for (String name : host.app.databaseList()) {
			host.app.deleteDatabase(name);
		}
		host.app.getSharedPreferences("iwalk", Context.MODE_PRIVATE).edit().clear().commit();
		host.signIn(server, mobile());
		List<PedInMoment> all = MainActivity.mService.getSpecificPathData(0, Long.MAX_VALUE);
		// The 4321-step point from yesterday must be back after the wipe; if it is missing, the
		// message shows every point as JSON.
		assertTrue(com.alibaba.fastjson.JSON.toJSONString(all), containsSteps(all, 4321));
		assertTrue(all.size() >= 2);
		// Today's count must come back at least as high as before the wipe.
		assertTrue(MainActivity.mService.getCurrentSteps() >= today);
	}

	/**
	 * Scans for a point with exactly this step count; an empty list gives false.
	 */
	private static boolean containsSteps(List<PedInMoment> points, long steps) {
		for (PedInMoment point : points) {
			if (point.step == steps) {
				return true;
			}
		}
		return false;
	}

	private PedometerActivity openWeekChart() {
		main.findViewById(R.id.function_pedometer).performClick();
		host.settle();
		// The chart is the child page MainActivity's group shows after the click; if another page
		// were current, the cast would throw.
		return (PedometerActivity) main.getCurrentActivity();
	}

	private static View[] days(PedometerActivity chart) {
		// Index 0 holds pedometer_day_1 and index 6 holds pedometer_day_7, the order todayIndex
		// below relies on.
		View[] days = new View[7];
		int[] ids = { R.id.pedometer_day_1, R.id.pedometer_day_2, R.id.pedometer_day_3, R.id.pedometer_day_4, R.id.pedometer_day_5,
				R.id.pedometer_day_6, R.id.pedometer_day_7 };
		for (int i = 0; i < 7; i++) {
			days[i] = chart.findViewById(ids[i]);
		}
		return days;
	}

	@Test
	public void weekChartShowsTheDaysAndMovesAWeek() throws Exception {
		storedPoint(2 * 86400, 5000, PathKeeper.GPS_STOP_TYPE, -200f, -200f);
		host.walk(20);
		PedometerActivity chart = openWeekChart();
		int steps = MainActivity.mService.getCurrentSteps();
		assertEquals(String.valueOf(steps), text(chart, R.id.pedometer_step_value));
		assertEquals(PedometerUtil.computeDistance(steps), text(chart, R.id.pedometer_dis_value));
		String todayDate = TimeUtil.getTheDayAfterByIndex(TimeUtil.getCurrentDay(), 0);
		// Maps getValueOfWeek onto the bar order: a value of 2 gives index 0, 7 gives 5, and 1
		// wraps round to 6 through the + 7 and % 7.
		int todayIndex = (TimeUtil.getValueOfWeek(todayDate) - 2 + 7) % 7;
		String week = text(chart, R.id.pedometer_date_distance);
		// Only when today's index is 2 or more does the point stored two days ago fall in the
		// shown week. Its 5000 steps must then raise its bar above day 7's, unless that bar is day
		// 7's own.
		if (todayIndex >= 2) {
			View twoDaysAgo = days(chart)[todayIndex - 2];
			assertTrue(twoDaysAgo.getLayoutParams().height > chart.findViewById(R.id.pedometer_day_7).getLayoutParams().height
					|| todayIndex - 2 == 6);
		}
		chart.findViewById(R.id.pedometer_left_arrow).performClick();
		host.passTime(100);
		// The left arrow moves the range back one week: its first ten characters, the start date,
		// must fall seven days before the old start.
		assertEquals(TimeUtil.getTheDayAfterByIndex(week.substring(0, 10), -7), text(chart, R.id.pedometer_date_distance).substring(0, 10));
		for (View bar : days(chart)) {
			// After 100 ms each bar's drawn height must match the height set in its layout params.
			assertEquals(bar.getLayoutParams().height, bar.getHeight());
		}

		// The view with id 11111 is clicked away, and it must not come back when the chart is
		// opened again through the home page.
		View mask = chart.findViewById(11111);
		mask.performClick();
		main.findViewById(R.id.function_home).performClick();
		host.settle();
		assertEquals(null, openWeekChart().findViewById(11111));
	}

	@Test
	public void theWeekStaysWhileTheChosenDayLoads() throws Exception {
		PedometerActivity chart = openWeekChart();
		String week = text(chart, R.id.pedometer_date_distance);
		// A day is chosen and the week moved at once. While the day loads, the arrow only shows
		// the loading toast and the week range stays as it was.
		chart.findViewById(R.id.pedometer_day_1s).performClick();
		chart.findViewById(R.id.pedometer_left_arrow).performClick();
		assertEquals("正在加载数据，请稍等...", ShadowToast.getTextOfLatestToast());
		host.settle();
		assertEquals(week, text(chart, R.id.pedometer_date_distance));

		// Once loading has settled, the same arrow moves the week back seven days.
		chart.findViewById(R.id.pedometer_left_arrow).performClick();
		host.settle();
		assertEquals(TimeUtil.getTheDayAfterByIndex(week.substring(0, 10), -7), text(chart, R.id.pedometer_date_distance).substring(0, 10));
	}

	@Test
	public void aDayWithWalkingPointsShowsItsTraceOnTheMap() throws Exception {
		// Two walking points a minute apart today give the route its start and end.
		storedPoint(120, 10, PathKeeper.WALKING_TYPE, 22.540f, 113.950f);
		storedPoint(60, 20, PathKeeper.WALKING_TYPE, 22.541f, 113.951f);
		PedometerActivity chart = openWeekChart();
		View trace = chart.findViewById(R.id.pedometer_my_trace);
		assertEquals(View.VISIBLE, trace.getVisibility());
		chart.findViewById(R.id.pedometer_my_trace_button).performClick();
		host.settle();
		PedMapActivity map = (PedMapActivity) host.top();
		RouteOverlay route = null;
		// The last RouteOverlay among the map's overlays is kept, and overlays of other kinds are
		// skipped.
		for (Overlay overlay : ((MapView) map.findViewById(R.id.pedometer_map)).getOverlays()) {
			if (overlay instanceof RouteOverlay) {
				route = (RouteOverlay) overlay;
			}
		}
		assertNotNull(route);
		assertEquals(2, route.getRoute().getPoints().length);
		// Route points are in millionths of a degree: 22.540 gives 22540000 and 113.951 gives
		// 113951000. The tolerance of 100 covers float rounding of the stored coordinates.
		assertEquals(22540000, route.getRoute().getStart().getLatitudeE6(), 100);
		assertEquals(113951000, route.getRoute().getEnd().getLongitudeE6(), 100);

		map.findViewById(R.id.page_title_right_button).performClick();
		host.settle();
		// The title's right button must send an ACTION_SEND intent, found as the last one in
		// host.outside.
		assertEquals(android.content.Intent.ACTION_SEND, host.outside.get(host.outside.size() - 1).getAction());
	}

	@Test
	public void aTraceTooShortForARouteShowsMyPosition() throws Exception {
		// A single point is too few for a route, so the map must show only the position from the
		// next fix.
		storedPoint(60, 10, PathKeeper.WALKING_TYPE, 22.540f, 113.950f);
		openWeekChart().findViewById(R.id.pedometer_my_trace_button).performClick();
		host.settle();
		MapView map = (MapView) host.top().findViewById(R.id.pedometer_map);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.55);
		fix.setLongitude(113.96);
		shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		host.settle();
		// The first overlay, which the next check requires to be the only one, is the my-location
		// overlay at the fix's latitude.
		com.baidu.mapapi.map.MyLocationOverlay position = (com.baidu.mapapi.map.MyLocationOverlay) map.getOverlays().get(0);
		assertEquals(22.55, position.getMyLocation().latitude, 0.0001);
		assertEquals(1, map.getOverlays().size());
	}

	@Test
	public void aDayWithoutPointsHidesTheTrace() throws Exception {
		// Every point of today is deleted, so the chosen day has nothing to trace.
		for (PedInMoment point : today()) {
			ServiceStepData.pedInmoment.deleteInMoment(point);
		}
		assertEquals(View.GONE, openWeekChart().findViewById(R.id.pedometer_my_trace).getVisibility());
	}
}
