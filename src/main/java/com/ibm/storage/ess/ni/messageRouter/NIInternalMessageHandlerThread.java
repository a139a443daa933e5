/*
 * Declares a Thread subclass that adds no fields or methods.
 */
package com.ibm.storage.ess.ni.messageRouter;

public class NIInternalMessageHandlerThread extends Thread {

}
