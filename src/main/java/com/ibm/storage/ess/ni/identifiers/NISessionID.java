package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a copy services session, given by its session type and number.
 */
public class NISessionID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The session type. */
    private byte sessionType;

    /** The session number. */
    private byte sessionNumber;

    /**
     * Construct a new session identifier.
     * @param sessionType the session type
     * @param sessionNumber the session number
     */
    public NISessionID(byte sessionType, byte sessionNumber)
    {
        this.sessionType = sessionType;
        this.sessionNumber = sessionNumber;
    }

    /**
     * Gets the session type.
     * @return the type (0..255).
     */
    public int getSessionType()
    {
        return sessionType & 0xFF;
    }

    /**
     * Gets the session number.
     * @return the number (0..255).
     */
    public int getSessionNumber()
    {
        return sessionNumber & 0xFF;
    }

    /**
     * Gives the session ID as the ESS knows it: the type byte followed by the number byte, as the
     * two are laid out in the session orders.
     * @param sessionType the session type
     * @param sessionNumber the session number
     * @return the 16-bit session ID.
     */
    public static int getESSSessionID(int sessionType, int sessionNumber)
    {
        return ((sessionType & 0xFF) << 8) | (sessionNumber & 0xFF);
    }

    /**
     * A session is not bound to one ESS.
     * @return null
     */
    public NIESSID getESS()
    {
        return null;
    }

    /**
     * Orders by type, then number; an object of another class gives -1.
     * @param o the Object to be compared.
     * @return a negative integer, zero, or a positive integer.
     */
    public int compareTo(Object o)
    {
        int result = -1;
        if (o != null && getClass() == o.getClass())
        {
            NISessionID other = (NISessionID) o;
            result = Integer.compare(getESSSessionID(sessionType, sessionNumber),
                                     getESSSessionID(other.sessionType, other.sessionNumber));
        }
        return result;
    }

    /**
     * @return an integer based on type and number plus the class type.
     */
    public int hashCode()
    {
        return getESSSessionID(sessionType, sessionNumber) + getClass().hashCode();
    }

    /**
     * @return "session:" followed by type and number, e.g. "session:1.2".
     */
    public String toString()
    {
        return "session:" + getSessionType() + "." + getSessionNumber();
    }
}
