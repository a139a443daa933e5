package com.ibm.storage.ess.ni.eventManager.snmp;

/**
 * Trap 213: async PPRC session event 213 of a master unit.
 */
public class NISnmpTrap213 extends NISnmpAsyncPPRCTrap
{
    private static final long serialVersionUID = 1L;

    private static final short CODE = 213;

    public NISnmpTrap213(String essId, int sessionId)
    {
        super(essId, sessionId);
    }

    public short getTrapCode()
    {
        return CODE;
    }
}
