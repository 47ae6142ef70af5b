/*
 * Checks, with no screen shown, that reply parsing and the local stores cope with awkward input.
 * Replies lacking a result, a stopped server and a missing step service must not throw. A check-in
 * code list arriving as a quoted JSON string must still parse. The SQLite managers must keep text
 * codes as text, replace step history on refresh, leave the stored row in place when a write
 * fails, and keep a user's steps across a schema upgrade. Each test runs with the app context set
 * as AppProcess sets it.
 */
package com.ralnevan.iwalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import com.alibaba.fastjson.JSONObject;
import com.ralnevan.data.AllProjectsInfo;
import com.ralnevan.data.GroupItemInfo;
import com.ralnevan.data.GroupListInfo;
import com.ralnevan.iwalk.provider.CheckedIn;
import com.ralnevan.iwalk.provider.PedDatabaseManager;
import com.ralnevan.iwalk.provider.PedInMomentManager;
import com.ralnevan.iwalk.provider.PedInMomentOpenHelper;
import com.ralnevan.iwalk.provider.UserServiceData;
import com.ralnevan.iwalk.provider.UserUIData;
import com.ralnevan.pedometer.service.PedInMoment;
import com.ralnevan.server.WalkServer;
import com.ralnevan.web.iwalk.IWalkHttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The replies the app parses and the records it stores, on the inputs that used to lose them.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest extends AppProcess {
	@Test
	public void repliesWithoutAResultOrAServerParseToNothing() throws Exception {
		// No assertion: these pass only if initData copes with a reply whose success is 0 and that
		// has no result field.
		JSONObject.parseObject("{\"success\":0}", AllProjectsInfo.class).initData();
		JSONObject.parseObject("{\"success\":0}", GroupListInfo.class).initData();

		// Started and stopped at once, so the request below finds no server and getGroupList is
		// expected to give null.
		WalkServer stopped = AppHost.startServer(new java.util.Random());
		stopped.stop();
		assertNull(IWalkHttpUtil.getInstance().getGroupList(null, null));
		// A sync that finds no step service sends nothing.
		MainActivity.mService = null;
		IWalkHttpUtil.getInstance().uploadUserData();
	}

	@Test
	public void quotedCheckInCodesEndingInAStringAreRead() {
		GroupItemInfo group = new GroupItemInfo();
		// The code list is a JSON array wrapped as a JSON string with its inner quotes escaped;
		// initInfo must unwrap it to reach the single code.
		group.checkin_codes = "\"[{\\\"id\\\":2,\\\"code\\\":\\\"G9-CHECK-2\\\"}]\"";
		group.initInfo();
		assertEquals("G9-CHECK-2", group.codes.get(0).code);
	}

	@Test
	public void checkInCodesKeepTheirLeadingZeros() {
		PedDatabaseManager store = new PedDatabaseManager(app);
		CheckedIn padded = new CheckedIn();
		padded.code = "007";
		CheckedIn plain = new CheckedIn();
		plain.code = "7";
		// Both inserts report 1, so "007" and "7" are kept as separate codes, and the lookup
		// returns the padded text unchanged rather than as a number.
		assertEquals(1, store.insertCheckedIn(padded));
		assertEquals(1, store.insertCheckedIn(plain));
		assertEquals("007", store.queryCheckedInByCode("007").code);
	}

	private static PedInMoment point(long time, long steps) {
		PedInMoment point = new PedInMoment();
		point.time = time;
		point.step = steps;
		return point;
	}

	@Test
	public void downloadedHistoryReplacesTheStoredPoints() {
		PedInMomentManager steps = new PedInMomentManager(app);
		// One stored point at time 1000, then a refresh holding only a point at 2000: the
		// full-range query must return just the new point.
		steps.insertInMoment(point(1000, 5));
		steps.refreshTable(Arrays.asList(point(2000, 9)));
		List<PedInMoment> stored = steps.queryBySpecifiedTime(0, Long.MAX_VALUE);
		assertEquals(1, stored.size());
		assertEquals(2000, stored.get(0).time);
	}

	@Test
	public void aFailedWriteKeepsTheStoredRecord() {
		PedInMomentManager steps = new PedInMomentManager(app);
		UserServiceData walked = new UserServiceData();
		walked.setCurrentSteps(120);
		steps.updateUserData(walked);
		UserServiceData unreadable = new UserServiceData();
		// A record with null hearts must fail to write, updateUserData giving 0, and the earlier
		// 120 steps must still be read back.
		unreadable.setHearts(null);
		assertEquals(0, steps.updateUserData(unreadable));
		assertEquals(120, steps.queryUserData().getCurrentSteps());

		PedDatabaseManager users = new PedDatabaseManager(app);
		UserUIData signedIn = new UserUIData();
		signedIn.access_token = "token-1";
		users.updateUserData(signedIn);
		UserUIData unnamed = new UserUIData();
		// The same rule in the sign-in store: a record with a null name writes nothing and the
		// earlier token stays.
		unnamed.name = null;
		assertEquals(0, users.updateUserData(unnamed));
		assertEquals("token-1", users.queryUserData().access_token);
	}

	@Test
	public void upgradingTheStepDatabaseKeepsTheUsersSteps() {
		PedInMomentManager steps = new PedInMomentManager(app);
		UserServiceData walked = new UserServiceData();
		walked.setCurrentSteps(300);
		steps.updateUserData(walked);
		PedInMomentOpenHelper helper = new PedInMomentOpenHelper(app);
		// Calls onUpgrade directly from the current version to the next; the 300 steps written
		// before must survive it.
		helper.onUpgrade(helper.getWritableDatabase(), PedInMomentOpenHelper.VERSION, PedInMomentOpenHelper.VERSION + 1);
		assertEquals(300, steps.queryUserData().getCurrentSteps());
	}
}
