/*
 * Defines trap 100, whose text reports the PPRC links between two LSSs as degraded. NISnmpPathTrap
 * formats the time, the units, the LSSs and the path lines, so this class only fixes the code, the
 * name and the description line.
 */
package com.ibm.storage.ess.ni.eventManager.snmp;

import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathChangedData;

import java.util.Date;

/**
 * Trap 100: the PPRC links between two LSSs are degraded.
 */
public class NISnmpTrap100 extends NISnmpPathTrap
{
    private static final long serialVersionUID = 1L;

    private static final short CODE = 100;

    private static final String TRAP_NAME = "Trap100";

    public NISnmpTrap100(Date timeStamp, String primaryMTMS, String secondaryMTMS, int primaryLssID,
            int secondaryLssID, NILogicalPPRCPathChangedData[] pathChangedData, Integer[] prevAlertType)
    {
        // Passes every argument on unchanged, and the arrays are kept as given.
        super(timeStamp, primaryMTMS, secondaryMTMS, primaryLssID, secondaryLssID, pathChangedData, prevAlertType);
    }

    public String getTrapName()
    {
        return TRAP_NAME;
    }

    public short getTrapCode()
    {
        return CODE;
    }

    protected String getDescription()
    {
        return "PPRC Links Degraded";
    }
}
