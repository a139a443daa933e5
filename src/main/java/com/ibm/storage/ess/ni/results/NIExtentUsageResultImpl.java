/*
 * Result of an extent usage query for an extent pool or rank: free, allocated and reserved extent
 * counts, the extent limit, the extent type and the number of volumes, each stored exactly as
 * passed to the single constructor and returned by a getter.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIExtentUsageResult;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;

/**
 * This class is an implementation of {@link NIExtentUsageResult}.
 */
public class NIExtentUsageResultImpl extends NIResultImpl implements NIExtentUsageResult {

  private static final long serialVersionUID = 1L;

  private int numFreeExtents;
  private int extentLimit;
  private int numAllocatedExtents;
  private int numReservedExtents;
  private NIExtentPoolID extentPoolID;
  private NIRankID rankID;
  private NIExtentType extentType;
  private int volumeCount;

  public NIExtentUsageResultImpl(boolean successful, long code, int numFreeExtents, int extentLimit, int numAllocatedExtents, int numReservedExtents, NIExtentPoolID extentPoolID, NIRankID rankID, NIExtentType extentType, int volumeCount) {
    // Pool ID and rank ID are both stored as given, null included; the counts are not checked
    // against each other or against the limit, so they come back exactly as passed.
    super(successful, code);
    this.numFreeExtents = numFreeExtents;
    this.extentLimit = extentLimit;
    this.numAllocatedExtents = numAllocatedExtents;
    this.numReservedExtents = numReservedExtents;
    this.extentPoolID = extentPoolID;
    this.rankID = rankID;
    this.extentType = extentType;
    this.volumeCount = volumeCount;
  }

  public int getNumFreeExtents() {
    return numFreeExtents;
  }

  public int getExtentLimit() {
    return extentLimit;
  }

  public int getNumAllocatedExtents() {
    return numAllocatedExtents;
  }

  public int getNumReservedExtents() {
    return numReservedExtents;
  }

  public NIExtentPoolID getExtentPoolID() {
    return extentPoolID;
  }

  public NIRankID getRankID() {
    return rankID;
  }

  public NIExtentType getExtentType() {
    return extentType;
  }

  public int getVolumeCount() {
    return volumeCount;
  }

  public String toString() {
    // Each field is appended by name after the base text; a null ID or type prints as "null".
    return super.toString()
        + "; numFreeExtents: " + numFreeExtents
        + "; extentLimit: " + extentLimit
        + "; numAllocatedExtents: " + numAllocatedExtents
        + "; numReservedExtents: " + numReservedExtents
        + "; extentPoolID: " + extentPoolID
        + "; rankID: " + rankID
        + "; extentType: " + extentType
        + "; volumeCount: " + volumeCount;
  }
}
