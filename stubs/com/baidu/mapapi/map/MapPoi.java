package com.baidu.mapapi.map;

/**
 * Stand-in for a point of interest on Baidu's map; the stand-in map has none.
 */
public class MapPoi {
}
