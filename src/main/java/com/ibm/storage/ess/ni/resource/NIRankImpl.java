package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIRank;
import com.ibm.storage.ess.ni.identifiers.NIArrayID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;
import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.option.config.NIRaidType10;
import com.ibm.storage.ess.ni.option.config.NIRaidType5;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * A Rank is built from Arrays and is associated with an Extent Pool so that
 * Extents of the Rank can be used to store the data associated with a Volume.
 */
public class NIRankImpl extends NIResourceImpl implements NIRank {
	private static final long serialVersionUID = 1L;
	/** Unique identifier of the rank. */
	protected NIRankID id;
	/** The extent pool ID to which the rank belongs to. */
	protected NIExtentPoolID extentPoolID;
	/** The logical serial number of the Rank. */
	protected String rankSerial;
	/** The IDs of the Arrays the Rank consists of. */
	protected NIArrayID[] arrayIDs;
	/** The Rank Group of the Rank. */
	protected int rankGroup;
	/** The allocation type of the Extent Pool that Rank is associated with. */
	protected NIExtentType extentType;
	/** Raid type. */
	protected NIRaidType raidType;
	/** Number of wide arrays of a Rank. */
	protected long numWideArrays;
	/** Number of narrow arrays of a Rank. */
	protected long numNarrowArrays;
	/** The track size of the Rank. */
	protected long trackSize;
	/** Strip size of the Rank. */
	protected long stripSize;
	/** Stripe size of the Rank. */
	protected long sizeOfStripe;
	/** Extent size of the Rank. */
	protected long extentSize;
	/** The state of the access of data in a Rank. */
	protected int dataState;
	/** The state of the extents configuration in the Rank. */
	protected int configurationState;
	/** The number of extents allocated in a Rank. */
	protected long numExtents;
	/** The number of used extents in a Rank. */
	protected long numUsedExtents;
	/** The volumes mapped to the Rank. */
	protected HashMap volumeMap;
	/**
	 * Held as a long but read back as an int. The constructor never sets it, and setting it is not
	 * recorded as a change.
	 */
	protected long errorCode;

	/**
	 * Starts with no used extents and an empty volume map. Every other value is taken as given,
	 * and arrays are kept by reference.
	 */
	public NIRankImpl(NIRankID id, NIArrayID[] arrayIDs,
			NIExtentType extentType, NIExtentPoolID extentPoolID,
			String rankSerial, int rankGroup, NIRaidType raidType,
			long numWideArrays, long numNarrowArrays, long trackSize,
			long stripSize, long sizeOfStripe, long extentSize, int dataState,
			int configurationState, long numExtents) {
		this.arrayIDs = arrayIDs;
		this.extentType = extentType;
		this.id = id;
		this.extentPoolID = extentPoolID;
		this.rankSerial = rankSerial;
		this.arrayIDs = arrayIDs;
		this.rankGroup = rankGroup;
		this.raidType = raidType;
		this.numWideArrays = numWideArrays;
		this.numNarrowArrays = numNarrowArrays;
		this.trackSize = trackSize;
		this.stripSize = stripSize;
		this.sizeOfStripe = sizeOfStripe;
		this.extentSize = extentSize;

		this.dataState = dataState;
		this.configurationState = configurationState;
		this.numExtents = numExtents;
		this.numUsedExtents = 0l;
		this.volumeMap = new HashMap();
	}

	/**
	 * Unlike the full constructor, this leaves volumeMap null and every number at 0.
	 */
	public NIRankImpl() {
	}

	/**
	 * Sets the value of the RankID attribute in this element.
	 * 
	 * @param id
	 *            The new value of the RankID attribute in this element.
	 */
	public void setID(NIResourceID id) {
		// Throws ClassCastException unless id is an NIRankID. Unlike the attribute setters, it
		// does not record a change.
		this.id = (NIRankID) id;
	}

	/**
	 * Sets the value of the rankSerial attribute in this element.
	 * 
	 * @param rankSerial
	 *            The new value of the RankSerial attribute.
	 */
	public void setRankSerial(String rankSerial) {
		// Records "setRankSerial" as changed, taking the name from the top frame of a new stack
		// trace.
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.rankSerial = rankSerial;
	}

	/**
	 * Sets the value of the ArrayID attribute in this element.
	 * 
	 * @param arrayIDs
	 *            The new value of the ArrayIDs attribute.
	 */
	public void setArrayIDs(NIArrayID[] arrayIDs) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.arrayIDs = arrayIDs;
	}

	/**
	 * Sets the value of the RankGroup attribute in this element.
	 * 
	 * @param rankGroup
	 *            The new value of the RankGroup attribute.
	 */
	public void setRankGroup(int rankGroup) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.rankGroup = rankGroup;
	}

	/**
	 * Sets the value of the ExtentType attribute in this element.
	 * 
	 * @param extentType
	 *            The new value of the ExtentType attribute.
	 */
	public void setExtentType(NIExtentType extentType) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.extentType = extentType;
	}

	/**
	 * Sets the value of the NumExtents attribute in this element
	 * 
	 * @param numExtents
	 *            The new value of the NumExtents attribute in this element
	 */
	public void setNumExtents(long numExtents) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.numExtents = numExtents;
	}

	/**
	 * Sets the value of the numUsedExtents attribute in this element
	 * 
	 * @param numUsedExtents
	 *            The new value of the numUsedExtents attribute in this element
	 */
	public void setNumUsedExtents(long numUsedExtents) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.numUsedExtents = numUsedExtents;
	}

	/**
	 * Sets the value of the raidType attribute in this element
	 * 
	 * @param raidType
	 *            The new value of the raidType attribute
	 */
	public void setRAIDType(NIRaidType raidType) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.raidType = raidType;
	}

	/**
	 * Sets the value of the NumWideArray in this element
	 * 
	 * @param numWideArrays
	 *            The new value of the NumWideArray
	 */
	public void setNumWideArrays(long numWideArrays) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.numWideArrays = numWideArrays;
	}

	/**
	 * Sets the value of the NumNarrowArray in this element
	 * 
	 * @param numNarrowArrays
	 *            The new value of the NumNarrowArray
	 */
	public void setNumNarrowArrays(long numNarrowArrays) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.numNarrowArrays = numNarrowArrays;
	}

	/**
	 * Sets the value of the TrackSize in this element
	 * 
	 * @param trackSize
	 *            The new value of the TrackSize
	 */
	public void setTrackSize(long trackSize) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.trackSize = trackSize;
	}

	/**
	 * Sets the value of the StripSize in this element
	 * 
	 * @param stripSize
	 *            The new value of the StripSize
	 */
	public void setStripSize(long stripSize) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.stripSize = stripSize;
	}

	/**
	 * Sets the value of the SizeOfStripe in this element
	 * 
	 * @param sizeOfStripe
	 *            The new value of the SizeOfStripe
	 */
	public void setSizeOfStripe(long sizeOfStripe) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.sizeOfStripe = sizeOfStripe;
	}

	/**
	 * Sets the value of the ExtentSize in this element
	 * 
	 * @param extentSize
	 *            The new value of the ExtentSize
	 */
	public void setExtentSize(long extentSize) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.extentSize = extentSize;
	}

	/**
	 * Sets the value of the DataState in this element
	 * 
	 * @param dataState
	 *            The new value of the DataState
	 */
	public void setDataState(int dataState) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.dataState = dataState;
	}

	/**
	 * Sets the value of the ConfigurationState in this element
	 * 
	 * @param configurationState
	 *            The new value of the ConfigurationState
	 */
	public void setConfigurationState(int configurationState) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.configurationState = configurationState;
	}

	/**
	 * Gets the value of the RankID attribute in this element.
	 * 
	 * @return the value of the RankID attribute in this element.
	 */
	public NIResourceID getID() {
		return id;
	}

	/**
	 * Gets the value of the ExtentPoolID attribute in this element.
	 * 
	 * @return the value of the ExtentPoolID attribute in this element.
	 */
	public NIExtentPoolID getExtentPoolID() {
		return extentPoolID;
	}

	/**
	 * Sets the value of the ExtentPoolID attribute in this element.
	 * 
	 * @param extentPoolID
	 *            The value of the ExtentPoolID attribute in this element.
	 */

	public void setExtentPoolID(NIExtentPoolID extentPoolID) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.extentPoolID = extentPoolID;
	}

	/**
	 * Gets the value of the rankSerial attribute in this element.
	 * 
	 * @return the value of the rankSerial attribute in this element.
	 */
	public String getRankSerial() {
		return rankSerial;
	}

	/**
	 * Gets the value of the ArrayIDs attribute in this element.
	 * 
	 * @return the value of the ArrayIDs attribute in this element.
	 */
	public NIArrayID[] getArrayIDs() {
		return arrayIDs;
	}

	/**
	 * Gets the value of the RankGroup attribute in this element.
	 * 
	 * @return the value of the RankGroup attribute in this element.
	 */
	public int getRankGroup() {
		return rankGroup;
	}

	/**
	 * Gets the value of the ExtentType attribute in this element.
	 * 
	 * @return the value of the ExtentType attribute in this element.
	 */
	public NIExtentType getExtentType() {
		return extentType;
	}

	/**
	 * Gets the value of the NumExtents attribute in this element.
	 * 
	 * @return the value of the NumExtents attribute in this element.
	 * 
	 */
	public long getNumExtents() {
		return numExtents;
	}

	/**
	 * Gets the value of the NumUsedExtents attribute in this element.
	 * 
	 * @return the value of the NumUsedExtents attribute in this element.
	 */
	public long getNumUsedExtents() {
		return numUsedExtents;
	}

	/**
	 * Gets the value of the raidType attribute in this element
	 * 
	 * @return the value of the raidType attribute in this element
	 */
	public NIRaidType getRAIDType() {
		return raidType;
	}

	/**
	 * Gets the value of the NumWideArrays attribute in this element
	 * 
	 * @return the value of the NumWideArrays attribute in this element
	 */
	public long getNumWideArrays() {
		return numWideArrays;
	}

	/**
	 * Gets the value of the numNarrowArrays attribute in this element
	 * 
	 * @return the value of the numNarrowArrays attribute in this element
	 */
	public long getNumNarrowArrays() {
		return numNarrowArrays;
	}

	/**
	 * Gets the value of the trackSize attribute in this element
	 * 
	 * @return the value of the trackSize attribute in this element
	 */
	public long getTrackSize() {
		return trackSize;
	}

	/**
	 * Gets the value of the stripSize attribute in this element
	 * 
	 * @return the value of the stripSize attribute in this element
	 */
	public long getStripSize() {
		return stripSize;
	}

	/**
	 * Gets the value of the SizeOfStripe attribute in this element
	 * 
	 * @return the value of the SizeOfStripe attribute in this element
	 */
	public long getSizeOfStripe() {
		return sizeOfStripe;
	}

	/**
	 * Gets the value of the extentSize attribute in this element
	 * 
	 * @return the value of the extentSize attribute in this element
	 */
	public long getExtentSize() {
		return extentSize;
	}

	/**
	 * Gets the value of the dataState attribute in this element
	 * 
	 * @return the value of the dataState attribute in this element
	 */
	public int getDataState() {
		return dataState;
	}

	/**
	 * Gets the value of the ConfigurationState attribute in this element
	 * 
	 * @return the value of the ConfigurationState attribute in this element
	 */
	public int getConfigurationState() {
		return configurationState;
	}

	/**
	 * @return Returns the volumeMap.
	 */
	public HashMap getVolumeMap() {
		return volumeMap;
	}

	/**
	 * @param volumeMap
	 *            Sets the volumeMap for the Rank.
	 */
	public void setVolumeMap(HashMap volumeMap) {
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.volumeMap = volumeMap;
	}

	public int getErrorCode() {
		// The cast keeps only the low 32 bits of the stored long. Values within int range come
		// back unchanged.
		return (int) errorCode;
	}

	/**
	 * Does not record a change, unlike the attribute setters.
	 */
	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	public String toString() {
		StringBuffer arrayIDss = new StringBuffer("{ ");
		// A null array prints as "{ }". Otherwise the array numbers are listed, e.g. "{ 1 2 }".
		if (arrayIDs != null) {
			for (int i = 0; i < arrayIDs.length; i++)
				arrayIDss.append(arrayIDs[i].getArrayNumber() + " ");
		}
		arrayIDss.append("}");
		StringBuffer sb = new StringBuffer("NIRank: [");
		sb.append("id = " + id + ", ");
		sb.append("arrayIDs = " + arrayIDss + ", ");
		sb.append("extentType = " + extentType + ", ");
		sb.append("extentPoolID = " + extentPoolID + ", ");
		sb.append("rankSerial = " + rankSerial + ", ");
		sb.append("rankGroup = " + rankGroup + ", ");
		sb.append("raidType = " + raidType + ", ");
		sb.append("numWideArrays = " + numWideArrays + ", ");
		sb.append("numNarrowArrays = " + numNarrowArrays + ", ");
		sb.append("trackSize = " + trackSize + ", ");
		sb.append("stripSize = " + stripSize + ", ");
		sb.append("sizeOfStripe = " + sizeOfStripe + ", ");
		sb.append("extentSize = " + extentSize + ", ");
		sb.append("dataState = " + dataState + ", ");
		sb.append("configurationState = " + configurationState + ", ");
		sb.append("numExtents = " + numExtents + ", ");
		sb.append("numUsedExtents = " + numUsedExtents + ", ");
		sb.append("errorCode = " + errorCode + ", ");
		sb.append("volumeMap = " + volumeMap + "]");
		return sb.toString();
	}
	
	/**
	 * Builds the opening Rank tag from this object's fields, one attribute per field. A null
	 * field, or a field whose value prints as "-1", becomes an empty attribute value.
	 */
	public String toXml() {
		// Only fields declared by the runtime class are seen, not inherited ones. Reflection
		// returns them in no fixed order, so the attribute order may vary.
		Field[] fields = this.getClass().getDeclaredFields();
		String xml = "<Rank ";
		String temp = "";
		int intTemp = 0;
		// add attributes
		for (int i = 0; i < fields.length; i++) {
			try{
				// skip arrays and serialVersionUID
				if (fields[i].getType().isArray()
						|| !fields[i].isAccessible()
						&& fields[i].getName() == "serialVersionUID") {
					continue;
				}
				// get new attribute
				Object newAtt = fields[i].get(this);
				// get only rankNumber as integer
				if (newAtt instanceof NIRankID){
					intTemp = ((NIRankID) newAtt).getRankNumber();
					xml += "number=\"" + intTemp + "\" ";
					continue;
				// get only extentPoolNumber as integer
				}  else if (newAtt instanceof NIExtentPoolID){
					// The extent pool ID is written as extentPoolNumber="n", not under the field's
					// own name.
					intTemp = ((NIExtentPoolID) newAtt).getExtentPoolNumber();
					xml += "extentPoolNumber=\"" + intTemp + "\" ";
					continue;
				// get extent type of rank
				}  else if (newAtt instanceof NIExtentType) {
					// An extent type other than FB or CKD is written with an empty value.
					temp = "";
					if (newAtt instanceof NIExtentTypeFB){
						temp = "FB";
					}  else if (newAtt instanceof NIExtentTypeCKD){
						temp = "CKD";
					}
					xml += fields[i].getName();
					xml += "=\"" + temp + "\" ";
					continue;
				// get raid type of rank
				}  else if (newAtt instanceof NIRaidType) {
					// A RAID type other than 10 or 5 is written with an empty value.
					temp = "";
					if (newAtt instanceof NIRaidType10) {
						temp = "raid10";
					} else if (newAtt instanceof NIRaidType5) {
						temp = "raid5";
					}
					xml += fields[i].getName();
					xml += "=\"" + temp + "\" ";
					continue;					
				// the volume map is not written
				}  else if (newAtt instanceof HashMap){
					// volumeMap is never written.
					continue;
				}
				// For a null field, the name is skipped here and toString below throws. The catch
				// then writes name="" exactly once.
				if (newAtt != null){
					xml += fields[i].getName();
				}
				// A value that prints as -1 is written empty. For example, an errorCode of -1
				// gives errorCode="".
				if (newAtt.toString().equals("-1")){
					xml += "=\"\" ";
				}  else{
					xml += "=\"" + newAtt.toString() + "\" ";
				}
			}  catch (NullPointerException ne){
				xml += fields[i].getName();
				xml += "=\"\" ";
			}  catch (IllegalAccessException e) {
				// The exception is printed and the field left out. No attribute name was appended
				// before the throw.
				System.out.println(e.toString());
			}
		}
		// Only the start tag is produced, with no "/>" and no end tag, e.g. <Rank number="3"
		// rankGroup="0" ... >.
		xml += ">";
		return xml;
	}
}
