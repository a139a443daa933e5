package com.ibm.storage.ess.ni.commandagent.infrastructure;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.command.extensions.NICommandTransporter;
import com.ibm.storage.ess.ni.command.extensions.NIUnsupportedCommand;
import com.ibm.storage.ess.ni.commandagent.common.NIResponseInterface;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouter;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterChannel;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterException;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterFactory;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterInputStream;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterOutputStream;
import com.ibm.storage.ess.ni.messageRouter.NIMessageRouterReturnStatus;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;

import java.io.IOException;

/**
 * Description: This class implements the NICommandCommunicator interface and
 *              is the single point using the MessageRoutier interface for the
 *              Agent.
 *
 * Relationship: This class is the specific implementation for the Agent to
 *               receive its work, and send its results.  The Agent perceives
 *               this class as a Communication facility, but does not care
 *               how this class looks.  Thus, other implementations of this
 *               can sit there, talking directly to a server, or anywhere else
 *               that a command can come from.  Then the rest of the Agent
 *               will operate the same way.
 */
public class NIMRCommandCommunicator
    implements NICommandCommunicator, NIResponseInterface {

    private static final Logger logger =
        NILoggerFactory.getLogger(NIMRCommandCommunicator.class);

    private NIMessageRouterAddress localAddress;

    /**
     * These streams stay null until connect() has run, so connect() must come before receive() or
     * send().
     */
    private NIMessageRouterInputStream mris = null;
    private NIMessageRouterOutputStream mros = null;
    private NIMessageRouterChannel mrc;
    NIMessageRouter messageRouterInterface;

    /**
     * Constructor.  Stores the local address; the channels with the
     * MessageRouter are opened by <code>connect()</code>.
     *
     * @param localAddress MessageRouter address for this Agent.
     */
    public NIMRCommandCommunicator(NIMessageRouterAddress localAddress) {
        this.localAddress = localAddress;
    }

    /**
     * Interface defined implementation to receive a command sent to this
     * Agent.  May wait for a command to appear for awhile, and may throw
     * an exception if an error happens while waiting.
     *
     * @return command that is being sent to this Agent
     * @throws NIMessageRouterException if an error occurs while waiting
     *         for the incoming command
     * @throws InterruptedException if this Thread is interrupted during a
     *         wait
     * @throws IOException if a breach in the connection occurs while waiting
     */
    public NICommand receive()
        throws NIMessageRouterException, InterruptedException, IOException {
        // Anything read that is not an NICommandTransporter throws ClassCastException to the
        // caller.
        NICommandTransporter relatedTransporter =
            (NICommandTransporter) mris.readObject();
        NICommand cmd = relatedTransporter.getCommand();
        logger.debug_general("Recieving command from Message Router: " + cmd);
        // A transporter with no command is answered with an NIUnsupportedCommand and reading
        // continues, so a null command is never returned.
        while (cmd == null) {
            // unsupported command: answer it with an NIUnsupportedCommand
            relatedTransporter.getAddress().reverseAddress();
            relatedTransporter.setCommand(
                new NIUnsupportedCommand(relatedTransporter));
            // The result of this reply is ignored; a failed send does not stop the loop.
            send(relatedTransporter);
            relatedTransporter =
                (NICommandTransporter) mris.readObject();
            cmd = relatedTransporter.getCommand();
        }

        return cmd;
    }

    /**
     * Interface defined implementation to send a command response to the
     * sender of a command.
     *
     * @param command command that is being sent to the sender
     * @return <code>true</code> if the send returned status 9
     */
    public boolean send(NICommand command) {
        // Each send wraps the command in a new transporter.
        NICommandTransporter transporter = new NICommandTransporter(command);
        return send(transporter);
    }

	/**
	 * Sends the transporter to its destination address.
	 * @param transporter the transporter to send
	 * @return <code>true</code> if the send returned status 9
	 */
	private boolean send(NICommandTransporter transporter) {
		NIMessageRouterReturnStatus status = null;
		try {
			// The transporter's destination address decides where the message goes.
			status =
				mros.send(transporter.getAddress().getDestinationAddress(),
					transporter);
		} catch (Exception e) {
			// Any failure while sending, including a send before connect(), is logged and ends as
			// a false return.
			logger.throwable(e);
			logger.error(
				"Exception while sending command to message router: "
					+ transporter.getCommand());
		}
		// A null status means the send threw before a status came back.
		if (status == null)
			return false;

		//status 9 also counts as a successful send
		if ((status.getStatus() != 1)&&
			(status.getStatus() != 9))
			logger.error("Status of send to the NIMessageRouterOutputStream"
				+ " was "
				+ status.getStatus()
				+ " for the command: "
				+ transporter.getCommand());
		else
			logger.debug_general(
				"Sent command to Message Router: " + transporter.getCommand());

		// Only status 9 returns true; status 1 is logged as a successful send but still returns
		// false.
		return (status.getStatus() == 9);

	}

    /*********************************************************************
     * Startup/Shutdown Methods
     *********************************************************************/

    public boolean connect() throws NIMessageRouterException{


        messageRouterInterface = NIMessageRouterFactory.getInstanceOf();
        // The channel is opened on the process channel ID of the local address given to the
        // constructor.
        mrc = messageRouterInterface.createNIMessageRouterChannel(
            localAddress.getProcessChannelID());
        mris = mrc.getNIMessageRouterInputStream();
        mros = mrc.getNIMessageRouterOutputStream();
        logger.debug_general("connected to message router");
        return true;
    }

    /**
     * Disconnects this communicator from the network.  Does not perform any
     * sort of a check for any commands that may or may not be in the middle of
     * being sent at the moment, so make sure you know what you are doing when
     * you call this method.
     */
    public boolean disconnect(){
        // Before connect() this does nothing; it returns true in every case.
        if(this.mrc!=null && this.messageRouterInterface!=null)
            this.messageRouterInterface.destroyNIMessageRouterChannel(mrc);
        return true;
    }
}
