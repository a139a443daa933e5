package com.ibm.storage.ess.ni.identifiers;

/**
 * The identifier (ID) of an enterprise of the offline configuration: its primary key in the
 * configuration database named by the ID.
 */
public class NIEnterpriseID extends NIResourceID
{
    /**
     * Serial Version UID.
     */
    private static final long serialVersionUID = 1;

    /** The primary key of the enterprise. */
    private int primaryKey;

    /** The database that holds the enterprise. */
    private String database;

    /**
     * Construct a new enterprise identifier.
     * @param primaryKey the primary key of the enterprise
     * @param database the database that holds it
     */
    public NIEnterpriseID(int primaryKey, String database)
    {
        this.primaryKey = primaryKey;
        this.database = database;
    }

    /**
     * Gets the database that holds the enterprise.
     * @return the database name.
     */
    public String getDatabase()
    {
        return database;
    }

    /**
     * An enterprise is not part of an ESS.
     * @return null
     */
    public NIESSID getESS()
    {
        return null;
    }

    /**
     * Orders by database, then primary key; an object of another class gives -1.
     * @param o the Object to be compared.
     * @return a negative integer, zero, or a positive integer.
     */
    public int compareTo(Object o)
    {
        int result = -1;
        if (o != null && getClass() == o.getClass())
        {
            NIEnterpriseID other = (NIEnterpriseID) o;
            result = String.valueOf(database).compareTo(String.valueOf(other.database));
            if (result == 0)
            {
                result = Integer.compare(primaryKey, other.primaryKey);
            }
        }
        return result;
    }

    /**
     * @return an integer based on database and key plus the class type.
     */
    public int hashCode()
    {
        return String.valueOf(database).hashCode() + primaryKey + getClass().hashCode();
    }

    /**
     * @return e.g. "enterprise:olc.1".
     */
    public String toString()
    {
        return "enterprise:" + database + "." + primaryKey;
    }
}
