package com.ibm.storage.ess.ni.client.extensions.services;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandAddress;
import com.ibm.storage.ess.ni.communication.extensions.reliable.NIReliableCommunicationsClient;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Turns each call on a client-side proxy of the event server into a command,
 * sends it through the reliable communications client, and returns the
 * response data. An exception the server reported is thrown to the caller.
 * The commands go to the management console's command agent (channel 2 of
 * HMC1), whose services include the event server.
 */
public class NIEventServiceInvocationHandler implements InvocationHandler {

    private static final Logger logger = NILoggerFactory.getLogger(NIEventServiceInvocationHandler.class);

    private static final int COMMAND_AGENT_CHANNEL = 2;

    private static final String COMMAND_AGENT_SERVER = "HMC1";

    private NIReliableCommunicationsClient reliableComm;

    public NIEventServiceInvocationHandler(NIReliableCommunicationsClient reliableComm) {
        this.reliableComm = reliableComm;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        logger.debug_detailed("sending event server call " + method.getName());
        NICommand command = new NICommand(method, args);
        NICommandAddress address = new NICommandAddress();
        address.setDestinationAddress(new NIMessageRouterAddress(COMMAND_AGENT_CHANNEL, COMMAND_AGENT_SERVER));
        command.setAddress(address);
        NICommand response = reliableComm.send(command);
        response.checkException();
        Object data = response.retrieveResponseData();
        if (data == null && method.getReturnType() == Boolean.TYPE) {
            // no answer means the call did not take effect
            return Boolean.FALSE;
        }
        return data;
    }
}
