/*
 * Holds a front operator panel FRU: the superclass keeps the common FRU data, and this class adds
 * the enclosure, attention indicator, serial number and part number, with getters and a toString
 * summary.
 */
package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIFrontOpPanelFRU;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

/**
 * This class represents a front operator panel FRU of a storage system.
 */
public class NIFrontOpPanelFRUImpl extends NIFRUImpl implements NIFrontOpPanelFRU
{
    private static final long serialVersionUID = 1L;

    protected NIEnclosureID enclosureID;
    protected int attentionIndicator;
    protected String serialNumber;
    protected String partNumber;

    /**
     * Creates the FRU. The id may be null (event records carry none); otherwise it keeps the
     * location and is tagged with the NIFrontOpPanelFRU type.
     */
    public NIFrontOpPanelFRUImpl( NIFRUID id, String location, int rackNumber, int state,
                                  NIEnclosureID enclosureID, int attentionIndicator,
                                  String serialNumber, String partNumber )
    {
        // The common fields go to the superclass before the null check, so a null id reaches it
        // unchanged.
        super( id, location, rackNumber, state );
        if( id != null )
        {
            // Tags the id with the NIFrontOpPanelFRU interface type so it names this kind of FRU.
            id.setType( NIFrontOpPanelFRU.class );
        }
        this.enclosureID = enclosureID;
        this.attentionIndicator = attentionIndicator;
        this.serialNumber = serialNumber;
        this.partNumber = partNumber;
    }

    /**
     * Leaves every field at its default: null references and an attention indicator of 0.
     */
    public NIFrontOpPanelFRUImpl()
    {
    }

    public NIEnclosureID getEnclosureID()
    {
        return enclosureID;
    }

    public int getAttentionIndicator()
    {
        return attentionIndicator;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public String getPartNumber()
    {
        return partNumber;
    }

    public String toString()
    {
        // The summary lists only the id, enclosure, rack, state and serial number; the attention
        // indicator and part number are left out.
        StringBuffer stringBuffer = new StringBuffer( "NIFrontOpPanelFRU: [" );
        stringBuffer.append( "id = " ).append( this.id ).append( ", " );
        stringBuffer.append( "enclosureID = " ).append( this.enclosureID ).append( ", " );
        stringBuffer.append( "rackNumber = " ).append( this.rackNumber ).append( ", " );
        stringBuffer.append( "state = " ).append( this.state ).append( ", " );
        stringBuffer.append( "serialNumber = " ).append( this.serialNumber ).append( "]" );
        return stringBuffer.toString();
    }
}
