/*
 * Contract for pushing either an NIEvent or an NICommand to one client and for reading that
 * client's connection token; both send overloads declare the same two checked exceptions.
 */
package com.ibm.storage.ess.ni.communication.extensions.common;

import com.ibm.storage.ess.ni.application.event.NIEvent;
import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.exception.NIUnsupportedException;

public interface NIClientInterface 
{
  public void send(NIEvent event)
    throws NIClientUnavailableException, NIUnsupportedException;

  public void send(NICommand command)
    throws NIClientUnavailableException, NIUnsupportedException;

  public NIClientConnectionToken getToken();
}
