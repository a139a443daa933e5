/*
 * Stores SNMP configuration: an array of notification endpoints, a notification limit, a community
 * name and a system contact. Values are set either all at once through the full constructor, which
 * records no changes, or one at a time through setters. Each setter passes its own method name to
 * addChangedMethod before it assigns. Getters return the stored references directly, including the
 * endpoint array. toString puts every field into one string and lists the endpoints by index.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIPortInetAddress;
import com.ibm.storage.ess.ni.application.resource.NISNMPSettings;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;

public class NISNMPSettingsImpl extends NIResourceImpl implements NISNMPSettings {
    private static final long serialVersionUID = 1L;

    /**
     * Holds the caller's array, not a copy. Changing an element through the array returned by
     * getSNMPPortIP alters this object without any addChangedMethod call.
     */
    protected NIPortInetAddress snmpPortIP[]; 

    protected int maxSNMPNotifications; 
    protected String snmpCommunityName; 
    protected String snmpSystemContact; 

    public NISNMPSettingsImpl(NIPortInetAddress[] snmpPortIP, int maxSNMPNotifications,
            String snmpCommunityName, String snmpSystemContact)
    {
        this.snmpPortIP = snmpPortIP;
        this.maxSNMPNotifications = maxSNMPNotifications;
        this.snmpCommunityName = snmpCommunityName;
        this.snmpSystemContact = snmpSystemContact;
    }

    public NISNMPSettingsImpl(){
        super();
    };
    
    public String toString() {
    	StringBuffer sb = new StringBuffer("NISNMPSettings: [");
    	// A null array is reported as text instead of being walked. With two endpoints the output
    	// holds snmpPortIP[0] = ... and snmpPortIP[1] = ..., each ending in a comma and a line
    	// break.
    	if (snmpPortIP != null)
    	    for (int i=0; i<snmpPortIP.length; i++)
    	        sb.append("snmpPortIP["+i+"] = " + snmpPortIP[i].toString() + ", \n");
    	else
    	    sb.append("snmpPortIP is null, ");
    	sb.append("maxSNMPNotifications" + " = " + maxSNMPNotifications + ", ");
    	sb.append("snmpCommunityName" + " = " + snmpCommunityName + ", ");
    	sb.append("snmpSystemContact" + " = " + snmpSystemContact + "]");
    	return sb.toString();
    }
    
    public NIResourceID getID() {
        return null;
    }

    public int getMaxSNMPNotifications() {
        return maxSNMPNotifications;
    }

    public String getSNMPCommunityName() {
        return snmpCommunityName;
    }

    public NIPortInetAddress[] getSNMPPortIP() {
        return snmpPortIP;
    }

    public String getSNMPSystemContact() {
        return snmpSystemContact;
    }

    public void setMaxSNMPNotifications(int maxSNMPNotifications) {
        // The stack frame at index 0 is this setter, so the recorded name is
        // setMaxSNMPNotifications; the other setters record their own names the same way.
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.maxSNMPNotifications = maxSNMPNotifications;
    }

    public void setSNMPCommunityName(String snmpCommunityName) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.snmpCommunityName = snmpCommunityName;
    }

    public void setSNMPPortIP(NIPortInetAddress[] snmpPortIP) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.snmpPortIP = snmpPortIP;
    }

    public void setSNMPSystemContact(String snmpSystemContact) {
        addChangedMethod(new Exception().getStackTrace()[0].getMethodName());
        this.snmpSystemContact = snmpSystemContact;
    }
}
