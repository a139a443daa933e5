package com.ibm.storage.ess.ni.client.extensions.services;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Turns each call on a client-side proxy of the event server into a command,
 * sends it through the reliable communications client, and returns the
 * response data. An exception the server reported is thrown to the caller.
 */
public class NIEventServiceInvocationHandler implements InvocationHandler {

    private static final Logger logger = NILoggerFactory.getLogger(NIEventServiceInvocationHandler.class);

    private NIReliableCommunicationsClient reliableComm;

    public NIEventServiceInvocationHandler(NIReliableCommunicationsClient reliableComm) {
        this.reliableComm = reliableComm;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        logger.debug_detailed("sending event server call " + method.getName());
        NICommand response = reliableComm.send(new NICommand(method, args));
        response.checkException();
        Object data = response.retrieveResponseData();
        if (data == null && method.getReturnType() == Boolean.TYPE) {
            // no answer means the call did not take effect
            return Boolean.FALSE;
        }
        return data;
    }
}
