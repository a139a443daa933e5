package com.ibm.storage.ess.ni.security.common;

import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;

import java.io.Serializable;
import java.util.Vector;

/**
 * Title:       NISynchronizationData
 *
 * Description: This class represents the data that is to be synchronized
 *              between the local repository and the network repository
 *
 */
public class NISynchronizationData
   implements Serializable
{
   /**
    * Serialized instances read back only while this value matches, so change it only when the
    * field layout changes incompatibly.
    */
   private static final long serialVersionUID = 1L;
   /**
    * The type codes are not contiguous (there is no 3), so compare against the constants and never
    * by range.
    */
   public static final int INVALID_TRANSACTION = -1;
   public static final int SINGLE_UPDATE_BOTH = 1;
   public static final int SINGLE_UPDATE_LOCAL = 2;
   public static final int RESYNC_REPOSITORY = 4;
   public static final int SINGLE_UPDATE_RESPONSE = 5;
   public static final int RESYNC_RESPONSE = 6;
   private int typeOfTransaction;

   /**
    * INVALID_ACTION and INVALID_OBJECT mark the response and resync forms, which carry no single
    * update.
    */
   public static final int INVALID_ACTION = -1;
   public static final int INSERT = 1;
   public static final int MODIFY = 2;
   public static final int DELETE = 3;
   private int singleUpdateAction;

   public static final int INVALID_OBJECT = -1;
   public static final int USER_ACCOUNT = 1;
   public static final int USER_GROUP = 2;
   public static final int SECURITY_SETTINGS = 3;
   private int objectToUpdate;

   private NISecurityResult result;
   private Vector objects;
   /**
    * This counter is static, so all instances share it, and the first ID handed out is 0.
    */
   public static int lastTransactionID = 0;
   private int transactionID;

   /**
    * This method serves as the constructor for NISynchronizationData.
    *
    * @param singleUpdateAction the action of the modification
    * @param objectToUpdate the object to be modified
    * @param theObject The actual object (User account or User group) to be modified.
    * @param oldName the old name of the UserAccount or UserGroup to modify
    */
   public NISynchronizationData(int singleUpdateAction, int objectToUpdate, Object theObject, String oldName)
   {
      // Only this form and the resync request draw a fresh ID from the shared counter.
      this.typeOfTransaction = SINGLE_UPDATE_BOTH;
      this.singleUpdateAction = singleUpdateAction;
      this.objectToUpdate = objectToUpdate;

      // Get ID for this request - increase ID number
      transactionID = getNextTransactionID();

      // For single updates, element 0 is the object and element 1 is the old name.
      // getSingleUpdateObject and getAccountName read these positions.
      objects = new Vector();
      objects.add(theObject);
      objects.add(oldName);
      result = null;

   }

   /**
    * This method serves as the constructor for NISynchronizationData.
    *
    * @param singleUpdateAction the action of the modification
    * @param objectToUpdate the object to be modified
    * @param theObject The actual object (User account or User group) to be modified.
    * @param oldName the old name of the UserAccount or UserGroup to modify
    * @param transactionID the transaction ID
    */
   public NISynchronizationData(int singleUpdateAction, int objectToUpdate, Object theObject, String oldName, int transactionID)
   {
      // Keeps the caller's ID rather than drawing a new one, so the shared counter does not
      // advance.
      this.typeOfTransaction = SINGLE_UPDATE_LOCAL;
      this.singleUpdateAction = singleUpdateAction;
      this.objectToUpdate = objectToUpdate;
      this.transactionID = transactionID;
      objects = new Vector();
      objects.add(theObject);
      objects.add(oldName);
      result = null;
   }

   /**
    * This method serves as the constructor for NISynchronizationData.  This is
    * the answer back (NISecurityResult) from the shared repository after it
    * attempted to modify the shared repository.
    *
    * @param result NISecurityResult
    * @param objects the objects involved in the single SynchronizationData object
    * @param transactionID the transaction ID
    */
   public NISynchronizationData(NISecurityResult result, Vector objects, int transactionID)
   {
      this.typeOfTransaction = RESYNC_RESPONSE;
      this.result = result;

      // A null result throws NullPointerException here. On failure the given objects are dropped
      // and an empty vector is stored, so getObjects never returns null for this form.
      if (result.isSuccessful())
      {
        this.objects = objects;
      }
      else
      {
        this.objects = new Vector(1);
      }


      singleUpdateAction = INVALID_ACTION;
      objectToUpdate = INVALID_OBJECT;
      this.transactionID = transactionID;
   }

   /**
    * This method serves as the constructor for NISynchronizationData.  This is
    * the answer back (NISecurityResult) from the shared repository after it
    * attempted to modify the local repository.
    *
    * @param result NISecurityResult
    * @param transactionID the transaction ID
    */
   public NISynchronizationData(NISecurityResult result, int transactionID)
   {
      this.typeOfTransaction = SINGLE_UPDATE_RESPONSE;
      this.result = result;
      // Set to an empty vector, not null, so getObjects can be iterated without a check.
      objects = new Vector();
      singleUpdateAction = INVALID_ACTION;
      objectToUpdate = INVALID_OBJECT;
      this.transactionID = transactionID;
   }

   /**
    * This method serves as the constructor for NISynchronizationData.  This is
    * a request to resynchronize the repository with the given objects.
    *
    * @param objects Vector of objects that need to be synchronized
    */

   public NISynchronizationData(Vector objects)
   {
      this.typeOfTransaction = RESYNC_REPOSITORY;
      // The vector is stored as given, so later changes to the caller's vector show here. If it is
      // null, the single-object getters return null.
      this.objects = objects;
      transactionID = getNextTransactionID();
      result = null;
      singleUpdateAction = INVALID_ACTION;
      objectToUpdate = INVALID_OBJECT;
   }

   /**
    * This method is used to retrieve the transaction type from this object.
    *
    * @return The type of transaction.
    */
   public int getTypeOfTransaction()
   {
      return typeOfTransaction;
   }

   /**
    * This method is used to retrieve the single update action.
    *
    * @return The action the object should take.
    */
   public int getSingleUpdateAction()
   {
      return singleUpdateAction;
   }

   /**
    * This method is used to retrieve the object type to update from this object.
    *
    * @return The object to update.
    */
   public int getObjectTypeToUpdate()
   {
      return objectToUpdate;
   }

   /**
    * This method is used to retrieve the objects that this object will
    * synchronize with the shared repository.
    *
    * @return The objects to synchronize.
    */
   public Vector getObjects()
   {
      return objects;
   }

   /**
    * This method is used to retrieve the object to synchronize if this is a
    * single transaction.
    *
    * @return The object to synchronize.
    */
   public Object getSingleUpdateObject()
   {
      Object object = null;
      if (objects != null && objects.size() > 0)
      {
        object = objects.firstElement();
      }
      return object;
   }

   /**
    * This method is used to retrieve the name of the object to synchronize if
    * this is a single transaction (ie: user account name or user group name).
    *
    * @return The name of the object to synchronize.
    */
   public String getAccountName()
   {
      String accountName = null;
      // Element 1 is the old name passed to the single-update constructors, not a name read from
      // the object. For a resync vector whose second element is not a String, the cast throws
      // ClassCastException.
      if (objects != null && objects.size() > 1)
      {
        accountName = (String)objects.elementAt(1);
      }
      return accountName;
   }

   /**
    * This method is used to retrieve the updating result that is returned from
    * the shared repository.
    *
    * @return The NISecurityResult on the update to the shared repository.
    */
   public NISecurityResult getResult()
   {
      return result;
   }

   /**
    * This method increments the last transaction ID variable.
    *
    * @return The next transaction ID number to use.
    */
   public static int getNextTransactionID()
   {
      // Post-increment returns the current value, then advances it. After Integer.MAX_VALUE the
      // next value wraps to Integer.MIN_VALUE.
      return lastTransactionID++;
   }

   /**
    * This method is used to retrieve the unique ID assigned to this object
    * in order to be able to track its transaction status.
    *
    * @return The transaction ID for this object to use.
    */
   public int getTransactionID()
   {
      return transactionID;
   }

   public String toString()
   {
      StringBuffer temp = new StringBuffer();

      temp.append("NISynchronizationData: [" + "typeOfTransaction=" + typeOfTransaction + ", ");
      temp.append("singleUpdateAction=" + singleUpdateAction + ", ");
      temp.append("objectToUpdate=" + objectToUpdate + ", ");
      temp.append("result=" + result + ", ");
      temp.append("objects=" + objects + ", ");
      // Printed in hex, so ID 255 shows as "0xff" and -1 as "0xffffffff".
      temp.append("transactionID=0x" + Integer.toHexString(transactionID) + "]");

      return temp.toString();
   }
}
