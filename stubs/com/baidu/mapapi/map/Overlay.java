package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu map's layer: a holder that MapView keeps in its overlay list.
 */
public class Overlay {
}
