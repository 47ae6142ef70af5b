/*
 * Project power totals in a response; info here hides ResponseInfo.info.
 */
package com.ralnevan.data;

public class ProjectItemInfo extends ResponseInfo {

    public String info = "";
    public String pid = "-1";
    public String current_power = "0";
    public String total_power = "0";
}
