/*
 * Checks NIAsciiEbcdicConverter against the JDK's IBM037 charset: each digit and letter must map
 * to its code page 037 byte and back, and a byte outside that set gives 0xFF in either direction.
 */
package com.ibm.storage.ess.ni.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.Charset;

import org.junit.jupiter.api.Test;

/**
 * Digits and letters convert as in EBCDIC code page 037, both ways; other bytes give 0xFF.
 */
class NIAsciiEbcdicConverterTest
{
    @Test
    void convertsDigitsAndLettersBothWays()
    {
        String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        byte[] ebcdic = chars.getBytes(Charset.forName("IBM037"));
        for (int i = 0; i < chars.length(); i++)
        {
            // Casting the char gives its ASCII code, because all of these characters are below
            // 0x80.
            byte ascii = (byte) chars.charAt(i);
            assertEquals(ebcdic[i], NIAsciiEbcdicConverter.convertToEBCDIC(ascii), "to EBCDIC " + chars.charAt(i));
            assertEquals(ascii, NIAsciiEbcdicConverter.convertToASCII(ebcdic[i]), "to ASCII " + chars.charAt(i));
        }
        // '#' has an IBM037 code but is not one of the converted characters, so the converter must
        // give 0xFF.
        assertEquals((byte) 0xFF, NIAsciiEbcdicConverter.convertToEBCDIC((byte) '#'));
        assertEquals((byte) 0xFF, NIAsciiEbcdicConverter.convertToASCII((byte) 0x40));
    }
}
