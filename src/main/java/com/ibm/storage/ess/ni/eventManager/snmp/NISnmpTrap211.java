package com.ibm.storage.ess.ni.eventManager.snmp;

/**
 * Trap 211: async PPRC session event 211 of a master unit.
 */
public class NISnmpTrap211 extends NISnmpAsyncPPRCTrap
{
    private static final long serialVersionUID = 1L;

    private static final short CODE = 211;

    public NISnmpTrap211(String essId, int sessionId)
    {
        super(essId, sessionId);
    }

    public short getTrapCode()
    {
        return CODE;
    }
}
