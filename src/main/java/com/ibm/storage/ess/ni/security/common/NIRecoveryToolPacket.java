package com.ibm.storage.ess.ni.security.common;

import java.io.Serializable;

/**
 * Title:       NIRecoveryToolPacket
 *
 * Description: A packet exchanged with the recovery tool. A request (packet
 *              type 0) carries the request in its data (2 reset the admin
 *              account, 3 resynchronize the repositories, 4 terminate the
 *              server); a response (packet type 1) carries the return code in
 *              its data. The response type names the request answered.
 */
public class NIRecoveryToolPacket
   implements Serializable
{
   private static final long serialVersionUID = 1L;

   private int packetType;
   private int data;
   private int responseType;

   /**
    * @param packetType 0 request, 1 response
    * @param data the request (request packets) or the return code (response packets)
    * @param responseType the request this packet belongs to
    */
   public NIRecoveryToolPacket(int packetType, int data, int responseType)
   {
      this.packetType = packetType;
      this.data = data;
      this.responseType = responseType;
   }

   public int getPacketType()
   {
      return packetType;
   }

   public int getRequestData()
   {
      return data;
   }

   public int getResponseData()
   {
      return data;
   }

   public int getResponseType()
   {
      return responseType;
   }
}
