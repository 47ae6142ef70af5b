/*
 * User profile fields plus push and GPS switches whose stored values live in IFGAppParams. The
 * constructor reads both saved flags, which override the true defaults, and creates a
 * PedometerLocation. The switch methods flip a flag, save it, and start or stop Baidu push or
 * location to match, while the save methods only store a changed flag. The start and stop methods
 * act only when the flag already agrees with them.
 */
package com.ralnevan.data;

import com.baidu.android.pushservice.PushManager;
import com.ralnevan.iwalk.pedometer.PedometerLocation;
import com.ralnevan.util.IFGAppParams;
import com.ralnevan.util.iwalk.PlatformUtil;

/**
 * 用户信息
 *
 */
public class UserData {
    //用户来源平台
    public String platform = null;
    /* 用户唯一代码 */
    public String userId = null;
    /* 用户昵称 */
    public String nickName = null;
    /* 男 / 女 */
    public String gender = null;
    /* token */
    public String pfToken = null;
    /* 头像 大 小 */

    public String icon = null;
    public String figureurl_large = null;
    public String figureurl_small = null;
    /* 等级 */
    public String level = null;
    /* 步数 */
    public int steps = 0;
    /* 爱心 */
    public String hearts = null;
    public String nextLevelHearts = null;
    /* 进度 */
    public int progress = 0;
    /* 总排名 */
    public int ranking = 0;
    /* 推送 */
    public boolean pushable = true;
    /* GPS */
    public boolean gps = true;


    /**
     * Created in the constructor, so the null checks below pass for any constructed object.
     */
    private PedometerLocation pedoLocation = null;

    public UserData() {

        initPushMsg();
        initGPSLocation();
    }

    private void initPushMsg() {

        pushable = IFGAppParams.getPushState();

    }

    private void initGPSLocation() {
        gps = IFGAppParams.getGPSState();
        if (pedoLocation == null) {
            pedoLocation = new PedometerLocation(IFGAppParams.getAppContext());
        }
    }

    public void savePushState(boolean state) {

        if (pushable != state) {
            pushable = state;
            IFGAppParams.setPushState(pushable);
        }

    }

    public void switchPushState() {

        // Flipped first, because start and stop each check the flag again and do nothing when it
        // disagrees.
        pushable = !pushable;

        if (pushable) {

            startSystemPushMessage();
        } else {
            stopSystemPushMessage();
        }

        IFGAppParams.setPushState(pushable);

    }

    public void saveGPSState(boolean state) {

        if (gps != state) {
            // Stores a changed flag only; location keeps its current state until switchGPSState,
            // startGPSLocation or stopGPSLocation runs.
            if (pedoLocation != null) {
                gps = state;
                IFGAppParams.setGPSState(gps);
            }

        }
    }

    public void switchGPSState() {

        if (pedoLocation != null) {
            gps = !gps;
            IFGAppParams.setGPSState(gps);
        }

        if (gps) {
            pedoLocation.startLocation();
        } else {
            pedoLocation.stopLocation();
        }
    }

    public boolean getPushState() {
        return pushable;
    }

    public void startSystemPushMessage() {
        if (pushable) {
            PushManager.startWork(IFGAppParams.getAppContext(),
                    0, PlatformUtil.BAIDU_MAP_APPKEY);
        }

    }

    public void stopSystemPushMessage() {
        if (!pushable) {
            PushManager.stopWork(IFGAppParams.getAppContext());
        }
    }


    public void stopGPSLocation() {
        // While gps is still true this does nothing, so the flag has to be cleared first.
        if (!gps) {
            pedoLocation.stopLocation();
        }
    }

    public void startGPSLocation() {
        if (gps) {
            pedoLocation.startLocation();
        }
    }
}
