package com.ibm.storage.ess.ni.commandagent.common;

/**
 * Every query takes the LSS by its integer ID, so one implementation answers for all LSSs rather
 * than one object per LSS.
 */
public interface NILssInfo {
    
    int getOwningServerNumber(int lssID);

    /**
     * Compares the given server number with the owning server of the LSS identified by lssID.
     */
    boolean isOwnedBy(int lssID, int serverNum);
    
    /**
     * Returns the LssType of the specified LSS.
     *
     * @return The LssType.
     */
    int getLssType(int lssID);

    /**
     * Returns if this LSS is of the specified type.
     *
     * @param lssType
     *     The LSS type flag to check against this LSS.
     *
     * @return If this LSS is of the specified type.
     */
    boolean isType(int lssID, int lssType);

    /**
     * Tests only that the ID names a defined LSS; whether volumes are defined on it is asked
     * separately.
     */
    boolean exists(int lssID);
    /**
     * Tests whether volumes are defined on the specified LSS.
     *
     * @param lssID
     *     The LSS ID number to test
     *
     * @return Returns <code>true</code> if volumes are defined on the specified LSS.
     */
    boolean areVolumesDefined(int lssID);

    /**
     * Returns the first Volume Number in th <code>LSS</code> referenced by
     * ID.
     *
     * @param lssID The LSS ID that the Volume Numbers are associated with.
     *
     * @return The first Volume Number associated with the specified LSS.
     */
    int getFirstVolNum(int lssID);

    /**
     * Returns the last Volume Number in th <code>LSS</code> referenced by
     * ID.
     *
     * @param lssID The LSS ID that the Volume Numbers are associated with.
     *
     * @return The last Volume Number associated with the specified LSS.
     */
    int getLastVolNum(int lssID);

}
