/*
 * Project record whose initInfo builds picPath by putting id between a fixed logo base address and
 * .png; with the default id of -1 that gives logo-1.png.
 */
package com.ralnevan.data;

public class Project {
    public String id = "-1";
    public String name = "";

    public String shortdescription = "";
    public String longdescription = "";
    public String stime = "0";
    public String etime = "0";
    public String current_power = "0";
    public String total_power = "0";
    public String ftime = "0";
    public String pics = "";

    public String picPath = "";

    public void initInfo() {
        picPath = "http://api-server.example/app/api/Public/project/logo" + id + ".png";

    }
}
