/*
 * Extends the FRU resource with an enclosure number, logical name and enclosure ID for an SFP
 * part. The constructor passes the common FRU values to the superclass and marks the given ID with
 * the NISFPFRU interface type. Only setLogicalName changes state after construction, and it
 * records itself for validate.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NISFPFRU;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

public class NISFPFRUImpl extends NIFRUImpl implements NISFPFRU {
	static Class sfpFruClass;

	private static final long	serialVersionUID	= 1L;	// Serialization
																			// information

	protected int				enclosureNumber;
	protected String			logicalName;
	protected NIEnclosureID	enclosureID;

	public NISFPFRUImpl( NIFRUID iD, String rackNumber, int state, int type, int enclosureNumber, String logicalName, NIEnclosureID enclosureID ) {
		super( iD, rackNumber, state, type );
		this.enclosureNumber = enclosureNumber;
		this.logicalName = logicalName;
		this.enclosureID = enclosureID;
		// A null ID is left as is; the interface Class is loaded once and cached in sfpFruClass.
		if( iD != null ) iD.setType( sfpFruClass == null ? sfpFruClass = NIResourceImpl.loadClass( "com.ibm.storage.ess.ni.application.resource.NISFPFRU" ) : sfpFruClass );
	}

	public String getLogicalName() {
		return this.logicalName;
	}

	public void setLogicalName( String logicalName ) {
		// Element 0 of a new exception's stack trace is this method, so the name recorded is
		// setLogicalName.
		addChangedMethod( ( new Exception() ).getStackTrace()[0].getMethodName() );
		this.logicalName = logicalName;
	}

	public int getEnclosureNumber() {
		return this.enclosureNumber;
	}

	public NIEnclosureID getEnclosureID() {
		return this.enclosureID;
	}

	/**
	 * Returns a string representation of NISFPFRU.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer( "NISFPFRU: [" );
		result.append( "id = " + this.id + ", " );
		result.append( "rackNumber = " + this.rackNumber + ", " );
		result.append( "state = " + this.state + ", " );
		result.append( "enclosureNumber = " + this.enclosureNumber + ", " );
		result.append( "logicalName = " + this.logicalName + ", " );
		result.append( "enclosureID = " + this.enclosureID + "]" );
		return result.toString();
	}

} // NISFPFRUImpl
