package com.ibm.storage.ess.ni.messageRouter;

/**
 * The state of a message sent with a wait for its answer. Each state gets a message ID that
 * travels in the message header and keys the state in the NIMessageTable.
 */
public class NIMessageState
{
    private static int lastMessageID = 0;

    private int messageID;

    private int processChannelID = -1;

    private int state = 0;

    private int substate = 0;

    /**
     * @param processChannelID the channel that sent the message
     */
    public NIMessageState(int processChannelID)
    {
        this.messageID = nextMessageID();
        this.processChannelID = processChannelID;
    }

    /**
     * @param state the message state
     * @param substate the message substate
     */
    public NIMessageState(int state, int substate)
    {
        this.messageID = nextMessageID();
        this.state = state;
        this.substate = substate;
    }

    private static synchronized int nextMessageID()
    {
        lastMessageID++;
        return lastMessageID;
    }

    public int getMessageID()
    {
        return messageID;
    }
}
