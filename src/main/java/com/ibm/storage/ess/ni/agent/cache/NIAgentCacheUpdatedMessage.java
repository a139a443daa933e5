package com.ibm.storage.ess.ni.agent.cache;

import com.ibm.storage.ess.ni.agent.sfiserver.lssinfo.NIPAIoctlLssInfo;

/**
 * Used to communicate the state of the AgentCache to
 * other cache instances. The LSS information used to
 * synchronize the caches is carried with the message.
 */
public class NIAgentCacheUpdatedMessage extends NIAgentCacheMessage
{
  
  private static final long serialVersionUID = -5874049143635954056L;

  private NIPAIoctlLssInfo lssInfo;
  
  /**
   * Construct an instance with the address of the originator
   * @param originatingAddress
   */
  public NIAgentCacheUpdatedMessage(  String originatingAddress,
      NIAgentState c , NIPAIoctlLssInfo lssInfo)
  {
    super( originatingAddress, c );
    this.lssInfo = lssInfo;
  }

  /**
   * Applies the sender's LSS info to the receiving monitor; the carried state is not used here.
   */
  public void executeImpl( NIPeerMonitor monitor)
  {
    monitor.update(lssInfo);
  }
  
  /** @see NIAgentCacheMessage#processResponse(NIPeerMonitor) */
  public void processResponse(NIPeerMonitor m)
  {
    // do nothing, this is just a notification
  }
  
  
}
