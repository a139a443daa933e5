/*
 * Holds an enterprise's user name and ID, private and changes-pending flags, creation and
 * modification dates and versions, description, and the list of storage plex IDs it contains. The
 * main constructor stamps the creation date with the current time and seeds the version fields,
 * while the no-argument constructor leaves every field at its default, including a null plex
 * vector. Most setters pass their own method name to the inherited addChangedMethod before storing
 * the value, while setID and the add and remove plex methods do not. toXml walks the declared
 * fields by reflection to emit the opening tag of an Enterprise element, with one attribute for
 * each field except arrays, serialVersionUID, the ID and the plex vector.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIEnterprise;
import com.ibm.storage.ess.ni.identifiers.NIEnterpriseID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIStoragePlexID;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Vector;

public class NIEnterpriseImpl extends NIResourceImpl implements NIEnterprise {
    private static final long serialVersionUID = 1L;
    protected NIEnterpriseID id;
    protected String userID;
    protected String userName;
    protected boolean zPrivate;
    /**
     * Raw Vector of NIStoragePlexID entries; getStoragePlexes copies it out as a typed array, and
     * it stays null on an instance made with the no-argument constructor until setStoragePlexes
     * assigns it.
     */
    protected Vector vecStoragePlexes;
    protected boolean changesPending;
    protected String dateCreated;
    protected String versionCreated;
    protected String dateLastModified;
    protected String versionLastModified;
    protected String olcVersion;
    protected String userDescription;

    /**
     * Create a new NIEnterpriseImpl object.
     * 
     * @param userName user specified name.
     * @param userID user ID.
     * @param isPrivate enterprise private?
     * @param changes changes pending?
     */
    public NIEnterpriseImpl(String userName, String userID, boolean isPrivate, boolean changes) {
        this.userName = userName;
        this.userID = userID;
        this.zPrivate = isPrivate;
        this.id = null;
        this.vecStoragePlexes = new Vector();
        this.changesPending = changes;
        // dateCreated is the construction moment in the JVM's default time zone, formatted as
        // four-digit year, month and day separated by slashes, a space, then 24-hour hours,
        // minutes and seconds, giving 19 characters.
        Calendar curr = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        dateCreated = sdf.format(curr.getTime());

        // The versions and the last-modified date start as empty strings rather than null, so
        // toXml writes them through the normal path; userDescription is not set here and stays
        // null, so toXml writes it through the catch branch.
        versionCreated = "";
        olcVersion = "1.0";
        dateLastModified = "";
        versionLastModified = "";
    }

    /**
     * Leaves all fields null or false; getStoragePlexes, addStoragePlex and removeStoragePlex
     * dereference vecStoragePlexes, so they need setStoragePlexes to have been called first.
     */
    public NIEnterpriseImpl() {
    }

    public NIResourceID getID() {
        return id;
    }

    public void setID(NIResourceID id) {
        this.id = (NIEnterpriseID) id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.userName = userName;
    }

    public String getUserID() {
        return userID;
    }

    public NIStoragePlexID[] getStoragePlexes() {
        // toArray with a zero-length NIStoragePlexID array returns a new array of exactly that
        // type, sized to the vector, so callers can change the result without touching the stored
        // list; an empty vector gives a zero-length array.
        return (NIStoragePlexID[]) vecStoragePlexes.toArray(new NIStoragePlexID[0]);
    }

    public void setStoragePlexes(NIStoragePlexID[] storagePlexes) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        // Copies the elements into a fresh Vector, so later writes to the caller's array do not
        // reach this list; duplicates in the array are kept, unlike with addStoragePlex, and a
        // null array throws NullPointerException after addChangedMethod has already been called.
        this.vecStoragePlexes = new Vector(Arrays.asList(storagePlexes));
    }

    /**
     * Does not call addChangedMethod, unlike setStoragePlexes; contains compares with equals, so
     * an ID equal to an existing entry is ignored.
     */
    public void addStoragePlex(NIStoragePlexID id) {
        // avoid duplicate entries when the same storage plex is added repeatedly
        if (!this.vecStoragePlexes.contains(id))
            this.vecStoragePlexes.add(id);
    }

    public void removeStoragePlex(NIStoragePlexID id) {
        // Removes the first entry equal to id and does nothing if none matches; like
        // addStoragePlex, it records no changed method.
        this.vecStoragePlexes.remove(id);
    }

    public boolean isPrivate() {
        return zPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.zPrivate = isPrivate;
    }

    public boolean areChangesPending() {
        return changesPending;
    }

    public void setChangesPending(boolean changesPending) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.changesPending = changesPending;
    }

    public void setUserID(String userID) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.userID = userID;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDateLastModified() {
        return dateLastModified;
    }

    public String getOlcVersion() {
        return olcVersion;
    }

    public String getVersionCreated() {
        return versionCreated;
    }

    /**
     * Get the Enterprise description.
     * 
     * @return the Enterprise description.
     */
    public String getDescription() {
        return userDescription;
    }

    public String getVersionLastModified() {
        return versionLastModified;
    }

    public void setDateCreated(String dateCreated) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.dateCreated = dateCreated;
    }

    /**
     * Set the Enterprise description.
     * 
     * @param description new Enterprise description.
     */
    public void setDescription(String description) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.userDescription = description;
    }

    public void setDateLastModified(String dateLastModified) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.dateLastModified = dateLastModified;
    }

    public void setOlcVersion(String olcVersion) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.olcVersion = olcVersion;
    }

    public void setVersionCreated(String versionCreated) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.versionCreated = versionCreated;
    }

    public void setVersionLastModified(String versionLastModified) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.versionLastModified = versionLastModified;
    }

    /**
     * Provide a string representation of this enterprise.
     * 
     * @return string representation.
     */
    public String toString() {

        final StringBuffer sb = new StringBuffer("NIEnterprise: [");

        sb.append("id = " + id + ", ");
        sb.append("userID = " + userID + ", ");
        sb.append("userName = " + userName + ", ");
        sb.append("zPrivate = " + zPrivate + ", ");
        sb.append("vecStoragePlexes = " + vecStoragePlexes + ", ");
        sb.append("changesPending = " + changesPending + ", ");
        sb.append("dateCreated = " + dateCreated + ", ");
        sb.append("versionCreated = " + versionCreated + ", ");
        sb.append("dateLastModified = " + dateLastModified + ", ");
        sb.append("versionLastModified = " + versionLastModified + ", ");
        sb.append("olcVersion = " + olcVersion + "]");

        return sb.toString();
    }

    public String toXml() {
        String OUTString = "";
        // getDeclaredFields lists only the runtime class's own fields, so a subclass would write
        // just the fields it declares, and the order the JVM returns them in sets the attribute
        // order.
        Field fields[] = getClass().getDeclaredFields();

        OUTString += "<Enterprise ";
        for (int i = 0; i < fields.length; i++) {
            try {
                // Array-typed fields and serialVersionUID are skipped; every other field,
                // including the boolean flags, is read reflectively.
                if (!(fields[i].getType().isArray() || (!fields[i].isAccessible() && fields[i].getName() == "serialVersionUID"))) {
                    Object obj = fields[i].get(this);

                    // The ID and the storage plex vector are left out of the tag; booleans become
                    // "true" or "false", and a value whose text is "-1" is written as an empty
                    // attribute.
                    if (!(obj instanceof NIEnterpriseID) && !(obj instanceof Vector)) {
                        if (obj != null)
                            OUTString += fields[i].getName();
                        // a null value throws here and is written as an empty attribute below
                        if (obj.toString().equals("-1"))
                            OUTString += "=\"" + "" + "\" ";
                        else
                            OUTString += "=\"" + escapeXmlAttribute(obj.toString(), true) + "\" ";
                    }

                }
            }
            catch (NullPointerException e) {
                // Reached when the field value is null, so for example a null userDescription
                // appears as userDescription="".
                OUTString += fields[i].getName() + "=\"" + "" + "\" ";
            }
            catch (IllegalAccessException e) {
                // A field that cannot be read is reported on standard output and left out of the
                // tag, and the loop continues with the next field.
                System.out.println(e.toString());
            }
        }
        // Only an opening tag is produced; no closing Enterprise tag or child elements are written
        // here.
        OUTString += ">";

        return OUTString;
    }
}
