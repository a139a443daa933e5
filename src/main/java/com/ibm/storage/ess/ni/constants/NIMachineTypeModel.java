package com.ibm.storage.ess.ni.constants;

import com.ibm.storage.ess.ni.option.config.NIRaidType;
import com.ibm.storage.ess.ni.option.config.NIRaidType10;
import com.ibm.storage.ess.ni.option.config.NIRaidType5;

import java.io.Serializable;

/**
 * Stores characteristics of Ess machine type model
 */
public class NIMachineTypeModel implements Serializable {
    /**
     * Fixed version id, so saved instances keep deserializing as long as the field layout stays
     * compatible.
     */
    public static final long serialVersionUID = 1L;

    // Machine types.
    private String m_machineType;

    // Model numbers.
    private String m_modelNumber;

    // Maximum number of image/building to represent the complex.
    private int m_maxNumImages;

    // Maximum number of DDM packs that can be installed in the ESS.
    private int m_maxNumDDMPacks;

    // Maximum number of adapters that can be installed in the ESS.
    private int m_maxNumAdapters;

    // Maximum number of array sites that can exist in the ESS.
    private int m_maxNumArraySites;

    // Maximum number of arrays that can exist in the ESS.
    private int m_maxNumArrays;

    // Maximum number of ranks that can exist in the ESS.
    private int m_maxNumRanks;

    // Maximum number of extent pools that can exist in the ESS.
    private int m_maxNumExtPools;

    // Maxiumum number of DA pairs that can exist in the ESS.
    private int m_maxNumDAPairs;

    // Maxiumum number of logical subsystems that can exist in the ESS.
    private int m_maxNumLSSs;

    // Maxiumum number of address groups that can exist in the ESS.
    private int m_maxNumAddGrps;

    // Maxiumum number of volumes that can exist in the ESS.
    private int m_maxNumVolumes;

    // Number of DDMs per array site.
    private int m_numDDMsPerSite;

    // Supported DDM capacities.
    private int m_supportedDDMCapacities[];

    // Supported DDM RPMs.
    private int m_supportedDDMRPMs[];

    // Supported RAID types.
    private NIRaidType m_supportedRaidTypes[];

    /**
     * Unknown machine types get this empty array rather than null, so callers can loop over the
     * supported options without a null check.
     */
    private static final int[] noOptionToReturn = new int[0];

    /**
     * These option arrays are shared by every instance of a machine type, and the getters return
     * them directly. A change made through a returned array is seen by all models of that type.
     */
    private static final int[] supportedDDMCapacities_2107 = new int[] {
            73000,
            146000,
            300000,
    };

    private static final int[] supportedDDMCapacities_1750 = new int[] {
            73000,
            146000,
            300000,
    };

    private static final int[] supportedDDMRPMs_2107 = new int[] {
            10000,
            15000,
    };

    private static final int[] supportedDDMRPMs_1750 = new int[] {
            10000,
            15000,
    };

    private static final NIRaidType[] noRaidTypes = new NIRaidType[0];

    /**
     * Public, so these lists can also be read without building an instance.
     */
    public static final NIRaidType[] supportedRaidTypes_2107 = new NIRaidType[] {
            NIRaidType5.Option,
            NIRaidType10.Option,
    };

    public static final NIRaidType[] supportedRaidTypes_1750 = new NIRaidType[] {
            NIRaidType5.Option,
            NIRaidType10.Option,
    };

    // Constructor.
    public NIMachineTypeModel(String machineType, String modelNumber) {
        // Unknown machine type model (for now)
        m_maxNumImages = 0;
        m_maxNumDDMPacks = 0;
        m_maxNumAdapters = 0;
        m_maxNumArraySites = 0;
        m_maxNumArrays = 0;
        m_maxNumRanks = 0;
        m_maxNumExtPools = 0;
        m_maxNumDAPairs = 0;
        m_maxNumLSSs = 0;
        m_maxNumAddGrps = 0;
        m_maxNumVolumes = 0;
        // Highest number of DDMs per site, regardless of DDM size.
        m_numDDMsPerSite = 0;

        // Supported capacities, etc.
        m_supportedDDMCapacities = noOptionToReturn;
        m_supportedDDMRPMs = noOptionToReturn;
        m_supportedRaidTypes = noRaidTypes;

        // Both arguments must be non-null, because equals is called on them. Matching is exact and
        // case-sensitive.
        m_machineType = machineType;
        m_modelNumber = modelNumber;
        // For a 2107 with a model other than 921, 922 or 9A2, the per-model counts stay 0. The
        // LSS, address group and volume limits and the option lists are still set.
        if (m_machineType.equals("2107")) {
            if (m_modelNumber.equals("921")) {
                m_maxNumImages = 1;
                m_maxNumDDMPacks = 24;
                m_maxNumAdapters = 16;
                m_maxNumArraySites = 48;
                m_maxNumArrays = 48;
                m_maxNumRanks = 48;
                m_maxNumExtPools = 48;
                m_maxNumDAPairs = 4;
            } else if (m_modelNumber.equals("922")
                    || m_modelNumber.equals("9A2")) {
                // Models 922 and 9A2 share one set of limits.
                m_maxNumImages = 2;
                m_maxNumDDMPacks = 40;
                m_maxNumAdapters = 32;
                m_maxNumArraySites = 80;
                m_maxNumArrays = 80;
                m_maxNumRanks = 80;
                m_maxNumExtPools = 80;
                m_maxNumDAPairs = 8;
            }
            m_maxNumLSSs = 255;
            m_maxNumAddGrps = 16;
            // 65280 = 255 × 256, so this limit equals 256 volumes for each of the 255 LSSs.
            m_maxNumVolumes = 65280;

            // Highest number of DDMs per site, regardless of DDM size.
            m_numDDMsPerSite = 8;

            m_supportedDDMCapacities = supportedDDMCapacities_2107;
            m_supportedDDMRPMs = supportedDDMRPMs_2107;
            m_supportedRaidTypes = supportedRaidTypes_2107;
        } else if (m_machineType.equals("1750")) {
            // For a 1750 other than 511, the pack, adapter, site, array, rank and pool counts stay
            // 0. The remaining limits and options are still filled in.
            if (m_modelNumber.equals("511")) {
                m_maxNumDDMPacks = 56;
                m_maxNumAdapters = 1;
                m_maxNumArraySites = 56;
                m_maxNumArrays = 56;
                m_maxNumRanks = 56;
                m_maxNumExtPools = 56;
            }
            m_maxNumDAPairs = 1;
            m_maxNumImages = 1;
            m_maxNumLSSs = 32;
            m_maxNumAddGrps = 2;
            m_maxNumVolumes = NIConfigurationConstants.MAX_VOLUMES_PER_ESS_1750;
            // Half the 2107 figure of 8 DDMs per site.
            m_numDDMsPerSite = 4;
            m_supportedDDMCapacities = supportedDDMCapacities_1750;
            m_supportedDDMRPMs = supportedDDMRPMs_1750;
            m_supportedRaidTypes = supportedRaidTypes_1750;
        }
    }

    public String getMachineType() {
        return m_machineType;
    }

    public String getModelNumber() {
        return m_modelNumber;
    }

    public int getMaxNumImages() {
        return m_maxNumImages;
    }

    public int getMaxNumDDMPack() {
        return m_maxNumDDMPacks;
    }

    public int getMaxNumAdapters() {
        return m_maxNumAdapters;
    }

    public int getMaxNumSites() {
        return m_maxNumArraySites;
    }

    public int getMaxNumArrays() {
        return m_maxNumArrays;
    }

    public int getMaxNumRanks() {
        return m_maxNumRanks;
    }

    public int getMaxNumExtPools() {
        return m_maxNumExtPools;
    }

    public int getMaxDAPairs() {
        return m_maxNumDAPairs;
    }

    public int getMaxLSSs() {
        return m_maxNumLSSs;
    }

    public int getMaxAddressGroups() {
        return m_maxNumAddGrps;
    }

    public int getMaxVolumes() {
        return m_maxNumVolumes;
    }

    public int getNumDDMsPerSite() {
        return m_numDDMsPerSite;
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    public int[] getSupportedDDMCapacities() {
        return m_supportedDDMCapacities;
    }

    public int[] getSupportedDDMRPMs() {
        return m_supportedDDMRPMs;
    }

    public NIRaidType[] getSupportedRaidTypes() {
        return m_supportedRaidTypes;
    }

}
