/*
 * Checks how a service call travels as an NICommand. A command names its service method and
 * arguments, goes through Java serialization inside an NICommandTransporter, and is run by
 * reflection on whichever object in an NIServicesContainer implements the service. Its single
 * reply comes back through a callback, with the addresses swapped and the result or exception
 * inside. The tests also cover parameter reconstruction, answering a command that cannot be read,
 * and how NICommandID values sort and match in a TreeMap after serialization.
 */
package com.ibm.storage.ess.ni.command.extensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.commandagent.infrastructure.NIServicesContainer;
import com.ibm.storage.ess.ni.communication.extensions.common.NIClientConnectionToken;
import com.ibm.storage.ess.ni.exception.NIParameterInvalidServerException;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;
import com.ibm.storage.ess.ni.messageRouter.common.NIMessageRouterAddress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/**
 * A command carries its service method by name through serialization and the message router's
 * transporter, runs by reflection on the agent's service object, and comes back with its result
 * or exception; IDs of one client keep apart after serialization, so ACKs match.
 */
public class NICommandTest
{
    /** A service interface as the agents implement them. */
    public interface Calculator
    {
        int scale(int[] values, int factor) throws NIServerException;
    }

    static class CalculatorAgent implements Calculator
    {
        /**
         * Adds each value times the factor: {1, 2, 3} with factor 10 gives 60. A factor of 0
         * throws, so a failure can travel in a reply.
         */
        public int scale(int[] values, int factor) throws NIServerException
        {
            if (factor == 0)
                throw new NIParameterInvalidServerException(1, "factor 0");
            int sum = 0;
            for (int v : values)
                sum += v * factor;
            return sum;
        }
    }

    /** A command that cannot be read at its receiver (its class is "missing" there). */
    static class UnreadableCommand extends NICommand
    {
        /**
         * Deserialization calls this and fails, so a receiver cannot rebuild the command.
         */
        private void readObject(ObjectInputStream in) throws ClassNotFoundException
        {
            throw new ClassNotFoundException("not known here");
        }
    }

    /**
     * A serialize and deserialize round trip, giving a separate object just as a remote receiver
     * would get.
     */
    private static Object copy(Object o) throws IOException, ClassNotFoundException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        out.close();
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    private static NICommand command(int factor) throws Exception
    {
        // Sends {1, 2, 3} and the given factor to Calculator.scale.
        NICommand cmd = new NICommand(Calculator.class.getMethod("scale", int[].class, int.class),
            new Object[] {new int[] {1, 2, 3}, Integer.valueOf(factor)});
        NICommandAddress address = new NICommandAddress();
        // Replies go to channel 4 and the command goes to channel 2, both on the same node name.
        address.setReturnAddress(new NIMessageRouterAddress(4, "HMC1"));
        address.setDestinationAddress(new NIMessageRouterAddress(2, "HMC1"));
        cmd.setAddress(address);
        // Client 42 with command 7 identifies this command; each call builds an equal but separate
        // ID.
        NICommandID id = new NICommandID();
        id.setClientID(new NIClientConnectionToken(42));
        id.setCommandID(7);
        cmd.setID(id);
        return cmd;
    }

    /** Runs the command as an agent does, after the trip through the router, and returns the reply. */
    private static NICommand runAtAgent(NICommand sent, Object[] services) throws Exception
    {
        // The transporter, not the bare command, is what crosses the router, so it is the
        // transporter that is serialized and unwrapped.
        NICommand received = ((NICommandTransporter)copy(new NICommandTransporter(sent))).getCommand();
        List<NICommand> replies = new ArrayList<>();
        // The callback collects the reply instead of sending it.
        received.execute(new NIServicesContainer(services), c -> replies.add(c));
        assertEquals(1, replies.size());
        // The reply is serialized too, as on its way back to the client.
        return (NICommand)copy(replies.get(0));
    }

    @Test
    public void executesByReflectionAndComesBackReversed() throws Exception
    {
        // The container also holds a null and a string; execution still reaches the
        // CalculatorAgent.
        NICommand reply = runAtAgent(command(10), new Object[] {null, "not a service", new CalculatorAgent()});

        reply.checkException();
        assertEquals(Integer.valueOf(60), reply.retrieveResponseData());
        assertEquals(Calculator.class.getName(), reply.getServiceName());
        assertEquals("scale", reply.getMethodName());
        // The addresses are swapped: the reply is bound for 4 and returns to 2.
        assertEquals(4, reply.getAddress().getDestinationAddress().getProcessChannelID());
        assertEquals(2, reply.getAddress().getReturnAddress().getProcessChannelID());
        // Compared with a freshly built command's ID, so ID equality is by value, not identity.
        assertEquals(command(10).getID(), reply.getID());
        assertEquals(Integer.valueOf(10), reply.getParameters()[1]);
    }

    @Test
    public void reconstructedParametersStartFromWhatWasSent() throws Exception
    {
        NICommand received = (NICommand)copy(command(5));
        // Changes the parameters on the receiving side.
        received.getParameters()[1] = Integer.valueOf(99);
        // With true the current, changed parameters are kept; with false they are rebuilt from the
        // sent form, bringing back 5.
        received.reconstructParameters(true);
        assertEquals(Integer.valueOf(99), received.getParameters()[1]);
        received.reconstructParameters(false);
        assertEquals(Integer.valueOf(5), received.getParameters()[1]);
    }

    @Test
    public void unreadableCommandIsAnsweredUnsupported() throws Exception
    {
        NICommand sent = new UnreadableCommand();
        sent.setAddress(command(1).getAddress());
        sent.setID(command(1).getID());

        // The transporter itself still deserializes, but its command comes out null; its address
        // is still there.
        NICommandTransporter transporter = (NICommandTransporter)copy(new NICommandTransporter(sent));
        assertNull(transporter.getCommand());
        // The address must be reversed by hand here, so the answer goes back to channel 4.
        transporter.getAddress().reverseAddress();
        // Built from the transporter alone, the answer takes the original ID and the reversed
        // address.
        NICommand answer = new NIUnsupportedCommand(transporter);

        assertEquals(sent.getID(), answer.getID());
        assertEquals(4, answer.getAddress().getDestinationAddress().getProcessChannelID());
        // The answer carries an NIUnsupportedException that checkException rethrows.
        assertThrows(NIUnsupportedException.class, answer::checkException);
    }

    @Test
    public void idsOfOneClientStayApartAfterSerialization() throws Exception
    {
        // A TreeMap finds keys through compareTo, so this checks the ordering rather than equals.
        TreeMap<NICommandID, String> pending = new TreeMap<>();
        NICommandID first = command(1).getID();
        NICommandID second = command(1).getID();
        // Same client 42, but command 8, so the two IDs must stay distinct keys.
        second.setCommandID(8);
        pending.put((NICommandID)copy(first), "first");
        pending.put((NICommandID)copy(second), "second");
        assertEquals(2, pending.size());

        // an ACK carries its own deserialized copy of the ID
        assertEquals("second", pending.remove(copy(second)));
        // The original, never-serialized ID still finds its deserialized copy.
        assertNotNull(pending.get(first));

        NICommandID other = new NICommandID();
        other.setClientID(new NIClientConnectionToken(Integer.MIN_VALUE));
        other.setCommandID(7);
        // The client ID is compared first: MIN_VALUE sorts below 42 even though both use command
        // 7, and the two directions agree.
        assertTrue(other.compareTo(first) < 0 && first.compareTo(other) > 0);
        assertSame(null, pending.get(other));
    }
}
