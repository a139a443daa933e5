package com.ibm.storage.ess.ni.application.results;

/*
 * Interface for result type of features of a license activation key
 */
public interface NILICFeatureKeyDescriptor
{
	/**
	 * Base capacity is 0x10 and the copy and PAV features share the 0x2x range, so (type & 0xF0)
	 * == 0x20 matches all four.
	 */
	static public final int FEATURE_TYPE_BASE_CAPACITY   = 0x10;
	static public final int FEATURE_TYPE_PAV_CAPACITY    = 0x20;
	static public final int FEATURE_TYPE_XRC_CAPACITY    = 0x21;
	static public final int FEATURE_TYPE_PPRC_CAPACITY   = 0x22;
	static public final int FEATURE_TYPE_FLASHCOPY_CAPACITY = 0x23;

	/**
	 * FB_AND_CKD (0x03) is FB_ONLY | CKD_ONLY. For these three values, (type &
	 * FEATURE_STORAGE_CKD_ONLY) != 0 is true whenever CKD storage is allowed.
	 */
	static public final int FEATURE_STORAGE_FB_ONLY       = 0x01;
	static public final int FEATURE_STORAGE_CKD_ONLY      = 0x02;
	static public final int FEATURE_STORAGE_FB_AND_CKD    = 0x03;

	/**
	 *	Returns an integer code that identifies the feature type
	 */
	public int getFeatureType();

	/**
	 * Returns an integer code that indicates any storage type restrictions for this feature
	 *  Valid return codes:
	 *	FEATURE_STORAGE_FB_ONLY
	 *	FEATURE_STORAGE_CKD_ONLY
	 *	FEATURE_STORAGE_FB_AND_CKD
	 */
	public int getFeatureStorageType();

	/**
	 * Returns the capacity in terabytes for this feature
	 */
	public long getFeatureCapacityTB();

	/**
	 * Returns the encrypted text of the key for this feature
	 */
	public String getEncryptedFeatureKey();
}
