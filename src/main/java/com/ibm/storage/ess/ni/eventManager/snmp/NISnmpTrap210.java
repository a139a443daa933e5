package com.ibm.storage.ess.ni.eventManager.snmp;

/**
 * Trap 210: async PPRC session event 210 of a master unit.
 */
public class NISnmpTrap210 extends NISnmpAsyncPPRCTrap
{
    private static final long serialVersionUID = 1L;

    private static final short CODE = 210;

    public NISnmpTrap210(String essId, int sessionId)
    {
        super(essId, sessionId);
    }

    public short getTrapCode()
    {
        return CODE;
    }
}
