// Stand-in for the native CI (channel interface) library of the storage image: not available here.
package com.ibm.storage.ess.ni.jni.ci;

/**
 * The CI status of a request: successful, or the reason code of its failure.
 */
public class NICIStatus
{
    private final boolean successful;
    private final int code;

    public NICIStatus(boolean successful, int code)
    {
        this.successful = successful;
        this.code = code;
    }

    public boolean isSuccessful()
    {
        return successful;
    }

    public int getCode()
    {
        return code;
    }
}
