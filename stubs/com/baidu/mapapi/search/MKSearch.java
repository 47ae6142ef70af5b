package com.baidu.mapapi.search;

/**
 * Stand-in for Baidu map's search service, which the stand-in does not reach.
 */
public class MKSearch {
	public void destory() {
	}
}
