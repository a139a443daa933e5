package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIBatteryFRU;
import com.ibm.storage.ess.ni.identifiers.NIEnclosureID;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

/**
 * This class represents a battery FRU of a storage system.
 */
public class NIBatteryFRUImpl extends NIFRUImpl implements NIBatteryFRU
{
    private static final long serialVersionUID = 1L;

    protected int attentionIndicator;
    protected int capacity;
    protected NIEnclosureID enclosureID;
    protected String partNumber;
    protected String serialNumber;
    protected String fruType;
    protected String fruHealth;
    protected String batteryType;
    protected String status;

    /**
     * Creates a battery FRU from the console's attributes.
     * @param id the FRU id, tagged here with the NIBatteryFRU type
     * @param location location code
     * @param rackNumber rack the battery is in
     * @param attentionIndicator attention indicator state
     * @param state state of the FRU
     */
    public NIBatteryFRUImpl( NIFRUID id, String location, int rackNumber,
                             int attentionIndicator, int state )
    {
        this( id, location, rackNumber, 0, state, null, null, null, null, null, null, null );
        this.attentionIndicator = attentionIndicator;
    }

    /**
     * Creates a battery FRU from an event record. The id may be null there; the location then
     * is not kept.
     */
    public NIBatteryFRUImpl( NIFRUID id, String location, int rackNumber, int capacity,
                             int state, NIEnclosureID enclosureID, String partNumber,
                             String serialNumber, String fruType, String fruHealth,
                             String batteryType, String status )
    {
        super( id, location, rackNumber, state );
        if( id != null )
        {
            id.setType( NIBatteryFRU.class );
        }
        this.capacity = capacity;
        this.enclosureID = enclosureID;
        this.partNumber = partNumber;
        this.serialNumber = serialNumber;
        this.fruType = fruType;
        this.fruHealth = fruHealth;
        this.batteryType = batteryType;
        this.status = status;
    }

    public NIBatteryFRUImpl()
    {
    }

    public int getAttentionIndicator()
    {
        return attentionIndicator;
    }

    public int getCapacity()
    {
        return capacity;
    }

    public String getSerialNumber()
    {
        return serialNumber;
    }

    public String getFRUType()
    {
        return fruType;
    }

    public String getFRUHealth()
    {
        return fruHealth;
    }

    public String getBatteryType()
    {
        return batteryType;
    }

    public String getStatus()
    {
        return status;
    }

    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer( "NIBatteryFRU: [" );
        stringBuffer.append( "id = " ).append( this.id ).append( ", " );
        stringBuffer.append( "rackNumber = " ).append( this.rackNumber ).append( ", " );
        stringBuffer.append( "state = " ).append( this.state ).append( ", " );
        stringBuffer.append( "attentionIndicator = " ).append( this.attentionIndicator ).append( ", " );
        stringBuffer.append( "capacity = " ).append( this.capacity ).append( ", " );
        stringBuffer.append( "serialNumber = " ).append( this.serialNumber ).append( ", " );
        stringBuffer.append( "batteryType = " ).append( this.batteryType ).append( ", " );
        stringBuffer.append( "status = " ).append( this.status ).append( "]" );
        return stringBuffer.toString();
    }
}
