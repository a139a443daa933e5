/*
 * Performance result for one extent pool: real and virtual capacity, extent counts, extents moved
 * by dynamic relocation, and the time the data was collected. The full constructor fills every
 * field; the failure constructor sets only the pool ID, so the other getters then return false,
 * null or zero. All values are stored and returned unchanged, and toString lists each of them
 * after the base text.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.performance.NIExtentPoolPerformanceResult;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import java.util.Calendar;

/**
 * This class is an implementation of {@link NIExtentPoolPerformanceResult}.
 */
public class NIExtentPoolPerformanceResultImpl extends NIResultImpl implements NIExtentPoolPerformanceResult {

  private static final long serialVersionUID = 1L;

  /**
   * Only the full constructor sets this; after the failure constructor it stays false.
   */
  private boolean valid;
  private NIExtentPoolID extentPoolID;
  private NIExtentType extentType;
  private long realCapacity;
  private long realAllocatedExtents;
  private long realExtents;
  private long realExtentsConverted;
  private long virtualCapacity;
  private long virtualExtents;
  private long virtualExtentsConverted;
  private long extentsSourceOfDynamicRelocation;
  private long extentsTargetOfDynamicRelocation;
  /**
   * Stored and returned by reference; the Calendar is not copied.
   */
  private Calendar timeCollected;

  public NIExtentPoolPerformanceResultImpl(boolean valid,
      NIExtentPoolID extentPoolID,
      NIExtentType extentType,
      long realCapacity,
      long realAllocatedExtents,
      long realExtents,
      long realExtentsConverted,
      long virtualCapacity,
      long virtualExtents,
      long virtualExtentsConverted,
      long extentsSourceOfDynamicRelocation,
      long extentsTargetOfDynamicRelocation,
      Calendar timeCollected,
      boolean successful,
      long code) {
    // The success flag and code go to the base result; each remaining argument is stored in the
    // field of the same name.
    super(successful, code);
    this.valid = valid;
    this.extentPoolID = extentPoolID;
    this.extentType = extentType;
    this.realCapacity = realCapacity;
    this.realAllocatedExtents = realAllocatedExtents;
    this.realExtents = realExtents;
    this.realExtentsConverted = realExtentsConverted;
    this.virtualCapacity = virtualCapacity;
    this.virtualExtents = virtualExtents;
    this.virtualExtentsConverted = virtualExtentsConverted;
    this.extentsSourceOfDynamicRelocation = extentsSourceOfDynamicRelocation;
    this.extentsTargetOfDynamicRelocation = extentsTargetOfDynamicRelocation;
    this.timeCollected = timeCollected;
  }

  /**
   * Builds a failed result for the given extentPoolID (which may be null).
   */
  public NIExtentPoolPerformanceResultImpl(long code, NIExtentPoolID extentPoolID) {
    // Passes false as the success flag, so a caller needs only the code and the pool; every other
    // field keeps its Java default, for example realCapacity 0, extentType null and valid false.
    super(false, code);
    this.extentPoolID = extentPoolID;
  }

  public boolean isValid() {
    return valid;
  }

  /**
   * Named getExtentPool but returns the extentPoolID field; it is also set on a failed result, so
   * it tells which pool the failure belongs to.
   */
  public NIExtentPoolID getExtentPool() {
    return extentPoolID;
  }

  public NIExtentType getExtentType() {
    return extentType;
  }

  public long getRealCapacity() {
    return realCapacity;
  }

  public long getRealAllocatedExtents() {
    return realAllocatedExtents;
  }

  public long getRealExtents() {
    return realExtents;
  }

  public long getRealExtentsConverted() {
    return realExtentsConverted;
  }

  public long getVirtualCapacity() {
    return virtualCapacity;
  }

  public long getVirtualExtents() {
    return virtualExtents;
  }

  public long getVirtualExtentsConverted() {
    return virtualExtentsConverted;
  }

  public long getExtentsSourceOfDynamicRelocation() {
    return extentsSourceOfDynamicRelocation;
  }

  public long getExtentsTargetOfDynamicRelocation() {
    return extentsTargetOfDynamicRelocation;
  }

  public Calendar getTimeCollected() {
    return timeCollected;
  }

  public String toString() {
    // After the failure constructor this still prints every field, showing zeros and "null"
    // values.
    return super.toString()
        + "; valid: " + valid
        + "; extentPoolID: " + extentPoolID
        + "; extentType: " + extentType
        + "; realCapacity: " + realCapacity
        + "; realAllocatedExtents: " + realAllocatedExtents
        + "; realExtents: " + realExtents
        + "; realExtentsConverted: " + realExtentsConverted
        + "; virtualCapacity: " + virtualCapacity
        + "; virtualExtents: " + virtualExtents
        + "; virtualExtentsConverted: " + virtualExtentsConverted
        + "; extentsSourceOfDynamicRelocation: " + extentsSourceOfDynamicRelocation
        + "; extentsTargetOfDynamicRelocation: " + extentsTargetOfDynamicRelocation
        + "; timeCollected: " + timeCollected;
  }
}
