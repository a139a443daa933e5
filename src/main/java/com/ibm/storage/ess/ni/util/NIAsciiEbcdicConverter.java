/*
 * Converts single bytes between ASCII and EBCDIC for digits and letters. Digits convert in both
 * directions by an XOR with 0xC0. Letters are sorted into six groups: convertToEBCDIC picks the
 * group from explicit lists of ASCII codes, and convertToASCII picks it from the high nibble of
 * the EBCDIC byte. Both pass the group index to convertLetter, which adds the MODIFIER offset
 * chosen by the byte's top bit. convertToEBCDIC returns 0xFF for any code it does not list, and
 * convertToASCII returns 0xFF whenever the high nibble matches none of its cases.
 */
package com.ibm.storage.ess.ni.util;

/**
 * Performs an AsciiToEbcdic char conversion.
 *  
 */
public class NIAsciiEbcdicConverter
{
	/**
	 * Keeps only the high nibble, which convertToASCII uses as its switch key.
	 */
	private static final byte MASK_EBCDIC_TYPE = (byte) 0xF0;

	private static final byte TYPE_ASCII_NUMBER = (byte) 0x30;

	private static final byte TYPE_EBCDIC_NUMBER = (byte) 0xF0;

	private static final byte TYPE_EBCDIC_LETTER_0 = (byte) 0x80;

	private static final byte TYPE_EBCDIC_LETTER_1 = (byte) 0x90;

	private static final byte TYPE_EBCDIC_LETTER_2 = (byte) 0xA0;

	private static final byte TYPE_EBCDIC_LETTER_3 = (byte) 0xC0;

	private static final byte TYPE_EBCDIC_LETTER_4 = (byte) 0xD0;

	private static final byte TYPE_EBCDIC_LETTER_5 = (byte) 0xE0;

	/**
	 * One XOR mask serves both directions: 0x30 ^ 0xC0 = 0xF0 and 0xF0 ^ 0xC0 = 0x30, so digits
	 * need no table.
	 */
	private static final byte MASK_NUM_CONVERTER = (byte) 0xC0;

	/*
	 * Offsets added to a letter; the first entry of each pair applies to ascii input, the second to EBCDIC input.
	 */
	private static final byte[][] MODIFIER =
	{
		{
			(byte)0x20, (byte)0xE0
		}	// For 0x80
		,
		{
			(byte)0x27, (byte)0xD9
		}	// For 0x90
		,
		{
			(byte)0x2F, (byte)0xD1
		}	// For 0xA0
		,
		{
			(byte)0x80, (byte)0x80
		}	// For 0xC0
		,
		{
			(byte)0x87, (byte)0x79
		}	// For 0xD0
		,
		{
			(byte)0x8F, (byte)0x71
		}	// For 0xE0
	};

	public static byte convertToASCII(byte ebcdic)
	{
		// Masking before the cast keeps sign extension harmless: for 0xC1 the promoted 0xFFFFFFC1
		// & 0xFFFFFFF0 casts back to the byte 0xC0, which matches TYPE_EBCDIC_LETTER_3.
		byte type = (byte) (ebcdic & MASK_EBCDIC_TYPE);
		// This starting value is what comes back when no case matches, for example for any byte
		// whose high nibble is 0x40 or 0x00.
		byte convertedValue = (byte) 0xFF;
		switch (type)
		{
			case TYPE_EBCDIC_NUMBER:
			{
				// flip the upper bits to get the converted value
				convertedValue = convertNum(ebcdic);
				break;
			}
			case TYPE_EBCDIC_LETTER_0:
			{
				convertedValue = convertLetter(0, ebcdic);
				break;
			}
			case TYPE_EBCDIC_LETTER_1:
			{
				convertedValue = convertLetter(1, ebcdic);
				break;
			}
			case TYPE_EBCDIC_LETTER_2:
			{
				convertedValue = convertLetter(2, ebcdic);
				break;
			}
			case TYPE_EBCDIC_LETTER_3:
			{
				convertedValue = convertLetter(3, ebcdic);
				break;
			}
			case TYPE_EBCDIC_LETTER_4:
			{
				convertedValue = convertLetter(4, ebcdic);
				break;
			}
			case TYPE_EBCDIC_LETTER_5:
			{
				convertedValue = convertLetter(5, ebcdic);
				break;
			}
			default:
		}
		return convertedValue;
	}

	/*******************************************************************************
	 * convertToEBCDIC(byte) - converts an ascii character to EBCDIC
	 ******************************************************************************/
	public static byte convertToEBCDIC(byte ascii)
	{
		// Stays 0xFF for every byte outside the listed digit and letter codes.
		byte convertedValue = (byte) 0xFF;
		switch (ascii)
		{
			case (byte) 0x30:
			case (byte) 0x31:
			case (byte) 0x32:
			case (byte) 0x33:
			case (byte) 0x34:
			case (byte) 0x35:
			case (byte) 0x36:
			case (byte) 0x37:
			case (byte) 0x38:
			case (byte) 0x39:
			{
				convertedValue = convertNum(ascii);
				break;
			}

			case (byte) 0x41:
			case (byte) 0x42:
			case (byte) 0x43:
			case (byte) 0x44:
			case (byte) 0x45:
			case (byte) 0x46:
			case (byte) 0x47:
			case (byte) 0x48:
			case (byte) 0x49:
			{
				// For 0x41 the top bit is clear, so column 0 applies and 0x41 + 0x80 = 0xC1; going
				// back, 0xC1 has its top bit set and 0xC1 + 0x80 wraps to 0x41.
				convertedValue = convertLetter(3, ascii);
				break;
			}

			case (byte) 0x4A:
			case (byte) 0x4B:
			case (byte) 0x4C:
			case (byte) 0x4D:
			case (byte) 0x4E:
			case (byte) 0x4F:
			case (byte) 0x50:
			case (byte) 0x51:
			case (byte) 0x52:
			{
				convertedValue = convertLetter(4, ascii);
				break;
			}

			case (byte) 0x53:
			case (byte) 0x54:
			case (byte) 0x55:
			case (byte) 0x56:
			case (byte) 0x57:
			case (byte) 0x58:
			case (byte) 0x59:
			case (byte) 0x5A:
			{
				convertedValue = convertLetter(5, ascii);
				break;
			}

			case (byte) 0x61:
			case (byte) 0x62:
			case (byte) 0x63:
			case (byte) 0x64:
			case (byte) 0x65:
			case (byte) 0x66:
			case (byte) 0x67:
			case (byte) 0x68:
			case (byte) 0x69:
			{
				// For 0x61 the result is 0x61 + 0x20 = 0x81; converting 0x81 back uses column 1,
				// and 0x81 + 0xE0 = 0x161, which the byte cast cuts to 0x61.
				convertedValue = convertLetter(0, ascii);
				break;
			}

			case (byte) 0x6A:
			case (byte) 0x6B:
			case (byte) 0x6C:
			case (byte) 0x6D:
			case (byte) 0x6E:
			case (byte) 0x6F:
			case (byte) 0x70:
			case (byte) 0x71:
			case (byte) 0x72:
			{
				convertedValue = convertLetter(1, ascii);
				break;
			}

			case (byte) 0x73:
			case (byte) 0x74:
			case (byte) 0x75:
			case (byte) 0x76:
			case (byte) 0x77:
			case (byte) 0x78:
			case (byte) 0x79:
			case (byte) 0x7A:
			{
				convertedValue = convertLetter(2, ascii);
				break;
			}

			default:
		}

		return convertedValue;
	}

	private static byte convertNum(byte toConvert)
	{
		return ((byte) (toConvert ^ MASK_NUM_CONVERTER));
	}

	private static byte convertLetter(int index, byte toConvert)
	{
		byte ret = 0x00;

		// Widening a negative byte sign-extends it, but & 0x80 and then & 0x01 keep only the
		// original top bit: 0 for bytes below 0x80 and 1 for bytes at 0x80 or above, which selects
		// the MODIFIER column.
		int uniMask = (toConvert & 0x80);
		uniMask = (uniMask >> 7) & 0x01;

		// The sum is computed as an int and the cast drops the carry, so the second-column offsets
		// act as subtractions modulo 256.
		ret = (byte) (MODIFIER[index][uniMask] + toConvert);

		return ret;
	}
}
