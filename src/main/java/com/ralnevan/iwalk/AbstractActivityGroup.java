/*
 * Hosts child activities inside one container view that a subclass supplies through getContainer.
 * setContainerView starts a named child through the LocalActivityManager and makes that child's
 * window view the container's only child. It then records the child as current and destroys every
 * other child listed in childrenIds that is still alive. onDestroy clears the held references
 * before the group itself is torn down.
 */
package com.ralnevan.iwalk;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnevan.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractActivityGroup extends ActivityGroup {

	protected ViewGroup container = null;

	protected ArrayList<String> childrenIds = new ArrayList<String>();

	protected String currentId = "";
	private Activity contentActivity = null;
	protected boolean switchToNext = false;

	protected String activityName = null;
	private Class<?> activityClassType = null;
	private LocalActivityManager localActivityManager;

	private View view = null;

	private boolean switching = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected abstract ViewGroup getContainer();


	/**
	 * 析构函数调用
	 */
	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

	/**
	 * 对类的数据成员求空.帮助垃圾收集
	 */
	private void release() {
		localActivityManager = null;
		contentActivity = null;
		activityName = null;
		activityClassType = null;
		view = null;
		container = null;
	}

	public void initState() {
		container = getContainer();
	}

	private Intent initIntent(Class<?> classType) {
		Intent intent = new Intent(this, classType);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	/**
	 * 设置容器主界面
	 */
	protected void setContainerView(String name, Class<?> classType) {
		System.currentTimeMillis();
		// The manager and the container are fetched lazily, so setContainerView also works when
		// initState was never called.
		if (localActivityManager == null) {
			localActivityManager = getLocalActivityManager();

		}
		if (container == null) {
			container = getContainer();

		}
		// initIntent adds FLAG_ACTIVITY_SINGLE_TOP, so the manager can reuse a running child that
		// was started under the same name instead of building a new one.
		localActivityManager.startActivity(name, initIntent(classType));
		contentActivity = localActivityManager.getActivity(name);
		view = contentActivity.getWindow().getDecorView();
		// The child view is as wide as the screen width held in ScreenUtil and fills the
		// container's height.
		view.setLayoutParams(new LinearLayout.LayoutParams(
				ScreenUtil.width, LinearLayout.LayoutParams.FILL_PARENT));
		// Removing the old views first keeps exactly one child view in the container.
		container.removeAllViews();
		container.addView(view);
		activityName = name;
		activityClassType = classType;
		currentId = name;
		// 销毁除当前界面以外的其他子界面
		Iterator<String> childrenIdsIter = childrenIds.iterator();
		while (childrenIdsIter.hasNext()) {
			String childId = childrenIdsIter.next();
			if (childId.equals(name)) {
				continue;
			}

			// Only ids the manager still knows are destroyed, and the current name is skipped, so
			// the shown child survives.
			Activity destroy = localActivityManager.getActivity(childId);
			if (destroy != null) {
				localActivityManager.destroyActivity(childId, true);
			}
		}
	}

}
