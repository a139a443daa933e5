/*
 * Describes a group of disk modules by capacity, speed and count, and orders such groups by
 * capacity and then by speed.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIDDMPack;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

public class NIDDMPackImpl extends NIResourceImpl implements NIDDMPack, Comparable {

	
	private static final long serialVersionUID = 1L;
	protected double capacity;
	protected double rpm;
	protected int quantity;

	/**
	 * @param capacity
	 * @param rpm
	 * @param quantity
	 */
	public NIDDMPackImpl(double capacity, double rpm, int quantity) {
		super();
		this.capacity = capacity;
		this.rpm = rpm;
		this.quantity = quantity;
	}

	public NIDDMPackImpl() {
		
	}
	
	/**
	 * @return the capacity
	 */
	public double getCapacity() {
		return capacity;
	}

	/**
	 * @return the rpm
	 */
	public double getRPM() {
		return rpm;
	}

	/**
	 * @return the quantity
	 */
	public int getQuantity() {
		return quantity;
	}
	
	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(int quantity) {
		// Quantity is the only value with a setter; capacity and rpm stay fixed after
		// construction.
		this.addChangedMethod((new Exception()).getStackTrace()[0].getMethodName());
		this.quantity = quantity;
	}

	public NIResourceID getID() {
		return null;
	}
	
	/**
	 * Quantity is not consulted, so two packs of capacity 300 and rpm 15000 compare as 0 whatever
	 * their quantities, and one with rpm 10000 sorts before them. The argument must be an
	 * NIDDMPack, or the cast throws ClassCastException.
	 */
	public int compareTo(Object obj) {
		NIDDMPack ie = (NIDDMPack) obj;

		// Double.compare returns a plain sign and ranks NaN above every other value.
		int diff = Double.compare(this.capacity, ie.getCapacity());
		if (diff == 0)
			diff = Double.compare(this.rpm, ie.getRPM());
		return diff;

	}

	public String toString() {
		StringBuffer buf = new StringBuffer("NIDDMPack: [");
		buf.append("capacity = " + this.capacity + ", ");
		buf.append("rpm = " + this.rpm + ", ");
		buf.append("quantity = " + this.quantity + "]");
		return buf.toString();
	}
}
