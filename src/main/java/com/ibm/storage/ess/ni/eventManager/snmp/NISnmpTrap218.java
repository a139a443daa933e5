package com.ibm.storage.ess.ni.eventManager.snmp;

/**
 * Trap 218: async PPRC session event 218 of a master unit.
 */
public class NISnmpTrap218 extends NISnmpAsyncPPRCTrap
{
    private static final long serialVersionUID = 1L;

    private static final short CODE = 218;

    public NISnmpTrap218(String essId, int sessionId)
    {
        super(essId, sessionId);
    }

    public short getTrapCode()
    {
        return CODE;
    }
}
