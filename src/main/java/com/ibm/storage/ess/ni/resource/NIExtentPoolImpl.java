package com.ibm.storage.ess.ni.resource;

import com.ibm.storage.ess.ni.application.resource.NIExtentPool;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.option.config.NIExtentType;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeCKD;
import com.ibm.storage.ess.ni.option.config.NIExtentTypeFB;

import java.lang.reflect.Field;

/**
 * This class represents an extent pool resource
 *
 */
public class NIExtentPoolImpl extends NIResourceImpl implements NIExtentPool
{
  /**
   * Serialized forms stay readable only while this value is unchanged. Changing it makes streams
   * written earlier fail to deserialize.
   */
  private static final long serialVersionUID = 1L;

  //fields

  /**
   * This field is used to indicate whether the extent pool has more 
   * storage than the extent limit specified.
   */
  protected int extentStatus;

  /**
   * Number of volumes residing on the extent pool.
   */
  protected int numVolumes;

  /**
   * The extent pool ID
   */
  protected NIExtentPoolID id;

  /**
   * The user supplied nickname
   */
  protected String userName;

  /**
   * The rank group of this extent pool
   */
  protected int rankGroup;

  /**
   * The number of Ranks associated with this extent pool
   */
  protected int numRanks;

  /**
   * The total number of extents for all ranks in this extent pool.
   */
  protected long numExtents;

  /**
   * If true, extent limit is enabled.
   */
  protected boolean extentLimitEnabled;

  /**
   * The extent limit of the extent pool.
   */
  protected float extentLimit;

  /**
   * The extent threshold of the extent pool.
   */
  protected float extentThreshold;

  /**
   * The extent type, FB or CKD.
   */
  protected NIExtentType type;

  //constructors

  /**
   * This function initiates the private fields of the extent poolimpl
   * @param id
   * @param rankGroup
   * @param type
   * @param userName
   * @param numRanks
   * @param numVolumes
   * @param numExtents
   * @param extentLimitEnabled
   * @param extentLimit
   * @param extentThreshold
   * @param extentStatus
   */
  public NIExtentPoolImpl( NIExtentPoolID id, int rankGroup,
                           NIExtentType type,
                           String userName,
                           int numRanks,
                           int numVolumes,
                           long numExtents,
                           boolean extentLimitEnabled,
                           float extentLimit,
                           float extentThreshold,
                           int extentStatus
                           )
  {
    // Assigning fields does not record a change; only the setters do.
    this.id = id;
    this.rankGroup = rankGroup;
    this.type = type;
    this.userName = userName;
    this.id = id;
    this.numRanks = numRanks;
    this.numVolumes = numVolumes;
    this.numExtents = numExtents;
    this.extentLimitEnabled = extentLimitEnabled;
    this.extentLimit = extentLimit;
    this.extentThreshold = extentThreshold;
    this.extentStatus =  extentStatus;
  }

  /**
   * This constructor is a no-args constructor.
   */
  public NIExtentPoolImpl()
  {
    // drop through
  }

  //methods

  /* (non-Javadoc)
   * @see com.ibm.storage.ess.ni.application.resource.NIResource#getID()
   */
  public NIResourceID getID()
  {
    // The ID is returned as the general NIResourceID type. setID takes the same type but narrows
    // it back down.
    return this.id;
  }

  /* (non-Javadoc)
   * @see com.ibm.storage.ess.ni.application.resource.NIResource#setID(com.ibm.storage.ess.ni.identifiers.NIResourceID)
   */
  public void setID(NIResourceID id)
  {
    // Passing an NIResourceID that is not an NIExtentPoolID throws ClassCastException. A null
    // passes the cast and clears the ID.
    this.id = (NIExtentPoolID)id;
  }

  /**
   * This function retrieves the userName of the extent pool
   * @return the userName
   */
  public String getUserName()
  {
    return this.userName;
  }

  /**
   * This function sets the userName for the extent pool
   * @param userName
   */
  public void setUserName( String userName )
  {
    // Element 0 of a fresh stack trace is the method that runs this line, so the name recorded is
    // "setUserName". This call must stay inside the setter itself: moving it into a helper would
    // record the helper's name, and renaming the setter changes the recorded name. The change is
    // recorded before the field is assigned.
    this.addChangedMethod(
      new Exception().getStackTrace()[0].getMethodName() );
    this.userName = userName;
  }

  /**
   * This function returns the rank group of the extent pool
   * @return rankGroup
   */
  public int getRankGroup()
  {
    return this.rankGroup;
  }

  /**
   * This function returns the number of ranks which are associated
   * with the extent pool
   * @return numRanks
   */
  public int getNumRanks()
  {
    return this.numRanks;
  }

  /**
   * This function returns the number of volumes which are associated
   * with this extent pool
   * @return numVolumes
   */
  public int getNumVolumes()
  {
    return this.numVolumes;
  }

  /**
   * This function returns the extent type of the extent pool
   * @return type
   */
  public NIExtentType getExtentType()
  {
    return this.type;
  }

  /**
   * This function returns the total number of extents associated with the
   * extent pool
   * @return numExtents
   */
  public long getNumExtents()
  {
    return this.numExtents;
  }

  /**
   * This function returns a boolean whether the extent limit, associated with
   * this extent pool is enabled
   * @return extentLimitEnabled
   */
  public boolean isExtentLimitEnabled()
  {
    return this.extentLimitEnabled;
  }

  /**
   * This function is used to set the extent limit enabled
   * associated with the extentpool
   * @param extentLimitEnabled
   */
  public void setExtentLimitEnabled( boolean extentLimitEnabled)
  {
    this.addChangedMethod(
      new Exception().getStackTrace()[0].getMethodName() );
    this.extentLimitEnabled = extentLimitEnabled;
  }

  /**
   * This function returns the extent limit associated with the
   * extent pool.
   * @return extentLimit
   */
  public float getExtentLimit()
  {
    return this.extentLimit;
  }

  /**
   * This function sets the extent limit associated with the extent pool
   * @param extentLimit
   */
  public void setExtentLimit( float extentLimit )
  {
    this.addChangedMethod(
      new Exception().getStackTrace()[0].getMethodName() );
    this.extentLimit = extentLimit;
  }

  /**
   * This function returns the extent threshold associated with the
   * extent pool
   * @return extentThreshold
   */
  public float getExtentThreshold()
  {
    return this.extentThreshold;
  }

  /**
   * This function sets the extentthreshold which is associated with the
   * extent pool
   * @param extentThreshold
   */
  public void setExtentThreshold( float extentThreshold )
  {
    this.addChangedMethod(
      new Exception().getStackTrace()[0].getMethodName() );
    this.extentThreshold = extentThreshold;
  }

  /**
   * This function sets the rankgroup which is associated with the
   * extent pool
   * @param rankGroup
   */
  public void setRankGroup( int rankGroup )
  {
    this.addChangedMethod(
      new Exception().getStackTrace()[0].getMethodName() );
    this.rankGroup = rankGroup;
  }

  /**
   * This function sets the number of ranks which are associated
   * with the extent pool
   * @param numRanks
   */
  public void setNumRanks( int numRanks )
  {
    this.addChangedMethod(
      new Exception().getStackTrace()[0].getMethodName() );
    this.numRanks = numRanks;
  }

  /**
   * This function sets the number of volumes associated with the extent pool
   * @param numVolumes
   */
  public void setNumVolumes( int numVolumes )
  {
    this.addChangedMethod(
      new Exception().getStackTrace()[0].getMethodName() );
    this.numVolumes = numVolumes;
  }

  /**
   * This function sets the extent type associated with the extent pool
   * @param type
   */
  public void setExtentType( NIExtentType type )
  {
    this.addChangedMethod(
      new Exception().getStackTrace()[0].getMethodName() );
    this.type = type;
  }

  /**
   * This function sets the number of extents associated with the extent pool
   * @param numExtents
   */
  public void setNumExtents( long numExtents )
  {
    this.addChangedMethod(
      new Exception().getStackTrace()[0].getMethodName() );
    this.numExtents = numExtents;
  }

  /**
   * This function returns the extentStatus associated with
   * the extent pool
   * @return The extent status
   */
  public int getExtentStatus()
  {
    return this.extentStatus;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    StringBuffer stringBuffer = new StringBuffer( "NIExtentPool: [" );

    stringBuffer.append( "id = " ).append( this.id ).append( ", " );

    stringBuffer.append( "rankGroup = " ).append( this.rankGroup ).append( ", " );

    stringBuffer.append( "type = " ).append( this.type ).append( ", " );

    stringBuffer.append( "userName = " ).append( this.userName ).append( ", " );

    stringBuffer.append( "numRanks = " ).append( this.numRanks ).append( ", " );

    stringBuffer.append( "numVolumes = " ).append( this.numVolumes ).append( ", " );

    stringBuffer.append( "numExtents = " ).append( this.numExtents ).append( ", " );

    stringBuffer.append( "extentLimitEnabled = " ).append( this.extentLimitEnabled ).append( ", " );

    stringBuffer.append( "extentLimit = " ).append( this.extentLimit ).append( ", " );

    stringBuffer.append( "extentThreshold = " ).append( this.extentThreshold ).append( "]" );

    return stringBuffer.toString();
  }


  /**
   * Writes the declared fields of this object as attributes of an
   * ExtentPool XML element; null fields and the value -1 become empty.
   */
  public String toXml()
  {
    // getDeclaredFields returns only the fields declared by the runtime class, not inherited ones.
    // Reflection gives no fixed order, so attribute order is not guaranteed.
    Field[] fields = this.getClass().getDeclaredFields();
    String data = "";
    String toReturn = "<ExtentPool ";
    for(int i=0 ; i<fields.length ; i++)
    {
      try
      {
        // Array-typed fields are left out of the element entirely.
        if(!fields[i].getType().isArray())
        {
          if(fields[i].isAccessible() || fields[i].getName() != "serialVersionUID")
          {
            Object current = fields[i].get(this);
            // The pool ID is written as a "number" attribute holding the extent pool number, not
            // under its field name.
            if(current instanceof NIExtentPoolID)
            {
              int extentPoolNumber = ((NIExtentPoolID)current).getExtentPoolNumber();
              toReturn = toReturn + "number=\"" + extentPoolNumber + "\" ";
            }
            else if(current instanceof NIExtentType)
            {
              // An extent type that is neither FB nor CKD is written with an empty value.
              String type = "";
              if(current instanceof NIExtentTypeFB)
              {
                type = "FB";
              }
              else if(current instanceof NIExtentTypeCKD)
              {
                type = "CKD";
              }
              toReturn = toReturn + fields[i].getName();
              toReturn = toReturn + "=\"" + type + "\" ";
            }
            else
            {
              if(current != null)
              {
                toReturn = toReturn + fields[i].getName();
              }
              // Only a value whose text is exactly "-1" is emptied. An int field of -1 gives
              // extentStatus="", but a float such as extentLimit = -1f prints "-1.0" and is
              // written as extentLimit="-1.0". A null value skips the name above and throws here;
              // the handler below then writes the name with an empty value.
              if(current.toString().equals("-1"))
              {
                toReturn = toReturn + "=\"\" ";
              }
              else
              {
                toReturn = toReturn + "=\"" + escapeXmlAttribute(current.toString(), true) + "\" ";
              }
            }
          }
        }
      }
      catch (NullPointerException e) 
      {
        // This is reached for null field values, so each one still appears as name="".
        toReturn = toReturn + fields[i].getName();
        toReturn = toReturn + "=\"\" ";
      }
      catch (IllegalAccessException e) {
        // A field that cannot be read is reported on standard output and left out of the element.
        System.out.println(e.toString());
      }
    }
    // The element is self-closing and carries no child elements.
    toReturn = toReturn + "/>";
    return toReturn;
  }

}
