/*
 * Plain data for one home project row; pids holds comma-separated ids, eTime must parse as an
 * integer, and progress is a fraction.
 */
package com.ralnevan.data;

public class HomeProjectItemData {

    public String    pids     = "";
    public String    icon     = "";
    public String    pics     = "";
    public String    projectName = "";
    public String    longDescription = "";
    public String    eTime    = "0";
    public float      progress = 0;
    public String    detail_url = "";
}
