/*
 * Stand-in for the SNMP trap sender of the management console framework
 * (not available here). It sends SNMP version 1 traps with SNMP4J: the
 * specific trap number is the trap code and one variable binding carries the
 * trap text. The enterprise OID is read from the system property
 * com.ibm.hwmca.api.SNMPTrapSender.enterprise.
 */
package com.ibm.hwmca.api;

import com.ibm.storage.ess.ni.eventManager.snmp.NISendableTrap;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Sends traps to SNMP managers.
 */
public class SNMPTrapSender {

    /** Port of an SNMP manager when none is given. */
    public static final int DEFAULT_PORT = 162;

    /** Community when none is given. */
    public static final String DEFAULT_COMMUNITY = "public";

    /** Enterprise OID when the system property is not set. */
    public static final String DEFAULT_ENTERPRISE = "1.3.6.1.4.1.2";

    private SNMPTrapSender() {
    }

    /**
     * Sends a trap to a manager named by a host string "host" or
     * "host/port", in the default community.
     */
    public static void sendTrap(NISendableTrap trap, String host) throws IOException {
        String name = host.trim();
        int port = DEFAULT_PORT;
        int slash = name.indexOf('/');
        if (slash >= 0) {
            port = Integer.parseInt(name.substring(slash + 1).trim());
            name = name.substring(0, slash).trim();
        }
        sendTrap(trap, InetAddress.getByName(name), port, null, DEFAULT_COMMUNITY);
    }

    /**
     * Sends a trap to the manager at dest:port from the address src (any
     * local address when null) in the given community.
     */
    public static void sendTrap(NISendableTrap trap, InetAddress dest, int port, InetAddress src, String community)
            throws IOException {
        OID enterprise = new OID(System.getProperty("com.ibm.hwmca.api.SNMPTrapSender.enterprise", DEFAULT_ENTERPRISE));
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(enterprise);
        pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        pdu.setSpecificTrap(trap.getTrapCode());
        pdu.setAgentAddress(new IpAddress(src != null ? src : InetAddress.getLocalHost()));
        pdu.setTimestamp(ManagementFactory.getRuntimeMXBean().getUptime() / 10);
        pdu.add(new VariableBinding(new OID(enterprise).append(trap.getTrapCode()), new OctetString(trap.toString())));

        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString(community != null ? community : DEFAULT_COMMUNITY));
        target.setAddress(new UdpAddress(dest, port));
        target.setVersion(SnmpConstants.version1);

        DefaultUdpTransportMapping transport = (src != null)
                ? new DefaultUdpTransportMapping(new UdpAddress(src, 0))
                : new DefaultUdpTransportMapping();
        Snmp snmp = new Snmp(transport);
        try {
            snmp.send(pdu, target);
        } finally {
            snmp.close();
        }
    }
}
