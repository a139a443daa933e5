package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of a storage plex of the offline configuration: its primary key within an
 * enterprise.
 */
public class NIStoragePlexID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The primary key of the storage plex. */
    private int primaryKey;

    /** The enterprise the plex belongs to. */
    private NIEnterpriseID enterprise;

    /**
     * Construct a new storage plex identifier.
     * @param primaryKey the primary key of the plex
     * @param enterprise the enterprise the plex belongs to
     */
    public NIStoragePlexID(int primaryKey, NIEnterpriseID enterprise)
    {
        this.primaryKey = primaryKey;
        this.enterprise = enterprise;
    }

    /**
     * Gets the primary key of the plex.
     * @return the key.
     */
    public int getPrimaryKey()
    {
        return primaryKey;
    }

    /**
     * A storage plex is not part of an ESS.
     * @return null
     */
    public NIESSID getESS()
    {
        return null;
    }

    /**
     * Orders by enterprise, then primary key; an object of another class gives -1.
     * @param o the Object to be compared.
     * @return a negative integer, zero, or a positive integer.
     */
    public int compareTo(Object o)
    {
        int result = -1;
        if (o != null && getClass() == o.getClass())
        {
            NIStoragePlexID other = (NIStoragePlexID) o;
            if (enterprise == null || other.enterprise == null)
            {
                result = (enterprise == null ? 1 : 0) - (other.enterprise == null ? 1 : 0);
            }
            else
            {
                result = enterprise.compareTo(other.enterprise);
            }
            if (result == 0)
            {
                result = Integer.compare(primaryKey, other.primaryKey);
            }
        }
        return result;
    }

    /**
     * @return an integer based on enterprise and key plus the class type.
     */
    public int hashCode()
    {
        return (enterprise == null ? 0 : enterprise.hashCode()) + primaryKey + getClass().hashCode();
    }

    /**
     * @return e.g. "enterprise:olc.1/storageplex:3".
     */
    public String toString()
    {
        return enterprise + "/storageplex:" + primaryKey;
    }
}
