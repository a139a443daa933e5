package com.ibm.storage.ess.ni.application.results.performance;

import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import java.util.Calendar;

/**
 * The performance statistics of one extent pool.
 * The counters are those of the storage image at the time of collection;
 * differences between two collections give the activity in between.
 */
public interface NIExtentPoolPerformanceResult extends NIResult
{
	public boolean isValid();

	public NIExtentPoolID getExtentPool();

	public NIExtentType getExtentType();

	public long getRealCapacity();

	public long getRealAllocatedExtents();

	public long getRealExtents();

	public long getRealExtentsConverted();

	public long getVirtualCapacity();

	public long getVirtualExtents();

	public long getVirtualExtentsConverted();

	public long getExtentsSourceOfDynamicRelocation();

	public long getExtentsTargetOfDynamicRelocation();

	public Calendar getTimeCollected();

}
