package com.ibm.storage.ess.sm;

import com.ibm.storage.ess.logging.Logger;

import java.io.File;

/***************************************
 * SMComponent is the most basic SM interface.
 *
 ***************************************/

public interface SMComponent
{
    /*=======================================================================*
     * Public API.                                                           *
     *=======================================================================*/

    /***************************************
     * Start (init and start) the services.
     */
    public void start();

    /***************************************
     * Stop the services.
     */
    public void stop();

    /***************************************
     * Starts to bring the sub-components to a useable/consistent state.
     */
    public void recover();

    /***************************************
     * Cleans up the taskcomp. This means, it frees up memory and releases
     * resources needed to keep the sub-component running.
     */
    public void terminate();

    /***************************************
     * Initialize the sub-component. The sub-component receives a (logger) log
     * manager, which handles logging.
     *
     * @param lm the logger manager
     */
    public void init(Logger lm);

    /***************************************
     * Returns the name of the SM Component.
     *
     * @return the name of the component
     */
    public String getName();

    /***************************************
     * Returns true, if the component is available and running. This method is
     * normally used by other components to check, if the component is alive.
     *
     * @return true, if the component is alive
     */
    public boolean isAlive();

    /***************************************
     * Dump relevant information of interest.
     *
     * @param dumpFile The file to dump into.
     */
    public void dump(File dumpFile);
}
