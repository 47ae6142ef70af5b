package com.ralnevan.data;

import java.util.Comparator;

public class GroupItemComparator implements Comparator  {

	@Override
	public int compare(Object lhs, Object rhs) {
		GroupItemInfo l = (GroupItemInfo)lhs;
		GroupItemInfo r = (GroupItemInfo)rhs;
		// Higher ids sort first, e.g. 7 before 3.
		return r.id - l.id;
	}

}
