package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NISlotBaffleFRU;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

/**
 * This class represents a slot baffle of a storage system.
 */
public class NISlotBaffleFRUImpl extends NIFRUImpl implements NISlotBaffleFRU
{
    private static final long serialVersionUID = 1L;

    /**
     * Creates the FRU. The id may be null (event records carry none); otherwise it keeps the
     * location and is tagged with the NISlotBaffleFRU type.
     * @param id the FRU id
     * @param location location code
     * @param rackNumber rack the FRU is in
     * @param state state of the FRU
     */
    public NISlotBaffleFRUImpl( NIFRUID id, String location, int rackNumber, int state )
    {
        super( id, location, rackNumber, state );
        if( id != null )
        {
            id.setType( NISlotBaffleFRU.class );
        }
    }

    public NISlotBaffleFRUImpl()
    {
    }

    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer( "NISlotBaffleFRU: [" );
        stringBuffer.append( "id = " ).append( this.id ).append( ", " );
        stringBuffer.append( "rackNumber = " ).append( this.rackNumber ).append( ", " );
        stringBuffer.append( "state = " ).append( this.state ).append( "]" );
        return stringBuffer.toString();
    }
}
