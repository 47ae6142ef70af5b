/*
 * Plain holder for a project's detail fields, all strings that start null; it has no methods, so
 * its values stay as the raw strings it was given.
 */
package com.ralnevan.data;

/**
 * 项目详细信息
 *
 */
public class ProjectGroup {

    public String id = null;
    public String name = null;
    public String shortdescription = null;
    public String longdescription = null;
    public String stime = null;
    public String etime = null;
    public String remain = null;
    public String total = null;
    public String probability = null;
    public String area = null;
    public String content = null;
    public String pics = null;
    public String isUnique = null;


}
