package com.ibm.storage.ess.ni.results;

import com.ibm.storage.ess.logging.Logger;
import com.ibm.storage.ess.ni.application.results.NILICFeatureKeyDescriptor;
import com.ibm.storage.ess.ni.logging.NILoggerFactory;

import java.io.Serializable;

/**
 * LIC Feature Key Descriptor Impl
 */

public class NILICFeatureKeyDescriptorImpl
	implements NILICFeatureKeyDescriptor,Serializable {

	private static final Logger logger = NILoggerFactory.getLogger(NILogicalPPRCPathImpl.class);

   private static final long serialVersionUID = 1L;

   /**
    * Every field is assigned by the only constructor, so these -1 and null initial values never
    * survive construction.
    */
   private int featureType                      = -1;  
   private int featureStorageType               = -1;
   private long featureCapacityTB               = -1L;
   /**
    * Kept exactly as passed. No decoding or validation happens in this class.
    */
   private String encryptedFeatureKey           = null;
  
   /**
    * Licensed feature info.
    * @param featureType           Feature Type
    * @param featureStorageType    Feature Storage Type
    * @param featureCapacityTB     Feature Capacity in TB
    * @param encryptedFeatureKey   Feature encrypted Key
    */
   public NILICFeatureKeyDescriptorImpl(int          featureType,
                                        int          featureStorageType,
                                        long         featureCapacityTB,
                                        String       encryptedFeatureKey) {

      this.featureType             = featureType;
      this.featureStorageType      = featureStorageType;
      this.featureCapacityTB       = featureCapacityTB;
      this.encryptedFeatureKey     = encryptedFeatureKey;
   }

   /**
    * @return Feature Type
    */
   public int getFeatureType() {
      return featureType;
   }

   /**
    * @return Feature Storage Type
    */
   public int getFeatureStorageType() {
      return featureStorageType;
   }

   /**
    * @return Feature Capacity in TB
    */
   public long getFeatureCapacityTB() {
      return featureCapacityTB;
   }

   /**
    * @return Encrypted feature key.
    */
   public String getEncryptedFeatureKey() {
      return encryptedFeatureKey;
   }

   /**
    * @return  Descriptive string of this 
    */
   public String toString() {
       // The key string appears unchanged in this output, next to the type, storage type and
       // capacity.
       return "Type: " + featureType +
       ", Storage type: " + featureStorageType +
       ", Capacity: " + featureCapacityTB +
       ", Key: " + encryptedFeatureKey;
       
   }
}
