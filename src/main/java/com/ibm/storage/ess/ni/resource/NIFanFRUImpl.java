package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIFanFRU;
import com.ibm.storage.ess.ni.identifiers.NIFRUID;

/**
 * This class represents the fan FRU resources associated with a DS8000 entity
 *
 */
public class NIFanFRUImpl extends NIFRUImpl implements NIFanFRU
{
    //this variable defines the serial version UID of the class
    private static final long serialVersionUID = 1L;

    //fields

    /**
     * This field represents the fan speed
     */
    protected int fanSpeed;

    //constructors

    /**
     * This function initiates all the private fields of the Fan class.
     * @param id
     * @param location
     * @param rackNumber
     * @param state
     * @param fanSpeed
     */
    public NIFanFRUImpl( NIFRUID id, String location,
                         int rackNumber, int state, int fanSpeed )
    {
        // The superclass constructor calls a method on id, so id must not be null.
        super(id, location, rackNumber, state );

        this.fanSpeed = fanSpeed;

        // Tags the ID with the NIFanFRU interface Class. The lookup by name happens only on the
        // first construction, and later ones reuse the static cache.
        id.setType(nifanFRUClass == null ?
            (nifanFRUClass = loadClass("com.ibm.storage.ess.ni.application.resource.NIFanFRU")) : nifanFRUClass);

    }

    /**
     * This function initiates the Fan class.
     */
    public NIFanFRUImpl()
    {
        if (id != null)
            id.setType(nifanFRUClass == null ?
            (nifanFRUClass = loadClass("com.ibm.storage.ess.ni.application.resource.NIFanFRU")) : nifanFRUClass);

    }



    //methods

    /**
     * This function returns the fan current speed
     * @return fanSpeed
     */
    public int getFanSpeed()
    {
        return this.fanSpeed;
    }

    /**
     * This function is used to set the fan's speed
     * @param fanSpeed
     */
    public void setFanSpeed( int fanSpeed )
    {
    	addChangedMethod(
    	    new Exception().getStackTrace()[0].getMethodName());
        this.fanSpeed = fanSpeed;
    }



    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer( "NIFanFRU: [" );

        stringBuffer.append( "id = " ).append( this.id ).append( ", " );

        stringBuffer.append( "rackNumber = " ).append( this.rackNumber ).append( ", " );

        stringBuffer.append( "state = " ).append( this.state ).append( ", " );

        stringBuffer.append( "fanSpeed = " ).append( this.fanSpeed ).append( "]" );

        return stringBuffer.toString();
    }

    
    /**
     * This cache is separate from the one in NIFCICFRUImpl and is static, so it is never
     * serialized.
     */
    static Class 
        nifanFRUClass;

  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, keeping the original as
   * its cause, so the constructors need no throws clause.
   */
  static Class loadClass(java.lang.String s) {
      try {
              return java.lang.Class.forName(s);
      } catch (java.lang.ClassNotFoundException ex) {
              throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
      }
  }
}
