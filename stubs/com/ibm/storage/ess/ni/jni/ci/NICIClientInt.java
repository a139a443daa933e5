// Stand-in for the native CI (channel interface) library of the storage image: not available here.
// Requests are answered by NICIDevice, a small in-memory model of the storage device.
package com.ibm.storage.ess.ni.jni.ci;

/**
 * The client side of the CI. Asynchronous requests are answered on a thread of their own through
 * responseHandler, which subclasses override; synchronous requests fill the given buffer.
 */
public class NICIClientInt
{
    private boolean open = false;

    private int nextTag = 1;

    public void niCIOpen() throws NICIException
    {
        open = true;
    }

    /**
     * Hands the request to the device; its reply comes back through responseHandler. Returns the
     * CI tag of the request.
     */
    public int niCISendRequest(final byte[] request, NICIOptions options) throws NICIConnectionException
    {
        check(request);
        Thread t = new Thread("NICIClientInt-reply")
        {
            public void run()
            {
                responseHandler(new NICIBuffer(NICIDevice.getDevice().process(request), new NICIStatus(true, 0)));
            }
        };
        t.setDaemon(true);
        t.start();
        return tag();
    }

    /**
     * Hands the request to the device and puts its reply in the buffer.
     */
    public int niCISendSyncRequest(byte[] request, NICIOptions options, NICIBuffer reply) throws NICIConnectionException
    {
        check(request);
        reply.set(NICIDevice.getDevice().process(request), new NICIStatus(true, 0));
        return tag();
    }

    /**
     * Receives the reply of an asynchronous request.
     */
    public void responseHandler(NICIBuffer buffer)
    {
    }

    private void check(byte[] request) throws NICIConnectionException
    {
        if (!open)
        {
            throw new NICIConnectionException(NICIConnectionException.NOT_OPEN);
        }
        if (request == null || request.length == 0)
        {
            throw new NICIConnectionException(NICIConnectionException.BAD_REQUEST);
        }
    }

    private synchronized int tag()
    {
        return nextTag++;
    }
}
