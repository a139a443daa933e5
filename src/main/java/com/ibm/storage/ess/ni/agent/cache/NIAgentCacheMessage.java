package com.ibm.storage.ess.ni.agent.cache;

import com.ibm.storage.ess.ni.command.extensions.NICommand;
import com.ibm.storage.ess.ni.commandagent.common.NIResponseInterface;
import com.ibm.storage.ess.ni.commandagent.common.NIServicesInterface;

/**
 * Used to communicate the state of the AgentCache to
 * other cache instances.
 */
public abstract class NIAgentCacheMessage extends NICommand
{

  /**
   * Set only after executeImpl returns normally; an exception leaves isResponse false.
   */
  private boolean executed;
  
  protected NIAgentState state;
  private String originatingAddress = null;
  private boolean rejected = false;
  
  /**
   * Construct an instance with the address of the originator
   * @param originatingAddress
   */
  public NIAgentCacheMessage( String originatingAddress, NIAgentState c )
  {
    this.originatingAddress = originatingAddress;
    this.state = c;
  }
  
  /**
   * Apply the message to an appropriate NIAgentCache instance or
   * perform the intended action with supplied input, then mark the
   * message as executed.
   * 
   * @param m the monitoring component for peer cache and method communication
   */
  public void execute( NIPeerMonitor m )
  {
    executeImpl( m );
    executed = true;
  }

  /**
   * @param m NIPeerMonitor that received this message
   */
  public abstract void executeImpl( NIPeerMonitor m );
  
  /**
   * producer of the message
   */
  public String getOriginatingAddress()
  {
    return originatingAddress;
  }
  
  public void setRejected()
  {
    rejected = true;
  }
  
  public boolean isRejected()
  {
    return rejected;
  }
  
  /**
   * Not supported for this message type.
   */
  public void execute(NIServicesInterface servicesInterface, NIResponseInterface responseInterface)
  {
    // These messages run only through execute(NIPeerMonitor); this command-agent entry point
    // always throws.
    throw new UnsupportedOperationException();    
  }
  
  /**
   * Provides a means to determine if the execute operation was performed
   * on this message.
   * @return true if the message was executed
   */
  public boolean isResponse()
  {
    return executed;
  }
  
  /**
   * Process any results of the operation as needed.
   * @param m the component operations were performed on
   */
  public abstract void processResponse( NIPeerMonitor m );
  
  public String toString()
  {
    // Produces, for example, "<class name>.<address> Agent State Operational:true"; a null address
    // prints as "null".
    return
        getClass().getName() + "." + originatingAddress + " " +
        state + ":" + executed;
  }
  
  /**
   * returns the contained state
   * @return the contained state
   */
  public NIAgentState getState()
  {
    return state;
  }
  
  /**
   * Sets the contained state.
   * @param l the new state
   */
  public void setState( NIAgentState l )
  {
    // Replaces the reference; the given state is not copied.
    state = l;
  }

}
