/*
 * Collects Trap202 events per primary LSS, so many volume suspends on one LSS go out as one trap.
 * The manager calls addTrapData as the producer. The sender thread waits in getActiveLssList until
 * some LSS is active, then reads start times and takes finished entries out with returnTrap.
 * addTrapData and returnTrap lock trapTable, and the waiting uses the monitor of activeLssList.
 */
package com.ibm.storage.ess.ni.eventManager.snmp;

import java.util.Date;
import java.util.Vector;

public class NITrapAccumulationTable
{
    /**
     * One slot per LSS; a slot is null while that LSS has no open entry.
     */
    private NISnmpTrap202[] trapTable;
    /**
     * Holds Integer LSS numbers of the slots that are currently non-null.
     */
    private Vector activeLssList;
    private static final int MAX_LSS_NUM = 256;

    public NITrapAccumulationTable()
    {
        trapTable = new NISnmpTrap202[MAX_LSS_NUM];
        activeLssList = new Vector();

        for (int i = 0; i < trapTable.length; i++)
        {
            trapTable[i] = null;
        }

    }

    public void addTrapData(NISnmpTrap202 trap)
    {

        NISnmpTrap202 tmp = null;
        Date date = new Date();
        Integer n = null;

        // The LSS indexes trapTable directly, so a value outside 0 to 255 throws
        // ArrayIndexOutOfBoundsException.
        int lss = trap.getLssNumber();
        n = new Integer(lss);

        synchronized (trapTable)
        {

            tmp = trapTable[lss];

            //if this is the first reported event, store this trap as the LSS entry
            if (tmp == null)
            {

                //Set start time and set volume
                trap.setStartTime(date);
                // The first trap for an LSS becomes the entry itself, so its own volume bit must
                // be set here; later traps only add their bits to it.
                trap.setVolumeBit(trap.getVolumeID());

                trapTable[lss] = trap;

                synchronized (activeLssList)
                {
                    activeLssList.add(n);

                    //Notify Trap send thread that this LSS is active
                    activeLssList.notifyAll();
                }

            } else
            {

                //just add the device attached to the specified volume to the bit array
                tmp.setVolumeBit(trap.getVolumeID());

            }

        }
    }

    public Date getTrapStartTime(int index)
    {
        NISnmpTrap202 tmp = null;

        tmp = trapTable[index];

        if (tmp == null)
        {
            return null;
        } else
        {
            return tmp.getStartTime();
        }

    }

    public Vector getActiveLssList() throws InterruptedException
    {
        synchronized (activeLssList)
        {
            while (activeLssList.isEmpty())
            {
                activeLssList.wait();
            }
            // Returns the live Vector, not a copy; returnTrap removes items from this same object.
            return activeLssList;
        }
    }

    public NISnmpTrap202 returnTrap(int index)
    {
        NISnmpTrap202 returnTrap = null;

        Integer n = new Integer(index);

        synchronized (trapTable)
        {
            returnTrap = trapTable[index];
            trapTable[index] = null;
            // Passing an Integer selects remove(Object), so the LSS value itself is removed rather
            // than the element at that position.
            activeLssList.remove(n);
        }

        return returnTrap;
    }

}
