/*
 * Holds the outcome of a volume group query for one volume and data type. The constructor turns
 * the two raw Vectors into typed arrays, and a null Vector becomes an empty array. Because of
 * that, the getters and toString never meet a null array.
 */
package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.ni.application.results.NIQueryVolumeGroupResult;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.option.config.NIDataType;
import com.ibm.storage.ess.ni.option.config.NIVolumeGroupType;

import java.util.Arrays;
import java.util.Vector;

/**
 * This class is an implementation of {@link NIQueryVolumeGroupResult}.
 */
public class NIQueryVolumeGroupResultImpl extends NIResultImpl implements NIQueryVolumeGroupResult {

  private static final long serialVersionUID = 1L;

  private NIVolumeID volumeID;
  private NIDataType dataType;
  private NIVolumeGroupID[] volumeGroupIDs;
  private NIVolumeGroupType[] volumeGroupTypes;

  /**
   * @param volumeGroupIDs the NIVolumeGroupIDs (null means none)
   * @param volumeGroupTypes the NIVolumeGroupType of each group (null means none)
   */
  public NIQueryVolumeGroupResultImpl(NIVolumeID volumeID, NIDataType dataType,
                                      Vector volumeGroupIDs, Vector volumeGroupTypes,
                                      boolean successful, int code) {
    super(successful, code);
    this.volumeID = volumeID;
    this.dataType = dataType;
    // toArray copies the elements into a new array sized to the Vector, so later changes to the
    // Vector do not reach this result. For example, a Vector of three IDs gives an array of length
    // 3, and null gives length 0. An element of another type makes toArray throw
    // ArrayStoreException.
    this.volumeGroupIDs = (volumeGroupIDs == null) ? new NIVolumeGroupID[0]
        : (NIVolumeGroupID[]) volumeGroupIDs.toArray(new NIVolumeGroupID[volumeGroupIDs.size()]);
    // The types are converted on their own, and nothing checks that their count matches the group
    // IDs. The i-th type belongs to the i-th group only if the caller keeps them in step.
    this.volumeGroupTypes = (volumeGroupTypes == null) ? new NIVolumeGroupType[0]
        : (NIVolumeGroupType[]) volumeGroupTypes.toArray(new NIVolumeGroupType[volumeGroupTypes.size()]);
  }

  public NIVolumeID getVolumeID() {
    return volumeID;
  }

  public NIDataType getDataType() {
    return dataType;
  }

  public NIVolumeGroupID[] getVolumeGroupIDs() {
    return volumeGroupIDs;
  }

  public NIVolumeGroupType[] getVolumeGroupTypes() {
    return volumeGroupTypes;
  }

  public String toString() {
    // Arrays.asList can be called without a null check because both arrays are always set by the
    // constructor. An empty result prints "Volume groups: []; Types: []".
    return super.toString() + "; Volume: " + volumeID + "; Data type: " + dataType
        + "; Volume groups: " + Arrays.asList(volumeGroupIDs)
        + "; Types: " + Arrays.asList(volumeGroupTypes);
  }
}
