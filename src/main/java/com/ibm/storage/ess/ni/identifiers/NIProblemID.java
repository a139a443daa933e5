package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a problem of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/problem:<problemNumber>
 */
public class NIProblemID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The ESS this problem belongs to. */
    private NIESSID ess;

    /** The number of this problem. */
    private int problemNumber;

    /**
     * Construct a new problem identifier.
     * @param ess The ESS this problem belongs to (e.g. parent)
     * @param problemNumber The number of this problem
     */
    public NIProblemID(NIESSID ess, int problemNumber)
    {
        this.ess = ess;
        this.problemNumber = problemNumber;
    }

    /**
     * Gets the essID for this problem.
     * @return the ess ID side of the equation
     */
    public NIESSID getESS()
    {
        return this.ess;
    }

    /**
     * Orders by ESS, then by number; an object of another class gives -1.
     * @param o the Object to be compared.
     * @return a negative integer, zero, or a positive integer.
     */
    public int compareTo(Object o)
    {
        int result = -1;
        if (o != null && getClass() == o.getClass())
        {
            NIProblemID other = (NIProblemID) o;
            result = compareESS(ess, other.ess);
            if (result == 0)
            {
                result = Integer.compare(problemNumber, other.problemNumber);
            }
        }
        return result;
    }

    /**
     * @return an integer based on the ess and number plus the class type.
     */
    public int hashCode()
    {
        return (ess == null ? 0 : ess.hashCode()) + problemNumber + getClass().hashCode();
    }

    /**
     * @return the ess followed by "/" and the problem token.
     */
    public String toString()
    {
        return ess + "/" + "problem:" + problemNumber;
    }
}
