/*
 * Declares storage operations for PedInMoment records: a table refresh from a list, insert, update
 * and delete.
 */
package com.ralnevan.iwalk.provider.pedoinferface;

import com.ralnevan.pedometer.service.PedInMoment;

import java.util.ArrayList;
import java.util.List;

public interface PedInMomentProxy {

	public int refreshTable(List<PedInMoment> list);
	
	public int insertInMoment(PedInMoment info);
	
	public int updateInMoment(PedInMoment info);

	public int deleteInMoment(PedInMoment info);
	
	/**
	 * Day-based reads take a day string as the key; the time-range query takes a start and an end
	 * as longs.
	 */
	public PedInMoment queryLastInOneDay(String markDay);
	
	public ArrayList<PedInMoment> queryAllInOneDay(String markDay);
	public long getStepsOfMarkDay(String markDay);
	
	public ArrayList<PedInMoment> queryBySpecifiedTime(long start,long end);
}
