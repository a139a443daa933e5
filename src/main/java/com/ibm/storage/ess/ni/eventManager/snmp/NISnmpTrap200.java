/*
 * Builds trap 200 for a PPRC pair whose primary device state changed. Its text has the time, a
 * fixed title and header, a PRI line with the unit, LSS, volume and suspend reason, and a SEC line
 * with the unit, LSS and volume. All values are set at construction and formatted only when
 * toString is called.
 */
package com.ibm.storage.ess.ni.eventManager.snmp;

import java.util.Date;

/**
 * Trap 200: the state of a PPRC pair whose primary volume is addressed
 * changed.
 */
public class NISnmpTrap200 extends NISnmpTrap
{
    private static final long serialVersionUID = 1L;

    private static final short CODE = 200;

    private static final String TRAP_NAME = "Trap200";

    private Date timeStamp;
    private String primaryMTMS;
    private String secondaryMTMS;
    private int primaryLssID;
    private int primaryVolumeID;
    private int secondaryLssID;
    private int secondaryVolumeID;
    /**
     * Printed on the PRI line under the SR column, with no value for it on the SEC line.
     */
    private int suspendReason;

    public NISnmpTrap200(Date timeStamp, String primaryMTMS, String secondaryMTMS, int primaryLssID,
            int primaryVolumeID, int secondaryLssID, int secondaryVolumeID, int suspendReason)
    {
        super();
        this.timeStamp = timeStamp;
        this.primaryMTMS = primaryMTMS;
        this.secondaryMTMS = secondaryMTMS;
        this.primaryLssID = primaryLssID;
        this.primaryVolumeID = primaryVolumeID;
        this.secondaryLssID = secondaryLssID;
        this.secondaryVolumeID = secondaryVolumeID;
        this.suspendReason = suspendReason;
    }

    public String getTrapName()
    {
        return TRAP_NAME;
    }

    public short getTrapCode()
    {
        return CODE;
    }

    public String toString()
    {
        // The header columns LS, LD and SR line up with the LSS, the volume and the suspend reason
        // that follow each unit.
        return formatDate(timeStamp) + "\n" + "Primary PPRC Device State Changed\n"
                + "UNIT: Mnf Type-Mod SerialNm LS LD SR\n"
                + "PRI:  " + formatUnit(primaryMTMS) + " " + hex(primaryLssID) + " " + hex(primaryVolumeID) + " "
                + hex(suspendReason) + "\n"
                + "SEC:  " + formatUnit(secondaryMTMS) + " " + hex(secondaryLssID) + " " + hex(secondaryVolumeID);
    }

    /**
     * Gives upper-case hex padded to at least two digits, so 5 gives 05 and 255 gives FF, while
     * 256 gives 100.
     */
    private String hex(int value)
    {
        return leftPadZeros(Integer.toHexString(value).toUpperCase(), 2);
    }
}
