package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIProblem;
import com.ibm.storage.ess.ni.application.resource.NIProblemFRU;
import com.ibm.storage.ess.ni.identifiers.NIProblemID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

import java.util.Date;

/**
 * Implementation of the NIProblem resource interface. The problem ID also serves as the resource
 * ID returned by getID.
 */
@SuppressWarnings("rawtypes")
public class NIProblemImpl extends NIResourceImpl implements NIProblem {
	
	/**
	 * The svuid
	 */
	private static final long serialVersionUID = 1L;
	protected NIProblemID problemId;
	protected int type;
	protected int code;
	protected int version;
	protected int occurrences;
	protected NIProblemFRU[] fruList;
	protected Date lastOccurrence;
	protected Date firstOccurrence;
	protected int currentState;
	protected String debuggingInfo;
	protected int detector;
	protected int severity;
	
	/**
	 * Constructor
	 * 
	 * @param problemId
	 * @param type
	 * @param code
	 * @param version
	 * @param occurrences
	 * @param lastOccurrence
	 * @param firstOccurrence
	 * @param debuggingInfo
	 * @param detector
	 * @param fruList
	 * @param currentState
	 * @param severity 
	 */
	public NIProblemImpl(NIProblemID problemId, int type, int code,
			int version, int occurrences, Date lastOccurrence,
			Date firstOccurrence, String debuggingInfo, int detector, NIProblemFRU[] fruList, int currentState, int severity) {
		super();
		this.problemId = problemId;
		this.type = type;
		this.code = code;
		this.version = version;
		this.occurrences = occurrences;
		this.lastOccurrence = lastOccurrence;
		this.firstOccurrence = firstOccurrence;
		this.debuggingInfo = debuggingInfo;
		this.detector = detector;
		// The caller's array is stored as given, not copied, so later changes to it show through
		// getFRUList.
		this.fruList = fruList;
		// Clears the recorded set methods of each FRU in the list. Every non-null entry must be an
		// NIProblemFRUImpl, or the cast throws ClassCastException. Null entries are skipped, and a
		// null list is kept as null.
		if (fruList != null){
			for (int i = 0; i < fruList.length; i++){
				if (fruList[i] != null)
					((NIProblemFRUImpl)fruList[i]).clearSetMethods();
				
			}
		}
		this.currentState = currentState;
		this.severity = severity;
	}

	/**
	 * This method retrieves the problem code.
	 * 
	 * @return The problem code.
	 */
	public int getCode() {
		return code;
	}

	/**
	 * This method retrieves the problem current state.
	 * 
	 * @return the problem current state.
	 */
	public int getCurrentState() {
		return currentState;
	}

	/**
	 * Brief: Retrieve debugging information of the problem.
	 *  
	 * @return The problem debugging info.
	 */
	public String getDebuggingInfo() {
		return debuggingInfo;
	}

	/**
	 * Brief: Get detector of the problem.
	 *  
	 * @return The problem detector.
	 */
	public int getDetector() {
		return detector;
	}

	/**
	 * This method retrieves the first occurrence time stamp of the problem.
	 * 
	 * @return first occurrence time stamp {@link Date} of the problem.
	 */
	public Date getFirstOccurrence() {
		return firstOccurrence;
	}

	/**
	 * This method retrieves the array of fields replaceable units (FRUs) related to the problem.
	 * 
	 * @return The array of {@link NIProblemFRU} related to this problem.
	 */
	public NIProblemFRU[] getFRUList() {
		return fruList;
	}

	public int getFRUNumber() {
		// A null list counts as zero FRUs, the same as an empty one.
		if(fruList != null) {
			return fruList.length;
		} else {
			return 0;
		}
	}
	
	/**
	 * This method retrieves the problem ID.
	 * 
	 * @return Problem id.
	 */

	public NIProblemID getId() {
		return problemId;
	}

	/**
	 * This method retrieves the last occurrence time stamp of the problem.
	 * 
	 * @return the last occurrence time stamp {@link Date} of the problem.
	 */
	public Date getLastOccurrence() {
		return lastOccurrence;
	}

	public int getOccurrences() {
		return occurrences;
	}

	/**
	 * This method retrieves the problem type.
	 * 
	 * @return The problem type.
	 */
	public int getType() {
		return type;
	}

	/**
	 * This method retrieves the problem version.
	 * 
	 * @return the version.
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * This method retrieves the problem severity level.
	 */
	public int getSeverity() {
		return severity;
	}
	
	/**
	 * @return The String representation.
	 */
	public String toString () {
		String problemFRUNames = null;

		if (fruList != null) {
			// fruList is rendered as [a, b]. An empty array gives [] and a null array gives null.
			StringBuffer sb = new StringBuffer();
			sb.append("[");			
			for (int i = 0; i < fruList.length - 1; i++) {
				sb.append(fruList[i]);
				sb.append(", ");
			}
			
			if(fruList.length != 0) {
				sb.append(fruList[fruList.length - 1]);
			}
			
			sb.append("]");
			problemFRUNames = sb.toString();
		}

		StringBuffer buff = new StringBuffer("NIProblem: [");
		buff.append("problemId = " + problemId + ", ");
		buff.append("type = " + type + ", ");
		buff.append("severity = " + severity + ", ");
		buff.append("code = " + code + ", ");
		buff.append("version = " + version + ", ");
		buff.append("occurrences = " + occurrences + ", ");
		buff.append("fruList = " + problemFRUNames + ", ");
		buff.append("lastOccurrence = " + lastOccurrence + ", ");
		buff.append("firstOccurrence = " + firstOccurrence + ", ");
		buff.append("currentState = " + currentState + ", ");
		buff.append("debuggingInfo = " + debuggingInfo + ", ");
		buff.append("detector = " + detector + "]");
		return buff.toString();
	}

	/**
	 * @return The NIResourceID of the NIProblem.
	 */
	@Override
    public NIResourceID getID() {
		// Returns the same problemId as getId.
		return problemId;
	}
}
