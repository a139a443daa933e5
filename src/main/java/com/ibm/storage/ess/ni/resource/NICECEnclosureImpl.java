/*
 * Adds a processor complex ID and a rack ID to the inherited enclosure record, and prints all six
 * values, including the four inherited ones, in toString.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NICECEnclosure;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;

public class NICECEnclosureImpl extends NIEnclosureImpl implements NICECEnclosure {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the processorComplexID
	 */
	public int getProcessorComplexID() {
		return processorComplexID;
	}

	/**
	 * @param processorComplexID the processorComplexID to set
	 */
	public void setProcessorComplexID(int processorComplexID) {
		// Records this setter's own name through addChangedMethod before storing, as the other
		// resource setters do.
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.processorComplexID = processorComplexID;
	}
	
	public int getRackID() {
		return this.rackID;
	}

	protected int processorComplexID;
	/**
	 * Set only by the constructor; no setter exists for it.
	 */
	protected int rackID;

	/**
	 * @param id
	 * @param location
	 * @param rackNumber
	 * @param eCLevel
	 * @param processorComplexID
	 */
	public NICECEnclosureImpl(NIEnclosureID id, String location,
			int rackNumber, int rackID, String eCLevel, int processorComplexID) {
		super(id, location, rackNumber, eCLevel);
		this.processorComplexID = processorComplexID;
		this.rackID = rackID;
	}
	
	/**
	 * Leaves both added fields at 0 and relies on the superclass's no-argument constructor, which
	 * is called implicitly.
	 */
	public NICECEnclosureImpl() {
		
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer("NICECEnclosure: [");
		buf.append("id = " + this.id + ", ");
		buf.append("location = " + this.location + ", ");
		buf.append("rackNumber = " + this.rackNumber + ", ");
		buf.append("eCLevel = " + this.eCLevel + ", ");
		buf.append("processorComplexID = " + this.processorComplexID + ", ");
		buf.append("rackID = " + this.rackID + "]");
		return buf.toString();
	}

}
