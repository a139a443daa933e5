/*
 * Translates between the storage facility image resource (NIESS) and the RMC attribute and action
 * data of the IBM.EssStorageFacilityImage class. Outbound, it packs the user-settable fields into
 * McAttribute arrays, builds MTMS-based select strings and wraps a license key for the install
 * action with its hyphens removed. Inbound, it gathers attribute arrays into a name table and
 * converts them field by field into an NIESSImpl. It also decodes the queryLICFeatureKeys response
 * by element position, unpacking each enablement word into a storage type and a size in terabytes
 * and putting hyphens back into the keys. Apart from the logger, the class keeps no state between
 * calls.
 */
package com.ibm.storage.ess.ni.agent.common.convert.domain;

import com.ibm.rsct.rmcjni.McActionRsp;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceModificationConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIResourceQueryActionConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NIfromMcConverter;
import com.ibm.storage.ess.ni.agent.common.convert.NItoMcConverter;
import com.ibm.storage.ess.ni.application.resource.NIESS;
import com.ibm.storage.ess.ni.application.resource.NIResource;
import com.ibm.storage.ess.ni.application.results.NILICFeatureKeyDescriptor;
import com.ibm.storage.ess.ni.application.results.NIQueryLICFeatureKeysResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.exception.NIServerException;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceID;
import com.ibm.storage.ess.ni.identifiers.NIStorageFacilityID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeGroupID;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;
import com.ibm.storage.ess.ni.option.config.NIESSState;
import com.ibm.storage.ess.ni.resource.NIESSImpl;
import com.ibm.storage.ess.ni.results.NILICFeatureKeyDescriptorImpl;
import com.ibm.storage.ess.ni.results.NIQueryLICFeatureKeysResultImpl;
import com.ibm.storage.ess.ni.util.NIMtmsParser;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class NIESSConverter implements NIResourceConverter, NIResourceModificationConverter, NIResourceQueryActionConverter {
    private static final Logger logger = NILoggerFactory.getLogger(NIESSConverter.class);

    /**
     * The bit positions below count from the most significant bit as bit 0. They apply after an
     * enablement word is shifted left by 16, so together they cover the word's low 16 bits:
     * storage type in 0-1, scale in 2-5 and range in 6-15.
     */
    private static final int BITS_PER_INTEGER = 32;  // 32 bits in an integer
    private static final int LIC_SCALE_FIRST_BIT = 2;
    private static final int LIC_SCALE_LAST_BIT = 5;
    private static final int LIC_STORAGE_TYPE_FIRST_BIT = 0;
    private static final int LIC_STORAGE_TYPE_LAST_BIT = 1;
    private static final int LIC_RANGE_FIRST_BIT = 6;
    private static final int LIC_RANGE_LAST_BIT = 15;
    private static final int LIC_KEY_FIELD_LEN = 4;  // Number of chars in each group.

    /**
     * This is a decimal terabyte (10^12 bytes), so binary-scaled sizes do not come out as round
     * numbers.
     */
    private static final long BYTES_PER_TERABYTE = 1000000000000L;
    /**
     * Passed when decoding response element 5, which is read together with an MTMS value but
     * carries no WWPN.
     */
    private static final long WWPN_UNDEFINED = -1;
    private static final String LIC_KEY_DELIMITER = "-";

    /**
     * Only the six user-settable values are sent; read-only ones such as MTMS, WWNN, state and the
     * memory sizes are read by toResource and never written. The cast throws ClassCastException
     * for any resource that is not an NIESS.
     */
    public McAttribute[] toMcAttributes_forModify(NIResource resource) throws NIServerException {
        NIESS ess = (NIESS)resource;
        McAttribute[] attrs = new McAttribute[]{
                new McAttribute(Constants.Attr.SFI_USER_NAME, 0,
                                NItoMcConverter.fromString(ess.getUserName())),
                new McAttribute(Constants.Attr.USER_DESCRIPTION, 0, NItoMcConverter.fromString(
                        ess.getUserDescription())),
                new McAttribute(Constants.Attr.ESS_NET_COPY_SERVICES_ENABLED, 0,
                                NItoMcConverter.fromBoolean(ess.isEssNetCSEnabled())),
                new McAttribute(Constants.Attr.LIMIT_ESS_NET_COPY_SERVICES, 0,
                                NItoMcConverter.fromBoolean(ess.isLimitEssNetCS())),
                new McAttribute(Constants.Attr.ESS_NET_COPY_SERVICES_VOLUME_GROUP, 0,
                                NItoMcConverter.fromVolumeGroupID(ess.getAllowedEssNetCS())),
                new McAttribute(Constants.Attr.REQUESTED_STATE, 0,
                                NItoMcConverter.fromESSState(ess.getRequestedState()))};

        return attrs;
    }

    /**
     * Attributes are looked up by name, so their order in the array does not matter. If a name
     * appears twice, the later one wins. Hashtable rejects a null name or value with a
     * NullPointerException.
     */
    public NIResource toResource(McAttribute[] attrs) throws NIServerException {
        if (attrs == null) {
            logger.error("Attributes were null while querying the NIStorageFacilityImage.");
            throw new NIServerException(1,
                                        "Attributes were null while querying the NIStorageFacilityImage.");
        }

        Hashtable table = new Hashtable();

        for (int i = 0; i < attrs.length; i++)
            table.put(attrs[i].getName(), attrs[i].getValue());

        // WWNN arrives as hex text and is parsed first, because the instance ID below needs both
        // it and the MTMS.
        long wwnn =
                NIfromMcConverter.toLongfromHexString((CtDataType)table.get(Constants.Attr.SFI_WWNN));

        String model = new NIMtmsParser(NIfromMcConverter.toString((CtDataType)table.get(Constants.Attr.SFI_MTMS))).getModel();

        NIESSID essID = NIfromMcConverter.toEssID((CtDataType)table.get(Constants.Attr.SFI_MTMS), wwnn);  // Instance ID

        String userName = NIfromMcConverter.toString((CtDataType)table.get(Constants.Attr.SFI_USER_NAME));

        String description = NIfromMcConverter.toString((CtDataType)table.get(Constants.Attr.USER_DESCRIPTION));

        boolean essNetCSEnabled = NIfromMcConverter.toBoolean((CtDataType)table.get(Constants.Attr.ESS_NET_COPY_SERVICES_ENABLED));

        boolean limitESSNetCS = NIfromMcConverter.toBoolean((CtDataType)table.get(Constants.Attr.LIMIT_ESS_NET_COPY_SERVICES));

        // The volume group ID combines the image's own MTMS with the stored group value, so it
        // needs two attributes, not one.
        NIVolumeGroupID allowedESSNetCS =
                NIfromMcConverter.toVolumeGroupID((CtDataType)table.get(Constants.Attr.SFI_MTMS),
                                                  (CtDataType)table.get(Constants.Attr.ESS_NET_COPY_SERVICES_VOLUME_GROUP));

        NIESSState requestedState =
                NIfromMcConverter.toESSState((CtDataType)table.get(Constants.Attr.REQUESTED_STATE));

        // The current state is read from a different attribute than requestedState, through the
        // same converter, so the two may differ.
        NIESSState state =
                NIfromMcConverter.toESSState((CtDataType)table.get(Constants.Attr.STATE));

        int imageNVSMemory =
                NIfromMcConverter.toInteger((CtDataType)table.get(Constants.Attr.IMAGE_NVS_MEMORY));

        int imageCacheMemory =
                NIfromMcConverter.toInteger((CtDataType)table.get(Constants.Attr.IMAGE_CACHE_MEMORY));

        int imageProcessorMemory =
                NIfromMcConverter.toInteger((CtDataType)table.get(Constants.Attr.IMAGE_PROCESSOR_MEMORY));
        return new NIESSImpl(essID, userName, description, limitESSNetCS, essNetCSEnabled, allowedESSNetCS,
                             requestedState, state, model, imageNVSMemory, imageCacheMemory, imageProcessorMemory);
    }

    /**
     * Produces a select string of the form storageFacilityImageMTMS=?"<RAS string>". The ID's text
     * is reparsed by NIMtmsParser and rewritten in its RAS form, so the ID must be text that the
     * parser accepts.
     */
    public String toSelectString(NIResourceID id) throws NIServerException {
        NIMtmsParser parser = new NIMtmsParser(id.toString());
        StringBuffer buf = new StringBuffer();
        buf.append(Constants.Attr.SFI_MTMS + "=?\"");
        buf.append(parser.getRASString());
        buf.append("\"");
        return buf.toString();
    }

    /**
     * Same pattern as toSelectString, but it matches the storageFacilityMTMS attribute against a
     * storage facility ID instead of the image's own MTMS.
     */
    public String toSelectStringWithSF(NIStorageFacilityID sfID) throws NIServerException {
        NIMtmsParser parser = new NIMtmsParser(sfID.toString());
        StringBuffer buf = new StringBuffer();
        buf.append(Constants.Attr.SF_MTMS + "=?\"");
        buf.append(parser.getRASString());
        buf.append("\"");
        return buf.toString();
    }

    /**
     * Only queryLICFeatureKeys is recognised; any other action name yields null. A null action
     * throws NullPointerException.
     */
    public NIResult convertQueryAction(String action, McActionRsp[] response, NIESSID essID) throws NIServerException {
        NIQueryLICFeatureKeysResult result = null;

        if (action.equals(Constants.RsrcAct.QUERY_LIC_FEATURE_KEYS)) {
            result = fromQueryLICFeatureKeysAction(response, essID);
        }

        return result;
    }

    /**
     * Hyphens are removed before sending, so "ABCD-EFGH" goes out as "ABCDEFGH" in a one-element
     * structured argument.
     */
    public CtStructuredData toInstallLICFeatureKeyAction(String licKey) {
        licKey = stripLicString(licKey);

        logger.debug_general("Installing key: \"" + licKey + "\"");

        CtStructuredData arguments = new CtStructuredData(new CtDataType[]{(new CtString(licKey))});

        return arguments;
    }

    public CtStructuredData toQueryLICFeatureKeysAction() {
        return null;
    }

    //  Support method that returns a portion of an integer.

    private int valueOfBits(int theInt, int bitStart, int bitEnd) {
        // Extracts bits bitStart..bitEnd, counted from the top bit, as a non-negative number. For
        // example, bits 2-5 are shifted right by 32-5-1=26 and masked with 2^4-1=15, so 0x20640000
        // gives 8. The mask strips any sign bits that >> copies in.
        return (theInt >> (BITS_PER_INTEGER - bitEnd - 1)) & (int)(Math.pow(2, bitEnd - bitStart + 1) - 1);
    }

    private NIQueryLICFeatureKeysResult fromQueryLICFeatureKeysAction(McActionRsp[] response, NIESSID essID) throws
            NIServerException {
        // Only the first data item of the first response is read; any further responses or items
        // are ignored.
        CtStructuredData result = response[0].getData()[0];
        int numLicInfoElements;
        CtDataType elt;
        String licKey = null;
        int numLicFeatureKeyDescs = 0;
        int[] licFeatureType;
        String[] encryptedLICKey;
        int[] enablementVal;
        int[] storageType;
        long[] enablementSize;

        // Some of the return values are not used.

        NILICFeatureKeyDescriptor[] licFeatureKeyDescs;

        numLicInfoElements = result.getElementCount();
        // Empty defaults mean that if elements 7-9 are absent, the clipping below leaves zero
        // descriptors.
        licFeatureType = new int[0];
        // A shift of 16 moves each enablement word's low half into the top half, where the bit
        // positions above apply.
        int shiftVal = BITS_PER_INTEGER / 2;
        enablementVal = new int[0];
        storageType = new int[0];
        enablementSize = new long[0];
        encryptedLICKey = new String[0];

        // Elements are processed in index order, so the declared count at index 3 is known before
        // arrays 7-9 are checked against it. Elements past 9 are ignored.
        for (int i = 0; i < numLicInfoElements; i++) {
            try {
                elt = result.getData(i);
            } catch (Exception e) {
                logger.error("Caught exception from CtStructuredData.getData(int) on element " + i + ".");
                logger.throwable(e);
                throw new NIServerException(1,
                                            "Caught exception from CtStructuredData.getData(int) on element " + i +
                                            ".");
            }

            // Elements 0-2, 4 and 5 are converted but their values are discarded.
            switch (i) {
                case 0:
                    NIfromMcConverter.toInteger(elt);
                    break;
                case 1:
                    NIfromMcConverter.toInteger(elt);
                    break;
                case 2:
                    NIfromMcConverter.toInteger(elt);
                    break;
                case 3:
                    numLicFeatureKeyDescs = NIfromMcConverter.toInteger(elt);
                    break;
                case 4:
                    NIfromMcConverter.toEssID(elt);
                    break;
                case 5:
                    NIfromMcConverter.toStorageFacilityID(elt, WWPN_UNDEFINED);
                    break;
                case 6:
                    licKey = NIfromMcConverter.toString(elt);
                    break;
                case 7:
                    licFeatureType = NIfromMcConverter.toIntegerArray((CtArray)elt);
                    if (numLicFeatureKeyDescs != licFeatureType.length) {
                        logger.warning("numLicFeatureKeyDescs (" + numLicFeatureKeyDescs +
                                       ") does not equal the number of feature types actually retrieved (" +
                                       licFeatureType.length + ")");
                    }
                    break;
                case 8:
                    encryptedLICKey = NIfromMcConverter.toStringArray((CtArray)elt);
                    if (numLicFeatureKeyDescs != encryptedLICKey.length) {
                        logger.warning(
                                "numLicFeatureKeyDescs (" + numLicFeatureKeyDescs + ") does not equal the number of encrypted keys actually retrieved ("
                                + encryptedLICKey.length + ")");
                    }
                    break;
                case 9:
                    enablementVal = NIfromMcConverter.toIntegerArray((CtArray)elt);
                    enablementSize = new long[enablementVal.length];
                    storageType = new int[enablementVal.length];
                    for (int j = 0; j < enablementVal.length; j++) {
                        logger.debug_general("LIC Info: enablementVals[" + j + "] = " + enablementVal[j]);

                        // For example, the word 0x2064 shifted becomes 0x20640000. That gives
                        // storage type 0, scale 8 and range 100, so the size is 100*2^(8*5) =
                        // 109951162777600 bytes, which becomes 109 TB.
                        storageType[j] = valueOfBits(enablementVal[j] << shiftVal, LIC_STORAGE_TYPE_FIRST_BIT,
                                                     LIC_STORAGE_TYPE_LAST_BIT);
                        int scaleVal = valueOfBits(enablementVal[j] << shiftVal, LIC_SCALE_FIRST_BIT, LIC_SCALE_LAST_BIT);
                        int rangeVal = valueOfBits(enablementVal[j] << shiftVal, LIC_RANGE_FIRST_BIT, LIC_RANGE_LAST_BIT);
                        double LIC_DOWNLOAD_SCALING_FACTOR = 5;
                        double sizeInBytes = (double)rangeVal * Math.pow(2, scaleVal * LIC_DOWNLOAD_SCALING_FACTOR);
                        // longValue truncates toward zero, so any capacity below 10^12 bytes
                        // reports as 0.
                        enablementSize[j] = new Double(sizeInBytes / BYTES_PER_TERABYTE).longValue();
                        if ((scaleVal < 0) || (rangeVal < 0)) {
                            logger.warning("Invalid enablementVal received (" + enablementVal[j] + ") for index " + j);
                        }
                    }
                    if (numLicFeatureKeyDescs != enablementVal.length) {
                        logger.warning("numLicFeatureKeyDescs (" + numLicFeatureKeyDescs +
                                       ") does not equal the number actually retrieved (" + enablementVal.length + ")");
                    }
                    break;
                default:
                    break;
            }
        }

        // The descriptor count is cut to the shortest of the declared count and the three arrays.
        // enablementSize always has the same length as storageType, so every index below is in
        // range.
        if (numLicFeatureKeyDescs > licFeatureType.length) {
            numLicFeatureKeyDescs = licFeatureType.length;
        }
        if (numLicFeatureKeyDescs > storageType.length) {
            numLicFeatureKeyDescs = storageType.length;
        }
        if (numLicFeatureKeyDescs > encryptedLICKey.length) {
            numLicFeatureKeyDescs = encryptedLICKey.length;
        }

        licFeatureKeyDescs = new NILICFeatureKeyDescriptor[numLicFeatureKeyDescs];
        for (int i = 0; i < numLicFeatureKeyDescs; i++) {
            licFeatureKeyDescs[i] = new NILICFeatureKeyDescriptorImpl(licFeatureType[i], storageType[i], enablementSize[i],
                                                                      formatLicString(encryptedLICKey[i]));
        }

        // The top-level key gets hyphens just as the per-feature keys do. The true and 0 arguments
        // are fixed for every result.
        return new NIQueryLICFeatureKeysResultImpl(formatLicString(licKey), licFeatureKeyDescs, true, 0);
    }

    /**
     * A key without hyphens is split into four-character groups, so "ABCDEFGH" becomes
     * "ABCD-EFGH". A key already containing a hyphen is returned unchanged, and an empty key stays
     * empty.
     */
    private String formatLicString(String licKey) {
        String formattedLicKey;

        // If the licKey does not contain any '-'s, add them in.
        if (licKey.indexOf(LIC_KEY_DELIMITER) < 0) {
            int licKeyLength = licKey.length();
            formattedLicKey = "";
            for (int posn = 0; posn < licKeyLength; posn += LIC_KEY_FIELD_LEN) {
                if (posn != 0) {
                    formattedLicKey = formattedLicKey + LIC_KEY_DELIMITER;
                }
                // The key length must be a multiple of LIC_KEY_FIELD_LEN; otherwise substring runs
                // past the end and throws.
                formattedLicKey = formattedLicKey + licKey.substring(posn, posn + LIC_KEY_FIELD_LEN);
            }
        } else {
            formattedLicKey = licKey;
        }

        return formattedLicKey;
    }

    /**
     * This reverses formatLicString by joining the tokens between hyphens. StringTokenizer skips
     * empty tokens, so leading, trailing or doubled hyphens also vanish: "-AB--CD-" becomes
     * "ABCD".
     */
    private String stripLicString(String licKey) {
        // Strip the licKey of the delimiters.
        String tmpLicKey = "";
        StringTokenizer stringTokenizer = new StringTokenizer(licKey, LIC_KEY_DELIMITER);
        int count = stringTokenizer.countTokens();
        for (int posn = 0; posn < count; posn++) {
            tmpLicKey = tmpLicKey + stringTokenizer.nextToken();
        }

        licKey = tmpLicKey;

        return licKey;
    }


    public interface Constants {
        /**
         * The RSCT resource class name strings
         */
        String CLASS_NAME = "IBM.EssStorageFacilityImage";

        /**
         * The RSCT resource attribute name strings
         */
        interface Attr {
            String SF_MTMS = "storageFacilityMTMS";  // Read only.  Part of instance ID.
            /**
             * This value is the source of the image's instance ID, its model and its volume group
             * ID, and toSelectString matches on it.
             */
            String SFI_MTMS = "storageFacilityImageMTMS";  // Read only.  Part of instance ID.
            String SFI_USER_NAME = "storageFacilityImageUserName";
            /**
             * Read as hexadecimal text and parsed into a long before the ID is built.
             */
            String SFI_WWNN = "storageFacilityImageWWNN";

            // User Description.
            String USER_DESCRIPTION = "userDescription";

            // Network Communication Support attributes.
            String ESS_NET_COPY_SERVICES_ENABLED = "essNetCopyServicesEnabled";
            String LIMIT_ESS_NET_COPY_SERVICES = "limitESSNetCopyServices";
            String ESS_NET_COPY_SERVICES_VOLUME_GROUP = "essNetCopyServicesVolumeGroup";

            // State
            String REQUESTED_STATE = "requestedState";

            String IMAGE_PROCESSOR_MEMORY = "imageProcessorMemory";
            String IMAGE_NVS_MEMORY = "imageNvsMemory";
            String IMAGE_CACHE_MEMORY = "imageCacheMemory";

            String STATE = "state";
        }

        /**
         * The RSCT resource action name strings
         */
        interface RsrcAct {
            String INSTALL_LIC_FEATURE_KEY = "installLICFeatureKey";
            String QUERY_LIC_FEATURE_KEYS = "queryLICFeatureKeys";
        }
    }
}
