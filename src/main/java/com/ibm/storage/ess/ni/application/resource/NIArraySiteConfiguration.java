package com.ibm.storage.ess.ni.application.resource;

import java.io.Serializable;

/**
 * The serialVersionUID is fixed, so renaming, retyping or removing the three fields breaks the
 * reading of instances already written with this layout.
 */
public class NIArraySiteConfiguration implements Serializable{
    /** serialversion uid*/
    static final private long serialVersionUID = 1L;

    protected int numSpares;
    protected int numParity;   
    protected int numDDMs;
    
    /**
     * constructor for NIArraySiteConfiguration
     * @param numSp
     * @param numPa
     */
    public NIArraySiteConfiguration(int numSp, int numPa) {
        numSpares = numSp;
        numParity = numPa;
        // The two-argument form always assumes eight DDMs per site.
        numDDMs = 8;
    }

    /**
     * constructor for NIArraySiteConfiguration
     * @param DDMs
     * @param numSp
     * @param numPa
     */
    public NIArraySiteConfiguration(int DDMs, int numSp, int numPa) {
        numSpares = numSp;
        numParity = numPa;
        numDDMs = DDMs;
    }

    /**
     * @return number of spares in the array site
     */
    public int getNumSpares() {
        return numSpares;
    }

    /**
     * @return number of parity disks in the array site
     */
    public int getNumParity() {
        return numParity;
    }
    
    /**
     * @return number of  Disk Drive Modules (DDMs) in the array site configuration
     */
    public int getNumDDMs() {        
        return numDDMs;
    }

    /**
     *  displays number of DDMs, number of parities and number of spares in an aarray site
     */
    public String toString() {
        // For example, 8 DDMs, 1 parity and 1 spare gives "8D1P1S". The values are not checked, so
        // zero or negative counts print as given.
        return "" + numDDMs + "D" + numParity + "P" + numSpares + "S";
    }

}
