/*
 * Describes a system disk unit by serial number, server, capacity, speed and interface; only its
 * enclosure number can also be changed, through the paired setter.
 */
package com.ibm.storage.ess.ni.application.resource;

/**
 * A system disk field replaceable unit.
 */
public interface NISystemDiskFRU extends NIFRU {

	public String getDiskSerialNumber();

	public int getServerID();

	public int getFRUEnclosureNumber();

	public void setFRUEnclosureNumber(int fruEnclNumber);

	public int getDiskCapacity();

	public int getDiskRPM();

	public String getDiskInterfaceType();

	public int getDiskInterfaceRate();
}
