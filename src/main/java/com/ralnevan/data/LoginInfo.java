/*
 * Mirrors the login token stored in IFGAppParams: construction and refreshData copy it into
 * access_token, saveData writes the field back, and loginOut clears it to the empty string and
 * saves.
 */
package com.ralnevan.data;

import com.ralnevan.util.IFGAppParams;

public class LoginInfo {

    public int success = 0;
    public int error_code = 0;
    public String info = null;
    public String info_code = null;

    public String access_token = null;

    public String unicode = null;

    public String member = null;


    public LoginInfo() {
        access_token = IFGAppParams.getUserToken();
    }

    public void refreshData() {

        access_token = IFGAppParams.getUserToken();
    }

    public void loginOut() {

        access_token = "";
        saveData();
    }

    public void saveData() {

        IFGAppParams.setUserToken(access_token);
    }

    public boolean isLogined() {
        // Reads the stored token rather than the field, so an unsaved change to access_token has
        // no effect here.
        return !("".equals(IFGAppParams.getUserToken()));
    }
}
