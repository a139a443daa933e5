/*
 * Holds the configuration of a storage plex: user name and description, account, dial-home, SNMP,
 * e-mail and relay, contact, remote-access, and SMTP/SIM/SNMP settings, plus its ID, online flag
 * and services info. Each constructor fills a different subset of fields. The eleven-argument
 * e-mail constructor and the settings constructor both delegate to the private five-argument one,
 * and the ID constructor chains through the e-mail constructor with nulls before setting id and
 * online. Most setters pass their own method name to addChangedMethod before storing the value.
 * toString and getArrayString produce a text dump, while toXml builds an opening StoragePlex
 * element from this class's declared fields by reflection.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.NIServicesInfo;
import com.ibm.storage.ess.ni.application.resource.NIContactInformation;
import com.ibm.storage.ess.ni.application.resource.NIOfflineStoragePlex;
import com.ibm.storage.ess.ni.application.resource.NIPortInetAddress;
import com.ibm.storage.ess.ni.application.resource.NISIMSettings;
import com.ibm.storage.ess.ni.application.resource.NISMTPSettings;
import com.ibm.storage.ess.ni.application.resource.NISNMPSettings;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIStoragePlexID;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Date;
import java.util.Vector;

public class NIStoragePlexImpl extends NIResourceImpl implements
        NIOfflineStoragePlex {

	private static final long serialVersionUID = 1L;
    
    /**
     * Starts as null; only the settings constructor and setContactInformation assign it, and toXml
     * leaves it out.
     */
    protected NIContactInformation contactInfo = null;

    protected boolean allowRSSH = false;

    protected String userName;

    protected String userDescription;

    protected String account;

    protected boolean dialHomeEnabled;

    /**
     * Every array field is stored and returned as given, without copying, so a caller holding the
     * array shares it with this object.
     */
    protected String[] dialHomeNumbers;

    protected boolean snmpEnabled;

    /**
     * Either passed in directly or, in the settings constructor, built from the SNMP port
     * settings; toXml omits it along with every other array field.
     */
    protected String[] snmpAddresses;

    protected boolean emailNotifyEnabled;

    protected String[] emailIPAddresses;

    protected boolean emailRelayEnabled;

    protected String[] emailRelayIPHostname;

    protected String[] emailRelayIPAddresses;

    protected NISMTPSettings smtpSettings;

    protected NISIMSettings simSettings;

    protected NISNMPSettings snmpSettings;

    /**
     * Typed as NIStoragePlexID although getID and setID use NIResourceID; toXml writes only its
     * primary key.
     */
    protected NIStoragePlexID id;

    protected boolean online;

    /**
     * Only setServicesInfo assigns it; toXml reads addresses 0 and 1 from it.
     */
    protected NIServicesInfo servicesInfo;

    /**
     * Shared base for the e-mail and settings constructors: it stores the five common values and
     * leaves every other field at its default (null or false).
     */
    private NIStoragePlexImpl(String userName, 
    						  String userDescription,                                
                              String account,
                              boolean snmpEnabled, 
                              String[] snmpAddresses)
    {
        this.userName = userName;
        this.userDescription = userDescription;
        this.account = account;
        this.snmpEnabled = snmpEnabled;
        this.snmpAddresses = snmpAddresses;
    }

    public NIStoragePlexImpl(String userName, 
                             String userDescription, 
                             String account,
                             boolean snmpEnabled, 
                             String[] snmpAddresses,
                             boolean emailEnabled, 
                             String[] emailIPAddresses,
                             boolean emailRelayEnabled, 
                             String[] emailRelayIPHostname, 
                             String[] emailRelayIPAddresses,
                             NISMTPSettings smtpSettings)
    {
        this(userName, 
        	 userDescription, 
        	 account, 
        	 snmpEnabled,
             snmpAddresses);
        
        this.emailNotifyEnabled = emailEnabled;
        this.emailIPAddresses = emailIPAddresses;
        this.emailRelayEnabled = emailRelayEnabled;
        this.emailRelayIPHostname = emailRelayIPHostname;
        this.emailRelayIPAddresses = emailRelayIPAddresses;
        this.smtpSettings = smtpSettings;
    }
           
    public NIStoragePlexImpl(NIStoragePlexID id,
                             boolean online,                             
                             String userName,
                             String userDescription)
    {
        // Delegating with nulls and false leaves the account, SNMP, e-mail, relay and SMTP fields
        // empty, so only id, online and the two user strings carry data afterwards.
        this(userName, 
       		 userDescription, 
       		 null, 
       		 false,
       		 null, 
       		 false, 
       		 null, 
       		 false, 
       		 null, 
       		 null, 
       		 null);
        
        this.id = id;
        this.online = online;
    }

    /**
     * Leaves every field at its Java default, including a null id.
     */
    public NIStoragePlexImpl() {

    }

    public NIStoragePlexImpl(String userName, 
            				 String userDescription, 
            				 String account,
            				 boolean snmpEnabled, 
            				 boolean dialHomeEnabled, 
            				 String[] dialHomeNumbers,
            				 NIContactInformation contactInfo, 
            				 boolean allowRSSH, 
            				 NISMTPSettings smtpSettings, 
            				 NISIMSettings simSettings,
            				 NISNMPSettings snmpSettings)
    {
      // Passes null for the addresses, which are computed below from snmpSettings and overwrite
      // this value.
      this(userName, 
           userDescription, 
           account, 
           snmpEnabled,
           (String[])null);
      
      // SNMP addresses are derived from the host addresses of the SNMP port settings
      this.snmpSettings = snmpSettings;

      // Collects one host-address string per port that has a non-null IP; null ports and ports
      // without an IP are skipped. Example: ports [one with an IP whose host address is h1, null,
      // one with no IP] give ["h1"].
      final Vector vecSnmpAddresses = new Vector();
      if (snmpSettings != null) {
          NIPortInetAddress[] snmpPorts = snmpSettings.getSNMPPortIP();                 
          if (snmpPorts != null) {
              for (int i = 0; i < snmpPorts.length; i ++) {
                  if (snmpPorts[i] != null && snmpPorts[i].getIP() != null) {
                      vecSnmpAddresses.add(snmpPorts[i].getIP().getHostAddress());
                  }
              }
          }
      }
      
      // Both branches leave a non-null array, so after this constructor getSNMPAddresses returns a
      // zero-length array rather than null when no port has an IP.
      if (vecSnmpAddresses.isEmpty()){
          snmpAddresses = new String[0];
      }else {
          snmpAddresses = (String[])vecSnmpAddresses
                              .toArray(new String[0]);
      }      

      this.dialHomeEnabled = dialHomeEnabled;
      this.contactInfo = contactInfo;
      this.allowRSSH = allowRSSH;
      this.dialHomeNumbers = dialHomeNumbers;
      this.smtpSettings = smtpSettings;
      this.simSettings = simSettings;
    }
    
    /**
     * Sets only id and online and does not delegate, so every other field keeps its default.
     */
    public NIStoragePlexImpl(NIStoragePlexID id, boolean online)
    {
        this.id = id;
        this.online = online;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public String getUserDescription() {
        return userDescription;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Unlike most setters in this class, it stores the value without calling addChangedMethod.
     */
    public void setAccount(String account) {
        this.account = account;
    }     
    
    public boolean isDialHomeEnabled() {
        return dialHomeEnabled;
    }
    
    public boolean isSNMPEnabled() {        
        return snmpEnabled;
    }

    public String[] getSNMPAddresses() {        
        return snmpAddresses;
    }

    public String[] getEmailAddresses() {        
        return emailIPAddresses;
    }
    
    public void setUserName(String userName) {
    	// Element 0 of a freshly created exception's stack trace is this method itself, so the
    	// recorded name is "setUserName"; the same line in the other setters records each setter's
    	// own name.
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
        this.userName = userName;
        
    }
    
    public void setUserDescription(String userDescription) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
        this.userDescription = userDescription;
    }    
    
    public void setDialHomeEnabled(boolean dialHomeEnabled) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
        this.dialHomeEnabled = dialHomeEnabled;
    }

    public void setEmailAddresses(String[] emailAddresses) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
    	this.emailIPAddresses = emailAddresses;               
    }

    public void setSNMPEnabled(boolean snmpEnabled) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
    	this.snmpEnabled = snmpEnabled; 
    }

    public void setSNMPAddresses(String[] snmpAddresses) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
    	this.snmpAddresses = snmpAddresses;        
    }
    
    public NIResourceID getID() {
        return this.id;
    }

    /**
     * The argument must be a NIStoragePlexID or null; any other NIResourceID subtype throws
     * ClassCastException. No change is recorded.
     */
    public void setID(NIResourceID id)
    {
      this.id = (NIStoragePlexID)id;
    }
 
    public boolean isOnline() {    
        return online;
    }
    
    public NIServicesInfo getServicesInfo() {
        return servicesInfo;
    }
    
    public void setServicesInfo(NIServicesInfo servicesInfo) {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
        this.servicesInfo = servicesInfo;
    }
    
    public NIContactInformation getContactInformation()
    {
      return this.contactInfo;   
    }
    
    public void setContactInformation(NIContactInformation contactInfo)
    {
    	addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
      this.contactInfo = contactInfo;   
    }
    
   public void setAllowRSSH(boolean allowRSSH) {
	   addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
       this.allowRSSH = allowRSSH;
   }

   public boolean getAllowRSSH() {
       return this.allowRSSH;
   }

   public boolean isEmailRelayEnabled() {      
       return this.emailRelayEnabled;
   }

   public String[] getEmailRelayIPAddresses() {     
       return this.emailRelayIPAddresses;
   }

   public String[] getEmailRelayIPHostname() {    
       return this.emailRelayIPHostname;
   }
   
   public void setEmailRelayEnabled(boolean emailRelayEnabled) {
	   addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
       this.emailRelayEnabled = emailRelayEnabled;
   }

   public void setEmailRelayIPAddresses(String[] emailRelayIPAddresses) {
	   addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
       this.emailRelayIPAddresses = emailRelayIPAddresses;
   }

   public void setEmailRelayIPHostname(String[] emailRelayIPHostname) {
	   addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
       this.emailRelayIPHostname = emailRelayIPHostname;
   }

   public String[] getDialHomeNumbers() {
       return dialHomeNumbers;
   }
   
   public boolean isEmailNotifyEnabled() {
       return emailNotifyEnabled;
   }
   
   public void setDialHomeNumbers(String[] dialHomeNumbers) {
	   addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
       this.dialHomeNumbers = dialHomeNumbers;
   }

   public void setEmailNotifyEnabled(boolean emailNotifyEnabled) {
	   addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
       this.emailNotifyEnabled = emailNotifyEnabled;
   }
   
   public NISIMSettings getSIMSettings() {        
       return this.simSettings;
   }

   public NISNMPSettings getSNMPSettings() {
       return this.snmpSettings;
   }

   public NISMTPSettings getSMTPSettings() {
       return this.smtpSettings;
   }
   
   public void setSIMSettings(NISIMSettings simSettings) {
	   addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
       this.simSettings = simSettings;
   }

   public void setSNMPSettings(NISNMPSettings snmpSettings) {
	   addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
       this.snmpSettings = snmpSettings;
   }

   public void setSMTPSettings(NISMTPSettings smtpSettings) {
	   addChangedMethod(new Exception().getStackTrace()[0].getMethodName());  
       this.smtpSettings = smtpSettings;
   }
   
   public String toString() {
       // Each entry ends with ", ", and array fields are rendered through getArrayString.
       StringBuffer str = new StringBuffer("NIStoragePlex: [");
       str.append("userName = " + this.userName + ", "); 
       str.append("userDescription = " 
    		   + this.userDescription + ", "); 
       str.append("account = " + this.account + ", ");
       str.append("dialHomeEnabled = " 
    		   + this.dialHomeEnabled + ", "); 
       str.append("snmpEnabled = " + this.snmpEnabled + ", ");
       str.append("snmpAddresses[]: " 
    		   + getArrayString("snmpAddresses", this.snmpAddresses) + ", "); 
       str.append("emailNotifyEnabled = " 
    		   + this.emailNotifyEnabled + ", "); 
       str.append("emailIPAddresses[]: "
    		   + getArrayString("emailIPAddresses", this.emailIPAddresses) + ", ");
       str.append("emailRelayEnabled = " 
    		   + this.emailRelayEnabled + ", "); 
       str.append("emailRelayIPHostname[]: "
    		   + getArrayString("emailRelayIPHostname", this.emailRelayIPHostname) + ", ");
       str.append("dialHomeNumbers[]: "
    		   + getArrayString("dialHomeNumbers:", this.dialHomeNumbers) + ", ");
       str.append("contactInfo = " + this.contactInfo + ", ");
       str.append("allowRSSH = " + this.allowRSSH + ", ");
       str.append("simSettings = " + this.simSettings + ", ");
       str.append("snmpSettings = " + this.snmpSettings + ", ");
       str.append("smtpSettings = " + this.smtpSettings + ", ");
       return str.toString();       
   }
  
   /**
    * Used by toString
    * @param arrayName
    * @param array
    * @return
    */
   private String getArrayString(String arrayName, Object[] array) {
           
       // Produces one of three shapes: null gives "null", an empty array gives "[]", and otherwise
       // each element is written as name[index] = value. Example: name "x" with {"a","b"} yields
       // "[x[0] = a, x[1] = b], ".
       StringBuffer arrayBuffer = new StringBuffer();
       
       if (array != null) {
           
           arrayBuffer.append("[");
           if (array.length != 0) {
               int i;
               // The loop stops before the last element. The index left in i is then length-1, so
               // that element gets the closing bracket instead of a plain separator.
               for (i=0; i<array.length -1; i++) {
                   arrayBuffer.append(arrayName + "[" + 
                                      i + "] = " + 
                                      array[i] + ", ");
               }
               arrayBuffer.append(arrayName + "[" + 
                                  i + "] = " + 
                                  array[i] + "], ");
           }else {
               arrayBuffer.append("]");
           }
       }
       else {
           arrayBuffer.append("null");
       }
       
       return arrayBuffer.toString();
   }

	/**
	 * Builds only the opening tag, ending in ">", with attributes for the handled fields.
	 * getDeclaredFields returns only fields declared in this class, in an order the platform does
	 * not guarantee, so attribute order can vary.
	 */
	public String toXml() {
		Field [] fields = this.getClass().getDeclaredFields();
		String resultString;
		String startTag = "";
		startTag = "<StoragePlex ";
		
		for (int i = 0; i < fields.length; i++)
		{
			try
			{
				
				// skip arrays
				if (fields[i].getType().isArray())
				{
					continue;
				}
				
				if (!fields[i].isAccessible() && fields[i].getName() == "serialVersionUID")
				{
					continue;
				}
				
				// A field holding null yields null here, which fails every instanceof test below
				// and falls through to the name check.
				Object theObject = fields[i].get(this);
				
				// Example: an ID whose primary key is 7 adds id="7" to the tag.
				if (theObject instanceof NIStoragePlexID)
				{					
					int id = ((NIStoragePlexID)theObject).getPrimaryKey();
					startTag += "id=\"" + id + "\" ";
					
					continue;											
				}
				
				if (theObject instanceof NIServicesInfo)
				{
					// Both host names are resolved before anything is appended. If either step
					// throws NullPointerException, neither serverAddress attribute is written and
					// the catch block writes servicesInfo="" instead.
					InetAddress address1 = ((NIServicesInfo)theObject).getAddress(0);
					InetAddress address2 = ((NIServicesInfo)theObject).getAddress(1);
					String hostName1 = address1.getHostName();
					String hostname2 = address2.getHostName();
					startTag += "serverAddress1=\"" + hostName1 + "\" ";
					startTag += "serverAddress2=\"" + hostname2 + "\" ";
					
					continue;
				}
				
				// Contact information and Date values are left out of the tag.
				if (theObject instanceof NIContactInformation)
				{
					continue;					
				}
				
				if (theObject instanceof Date)
				{
					continue;
				}
				
				// Of the remaining fields, only these three names become attributes; account,
				// flags and settings objects are dropped. Example: online set to true gives
				// online="true".
				if (fields[i].getName().equals("userName") || 
					fields[i].getName().equals("userDescription") ||
					fields[i].getName().equals("online"))
				{					
					if (theObject != null)
					{
						startTag += fields[i].getName();
					}
					
					// A value whose text is "-1" becomes an empty attribute. A null value skips
					// the name above and then throws NullPointerException here, so the catch block
					// writes, for example, userName="".
					if (theObject.toString().equals("-1"))
					{
						startTag += "=\"\" ";
					}
					else
					{
						startTag += "=\"" + escapeXmlAttribute(theObject.toString(), true) + "\" ";	
					}
				}				
			}
			catch (NullPointerException ne)
			{
				// Any NullPointerException in the loop body lands here and turns the current field
				// into an empty attribute.
				startTag += fields[i].getName();
				startTag += "=\"\" ";
			}
			
			catch (IllegalAccessException e)
			{
				// An access failure is printed, the field is left out, and the loop continues with
				// the next field.
				System.out.println(e.toString());
			}
		}
		
		resultString = startTag + ">";
				
		return resultString;
	}    
}
