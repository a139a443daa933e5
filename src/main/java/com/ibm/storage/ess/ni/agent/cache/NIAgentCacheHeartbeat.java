package com.ibm.storage.ess.ni.agent.cache;

/**
 * Heartbeat sent to the peer's monitor, which returns it with its own state.
 */
public class NIAgentCacheHeartbeat extends NIAgentCacheMessage
{

  private static final long serialVersionUID = 1L;

  /**
   * Construct an instance with the address of the originator
   * @param originatingAddress
   * @param c the state of the originator's cache
   */
  public NIAgentCacheHeartbeat( String originatingAddress, NIAgentState c )
  {
    super( originatingAddress, c );
  }

  /** The peer is alive: reset its heartbeat timer. */
  public void executeImpl( NIPeerMonitor m )
  {
    m.heartBeatReceived();
  }

  /** The peer answered: reset its heartbeat timer. */
  public void processResponse( NIPeerMonitor m )
  {
    m.heartBeatReceived();
  }
}
