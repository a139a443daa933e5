package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.results.NIQueryRankExtentsResult;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIVolumeType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * This class contains the information for a Query Free/Unassigned Extents on ranks
 * for a particular volume type.  It contains the ranks and the extents on each
 * rank for a target volume type.  It also contains the status of the query.
 * This class is an implementation of the NIQueryRankExtentsResult interface.
 */

public class NIQueryRankExtentsResultImpl extends NIResultImpl implements NIQueryRankExtentsResult, Serializable {

  private static final Logger logger = NILoggerFactory.getLogger(NIQueryRankExtentsResultImpl.class);

  private static final long serialVersionUID = 1L;
    
  private NIVolumeID volume;
  private NIVolumeType volumeType;
  boolean limitExceeded;
  /**
   * Stored as given and not checked against the size of rankIDs.
   */
  int     numRanks;
  /**
   * Expected to map every NIRankID in rankIDs to a Long count. The map and the list are kept by
   * reference, not copied.
   */
  private HashMap ExtentsByRank;
  private List rankIDs;
  /**
   * Constructor method for the NIQueryRankExtentsResult class
   *
   * @param success indicator of if the query was successful or not
   * @param code error code indicator for failed queries
   * @param volume VolumeID of the volume used in the query
   * @param volumeType the volume type used in the query
   * @param limitExceeded indicates if all ranks were not included in the query on the volume
   * @param numRanks the number of ranks
   * @param rankIDs list of rankIDs for the ranks that were part of the query
   * @param extentsByRank hashmap that contains rankID/numFreeExtents mapping for the volumeType
   */
  public NIQueryRankExtentsResultImpl(boolean success,
                                      long code,                                      
                                      NIVolumeID volume,
                                      NIVolumeType volumeType,
                                      boolean limitExceeded,
                                      int     numRanks,
                                      List rankIDs,
                                      HashMap extentsByRank) {
    super(success,code);
    this.volume = volume;
    this.volumeType = volumeType;
    this.numRanks = numRanks;
    this.limitExceeded = limitExceeded;
    this.ExtentsByRank = extentsByRank;
    this.rankIDs = rankIDs;
  }

  /**
   * Returns a list of NIRankIDs for the ranks that were included in the query
   * @return List
   */  
  public List getRanks() {
    return rankIDs;
  }

  /**
   * Returns the numFreeExtents for a rank identified by the rankID for the NIVolumeType specified in the query
   * @param rankID
   * @return long (number of extents for this rank for the NIVolumeType
   */  
  public long getExtentsByRank(NIRankID rankID) {
    // A rank absent from the map yields null and throws NullPointerException on unboxing. A value
    // that is not a Long throws ClassCastException.
    return ((Long)ExtentsByRank.get(rankID)).longValue();
  }

  /**
   * Returns the VolumeID used in the query
   * @return NIVolumeID
   */  
  public NIVolumeID getVolume() {
    return volume;
  }

  /**
   * Returns the number of ranks
   * @return int
   */  
  public int getNumRanks() {
    return numRanks;
  }

  /**
   * Returns the NIVolumeType used in the query
   * @return NIVolumeType
   */  
  public NIVolumeType getVolumeType() {
    return volumeType;
  }

  /**
   * Returns true if the number of ranks condition specified in the query was
   * exceeded.
   * @return boolean
   */
  public boolean isLimitExceeded() {
    return limitExceeded;
  }

  /**
   * Returns a string representation of this rank extents result.
   * @return a string representation of this result
   */
  public String toString() {
    StringBuffer strVal = new StringBuffer();
    strVal.append(super.toString() + "; ");
    strVal.append("Volume: " + volume + "; ");
    strVal.append("VolumeType: " + volumeType + "; ");
    strVal.append("NumRanks: " + numRanks + "; ");
    strVal.append("limitExceeded: " + limitExceeded + "; ");
    // Every listed rank must have a map entry, or building the string throws as in
    // getExtentsByRank. With null rankIDs the per-rank part is left out.
    if (rankIDs != null)
        for (int i=0; i<rankIDs.size(); i++) {
            NIRankID key = (NIRankID) rankIDs.get(i);
            long rankInfo = ((Long)ExtentsByRank.get(key)).longValue();
            strVal.append("Rank: " +  key + " extents: " + rankInfo + "; ");
    }
    return strVal.toString();
  }

}
