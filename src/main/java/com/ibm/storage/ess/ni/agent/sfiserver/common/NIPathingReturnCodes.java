package com.ibm.storage.ess.ni.agent.sfiserver.common;

/**
 * The meaning of a pathing return code of a device response.
 */
public class NIPathingReturnCodes
{
    public static final int SUCCESS = 0;
    /** The device is not defined (the addressed volume does not exist). */
    public static final int DEVICE_NOT_DEFINED = 2;
    /** The request is invalid for the addressed LSS. */
    public static final int INVALID_REQUEST = 3;
    /** The device rejected the command; the sense data tell why. */
    public static final int SENSE_DATA = 1024;

    /** NI code: the device is not defined. */
    public static final int NI_DEVICE_NOT_DEFINED = 0xBE740A02;
    /** NI code: the request was invalid. */
    public static final int NI_INVALID_REQUEST = 0xBE740A03;
    /** NI code: internal error. */
    public static final int NI_INTERNAL_ERROR = 0xBE740006;

    private final int returnCode;

    public NIPathingReturnCodes(int returnCode)
    {
        this.returnCode = returnCode;
    }

    public boolean isResponseSuccessful()
    {
        return returnCode == SUCCESS;
    }

    public boolean doesErrorHaveSenseData()
    {
        return returnCode == SENSE_DATA;
    }

    public boolean isReturnInvalidRequest()
    {
        return returnCode == INVALID_REQUEST;
    }

    public int getDeviceNotDefinedCode()
    {
        return DEVICE_NOT_DEFINED;
    }

    /**
     * The NI error code of the return code; 0 for success.
     */
    public int getErrorCode()
    {
        switch (returnCode)
        {
            case SUCCESS:
                return 0;
            case DEVICE_NOT_DEFINED:
                return NI_DEVICE_NOT_DEFINED;
            case INVALID_REQUEST:
                return NI_INVALID_REQUEST;
            default:
                return NI_INTERNAL_ERROR;
        }
    }
}
