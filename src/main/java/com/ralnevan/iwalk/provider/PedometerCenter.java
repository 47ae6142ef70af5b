/*
 * Holds one seven-day window of daily pedometer entries fetched from the service in
 * MainActivity.mService and answers per-day queries by index 0 to 6. initDataItems must run first:
 * it sets the two endpoint dates and fills pedometers, and every index lookup is bounded by that
 * list's size. For the current day, the live step count from the service replaces the stored
 * entry.
 */
package com.ralnevan.iwalk.provider;

import android.content.Context;
import android.os.RemoteException;

import com.ralnevan.iwalk.MainActivity;
import com.ralnevan.pedometer.service.PedInMoment;
import com.ralnevan.util.ScreenUtil;
import com.ralnevan.util.TimeUtil;

import java.util.ArrayList;

public class PedometerCenter {

	private final int ITEM_SIZE = 7; // 限制最大长度为 7
	private final float stepViewScale = ScreenUtil.dp2Px(200) / 5000.0f; // 短线代表的步数

	private int[] steps = new int[ITEM_SIZE]; // 每一天的步数
	private String[] endpoint = new String[2]; // 端点日期

	private ArrayList<PedInMoment> pedometers = new ArrayList<PedInMoment>();
	private String token = "年";

	public PedometerCenter(Context context) {

	}

	public int initDataItems(String _firstDate) {
		if (pedometers != null) {
			pedometers.clear();
		}
		
		// Days from the window start to _firstDate: if getValueOfWeek returns 2, tmp is 0 and the
		// window starts on _firstDate; if it returns 1, (1-2+7)%7 = 6, so the window starts six
		// days earlier. tmp is returned as _firstDate's index in the window.
		int tmp = (TimeUtil.getValueOfWeek(_firstDate)-2+7)%7;
		endpoint[0] = TimeUtil.getTheDayAfterByIndex(_firstDate, -tmp);
		// Six days after the start, so the window includes both ends.
		endpoint[1] = TimeUtil.getTheDayAfterByIndex(endpoint[0], 6);

		// With a bound service each day has an entry, an empty one where the service gives none.
		for (int i = 0; i < ITEM_SIZE; i++) {
			PedInMoment pedInM = null;
			try {
				if (MainActivity.mService != null)
					pedInM = MainActivity.mService.getMarkedDayPed(TimeUtil.getTheDayAfterByIndex(endpoint[0], i));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			if (MainActivity.mService != null)
				pedometers.add(pedInM != null ? pedInM : new PedInMoment());
		}
		return tmp;
	}

	public long getMaxSteps() {
		// Starting at 1 means an empty list or all-zero counts yields 1, never 0.
		long max = 1;
		for (PedInMoment pedInMoment : pedometers) {
			if (TimeUtil.compareDateWithCurrent(pedInMoment.time)) {
				int curr = 0;
				try {
				if (MainActivity.mService != null)
						curr = MainActivity.mService.getCurrentSteps();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if (max < curr)
					max = curr;
			} else if (max < pedInMoment.step) {
				max = pedInMoment.step;
			}
		}
		return max;
	}

	public String switchToPrevious() {
		return TimeUtil.getTheDayBeforeByIndex(endpoint[0], ITEM_SIZE);
	}

	public String switchToNext() {
		return TimeUtil.getTheDayAfterByIndex(endpoint[0], ITEM_SIZE);
	}

	public int itemSize() {
		return pedometers != null ? pedometers.size() : 0;
	}

	public String getBeginDateText() {
		return endpoint[0];
	}

	public String getEndDateText() {
		return endpoint[1];
	}

	public String getPedometerDateTextByIndex(int index) {
		String result = "";
		if (index >= 0 && index < pedometers.size())
			result = TimeUtil.getTheDayAfterByIndex(endpoint[0], index);
		return result;
	}

	public String getCurrentPedometerDateByIndex(int index) {
		String result = "";
		if (index >= 0 && index < pedometers.size())
			result = TimeUtil.getChineseDayAfterByIndex(endpoint[0], index);
		return result;
	}

	public int getPedometerStepByIndex(int index) {
		int result = 0;
		if (index >= 0 && index < pedometers.size()) {
			// Today's index reads the live count from the service; other days use the stored step
			// cast to int.
			if (TimeUtil.compareDateWithCurrent(TimeUtil.getTheDayAfterByIndex(endpoint[0], index))) {
				try {
					result = MainActivity.mService.getCurrentSteps();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			} else
				result = (int) pedometers.get(index).step;
		}
		return result;
	}

	public String[] getDateEndpoint() {
		// The array itself is returned, so a later initDataItems call changes what earlier callers
		// hold.
		return endpoint;
	}
}
