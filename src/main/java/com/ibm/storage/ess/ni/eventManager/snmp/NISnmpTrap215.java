package com.ibm.storage.ess.ni.eventManager.snmp;

/**
 * Trap 215: async PPRC session event 215 of a master unit.
 */
public class NISnmpTrap215 extends NISnmpAsyncPPRCTrap
{
    private static final long serialVersionUID = 1L;

    private static final short CODE = 215;

    public NISnmpTrap215(String essId, int sessionId)
    {
        super(essId, sessionId);
    }

    public short getTrapCode()
    {
        return CODE;
    }
}
