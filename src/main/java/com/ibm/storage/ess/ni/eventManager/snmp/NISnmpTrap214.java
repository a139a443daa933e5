package com.ibm.storage.ess.ni.eventManager.snmp;

/**
 * Trap 214: async PPRC session event 214 of a master unit.
 */
public class NISnmpTrap214 extends NISnmpAsyncPPRCTrap
{
    private static final long serialVersionUID = 1L;

    private static final short CODE = 214;

    public NISnmpTrap214(String essId, int sessionId)
    {
        super(essId, sessionId);
    }

    public short getTrapCode()
    {
        return CODE;
    }
}
