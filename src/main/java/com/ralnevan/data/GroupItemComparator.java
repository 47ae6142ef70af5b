/*
 * Orders group items by descending id; for ids 3 and 7, the item with id 7 comes first.
 */
package com.ralnevan.data;

import java.util.Comparator;

public class GroupItemComparator implements Comparator<GroupItemInfo> {

	@Override
	public int compare(GroupItemInfo l, GroupItemInfo r) {
		return r.id - l.id;
	}

}
