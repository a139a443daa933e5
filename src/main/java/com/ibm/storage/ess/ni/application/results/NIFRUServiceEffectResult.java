/*
 * Result interface carrying a single int through getServiceEffectIndex, plus three groups of int
 * codes. The groups are 0xBE81xxxx service effect flags, 0xBE8302xx array conditions and
 * 0xBE6010xx error codes. Every literal is above 0x7FFFFFFF, so each constant is a negative int
 * and must be compared as an int, not against an unsigned or differently widened value.
 */
package com.ibm.storage.ess.ni.application.results;

/*
 * Interface for result type from checking if a FRU is "safe to replace"
 */
public interface   NIFRUServiceEffectResult
           extends NIResult
{

	//Service Effect Flag Values
	static final public int SMRRC_SO_SRN_ENCLOSURE_RESUME_NOT_ALLOWED = 0xbe810000;
	/**
	 * The low byte encodes operation and component. The high nibble gives the operation: 0 resume
	 * not allowed, 1 activation failed, 4 prepare not allowed, 5 prepare failed. The low nibble
	 * gives the component in fixed order 0 to 7: enclosure, IRC card, FCIC, DDM, PSF, RDP, FDP,
	 * battery. For example, DDM prepare failed is 0xBE810053.
	 */
	static final public int SMRRC_SO_SRN_IRCCARD_RESUME_NOT_ALLOWED = 0xbe810001;
	static final public int SMRRC_SO_SRN_FCIC_RESUME_NOT_ALLOWED = 0xbe810002;
	static final public int SMRRC_SO_SRN_DDM_RESUME_NOT_ALLOWED = 0xbe810003;
	static final public int SMRRC_SO_SRN_PSF_RESUME_NOT_ALLOWED = 0xbe810004;
	static final public int SMRRC_SO_SRN_RDP_RESUME_NOT_ALLOWED = 0xbe810005;
	static final public int SMRRC_SO_SRN_FDP_RESUME_NOT_ALLOWED = 0xbe810006;
	static final public int SMRRC_SO_SRN_BATTERY_RESUME_NOT_ALLOWED = 0xbe810007;
	static final public int SMRRC_SO_SRN_ENCLOSURE_ACTIVATION_FAILED = 0xbe810010;
	static final public int SMRRC_SO_SRN_IRCCARD_ACTIVATION_FAILED = 0xbe810011;
	static final public int SMRRC_SO_SRN_FCIC_ACTIVATION_FAILED = 0xbe810012;
	static final public int SMRRC_SO_SRN_DDM_ACTIVATION_FAILED = 0xbe810013;
	static final public int SMRRC_SO_SRN_PSF_ACTIVATION_FAILED = 0xbe810014;
	static final public int SMRRC_SO_SRN_RDP_ACTIVATION_FAILED = 0xbe810015;
	static final public int SMRRC_SO_SRN_FDP_ACTIVATION_FAILED = 0xbe810016;
	static final public int SMRRC_SO_SRN_BATTERY_ACTIVATION_FAILED = 0xbe810017;
	static final public int SMRRC_SO_SRN_ENCLOSURE_PREPARE_FOR_SERVICE_NOT_ALLOWED = 0xbe810040;
	static final public int SMRRC_SO_SRN_IRCCARD_PREPARE_FOR_SERVICE_NOT_ALLOWED = 0xbe810041;
	static final public int SMRRC_SO_SRN_FCIC_PREPARE_FOR_SERVICE_NOT_ALLOWED = 0xbe810042;
	static final public int SMRRC_SO_SRN_DDM_PREPARE_FOR_SERVICE_NOT_ALLOWED = 0xbe810043;
	static final public int SMRRC_SO_SRN_PSF_PREPARE_FOR_SERVICE_NOT_ALLOWED = 0xbe810044;
	static final public int SMRRC_SO_SRN_RDP_PREPARE_FOR_SERVICE_NOT_ALLOWED = 0xbe810045;
	static final public int SMRRC_SO_SRN_FDP_PREPARE_FOR_SERVICE_NOT_ALLOWED = 0xbe810046;
	static final public int SMRRC_SO_SRN_BATTERY_PREPARE_FOR_SERVICE_NOT_ALLOWED = 0xbe810047;
	static final public int SMRRC_SO_SRN_ENCLOSURE_PREPARE_FOR_SERVICE_FAILED = 0xbe810050;
	static final public int SMRRC_SO_SRN_IRCCARD_PREPARE_FOR_SERVICE_FAILED = 0xbe810051;
	static final public int SMRRC_SO_SRN_FCIC_PREPARE_FOR_SERVICE_FAILED = 0xbe810052;
	static final public int SMRRC_SO_SRN_DDM_PREPARE_FOR_SERVICE_FAILED = 0xbe810053;
	static final public int SMRRC_SO_SRN_PSF_PREPARE_FOR_SERVICE_FAILED = 0xbe810054;
	static final public int SMRRC_SO_SRN_FDP_PREPARE_FOR_SERVICE_FAILED = 0xbe810056;
	static final public int SMRRC_SO_SRN_BATTERY_PREPARE_FOR_SERVICE_FAILED = 0xbe810057;
	/**
	 * RDP is declared last but keeps slot 5, so its value 0xBE810055 sits between PSF (0x54) and
	 * FDP (0x56).
	 */
	static final public int SMRRC_SO_SRN_RDP_PREPARE_FOR_SERVICE_FAILED = 0xbe810055;

	//Physical safety
	static final public int SMRCC_PHY_SRN__ARRAY_REBUILDING = 0xbe830200;
	/**
	 * Array codes are consecutive from 0xBE830200 to 0xBE830205.
	 */
	static final public int SMRCC_PHY_SRN__ARRAY_EXPOSED = 0xbe830201;
	static final public int SMRCC_PHY_SRN__ARRAY_DEGRADED = 0xbe830202;
	static final public int SMRCC_PHY_SRN__ARRAY_OFFLINE = 0xbe830203 ;
	static final public int SMRCC_PHY_SRN__ARRAY_UNKNOWN = 0xbe830204;
	static final public int SMRCC_PHY_SRN__ARRAY_GOOD_NO_MATCH_SPARE = 0xbe830205;

	//Error Codes
	static final public int NULL_SERIAL_NUMBER = 0xbe601007;
	/**
	 * The three error codes are consecutive, 0xBE601007 to 0xBE601009.
	 */
	static final public int INVALID_SERIAL_NUMBER = 0xbe601008;
	static final public int NULL_LOCATION_CODE = 0xbe601009;

	public int getServiceEffectIndex();

}
