package com.ibm.storage.ess.ni.agent.sfiserver.ci;

import com.ibm.storage.ess.ni.agent.sfiserver.common.NIOutstandingRequestTable;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIResponseData;
import com.ibm.storage.ess.ni.util.NIQueue;
import com.ibm.storage.ess.ni.util.NIQueueFullException;

public class NILoopbackCI implements Runnable
{
    private NIQueue ccwQueue;
    private boolean shutdown = false;
    private NIOutstandingRequestTable ort;
    
    public NILoopbackCI( NIOutstandingRequestTable ort )
    {
        this.ort = ort;
        ccwQueue = new NIQueue( 20, 5.0 );
        
        Thread aThread = new Thread( this );
        aThread.start();
    }
    
    public void sendRequest( byte[] request )
    {
        try {
            // A bad argument only prints a stack trace. When the queue is full the request
            // is handed straight back to the outstanding request table here instead.
            ccwQueue.enqueue( (Object)request );
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (NIQueueFullException e1) {
            e1.printStackTrace();
            NIResponseData rsp = new NIResponseData( request );
            ort.updateRequest( new Integer( rsp.getPaIoctlTagID() ), rsp );
        }
    }
    
    public void run()
    {
        try {
            // Hand each queued request straight back to the outstanding request table
            while( !shutdown )
            {
                byte request[] = (byte[])ccwQueue.dequeue();
                
                NIResponseData rsp = new NIResponseData( request );
                
                ort.updateRequest( new Integer( rsp.getPaIoctlTagID() ), rsp );
                
            }
        } catch (InterruptedException e) {}
    }

}
