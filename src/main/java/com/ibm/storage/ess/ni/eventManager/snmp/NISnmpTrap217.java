package com.ibm.storage.ess.ni.eventManager.snmp;

/**
 * Trap 217: async PPRC session event 217 of a master unit.
 */
public class NISnmpTrap217 extends NISnmpAsyncPPRCTrap
{
    private static final long serialVersionUID = 1L;

    private static final short CODE = 217;

    public NISnmpTrap217(String essId, int sessionId)
    {
        super(essId, sessionId);
    }

    public short getTrapCode()
    {
        return CODE;
    }
}
