/*
 * Turns an NIStoragePlex into the RMC attributes for a modify, and turns a queried attribute array
 * back into an NIStoragePlexImpl. toResource first indexes the attributes by name, then reads each
 * field through NIfromMcConverter. It builds SMTP settings only when a server string is present.
 * toSelectString builds the query filter from the plex key. Both directions use the attribute
 * names in Constants.Attr, so renaming one affects modify, query and selection together.
 */
package com.ibm.storage.ess.ni.agent.common.convert.domain;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceModificationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NItoMcConverter;
import com.ibm.storage.ess.ni.application.resource.NISMTPSettings;
import com.ibm.storage.ess.ni.application.resource.NIStoragePlex;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIStoragePlexID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIPortInetAddressImpl;
import com.ibm.storage.ess.ni.resource.NISMTPSettingsImpl;
import com.ibm.storage.ess.ni.resource.NIStoragePlexImpl;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Converts between NIStoragePlex resources and the attributes of the IBM.EssStoragePlex resource
 * class: the plex's user text, account, SNMP and e-mail notification settings.
 */
public class NIStoragePlexConverter implements NIResourceConverter, NIResourceModificationConverter
{
    /**
     * Used only by toResource: once for null input, and once for an SMTP host that cannot be
     * resolved.
     */
    private static final Logger logger = NILoggerFactory.getLogger(NIStoragePlexConverter.class);

    /**
     * Sends the settings a user may change. Null values are left out, so they keep their value.
     */
    public McAttribute[] toMcAttributes_forModify(NIResource resource) throws NIServerException
    {
        NIStoragePlex plex = (NIStoragePlex)resource;
        // The attributes appear in the returned array in the order they are added here.
        Vector attrs = new Vector();
        if (plex.getUserName() != null)
        {
            attrs.add(new McAttribute(Constants.Attr.USER_NAME, 0, NItoMcConverter.fromString(plex.getUserName())));
        }
        if (plex.getUserDescription() != null)
        {
            attrs.add(new McAttribute(Constants.Attr.USER_DESCRIPTION, 0,
                                      NItoMcConverter.fromString(plex.getUserDescription())));
        }
        if (plex.getAccount() != null)
        {
            attrs.add(new McAttribute(Constants.Attr.ACCOUNT, 0, NItoMcConverter.fromString(plex.getAccount())));
        }
        // Added unconditionally, unlike the nullable text and address fields, so every modify
        // sends the SNMP flag. The same holds for the e-mail flag below.
        attrs.add(new McAttribute(Constants.Attr.SNMP_ENABLED, 0, NItoMcConverter.fromBoolean(plex.isSNMPEnabled())));
        if (plex.getSNMPAddresses() != null)
        {
            attrs.add(new McAttribute(Constants.Attr.SNMP_ADDRESSES, 0,
                                      NItoMcConverter.fromStringArray(plex.getSNMPAddresses())));
        }
        attrs.add(new McAttribute(Constants.Attr.EMAIL_ENABLED, 0,
                                  NItoMcConverter.fromBoolean(plex.isEmailNotifyEnabled())));
        if (plex.getEmailAddresses() != null)
        {
            attrs.add(new McAttribute(Constants.Attr.EMAIL_ADDRESSES, 0,
                                      NItoMcConverter.fromStringArray(plex.getEmailAddresses())));
        }
        NISMTPSettings smtp = plex.getSMTPSettings();
        // Server and port are sent as a pair, and only when a server is set. A port without a
        // server is never sent. getHostAddress sends the address in textual form, not a host name.
        if (smtp != null && smtp.getSMTPServer() != null)
        {
            attrs.add(new McAttribute(Constants.Attr.SMTP_SERVER, 0,
                                      NItoMcConverter.fromString(smtp.getSMTPServer().getHostAddress())));
            attrs.add(new McAttribute(Constants.Attr.SMTP_PORT, 0, NItoMcConverter.fromInt(smtp.getSMTPPort())));
        }
        return (McAttribute[])attrs.toArray(new McAttribute[attrs.size()]);
    }

    public NIResource toResource(McAttribute[] attrs) throws NIServerException
    {
        if (attrs == null)
        {
            logger.error("Attributes were null while querying the storage plex.");
            throw new NIServerException(1, "Attributes were null while querying the storage plex.");
        }
        // Attributes are indexed by name; a repeated name keeps the value of its last occurrence.
        Hashtable table = new Hashtable();
        for (int i = 0; i < attrs.length; i++)
        {
            table.put(attrs[i].getName(), attrs[i].getValue());
        }
        NISMTPSettings smtp = null;
        String server = NIfromMcConverter.toString((CtDataType)table.get(Constants.Attr.SMTP_SERVER));
        // A missing or empty server leaves smtp null, so the plex is built without SMTP settings.
        if (server != null && !server.equals(""))
        {
            try
            {
                smtp = new NISMTPSettingsImpl(new NIPortInetAddressImpl(InetAddress.getByName(server),
                    NIfromMcConverter.toInteger((CtDataType)table.get(Constants.Attr.SMTP_PORT))));
            }
            catch (UnknownHostException e)
            {
                // The lookup failure is only logged, and the plex is still returned with null SMTP
                // settings.
                logger.throwable(e);
            }
        }
        // Missing address attributes become empty arrays through stringArray rather than null.
        NIStoragePlexImpl plex = new NIStoragePlexImpl(
            NIfromMcConverter.toString((CtDataType)table.get(Constants.Attr.USER_NAME)),
            NIfromMcConverter.toString((CtDataType)table.get(Constants.Attr.USER_DESCRIPTION)),
            NIfromMcConverter.toString((CtDataType)table.get(Constants.Attr.ACCOUNT)),
            NIfromMcConverter.toBoolean((CtDataType)table.get(Constants.Attr.SNMP_ENABLED)),
            stringArray(table.get(Constants.Attr.SNMP_ADDRESSES)),
            NIfromMcConverter.toBoolean((CtDataType)table.get(Constants.Attr.EMAIL_ENABLED)),
            stringArray(table.get(Constants.Attr.EMAIL_ADDRESSES)),
            false, null, null, smtp);
        // The key comes from the storagePlex attribute, so a result without it depends on how
        // NIfromMcConverter.toInteger treats null.
        plex.setID(new NIStoragePlexID(NIfromMcConverter.toInteger((CtDataType)table.get(Constants.Attr.STORAGE_PLEX)),
                                       null));
        return plex;
    }

    /**
     * For plex 0 this gives storagePlex==0.
     */
    public String toSelectString(NIResourceID id) throws NIServerException
    {
        // A null id yields a null select string instead of an exception.
        if (id == null)
        {
            return null;
        }
        // The cast means any id that is not an NIStoragePlexID fails with a ClassCastException.
        return Constants.Attr.STORAGE_PLEX + "==" + ((NIStoragePlexID)id).getPrimaryKey();
    }

    private static String[] stringArray(Object value)
    {
        // Any value that is not a CtArray, including an absent attribute (null), maps to an empty
        // array, so toResource never passes null address lists to the plex.
        return value instanceof CtArray ? NIfromMcConverter.toStringArray((CtArray)value) : new String[0];
    }

    /**
     * The RMC attribute names of the storage plex. They are shared by the modify, query and
     * selection paths above.
     */
    public interface Constants
    {
        public interface Attr
        {
            String STORAGE_PLEX = "storagePlex";
            String USER_NAME = "storagePlexUserName";
            String USER_DESCRIPTION = "userDescription";
            String ACCOUNT = "account";
            String SNMP_ENABLED = "snmpEnabled";
            String SNMP_ADDRESSES = "snmpAddresses";
            String EMAIL_ENABLED = "emailNotifyEnabled";
            String EMAIL_ADDRESSES = "emailAddresses";
            String SMTP_SERVER = "smtpServer";
            String SMTP_PORT = "smtpPort";
        }
    }
}
