/*
 * A project row as shown by PersonalProjectAdapter, adding a heart count.
 */
package com.ralnevan.data;

public class PersonalProjectItemData extends HomeProjectItemData {
    public int heartNum = 0;
}
