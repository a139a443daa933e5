package com.ibm.storage.ess.ni.olc.services;

/**
 * The offline domain service of the OLC. The offline configuration answers no requests of this service;
 * the command agents that serve the OLC services register it beside the others.
 * 
 * @ibm-access private Classes in this package are NOT API
 */
public class NIOlcOfflineDomainService
{
  public NIOlcOfflineDomainService()
  {
  }
}
