/*
 * Defines single-bit option masks for a PPRC establish request, plus a static check that a chosen
 * group of options forms an allowed combination. Each concrete subclass reports its mask through
 * getValue. validate ORs the masks of the given options into one int and accepts the result only
 * if it exactly equals one of the listed optionSet constants. The check keeps no state and ignores
 * order, so callers may pass the options in any order and call it at any time.
 */
package com.ibm.storage.ess.ni.option;

/**
 * Defines the option mask for the PPRC establish command.
 * 
 * Known Flags Supported:
 * <ul>
 * <li>synchronous
 * <li>criticalMode
 * <li>failover
 * <li>failback
 * <li>noInitialCopy
 * <li>initialCopyOutOfSync
 * <li>initialCopyFull
 * <li>permitIfTargetOnline
 * <li>suspendAfterCreate
 * <li>cascade
 * <li>resetReserve
 * <li>secondaryReadEnabled
 * <li>extendedDistance
 * </ul>
 **/
public abstract class NIPPRCEstablish extends NIPPRCOption
{
    /**
     * Every flag below is a distinct single bit, all below 0x40000000, so ORing any mix of them
     * never collides and the composite stays a positive int; extendedDistance is the highest bit
     * in use.
     */
    static final int extendedDistance = 0x20000000;

    static final int synchronous = 0x10000000;

    static final int noInitialCopy = 0x08000000;

    static final int initialCopyFull = 0x04000000;

    static final int initialCopyOutOfSync = 0x02000000;

    static final int failover = 0x01000000;

    static final int failback = 0x00800000;

    /**
     * Bits 0x00400000 through 0x00100000 are assigned to no flag here, so criticalMode sits four
     * bit positions below failback.
     */
    static final int criticalMode = 0x00080000;

    static final int secondaryReadEnabled = 0x00040000;

    static final int permitIfTargetOnline = 0x00020000;

    static final int suspendAfterCreate = 0x00010000;

    static final int cascade = 0x00008000;

    /**
     * resetReserve is the lowest declared bit; none of the declared flags occupies the low 14 bits
     * below 0x00004000.
     */
    static final int resetReserve = 0x00004000;

    // Valid combinations of the flags above
    static final int optionSet1 = 276824064;
    /**
     * The optionSet values are compile-time constants so that validate can use them as case
     * labels; Java rejects duplicate case labels, so every one of them must differ from the others
     * or the class will not compile.
     */
    static final int optionSet2 = 276856832;
    static final int optionSet3 = 276889600;
    static final int optionSet4 = 276922368;
    static final int optionSet5 = 277086208;
    static final int optionSet6 = 277118976;
    static final int optionSet7 = 277151744;
    static final int optionSet8 = 277184512;
    static final int optionSet9 = 285212672;
    static final int optionSet10 = 285245440;
    static final int optionSet11 = 301989888;
    static final int optionSet12 = 302022656;
    static final int optionSet13 = 302055424;
    static final int optionSet14 = 302088192;
    static final int optionSet15 = 302120960;
    static final int optionSet16 = 302153728;
    static final int optionSet17 = 302186496;
    static final int optionSet18 = 302219264;
    static final int optionSet19 = 302252032;
    static final int optionSet20 = 302284800;
    static final int optionSet21 = 302317568;
    static final int optionSet22 = 302514176;
    static final int optionSet23 = 302579712;
    static final int optionSet24 = 302645248;
    static final int optionSet25 = 302710784;
    static final int optionSet26 = 302350336;
    static final int optionSet27 = 335544320;
    static final int optionSet28 = 335577088;
    static final int optionSet29 = 335609856;
    static final int optionSet30 = 335642624;
    static final int optionSet31 = 335675392;
    static final int optionSet32 = 335708160;
    static final int optionSet33 = 335740928;
    static final int optionSet34 = 335773696;
    static final int optionSet35 = 335806464;
    static final int optionSet36 = 335839232;
    static final int optionSet37 = 335872000;
    static final int optionSet38 = 335904768;
    static final int optionSet39 = 336068608;
    static final int optionSet40 = 336134144;
    static final int optionSet41 = 336199680;
    static final int optionSet42 = 336265216;
    static final int optionSet43 = 402653184;
    static final int optionSet44 = 402685952;
    static final int optionSet45 = 402784256;
    static final int optionSet46 = 402817024;
    static final int optionSet47 = 402915328;
    static final int optionSet48 = 402948096;
    static final int optionSet49 = 403177472;
    static final int optionSet50 = 403308544;
    static final int optionSet51 = 545259520;
    static final int optionSet52 = 545292288;
    static final int optionSet53 = 545521664;
    static final int optionSet54 = 545554432;
    static final int optionSet55 = 570425344;
    static final int optionSet56 = 570458112;
    static final int optionSet57 = 570556416;
    static final int optionSet58 = 570589184;
    static final int optionSet59 = 570687488;
    static final int optionSet60 = 570720256;
    static final int optionSet61 = 603979776;
    static final int optionSet62 = 604012544;
    static final int optionSet63 = 604110848;
    static final int optionSet64 = 604143616;
    static final int optionSet65 = 604241920;
    static final int optionSet66 = 604274688;
    static final int optionSet67 = 671088640;
    static final int optionSet68 = 671121408;
    static final int optionSet69 = 671219712;
    static final int optionSet70 = 671252480;
    static final int optionSet71 = 671612928;
    static final int optionSet72 = 671744000;
    static final int optionSet73 = 671350784;
    static final int optionSet74 = 671383552;
    static final int optionSet75 = 553648128;
    static final int optionSet76 = 553680896;
    static final int optionSet77 = 276840448;
    static final int optionSet78 = 276873216;
    static final int optionSet79 = 276905984;
    static final int optionSet80 = 276938752;
    static final int optionSet81 = 277102592;
    static final int optionSet82 = 277135360;
    static final int optionSet83 = 277168128;
    static final int optionSet84 = 277200896;
    static final int optionSet85 = 302006272;
    static final int optionSet86 = 302039040;
    static final int optionSet87 = 302071808;
    static final int optionSet88 = 302104576;
    static final int optionSet89 = 302137344;
    static final int optionSet90 = 302170112;
    static final int optionSet91 = 302202880;
    static final int optionSet92 = 302235648;
    static final int optionSet93 = 302268416;
    static final int optionSet94 = 302301184;
    static final int optionSet95 = 302333952;
    static final int optionSet96 = 302530560;
    static final int optionSet97 = 302596096;
    static final int optionSet98 = 302661632;
    static final int optionSet99 = 302727168;
    static final int optionSet100 = 302366720;
    static final int optionSet101 = 335560704;
    static final int optionSet102 = 335593472;
    static final int optionSet103 = 335626240;
    static final int optionSet104 = 335659008;
    static final int optionSet105 = 335691776;
    static final int optionSet106 = 335724544;
    static final int optionSet107 = 335757312;
    static final int optionSet108 = 335790080;
    static final int optionSet109 = 335822848;
    static final int optionSet110 = 335855616;
    static final int optionSet111 = 335888384;
    static final int optionSet112 = 335921152;
    static final int optionSet113 = 336084992;
    static final int optionSet114 = 336150528;
    static final int optionSet115 = 336216064;
    static final int optionSet116 = 336281600;
    static final int optionSet117 = 402669568;
    static final int optionSet118 = 402702336;
    static final int optionSet119 = 402800640;
    static final int optionSet120 = 402833408;
    static final int optionSet121 = 402931712;
    static final int optionSet122 = 402964480;
    static final int optionSet123 = 403193856;
    static final int optionSet124 = 403324928;
    static final int optionSet125 = 545275904;
    static final int optionSet126 = 545308672;
    static final int optionSet127 = 545538048;
    static final int optionSet128 = 545570816;
    static final int optionSet129 = 570441728;
    static final int optionSet130 = 570474496;
    static final int optionSet131 = 570572800;
    static final int optionSet132 = 570605568;
    static final int optionSet133 = 570703872;
    static final int optionSet134 = 570736640;
    static final int optionSet135 = 603996160;
    static final int optionSet136 = 604028928;
    static final int optionSet137 = 604127232;
    static final int optionSet138 = 604160000;
    static final int optionSet139 = 604258304;
    static final int optionSet140 = 604291072;
    static final int optionSet141 = 671105024;
    static final int optionSet142 = 671137792;
    static final int optionSet143 = 671236096;
    static final int optionSet144 = 671268864;
    static final int optionSet145 = 671629312;
    static final int optionSet146 = 671760384;
    static final int optionSet147 = 671367168;
    /**
     * To accept another combination, declare its constant here and also add it as a case label in
     * validate; a constant declared here but not listed there is never accepted.
     */
    static final int optionSet148 = 671399936;

    /**
     * Fixed serialization version id; keep it unchanged unless the serialized form is meant to
     * become incompatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns the actual value that determines the type of option. This is used
     * for a composite set of flags. To determine whether a flag has been
     * enabled use the bitwise &amp; method with this returned value.
     * 
     * @return the flag value of this option
     */
    public abstract int getValue();

    /**
     * Combines the values of the given options and checks whether the result
     * is one of the supported option sets.
     */
    public static boolean validate(NIPPRCEstablish[] flags)
    {
        // Starts at 0, so an empty array leaves the composite at 0, which matches no case label
        // and makes validate return false.
        int compositeFlag = 0;
        // A null array throws NullPointerException here, and a null element throws one when
        // getValue is called on it; neither is caught.
        for (int i = 0; i < flags.length; i++)
        {
            // OR accumulation makes the result independent of order and of repeats: passing the
            // same option twice yields the same composite as passing it once. Example: a single
            // option whose getValue returns synchronous alone gives 0x10000000 = 268435456, which
            // equals no case label, so that option on its own is rejected.
            compositeFlag |= flags[i].getValue();
        }
        // validFlag is set in every branch of the switch, so this initial false never reaches the
        // return unchanged.
        boolean validFlag = false;
        // The match is exact equality, not a subset test: a composite with one bit more or one bit
        // fewer than an allowed set falls to default.
        switch (compositeFlag)
        {
            // All 148 labels fall through to the single assignment below, so their textual order
            // has no effect on the outcome.
            case optionSet1:
            case optionSet2:
            case optionSet3:
            case optionSet4:
            case optionSet5:
            case optionSet6:
            case optionSet7:
            case optionSet8:
            case optionSet9:
            case optionSet10:
            case optionSet11:
            case optionSet12:
            case optionSet13:
            case optionSet14:
            case optionSet15:
            case optionSet16:
            case optionSet17:
            case optionSet18:
            case optionSet19:
            case optionSet20:
            case optionSet21:
            case optionSet22:
            case optionSet23:
            case optionSet24:
            case optionSet25:
            case optionSet26:
            case optionSet27:
            case optionSet28:
            case optionSet29:
            case optionSet30:
            case optionSet31:
            case optionSet32:
            case optionSet33:
            case optionSet34:
            case optionSet35:
            case optionSet36:
            case optionSet37:
            case optionSet38:
            case optionSet39:
            case optionSet40:
            case optionSet41:
            case optionSet42:
            case optionSet43:
            case optionSet44:
            case optionSet45:
            case optionSet46:
            case optionSet47:
            case optionSet48:
            case optionSet49:
            case optionSet50:
            case optionSet51:
            case optionSet52:
            case optionSet53:
            case optionSet54:
            case optionSet55:
            case optionSet56:
            case optionSet57:
            case optionSet58:
            case optionSet59:
            case optionSet60:
            case optionSet61:
            case optionSet62:
            case optionSet63:
            case optionSet64:
            case optionSet65:
            case optionSet66:
            case optionSet67:
            case optionSet68:
            case optionSet69:
            case optionSet70:
            case optionSet71:
            case optionSet72:
            case optionSet73:
            case optionSet74:
            case optionSet75:
            case optionSet76:
            case optionSet77:
            case optionSet78:
            case optionSet79:
            case optionSet80:
            case optionSet81:
            case optionSet82:
            case optionSet83:
            case optionSet84:
            case optionSet85:
            case optionSet86:
            case optionSet87:
            case optionSet88:
            case optionSet89:
            case optionSet90:
            case optionSet91:
            case optionSet92:
            case optionSet93:
            case optionSet94:
            case optionSet95:
            case optionSet96:
            case optionSet97:
            case optionSet98:
            case optionSet99:
            case optionSet100:
            case optionSet101:
            case optionSet102:
            case optionSet103:
            case optionSet104:
            case optionSet105:
            case optionSet106:
            case optionSet107:
            case optionSet108:
            case optionSet109:
            case optionSet110:
            case optionSet111:
            case optionSet112:
            case optionSet113:
            case optionSet114:
            case optionSet115:
            case optionSet116:
            case optionSet117:
            case optionSet118:
            case optionSet119:
            case optionSet120:
            case optionSet121:
            case optionSet122:
            case optionSet123:
            case optionSet124:
            case optionSet125:
            case optionSet126:
            case optionSet127:
            case optionSet128:
            case optionSet129:
            case optionSet130:
            case optionSet131:
            case optionSet132:
            case optionSet133:
            case optionSet134:
            case optionSet135:
            case optionSet136:
            case optionSet137:
            case optionSet138:
            case optionSet139:
            case optionSet140:
            case optionSet141:
            case optionSet142:
            case optionSet143:
            case optionSet144:
            case optionSet145:
            case optionSet146:
            case optionSet147:
            case optionSet148:
                validFlag = true;
                break;
            // Any composite that equals no listed set, including 0 from an empty array, lands
            // here.
            default:
                validFlag = false;
                break;
        }
        // True only when the composite matched one of the case labels above.
        return validFlag;
    }
}
