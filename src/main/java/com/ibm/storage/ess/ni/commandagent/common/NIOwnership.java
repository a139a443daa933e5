package com.ibm.storage.ess.ni.commandagent.common;

/**
 * LSS ownership of this node, applied by commands to decide whether their
 * resources are on this node.
 */
public interface NIOwnership {

    /**
     * Returns true if this is the single leader node.
     */
    boolean isLeaderNode();

    /**
     * Returns true if the specified LSS is owned by this node.
     */
    boolean isLocallyOwned(int lssNum);

    /**
     * Returns the number of the server owning the specified LSS.
     */
    int getOwningServerNumber(int lssNum);

    /**
     * Returns true if the specified LSS is owned by the given server.
     */
    boolean isOwnedBy(int serverNumber, int lssNum);

    /**
     * Returns the type of the specified LSS.
     */
    int getLssType(int lssNum);

    /**
     * Returns true if the specified LSS is of the given type.
     */
    boolean isType(int lssNum, int type);
}
