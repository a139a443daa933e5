package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIFanSenseFRU;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

/**
 * This class represents a fan sense card of a storage system.
 */
public class NIFanSenseFRUImpl extends NIFRUImpl implements NIFanSenseFRU
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the FRU. The id may be null (event records carry none); otherwise it keeps the
     * location and is tagged with the NIFanSenseFRU type.
     * @param id the FRU id
     * @param location location code
     * @param rackNumber rack the FRU is in
     * @param state state of the FRU
     */
    public NIFanSenseFRUImpl( NIFRUID id, String location, int rackNumber, int state )
    {
        super( id, location, rackNumber, state );
        if( id != null )
        {
            id.setType( NIFanSenseFRU.class );
        }
    }

    public NIFanSenseFRUImpl()
    {
    }

    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer( "NIFanSenseFRU: [" );
        stringBuffer.append( "id = " ).append( this.id ).append( ", " );
        stringBuffer.append( "rackNumber = " ).append( this.rackNumber ).append( ", " );
        stringBuffer.append( "state = " ).append( this.state ).append( "]" );
        return stringBuffer.toString();
    }
}
