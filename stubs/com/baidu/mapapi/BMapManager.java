package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for Baidu map's engine manager. The map engine is not rebuilt: it only keeps whether
 * it runs.
 */
public class BMapManager {
	private boolean running = false;

	public BMapManager(Context context) {
	}

	public boolean init(String key, Object listener) {
		running = true;
		return true;
	}

	public boolean start() {
		running = true;
		return true;
	}

	public boolean stop() {
		running = false;
		return true;
	}

	public void destroy() {
		running = false;
	}
}
