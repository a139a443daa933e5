/*
 * Checks NIMtmsParser on the three type-model-serial layouts it accepts and on the SM and RAS
 * strings it rebuilds. For input too short to parse it must give UNKNOWN in every field and image
 * 0. It also checks the sequence conversions between a storage facility and its images.
 */
package com.ibm.storage.ess.ni.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The three MTMS layouts and the sequence conversions between storage facility and image.
 */
class NIMtmsParserTest
{
    /**
     * Joins type, model, plant, sequence and image number with '|' so that one assert covers all
     * five.
     */
    private static String fields(NIMtmsParser p)
    {
        return p.getType() + "|" + p.getModel() + "|" + p.getManufacturePlant() + "|" + p.getSequence() + "|" + p.getImageNumber();
    }

    @Test
    void parsesEachLayout()
    {
        // The dotted 2107 form carries no model, and the last sequence digit gives image 1.
        assertEquals("2107|null|75|12341|1", fields(new NIMtmsParser("IBM.2107-7512341")));
        assertEquals("2105|F20|02|12345|0", fields(new NIMtmsParser("IBM2105F200212345")));
        // The RAS form with '-' and '*' must give the same fields as the packed form above.
        assertEquals("2105|F20|02|12345|0", fields(new NIMtmsParser("2105-F20*0212345")));
        // A final sequence character of A gives image 10.
        assertEquals("2107|922|75|1234A|10", fields(new NIMtmsParser("IBM.2107-751234A", "922")));
        assertEquals("IBM2107%%%7512341", new NIMtmsParser("IBM.2107-7512341").getSmString());
        assertEquals("2105-F20*0212345", new NIMtmsParser("IBM2105F200212345").getRASString());
    }

    @Test
    void malformedInputGivesUnknown()
    {
        String u = NIMtmsParser.UNKNOWN;
        assertEquals(u + "|" + u + "|" + u + "|" + u + "|0", fields(new NIMtmsParser("2105")));
        assertEquals(u + "|" + u + "|" + u + "|" + u + "|0", fields(new NIMtmsParser("IBM.2107")));
    }

    @Test
    void convertsSequencesBetweenFacilityAndImage()
    {
        assertEquals("12340", NIMtmsParser.convertEssSequenceToSFSequence("12341"));
        // The facility sequence ends in 0, and that digit is replaced by the image number, with 10
        // written as A.
        assertEquals("1234A", NIMtmsParser.convertSFSequenceToEssSequence("12340", 10));
        assertEquals(null, NIMtmsParser.convertSFSequenceToEssSequence(null, 1));
    }
}
