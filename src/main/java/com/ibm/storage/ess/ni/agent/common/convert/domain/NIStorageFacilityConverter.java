/*
 * Translates between the storage facility resource and the RMC attributes and actions of the
 * IBM.EssStorageFacility class. toMcAttributes_forModify sends the five user-settable fields, and
 * toResource gathers all attributes into a name table before building an NIStorageFacilityImpl
 * from them. toSelectString matches a facility by the RAS form of its MTMS, and
 * toRequestPowerControlAction wraps a power control mode as the single action argument.
 */
package com.ibm.storage.ess.ni.agent.common.convert.domain;

import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceModificationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NItoMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.resource.NIStorageFacility;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NISFPowerControlMode;
import com.ibm.storage.ess.ni.resource.NIStorageFacilityImpl;
import com.ibm.storage.ess.ni.util.NIMtmsParser;

import java.util.Hashtable;

public class NIStorageFacilityConverter implements NIResourceConverter, NIResourceModificationConverter {
    private static final Logger logger = NILoggerFactory.getLogger(NIStorageFacilityConverter.class);

    /**
     * The array has exactly five slots, filled in order through attrIndex. Adding an attribute
     * means enlarging the array too, or the extra assignment throws
     * ArrayIndexOutOfBoundsException.
     */
    public McAttribute[] toMcAttributes_forModify(NIResource resource) throws NIServerException {
        McAttribute[] attrs = new McAttribute[5];
        NIStorageFacility sf;
        int attrIndex = 0;

        // The cast throws ClassCastException for any resource that is not an NIStorageFacility.
        sf = (NIStorageFacility)resource;
        attrs[attrIndex++] = new McAttribute(Constants.Attr.USER_NAME, 0,
                                             NItoMcConverter.fromString(sf.getUserName()));
        attrs[attrIndex++] = new McAttribute(Constants.Attr.USER_DESCRIPTION, 0,
                                             NItoMcConverter.fromString(sf.getUserDescription()));
        // Power-off times are packed before power-on times; both schedules are sent as string
        // arrays.
        attrs[attrIndex++] = new McAttribute(Constants.Attr.SCHEDULE_POWER_OFF_TIME, 0,
                                             NItoMcConverter.fromStringArray(sf.getPowerOffTimes()));
        attrs[attrIndex++] = new McAttribute(Constants.Attr.SCHEDULE_POWER_ON_TIME, 0,
                                             NItoMcConverter.fromStringArray(sf.getPowerOnTimes()));
        attrs[attrIndex++] = new McAttribute(Constants.Attr.REMOTE_ZSERIES_FEATURE, 0,
                                             NItoMcConverter.fromBoolean(sf.getZSeriesPowerControl()));

        return attrs;
    }

    /**
     * Values are looked up by attribute name, so the array order is irrelevant and a repeated name
     * keeps the later value. Hashtable rejects a null name or value.
     */
    public NIResource toResource(McAttribute[] attrs) throws NIServerException {
        if (attrs == null) {
            logger.error("Attributes were null while querying the NIStorageFacility.");
            throw new NIServerException(1,
                                        "Attributes were null while querying the NIStorageFacility.");
        }

        Hashtable table = new Hashtable();

        for (int i = 0; i < attrs.length; i++)
            table.put(attrs[i].getName(), attrs[i].getValue());

        // The WWNN is parsed from hex first, because the facility ID is built from both it and the
        // MTMS.
        long wwnn =
                NIfromMcConverter.toLongfromHexString((CtDataType)table.get(Constants.Attr.WWNN));
        String model = new NIMtmsParser(NIfromMcConverter.toString((CtDataType)table.get(Constants.Attr.MTMS))).getModel();

        NIStorageFacilityID sfID = NIfromMcConverter.toStorageFacilityID((CtDataType)table.get(Constants.Attr.MTMS), wwnn);

        String userName = NIfromMcConverter.toString((CtDataType)table.get(Constants.Attr.USER_NAME));

        String description =
                NIfromMcConverter.toString((CtDataType)table.get(Constants.Attr.USER_DESCRIPTION));

        int configuration =
                NIfromMcConverter.toInteger((CtDataType)table.get(Constants.Attr.CONFIGURATION));

        // The schedule attributes are cast to CtArray, so they must arrive as array values; any
        // other type throws ClassCastException.
        String[] powerOnTimes =
                NIfromMcConverter.toStringArray((CtArray)table.get(Constants.Attr.SCHEDULE_POWER_ON_TIME));

        String[] powerOffTimes =
                NIfromMcConverter.toStringArray((CtArray)table.get(Constants.Attr.SCHEDULE_POWER_OFF_TIME));

        boolean remotezSeriesFeature =
                NIfromMcConverter.toBoolean((CtDataType)table.get(Constants.Attr.REMOTE_ZSERIES_FEATURE));

        NISFPowerControlMode powerControlMode =
                NIfromMcConverter.toSFPowerControlMode((CtDataType)table.get(Constants.Attr.POWER_CONTROL_MODE));

        // Both the current and the requested power control modes use the same converter but come
        // from separate attributes, so they can differ.
        NISFPowerControlMode requestedPowerControlMode =
                NIfromMcConverter.toSFPowerControlMode((CtDataType)table.get(Constants.Attr.REQUESTED_POWER_CONTROL_MODE));

        String manufacturer =
                NIfromMcConverter.toString((CtDataType)table.get(Constants.Attr.MANUFACTURER));

        int powerState =
                NIfromMcConverter.toPowerState((CtDataType)table.get(Constants.Attr.POWER_STATE));

        int imageProcessorMemory =
                NIfromMcConverter.toInteger((CtDataType)table.get(Constants.Attr.IMAGE_PROCESSOR_MEMORY));
        return new NIStorageFacilityImpl(sfID, model, userName, description, configuration,
                                         powerControlMode, requestedPowerControlMode, powerState, powerOnTimes,
                                         powerOffTimes, remotezSeriesFeature, manufacturer, imageProcessorMemory);
    }

    /**
     * Produces storageFacilityMTMS=?"<RAS string>", where the ID's text is reparsed by
     * NIMtmsParser.
     */
    public String toSelectString(NIResourceID id) throws NIServerException {
        NIMtmsParser parser = new NIMtmsParser(id.toString());
        StringBuffer buf = new StringBuffer();
        buf.append(Constants.Attr.MTMS + "=?\"");
        buf.append(parser.getRASString());
        buf.append("\"");
        return buf.toString();
    }

    /**
     * toPowerOnAction
     *
     * @return CtStructuredData
     */
    public CtStructuredData toPowerOnAction() {
        return null;
    }

    /**
     * toPowerOffAction
     *
     * @return CtStructuredData
     */
    public CtStructuredData toPowerOffAction() {
        return null;
    }

    /**
     * The mode is logged, then converted into a one-element structured argument for the
     * requestPowerControlMode action.
     */
    public CtStructuredData toRequestPowerControlAction(NISFPowerControlMode mode) {
        logger.debug_general("Setting requested power control mode: \"" + mode + "\"");

        CtStructuredData arguments = new CtStructuredData(new CtDataType[]{NItoMcConverter.fromSfPowerMode(mode)});

        return arguments;
    }


    public interface Constants {
        /**
         * The RSCT resource class name strings
         */
        String CLASS_NAME = "IBM.EssStorageFacility";

        /**
         * The RSCT resource attribute name strings
         */
        interface Attr {
            /**
             * The MTMS supplies the model, the facility ID and the select-string match.
             */
            String MTMS = "storageFacilityMTMS";
            String WWNN = "storageFacilityWWNN";
            String USER_NAME = "storageFacilityUserName";
            String USER_DESCRIPTION = "userDescription";
            String CONFIGURATION = "configuration";
            String SCHEDULE_POWER_ON_TIME = "scheduledPowerOnTime";
            String SCHEDULE_POWER_OFF_TIME = "scheduledPowerOffTime";
            String POWER_CONTROL_MODE = "powerControlMode";
            String REQUESTED_POWER_CONTROL_MODE = "requestedPowerControlMode";
            String REMOTE_ZSERIES_FEATURE = "remotezSeriesFeature";
            String MANUFACTURER = "manufacturer";
            String IMAGE_PROCESSOR_MEMORY = "imageProcessorMemory";
            String POWER_STATE = "powerState";
        }

        /**
         * The RSCT resource action name strings
         */
        interface RsrcAct {
            String MANUAL_POWER_ON = "manualPowerOn";
            String MANUAL_POWER_OFF = "manualPowerOff";
            String REQUEST_POWER_CONTROL = "requestPowerControlMode";
        }
    }
}
