package com.ibm.storage.ess.ni.communication.extensions.common;

import com.ibm.storage.ess.ni.communication.NICommunication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Carries another communication serialized and GZIP-compressed. An initiator that has gone zipped
 * wraps everything it sends in one of these; the handler on the other side unzips it.
 */
public class NIZippedCommunication implements NICommunication
{
    private static final long serialVersionUID = 1L;

    private byte[] zippedData;

    /**
     * Serializes and compresses the communication.
     *
     * @param communication the communication to carry
     * @throws IOException if the communication cannot be serialized (NotSerializableException)
     */
    public NIZippedCommunication(NICommunication communication) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes));
        try
        {
            out.writeObject(communication);
        }
        finally
        {
            out.close();
        }
        zippedData = bytes.toByteArray();
    }

    /**
     * Decompresses and deserializes the carried communication.
     *
     * @return the communication given to the constructor
     * @throws IOException if the data is damaged
     * @throws ClassNotFoundException if the carried class is unknown here
     */
    public NICommunication unzip() throws IOException, ClassNotFoundException
    {
        ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new ByteArrayInputStream(zippedData)));
        in.setObjectInputFilter(NICommunication.CLASS_FILTER);
        try
        {
            return (NICommunication)in.readObject();
        }
        finally
        {
            in.close();
        }
    }

    public String toString()
    {
        return "NIZippedCommunication (" + zippedData.length + " bytes)";
    }
}
