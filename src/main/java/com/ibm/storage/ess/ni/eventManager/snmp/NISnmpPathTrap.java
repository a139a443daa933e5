/*
 * Formats the text of the PPRC path traps from data kept at construction: the time, the
 * description line a subclass gives, a PRI and a SEC line with each unit and its LSS as two hex
 * digits, then one numbered line per path with both port IDs and its state before and after the
 * change. Subclasses fix the code, the name and the description, and the text is built anew on
 * each toString call.
 */
package com.ibm.storage.ess.ni.eventManager.snmp;

import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathChangedData;

import java.util.Date;

/**
 * Base class of the PPRC path traps 100, 101 and 102. The text names the two
 * units and LSSs and lists each path with its state before and after the
 * change.
 */
public abstract class NISnmpPathTrap extends NISnmpTrap
{
    private static final long serialVersionUID = 1L;

    private Date timeStamp;
    private String primaryMTMS;
    private String secondaryMTMS;
    private int primaryLssID;
    private int secondaryLssID;
    private NILogicalPPRCPathChangedData[] pathChangedData;
    /**
     * Optional earlier state of each path, matched to pathChangedData by index.
     */
    private Integer[] prevAlertType;

    protected NISnmpPathTrap(Date timeStamp, String primaryMTMS, String secondaryMTMS, int primaryLssID,
            int secondaryLssID, NILogicalPPRCPathChangedData[] pathChangedData, Integer[] prevAlertType)
    {
        super();
        this.timeStamp = timeStamp;
        this.primaryMTMS = primaryMTMS;
        this.secondaryMTMS = secondaryMTMS;
        this.primaryLssID = primaryLssID;
        this.secondaryLssID = secondaryLssID;
        this.pathChangedData = pathChangedData;
        this.prevAlertType = prevAlertType;
    }

    /**
     * @return The line that says what happened to the paths
     */
    protected abstract String getDescription();

    public String toString()
    {
        StringBuffer s = new StringBuffer();
        s.append(formatDate(timeStamp)).append("\n");
        s.append(getDescription()).append("\n");
        s.append("UNIT: Mnf Type-Mod SerialNm LS\n");
        s.append("PRI:  ").append(formatUnit(primaryMTMS)).append(" ")
                .append(leftPadZeros(Integer.toHexString(primaryLssID).toUpperCase(), 2)).append("\n");
        s.append("SEC:  ").append(formatUnit(secondaryMTMS)).append(" ")
                .append(leftPadZeros(Integer.toHexString(secondaryLssID).toUpperCase(), 2)).append("\n");
        s.append("Path: PriPort SecPort Was Now");
        // A null array gives no path lines, and a null entry is skipped while the numbers still
        // follow the index, so skipping the second path numbers the third one 3.
        for (int i = 0; pathChangedData != null && i < pathChangedData.length; i++)
        {
            if (pathChangedData[i] == null)
            {
                continue;
            }
            // The earlier state comes from prevAlertType when it has a non-null entry at this
            // index, otherwise from the path's own previous status.
            int was = (prevAlertType != null && i < prevAlertType.length && prevAlertType[i] != null)
                    ? prevAlertType[i].intValue() : pathChangedData[i].getPathStatus().getPathState();
            // Masking with 0xFF keeps only the low byte, so a state of -1 prints FF and a state of
            // 10 prints 0A.
            s.append("\n").append(i + 1).append(":    ").append(pathChangedData[i].getPrimaryPortID()).append(" ")
                    .append(pathChangedData[i].getSecondaryPortID()).append(" ")
                    .append(leftPadZeros(Integer.toHexString(was & 0xFF).toUpperCase(), 2)).append(" ")
                    .append(leftPadZeros(Integer.toHexString(pathChangedData[i].getCurrentPathStatus().getPathState() & 0xFF).toUpperCase(), 2));
        }
        return s.toString();
    }
}
