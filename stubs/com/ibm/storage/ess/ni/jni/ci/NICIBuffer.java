// Stand-in for the native CI (channel interface) library of the storage image: not available here.
package com.ibm.storage.ess.ni.jni.ci;

/**
 * A device reply: the request buffer with the device's output filled in, and the CI status.
 */
public class NICIBuffer
{
    private byte[] request = new byte[0];
    private NICIStatus status = new NICIStatus(true, 0);

    public NICIBuffer()
    {
    }

    NICIBuffer(byte[] request, NICIStatus status)
    {
        set(request, status);
    }

    void set(byte[] request, NICIStatus status)
    {
        this.request = request;
        this.status = status;
    }

    /**
     * The reply bytes.
     */
    public byte[] getRequest()
    {
        return request;
    }

    public NICIStatus getRequestStatus()
    {
        return status;
    }
}
