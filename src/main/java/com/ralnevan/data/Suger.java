/*
 * Candy gift record; initInfo puts the fixed gift base address in front of pic and logo, and
 * leaves each path null when its source is null.
 */
package com.ralnevan.data;

/**
 * 糖果数据
 *
 */
public class Suger {
    public String logo = null;
    public String name = null;
    public String number = null;
    public String pic = null;

    public String picPath = null;
    public String logoPath = null;


    public void initInfo() {

        if (pic != null) {
            picPath = "http://api-server.example/app/api/Public/gift/" + pic;

        }
        if (logo != null) {
            logoPath = "http://api-server.example/app/api/Public/gift/" + logo;
        }
    }

}
