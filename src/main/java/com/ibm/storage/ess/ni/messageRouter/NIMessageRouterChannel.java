package com.ibm.storage.ess.ni.messageRouter;

import java.io.IOException;

/**
 * A process channel of the message router. A process reads the objects sent to its channel from
 * the channel's input stream and sends objects to other channels, local or remote, through its
 * output stream. Channels are created and registered by
 * {@link NIMessageRouter#createNIMessageRouterChannel(int)}.
 */
public class NIMessageRouterChannel
{
    /**
     * Number of objects each stream of a channel can hold
     */
    private static final int BUFFER_SIZE = 1024;

    private int processChannelID;

    private NIMessageRouterInputStream inputStream;

    private NIMessageRouterOutputStream outputStream;

    /**
     * @param processChannelID the process channel ID of this channel
     */
    public NIMessageRouterChannel(int processChannelID)
    {
        this.processChannelID = processChannelID;
        this.inputStream = new NIMessageRouterInputStream(BUFFER_SIZE);
        this.outputStream = new NIMessageRouterOutputStream(BUFFER_SIZE, processChannelID);
    }

    /**
     * @return the process channel ID of this channel
     */
    public int getProcessChannelID()
    {
        return processChannelID;
    }

    /**
     * @return the stream holding the objects delivered to this channel
     */
    public NIMessageRouterInputStream getNIMessageRouterInputStream()
    {
        return inputStream;
    }

    /**
     * @return the stream used to send objects from this channel
     */
    public NIMessageRouterOutputStream getNIMessageRouterOutputStream()
    {
        return outputStream;
    }

    /**
     * Closes both streams. A reader blocked on the input stream is released and gets an
     * NIMessageRouterException once the delivered objects are read.
     * 
     * @throws IOException if the output stream can not be closed
     */
    public void close() throws IOException
    {
        inputStream.close();
        outputStream.close();
    }
}
