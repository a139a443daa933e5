package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIPRPCFRU;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

/**
 * The implementation of the NIPRPCFRU resource interface.
 */
@SuppressWarnings("rawtypes")
public class NIPRPCFRUImpl extends NIFRUImpl implements NIPRPCFRU {
	/**
	 * The svuid
	 */
	private static final long serialVersionUID = 1L;
	protected String featureCode;
	/**
	 * Class object for NIPRPCFRU, loaded on the first construction and reused by every later
	 * instance.
	 */
	static Class niprpcfruClass;
	
	/**
	 * Constructor
	 * 
	 * @param id the id
	 * @param name the name 
	 * @param rackNumber the rackNumber
	 * @param state the state
	 * @param featureCode the featureCode
	 */
	public NIPRPCFRUImpl(NIFRUID id, String name, int rackNumber, int state, String featureCode){
		super(id, name, rackNumber, state);
		this.featureCode = featureCode;
		// Tags the ID with the NIPRPCFRU interface type. id must be non-null, or a
		// NullPointerException is thrown after the fields are already set.
		id.setType((niprpcfruClass == null) ? (niprpcfruClass = classForName("com.ibm.storage.ess.ni.application.resource.NIPRPCFRU"))
				: niprpcfruClass);
		}

	/**
	 * Default constructor.
	 */
	public NIPRPCFRUImpl() {
		super();
		// id here comes from the parent's no-arg constructor and must be non-null, since setType
		// is called on it directly.
		id.setType ((niprpcfruClass == null) ? (niprpcfruClass = classForName("com.ibm.storage.ess.ni.application.resource.NIPRPCFRU"))
				: niprpcfruClass);
	}

	/**
	 * This method returns the feature code of this FRU.
	 * 
	 * @return The feature code.
	 */
	public String getFeatureCode() {
		return featureCode;
	}
	
	/**
	 * This method sets the feature code.
	 * @param featureCode The feature code to set.
	 */
	public void setFeatureCode(String featureCode) {
		// Records the name of this setter, taken from frame 0 of the stack trace, before the value
		// changes.
		addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
		this.featureCode = featureCode;
	}
	
	/**
	 * Outputs a string with the properties of this object.
	 * @return The String "NIPRPCFRU: [id = xxx, rackNumber = xxx, state = xxx, featureCode = xxx]".
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer("NIPRPCFRU: [");
		buff.append("id = " + id + ", ");
		buff.append("rackNumber = " + rackNumber + ", ");
		buff.append("state = " + state + ", ");
		buff.append("featureCode = " + featureCode + "]");
		return buff.toString();
	}

	/**
	 * Loads a class by name, turning a missing class into a NoClassDefFoundError.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an Error so the constructors need not
			// declare it. The original exception stays attached as the cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
