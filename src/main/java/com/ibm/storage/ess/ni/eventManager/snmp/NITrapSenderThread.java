/*
 * A background thread that turns accumulated Trap202 entries into sent traps. Each pass blocks
 * until the table has an active LSS. It then sends every entry older than five seconds back
 * through NISNMPManager.sendNISnmpTrap, with its end time set and its accumulated flag on. The
 * thread sleeps half a second between passes. shutDown stops the loop by clearing running and
 * interrupting any wait or sleep.
 */
package com.ibm.storage.ess.ni.eventManager.snmp;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.util.Date;
import java.util.Vector;

public class NITrapSenderThread extends Thread
{
    private static final Logger logger = NILoggerFactory.getLogger(NITrapSenderThread.class);

    private NITrapAccumulationTable trap202Table;
    private NISNMPManager snmpManager;
    private boolean running;

    public NITrapSenderThread(NITrapAccumulationTable table, NISNMPManager snmpManager)
    {
        trap202Table = table;
        this.snmpManager = snmpManager;
        running = true;
    }

    public void run()
    {
        NISnmpTrap202 trap202;
        Vector activeLssList = null;
        Integer n = null;

        //main run loop of the thread

        while (running)
        {
            try
            {
                activeLssList = trap202Table.getActiveLssList();

            } catch (InterruptedException e)
            {
                //ignore the interrupt, the running flag ends the loop
                continue;
            }

            // Iterates backwards because returnTrap removes from this same Vector; removing index
            // i shifts only later items, and those have already been visited.
            for (int i = activeLssList.size() - 1; i >= 0; i--)
            {
                n = (Integer) activeLssList.get(i);

                Date startTime = trap202Table.getTrapStartTime(n.intValue());
                long currentTime = System.currentTimeMillis();

                // Example: for an entry started at 0 ms, a pass at 4900 ms skips it, and the next
                // pass, at least 500 ms later, is past 5000 ms and sends it.
                if (currentTime - startTime.getTime() > 5000)
                {
                    //Remove table entry from table
                    //Set the end time
                    trap202 = trap202Table.returnTrap(n.intValue());

                    trap202.setEndTime(new Date(currentTime));
                    // The accumulated flag makes sendNISnmpTrap send the trap instead of
                    // accumulating it again.
                    trap202.setAccumulated();

                    logger.debug_general("Done accumulating 202 data for Lss 0x"+Integer.toHexString(trap202.getLssNumber()));
                    // This call synchronizes on the manager, so it waits while another send or
                    // settings update holds the manager's lock.
                    snmpManager.sendNISnmpTrap(trap202);

                }

            }

            try
            {
                sleep(500);
            } catch (InterruptedException e)
            {
                //ignore the interrupt, the running flag ends the loop
            }
        }
    }

    public void shutDown()
    {
        running = false;
        // The interrupt wakes a wait inside getActiveLssList or a sleep; the loop then checks
        // running and exits.
        interrupt();
    }
}
