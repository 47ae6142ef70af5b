package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for Baidu Frontia's application class: a plain Application; the SDK itself is not
 * rebuilt.
 */
public class FrontiaApplication extends Application {
}
