package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a rank of an ESS.
 *
 * IBM.<type>-<manufacturPlant><sequence>/R<rankNumber>
 */
public class NIRankID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The ESS this rank belongs to. */
    private NIESSID ess;

    /** The number of this rank. */
    private int rankNumber;

    /**
     * Construct a new rank identifier.
     * @param ess The ESS this rank belongs to (e.g. parent)
     * @param rankNumber The number of this rank
     */
    public NIRankID(NIESSID ess, int rankNumber)
    {
        this.ess = ess;
        this.rankNumber = rankNumber;
    }

    /**
     * Gets the number of this rank.
     * @return the number.
     */
    public int getRankNumber()
    {
        return this.rankNumber;
    }

    /**
     * Gets the essID for this rank.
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
            NIRankID other = (NIRankID) o;
            result = compareESS(ess, other.ess);
            if (result == 0)
            {
                result = Integer.compare(rankNumber, other.rankNumber);
            }
        }
        return result;
    }

    /**
     * @return an integer based on the ess and number plus the class type.
     */
    public int hashCode()
    {
        return (ess == null ? 0 : ess.hashCode()) + rankNumber + getClass().hashCode();
    }

    /**
     * @return the ess followed by "/" and the rank token.
     */
    public String toString()
    {
        return ess + "/" + "R" + rankNumber;
    }
}
