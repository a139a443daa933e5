/*
 * Turns a Nodal Interface command's parameters and response data into a Vector of
 * NIAuditLogCommandInfo records, each holding an ESS string, an object ID, an input-parameter
 * text, an empty fourth field and the exit code in hex. Each public convert method picks a
 * formatter by command kind: security and peer commands record no ESS or object, configuration
 * commands give one record per resource, and FlashCopy-style commands join all their parameters
 * into one text. Every path clears and refills the one logInfoList field and returns that same
 * Vector, so a caller must read or copy a result before the next conversion on the same instance.
 */
package com.ibm.storage.ess.ni.auditLog;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.resource.NIPeerConfigurationElement;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.resource.NIUserAccount;
import com.ibm.storage.ess.ni.application.results.NIConfigResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.NIFlashCopy;

import java.net.InetAddress;
import java.util.Vector;

/**
 * This class is used by Nodal Interface to convert command input parameters into 
 * Vector list of NIAuditLogCommandInfo objects
 */
public class NIAuditLogCommandConverter
{
  private static final Logger logger = NILoggerFactory.getLogger(NIAuditLogCommandConverter.class);
  
  /**
   * Splits resource ID strings; getObjectID keeps the text after its first occurrence.
   */
  private static final String SEPARATOR = "/";
    
  /**
   * Vector list of NIAuditLogCommandInfo objects 
   */
  private Vector logInfoList = new Vector(0);

  /**
   * Constant to define set peer in peer configuration.
   */
  public static final int SET_PEER = 0;
  /**
   * Constant to define remove peer in peer configuration.
   */
  public static final int REMOVE_PEER = 1;


  /**
   * Converts command parameter and return result 
   * into {@link NIAuditLogCommandInfo} object
   */
  public Vector convertAddUserAccount(NICommand c)
  {
    // param[0] must be an NIUserAccount; only its name is logged, as "userName = <name>".
    Object[] param = c.getParameters();
    StringBuffer nullParam = new StringBuffer("");
    nullParam.append("userName = " + ((NIUserAccount)param[0]).getName());
    return convertSecurityCommand(c, nullParam.toString());
  }

  /**
   * Delete, rename, password change, lock and unlock all log only param[0], read as a String user
   * name, through convertSecurityCommand(c).
   */
  public Vector convertDeleteUserAccount(NICommand c)
  {
    return convertSecurityCommand(c);
  }

  public Vector convertModifyUserAccountName(NICommand c)
  {
    return convertSecurityCommand(c);
  }

  public Vector convertModifyUserAccountPassword(NICommand c)
  {
    return convertSecurityCommand(c);
  }

  public Vector convertLockUserAccount(NICommand c)
  {
    return convertSecurityCommand(c);
  }

  public Vector convertUnlockUserAccount(NICommand c)
  {
    return convertSecurityCommand(c);
  }

  public Vector convertAssignUserAccount(NICommand c)
  {
    // Expects two String parameters, user then group, logged as "userName = u, groupName = g";
    // convertUnassignUserAccount reuses this same form.
    Object[] param = c.getParameters();
    StringBuffer nullParam = new StringBuffer("");
    nullParam.append("userName = " + (String)param[0] + ", ");
    nullParam.append("groupName = " + (String)param[1]);
    return convertSecurityCommand(c, nullParam.toString());
  }

  public Vector convertUnassignUserAccount(NICommand c)
  {
    return convertAssignUserAccount(c);
  }

  public Vector convertSetDaysToExpire(NICommand c)
  {
    return convertSetNumberSecurityCommand(c, "daysToExpire");
  }

  public Vector convertSetMaxFailedLogins(NICommand c)
  {
    return convertSetNumberSecurityCommand(c, "maxFailedLogin");
  }

  /**
   * Logs param[0] as "<message> = n", for example Integer 90 with "daysToExpire" gives
   * "daysToExpire = 90"; a parameter that is not an Integer is logged as -1 through getInt.
   */
  private Vector convertSetNumberSecurityCommand(NICommand c, String message)
  {
    Object[] param = c.getParameters();

    int numForLog = getInt(param[0]);

    StringBuffer nullParam = new StringBuffer("");
    nullParam.append(message + " = " +  Integer.toString(numForLog));
    return convertSecurityCommand(c, nullParam.toString());
  }

  public Vector convertExportAuditLogFile(NICommand c)
  {
    // The export is logged with an empty input text as well as empty ESS and object fields.
    return convertSecurityCommand(c, "");
  }

  /**
   * Casts param[0] to String, so every command routed here must carry the user name as its first
   * parameter.
   */
  private Vector convertSecurityCommand(NICommand c)
  {
    Object[] param = c.getParameters();
    StringBuffer nullParam = new StringBuffer("");
    nullParam.append("userName = " + (String)param[0]);
    return convertSecurityCommand(c, nullParam.toString());
  }

  private Vector convertSecurityCommand(NICommand c, String paramStr)
  {
    // Security-level commands are not tied to a storage facility or object, so both fields stay
    // empty strings.
    String essStr = "";
    String objectIDStr = "";

    return convertCommand(c, essStr, objectIDStr, paramStr);
  }

  public Vector convertSetPeer(NICommand c)
  {
    return convertPeerCommand(c, SET_PEER);
  }

  public Vector convertRemovePeer(NICommand c)
  {
    return convertPeerCommand(c, REMOVE_PEER);
  }
  
  /**
   * Set peer logs the secondary node address and remove peer the primary one, both read from the
   * NIPeerConfigurationElement in param[0]; InetAddress.toString gives "hostname/address" with the
   * host part possibly empty, and a null address is logged as "Peer = null".
   */
  private Vector convertPeerCommand(NICommand c, int peerCmd)
  {
    Object[] param = c.getParameters();

    InetAddress ipAddress= null;
    if( peerCmd == SET_PEER )
    {
      ipAddress = ((NIPeerConfigurationElement)param[0]).getSecondaryNodeIP();
    }
    else
    {
      ipAddress = ((NIPeerConfigurationElement)param[0]).getPrimaryNodeIP();
    }

    StringBuffer nullParam = new StringBuffer("");
    nullParam.append("Peer = " + ipAddress);
    return convertSecurityCommand(c, nullParam.toString());
    
  }

  public Vector convertModifyStoragePlex(NICommand command)
  {
    String ess = "";
    String objectName = "";
    // The first parameter's toString becomes the whole input text, with no ESS or object recorded.
    return convertCommand(command, ess, objectName, command.getParameters()[0].toString());
  }

  public Vector convertModifyStorageFacility(NICommand command)
  {
    Object[] param = command.getParameters();
    // The facility's own ID string fills both the ESS and object fields and the resource's
    // toString is the input text; convertModifyESS uses this same form.
    String facility  = ((NIResource)param[0]).getID().toString();
    return convertCommand(command, facility, facility, ((NIResource)param[0]).toString());
  }

  public Vector convertModifyESS(NICommand command)
  {
     return convertModifyStorageFacility(command);
  }

  /**
   * Array, rank, extent pool, LSS, volume, volume group, host port, port and close commands share
   * one rule: one record per resource in param[0], as chosen by convertSingleParamConfigCommand.
   */
  public Vector convertCreateArray(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertDeleteArray(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertCreateRank(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertDeleteRank(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }


  public Vector convertCreateExtentPool(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertModifyExtentPool(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertDeleteExtentPool(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }


  public Vector convertAssignRanks(NICommand command)
  {
    // Ranks come from param[1], not param[0], and each record's input text (the rank object ID for
    // NIResourceID entries, the resource's toString for NIResource entries) is rewritten to name
    // the pool of param[0] too: pool ID "P" and rank text "R" become "extentpoolID = P, rankID =
    // R".
    logInfoList = convertSingleArrayParamConfigCommand(command, 1);
    Object[] param = command.getParameters();
    String objectID = getObjectID(((NIResource)param[0]).getID());
    NIAuditLogCommandInfo info = null;
    for( int i = 0; i < logInfoList.size(); i++)
    {
      info = (NIAuditLogCommandInfo)logInfoList.elementAt(i);
      info.setInputParam("extentpoolID = " + objectID + ", rankID = " + info.getInputParam());
    }
    return logInfoList;
  }

  public Vector convertUnassignRanks(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertCreateLogicalSubsystem(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertModifyLogicalSubsystems(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertDeleteLogicalSubsystems(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }


  public Vector convertCreateVolumes(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertCreateAliasVolumes(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertModifyVolumes(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertDeleteVolumes(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }


  public Vector convertCreateVolumeGroup(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertModifyVolumeGroup(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertDeleteVolumeGroup(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }


  public Vector convertInstallFeatureKey(NICommand command)
  {
    Object[] param = command.getParameters();
    // param[1] must be a String; it replaces the input text of the first record, so the config
    // helper must have produced at least one record or elementAt(0) throws
    // ArrayIndexOutOfBoundsException.
    String inputParam = (String)param[1]; 
    logInfoList = convertSingleParamConfigCommand(command);
    ((NIAuditLogCommandInfo)logInfoList.elementAt(0)).setInputParam(inputParam);
    return logInfoList;
  }

  public Vector convertCreateHostPort(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertModifyHostPort(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertDeleteHostPort(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }

  public Vector convertModifyPort(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }


  public Vector convertInitiateRemoteSupportVPN(NICommand command)
  {
    // All three text fields stay empty, so only the exit code carries information.
    return convertCommand(command, "", "", "");
  }


  public Vector convertClose(NICommand command)
  {
    return convertSingleParamConfigCommand(command);
  }
  
  public Vector convertCreatePEPackage(NICommand command)
  {
    // param[0] must be an NIResourceID; its full string is the ESS field, and no object or input
    // text is recorded.
    String ess = ((NIResourceID)command.getParameters()[0]).toString();
    String objectName = "";
    String inputParam = "";
    return convertCommand(command, ess, objectName, inputParam);
  }
  
  /*---------------------------embedded command-------------------------------*/
    
  public Vector convertEstablish(NICommand command)
  {
    return convertFlashCopyCommand(command);
  }

  public Vector convertWithdraw(NICommand command)
  {
    return convertFlashCopyCommand(command);
  }
  
  public Vector convertResetConsistencyGroupLongBusy(NICommand command)
  {
    // Needs a non-empty NILSSID array in param[0]: the first ID supplies the ESS and, from the
    // text after its first '/', the object ID, while all IDs joined by ", " form the input text,
    // so IDs a, b and c give "a, b, c".
    Object[] param = command.getParameters();
    NILSSID ids[] = (NILSSID[])param[0];
    NILSSID id = ids[0];
    String essStr = id.getESS().toString();
    String fullStr = id.toString();
    String objectIDStr = fullStr.substring(fullStr.indexOf('/') + 1);

    StringBuffer nullParam = new StringBuffer("");
    for(int i = 0; i < ids.length; i++)
    {
      if (i != 0)
        nullParam.append(", ");
      nullParam.append(ids[i]);
    }
    return convertCommand(command, essStr, objectIDStr, nullParam.toString());
    
  }

 
  public Vector convertEstablishOverPPRCLink(NICommand command)
  {
    return convertFlashCopyCommand(command);
  }

  public Vector convertWithdrawOverPPRCLink(NICommand command)
  {
    return convertFlashCopyCommand(command);
  }

  /**
   * Used by the establish and withdraw commands, also over PPRC link,
   * to convert command parameter and result into {@link NIAuditLogCommandInfo} object
   */
  private Vector convertFlashCopyCommand(NICommand command)
  {
    Object[] param = command.getParameters();
    NILSSID lssID = null;
    NIResourceIDPair resIDMap[] = null;
    NIFlashCopy fcCommands[] = null;
    long sequenceNum = 0;
    // Parameters are found by type rather than position; if a type appears more than once the last
    // one wins, and a missing Long leaves sequenceNum at 0.
    for(int i = 0; i < param.length; i++)
    {
      if( param[i] instanceof NILSSID)
      {
        lssID = (NILSSID)param[i];
      }
      else if( param[i] instanceof NIResourceIDPair[])
      {
        resIDMap = (NIResourceIDPair[])param[i];
      }
      else if( param[i] instanceof NIFlashCopy[])
      {
        fcCommands = (NIFlashCopy[])param[i];
      }
      else if( param[i] instanceof Long)
      {
        Long tmp = (Long)param[i];
        sequenceNum = tmp.longValue();
      }
    }
    //Get ESS first
    NIResourceID id = resIDMap[0].getSource();
    // Both the pair array and the FlashCopy array must have been found, and the pair array must be
    // non-empty, since the ESS and object ID come from the source of its first pair.
    String essStr = id.getESS().toString();
    String fullStr = id.toString();
    String objectIDStr = fullStr.substring(fullStr.indexOf('/') + 1);

    // Input text order is an optional "conduitLSS = L, ", every pair followed by ", ", every
    // FlashCopy option followed by ", ", then "sequenceNum = N"; one pair p, one option f and
    // sequence 7 without an LSS give "p, f, sequenceNum = 7".
    StringBuffer nullParam = new StringBuffer("");
    if( lssID != null)
    {
      nullParam.append("conduitLSS = " + lssID + ", ");
    }
    for( int i = 0; i < resIDMap.length; i++)
    {
      nullParam.append((resIDMap[i]) + ", ");
    }
    
    for( int i = 0; i < fcCommands.length; i++)
    {
      nullParam.append((fcCommands[i]) + ", ");
    }
    
    nullParam.append("sequenceNum = " + sequenceNum);
    
    return convertCommand(command, essStr, objectIDStr, nullParam.toString());
  }
  
  /*--------------------------------support multiple parameters command-------------------------------*/
  //Command that has one input parameter, either an array or a single object
  private Vector convertSingleParamConfigCommand(NICommand command)
  {
    Object[] param = command.getParameters();

    try 
    {
      // Chooses by the runtime class of param[0]: an array goes to the per-element path, anything
      // else to the single-object path; an exception from either path is logged and the list is
      // returned as it stands, which may be empty or partly filled.
      if (!param[0].getClass().isArray()) 
      {
        logInfoList = convertSingleNonArrayParamConfigCommand(command);
      }
      else 
      {
        logInfoList = convertSingleArrayParamConfigCommand(command);
      }
    } 
    catch (Exception e) 
    {
      logger.error("Unexpected input parameter " + param[0].getClass().getName());
      logger.throwable(e);
    }
    return logInfoList;
  }
  
  //Command that has one input non-array parameter and return NIResult
  private Vector convertSingleNonArrayParamConfigCommand(NICommand command)
  {
    //Clear logList
    logInfoList.clear();
    Object[] param = command.getParameters();
    Object result = command.retrieveResponseData();
    // The response must be a single NIResult or null, the latter giving exit code "-1"; it becomes
    // the exit code of the one record.
    String exitCode = getExitCode((NIResult)result);
    // A parameter that is neither an NIResource nor an NIResourceID is only logged as an error,
    // leaving the list empty.
    if(NIResource.class.isAssignableFrom(param[0].getClass()))
    {
      NIResource resource = (NIResource)param[0];
      logInfoList.addElement(createConfigCommandInfo(resource, exitCode));
    }
    else if(NIResourceID.class.isAssignableFrom(param[0].getClass()))
    {
      NIResourceID resourceID = (NIResourceID)param[0];
      logInfoList.addElement(createConfigCommandInfo(resourceID, exitCode));
    }
    else
      logger.error("Unexpected input parameter " + param[0].getClass().getName());
      
    return logInfoList;
  }
  
  //Command that has one input array parameter and return NIConfigResult array
  private Vector convertSingleArrayParamConfigCommand(NICommand command)
  {
    return convertSingleArrayParamConfigCommand(command, 0);
  }

  /**
   * index selects which parameter holds the array; convertAssignRanks passes 1, all other callers
   * 0.
   */
  private Vector convertSingleArrayParamConfigCommand(NICommand command, int index)
  {
     //Clear logList
    logInfoList.clear();
    Object[] param = command.getParameters();
    Object result = command.retrieveResponseData();
    
    NIConfigResult[] reports = null;
    // A non-null response must be an NIConfigResult array, matched to the inputs by resource ID
    // below.
    if( result != null )
      reports = (NIConfigResult[])result;

    if(NIResourceID[].class.isAssignableFrom(param[index].getClass()))
    {
      NIResourceID[] resourceIDs = (NIResourceID[])param[index];
      if( reports != null)
      {
        // Records follow report order, one per matching report and ID pair: an ID with no report
        // gets no record, and duplicates give one record per match, so reports for B then A
        // against IDs A, B, C give records B then A.
        for(int i = 0; i < reports.length; i++)
        {
          for( int j = 0; j < resourceIDs.length; j++)
          {
            if( reports[i].getResourceID().equals(resourceIDs[j]) )
            {
              NIResourceID resourceID = resourceIDs[j];
              String exitCode = getExitCode((NIResult)reports[i]);
              logInfoList.addElement(createConfigCommandInfo(resourceID, exitCode));
            }
          }
        }
      }
      else
      {   
        // With no response at all, every ID is still logged, each with exit code "-1".
        for( int j = 0; j < resourceIDs.length; j++)
        {
          NIResourceID resourceID = resourceIDs[j];
          String exitCode = getExitCode(null);
          logInfoList.addElement(createConfigCommandInfo(resourceID, exitCode));
        } 
      }
    }
    else if(NIResource[].class.isAssignableFrom(param[index].getClass()))
    {
      NIResource[] resources = (NIResource[])param[index];
      
      if( reports != null)
      {
        for(int i = 0; i < reports.length; i++)
        {
          for( int j = 0; j < resources.length; j++)
          {
            // Resources are matched by their getID() against each report, with the same order and
            // duplicate rules as the ID case above.
            if( reports[i].getResourceID().equals(resources[j].getID()) )
            {
              NIResource resource = resources[j];
              String exitCode = getExitCode((NIResult)reports[i]);
              logInfoList.addElement(createConfigCommandInfo(resource, exitCode));
            }
          }
        }
      }
      else
      {   
        for( int j = 0; j < resources.length; j++)
        {
          NIResource resource = resources[j];
          String exitCode = getExitCode(null);
          logInfoList.addElement(createConfigCommandInfo(resource, exitCode));
        } 
      }
    }
    else
      logger.error("Unexpected input parameter " + param[index].getClass().getName());
    
    return logInfoList;
  }
  
  /*---------------------------common command-------------------------------*/
  private Vector convertCommand(NICommand c, String essStr, String objectIDStr, String nullParam)
  {
    //Clear logList
    logInfoList.clear();
  
    Object result = c.retrieveResponseData();
    String exitCodeInHex = "-1";
    // A response array must be an NIResult[] and only its first element's code is used; code 255
    // is logged as "ff", code -1 as "ffffffff", and a null response as the literal "-1".
    if (result != null) 
    {
      if (result.getClass().isArray()) 
      {
        exitCodeInHex = Integer.toHexString(((NIResult[])result)[0].getCode());
      }
      else 
      {
        exitCodeInHex = Integer.toHexString(((NIResult)result).getCode());
      }
    }
    // Exactly one record is stored, after the clear above.
    logInfoList.add(new NIAuditLogCommandInfo(essStr, objectIDStr, nullParam, "", exitCodeInHex));       
    return logInfoList;
  }
  
  /*------------------------------utility functions---------------------------*/
  
  private int getInt(Object val)
  {
    // -1 marks any value that is not an Integer, including null.
    int numForLog = -1;
    
    if( val instanceof Integer )
    {
      Integer theObj = (Integer)val;
      numForLog = theObj.intValue();
    }
    return numForLog;
  }
  
  private String getObjectID(NIResourceID resID)
  {
    // Keeps the text after the first '/', or the whole string when there is none, because indexOf
    // then gives -1 and the start becomes 0; "A/B/C" yields "B/C".
    return resID.toString().substring(resID.toString().indexOf(SEPARATOR) + 1);
  }
  
  private String getExitCode(NIResult result)
  {
    // Same encoding as convertCommand: the hex of the code, or "-1" when there is no result.
    String exitCodeInHex = "-1";
    if (result != null) 
    {
      exitCodeInHex = Integer.toHexString(result.getCode());
    }
    return exitCodeInHex;
  }

  private NIAuditLogCommandInfo createConfigCommandInfo(NIResourceID resourceID, String exitCode)
  {
    String ess = resourceID.getESS().toString();
    String objectName = getObjectID(resourceID);
    // For a bare ID the object ID doubles as the input text.
    return new NIAuditLogCommandInfo(ess, objectName, objectName, "", exitCode);
  }

  private NIAuditLogCommandInfo createConfigCommandInfo(NIResource resource, String exitCode)
  {
    NIResourceID resourceID = resource.getID();
    String ess = resourceID.getESS().toString();
    String objectName = getObjectID(resourceID);
    // For a full resource the input text is its toString, so it carries more than just the ID.
    String inputParam = resource.toString();
    return new NIAuditLogCommandInfo(ess, objectName, inputParam, "", exitCode);
  }

  static Class loadClass(String className)
  {
    Class r;
    try
    {
      // A missing class surfaces as an unchecked NoClassDefFoundError with the
      // ClassNotFoundException kept as its cause.
      r = Class.forName(className);
    }
    catch(final ClassNotFoundException x) 
    {
      throw (NoClassDefFoundError)(new NoClassDefFoundError().initCause(x));
    }
    return r;
  }
}
