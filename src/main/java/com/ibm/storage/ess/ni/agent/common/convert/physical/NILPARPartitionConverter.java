package com.ibm.storage.ess.ni.agent.common.convert.physical;

import com.ibm.rsct.rmcjni.McActionRsp;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceQueryActionConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NItoMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.resource.NIVersionImpl;
import com.ibm.storage.ess.ni.results.NIConfigQueryResultImpl;

import java.util.Vector;

/**
 * This class converts the queryRunningImageLevel RSCT action of the
 * server partition resource.
 */
public class NILPARPartitionConverter implements NIResourceConverter,
      NIResourceQueryActionConverter {
  /**
   * Names required to access RSCT.
   */
  public interface Constants {
    /**
     * RSCT resource class that answers the image level query.
     */
    String CLASS_NAME = "IBM.EssServerPartition";
    interface Attr {
      String SFI_MTMS = "storageFacilityImageMTMS";
    }
    interface RsrcAct {
      String QUERY_IMAGE_LEVEL = "queryRunningImageLevel";
    }
  }

  // Logger.
  private static final Logger logger =
        NILoggerFactory.getLogger(NILPARPartitionConverter.class);

  /**
   * Empty constructor.
   */
  public NILPARPartitionConverter() {
  }

  //
  // Methods in support of the NIResourceConverter interface.
  //

  /**
   * Not supported for this resource.
   *
   * @param attrs The array of McAttributes.
   * @return Always null.
   */
  public NIResource toResource(McAttribute[] attrs)
        throws NIServerException {
    return null;
  }

  public String toSelectString(NIResourceID id)
        throws NIServerException {
    // Select strings are not used for this resource, so callers receive null.
    return null;
  }

  //
  // Methods in support of the NIResourceQueryActionConverter interface.
  //

  public NIResult convertQueryAction(String actionName,
        McActionRsp[] rsps, NIESSID essID)
        throws NIServerException {
    // Declare the result.
    NIResult result = null;

    // Any other action name yields null.
    if (actionName.equals(Constants.RsrcAct.QUERY_IMAGE_LEVEL)) {
      result = fromQueryImageLevelAction(rsps, essID);
    }

    return result;
  }

  public CtStructuredData toQueryImageLevelAction() {
    return new CtStructuredData(new CtDataType[]
          {NItoMcConverter.fromString("S")});
  }

  /**
   * Produces one version per response, in response order, so a failed response still takes its
   * place in the list.
   */
  private NIResult fromQueryImageLevelAction(McActionRsp[] rsps,
        NIESSID essID) throws NIServerException {
    // Define the result list.
    Vector itemList = new Vector();

    // Process each of the results.
    for (int i = 0; i < rsps.length; i++) {
      // Declare the return code.
      int rc;

      // Declare the version.
      String imageLevel;

      // Get the structured data.
      CtStructuredData data = rsps[i].getData()[0];

      // Process the return code.
      CtDataType rc_dt = null;

      // Process the image level.
      CtDataType ver_dt = null;

      try {
        rc_dt = data.getData(0);
        ver_dt = data.getData(1);
      } catch (Exception e) {
        logger.error("Caught exception from CtStructuredData"
              + ".getData(int) on element " + i + ".");
        logger.throwable(e);
        throw new NIServerException(1,
              "Caught exception from CtStructuredData.getData(int) "
              + "on element " + i + ".");
      }

      // The return code is converted outside the try block, so a failure here is not wrapped in
      // NIServerException.
      rc = NIfromMcConverter.toInteger(rc_dt);

      if (rc != 0) {
        logger.error("Returning dummy version, bad return code "
              + "recieved from RAS: " + rc_dt);
        // An all-zero placeholder version stands in for a failed response, keeping one entry per
        // response.
        itemList.add(new NIVersionImpl(new int[] {0, 0, 0, 0}));
      } else {
        imageLevel = NIfromMcConverter.toString(ver_dt);
        String[] ver_list = imageLevel.split("\\.");
        int[] ver_int = new int[ver_list.length];

        // Convert to integer.
        for (int j = 0; j < ver_list.length; j++) {
          // A non-numeric part throws NumberFormatException, which is not caught here.
          ver_int[j] = Integer.parseInt(ver_list[j]);
        }

        // Add to the list.
        itemList.add(new NIVersionImpl(ver_int));
      }
    }

    return new NIConfigQueryResultImpl(itemList, true,
          0L);
  }
}
