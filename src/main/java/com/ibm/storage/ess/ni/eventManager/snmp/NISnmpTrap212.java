package com.ibm.storage.ess.ni.eventManager.snmp;

/**
 * Trap 212: async PPRC session event 212 of a master unit.
 */
public class NISnmpTrap212 extends NISnmpAsyncPPRCTrap
{
    private static final long serialVersionUID = 1L;

    private static final short CODE = 212;

    public NISnmpTrap212(String essId, int sessionId)
    {
        super(essId, sessionId);
    }

    public short getTrapCode()
    {
        return CODE;
    }
}
