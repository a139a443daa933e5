package com.ibm.storage.ess.ni.eventManager.snmp;

import java.util.Date;

/**
 * Base class of the async PPRC session traps 210 to 219. The text names the
 * master unit and the session.
 */
public abstract class NISnmpAsyncPPRCTrap extends NISnmpTrap
{
    private static final long serialVersionUID = 1L;

    private Date timeStamp = new Date();
    private String essId;
    private int sessionId;

    protected NISnmpAsyncPPRCTrap(String essId, int sessionId)
    {
        super();
        this.essId = essId;
        this.sessionId = sessionId;
    }

    public String getTrapName()
    {
        return "Trap" + getTrapCode();
    }

    public String toString()
    {
        return formatDate(timeStamp) + "\n" + "Asynchronous PPRC Session Event " + getTrapCode() + "\n"
                + "UNIT: Mnf Type-Mod SerialNm\n" + "      " + formatUnit(essId) + "\n"
                + "Session ID: " + leftPadZeros(Integer.toHexString(sessionId).toUpperCase(), 4);
    }
}
