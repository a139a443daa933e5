/*
 * Checks the rules of the result classes: how a PPRC state code and the addressed side turn into
 * state flags and a suspend reason, how 2105-style flags are converted and cloned, which security
 * error codes have an alternate form, how Global Mirror status blocks are decoded from bytes, and
 * how a logical path picks its state and port from its list of path data.
 */
package com.ibm.storage.ess.ni.results;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPath;
import com.ibm.storage.ess.ni.application.results.NILogicalPPRCPathData;
import com.ibm.storage.ess.ni.application.results.NIPPRCAttribute;
import com.ibm.storage.ess.ni.application.results.security.NISecurityResult;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIFCPPortID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;

import org.junit.jupiter.api.Test;

/**
 * The rules of the result layer: PPRC state mapping and copying, security code
 * conversion, the Global Mirror status blocks and logical path summaries.
 */
public class NIResultRulesTest {

  /**
   * Two ESS IDs that differ in sequence number and last argument, for the two ends of a path.
   */
  private static final NIESSID PRIMARY = new NIESSID("2107", "75", "ABCD1", 0x5005076300C00001L);
  private static final NIESSID SECONDARY = new NIESSID("2107", "75", "WXYZ1", 0x5005076300C00002L);

  @Test
  public void deviceStateDependsOnAddressedVolume() {
    // The boolean picks the side addressed: state 2 on that side reads as full duplex and not
    // suspended, while state 1 with false reads as secondary copy pending.
    NIPPRCStateImpl primary = new NIPPRCStateImpl(2, true);
    assertTrue(primary.isFullDuplex());
    assertEquals(NIPPRCAttribute.SUSPEND_REASON_NOT_SUSPENDED, primary.getSuspendReason());
    assertTrue(new NIPPRCStateImpl(1, false).isSecondaryCopyPending());

    // suspended states 3..10 are their own suspend reason
    NIPPRCStateImpl frozen = new NIPPRCStateImpl((byte) 10, false);
    assertTrue(frozen.isSecondarySuspended());
    assertFalse(frozen.isSuspended());
    assertEquals(NIPPRCAttribute.SUSPEND_REASON_FREEZE, frozen.getSuspendReason());

    // State 11 means the volume is in no pair, reported with the not-configured suspend reason.
    NIPPRCStateImpl none = new NIPPRCStateImpl(11, true);
    assertEquals(NIPPRCAttribute.STATE_NOT_PART_OF_REMOTE_COPY_PAIR, none.getStateValue());
    assertEquals(NIPPRCAttribute.SUSPEND_REASON_VOL_NOT_CONFIGURED, none.getSuspendReason());
    // the event path's "no copy state" value
    assertEquals(0, new NIPPRCStateImpl((byte) 0, (byte) -1).getStateValue());
  }

  @Test
  public void attributesFrom2105DataAreClonedWithTheirOwnState() {
    // copyPending=false, full duplex=true
    NIPPRCAttributeImpl attr = new NIPPRCAttributeImpl(false, true, false, true, false, false,
        false, false, false, -1, -1, true, 0, null, false, false, -1);
    // The relationship state stays -1 until the flags are converted.
    assertEquals(-1, attr.getRelationshipState());
    attr.convertFrom2105Data();
    assertTrue(attr.isFullDuplex());
    assertEquals(NIPPRCAttribute.STATE_FULL_DUPLEX, attr.getRelationshipState());

    // The clone gets its own state object, so changing its state to 5 suspends the copy and leaves
    // the original full duplex.
    NIPPRCAttributeImpl copy = (NIPPRCAttributeImpl) attr.clone();
    assertNotSame(attr.getState(), copy.getState());
    copy.setPPRCState(new NIPPRCStateImpl(5, true));
    assertTrue(copy.isSuspended());
    assertTrue(attr.isFullDuplex());
  }

  @Test
  public void onlyPairedLocalSecurityCodesConvertToAlternate() {
    // Local codes with a paired alternate code map to it.
    assertEquals(NISecurityResult.USER_NOT_FOUND_ALTERNATE,
        new NISecurityResultImpl(false, NISecurityResult.USER_NOT_FOUND_LOCAL).convertErrorToAlternate());
    assertEquals(NISecurityResult.ALTERNATE_BUSY,
        new NISecurityResultImpl(false, NISecurityResult.LOCAL_BUSY).convertErrorToAlternate());
    // A code with no alternate, and a code that is already alternate, both come back as 1.
    assertEquals(1, new NISecurityResultImpl(false,
        NISecurityResult.PASSWORD_FORMAT_INCORRECT).convertErrorToAlternate());
    assertEquals(1, new NISecurityResultImpl(false,
        NISecurityResult.USER_NOT_FOUND_ALTERNATE).convertErrorToAlternate());
  }

  @Test
  public void incrementStatusIsDecodedFromItsBlock() {
    // A 48-byte block read from offset 0.
    byte[] block = new byte[48];
    block[0] = (byte) 0xA0;             // CG in progress, OOS bitmap in use
    block[1] = 0x12;                    // session
    // Bytes 2 and 3 form the volume count high byte first: 1 * 256 + 2 = 258.
    block[2] = 0x01; block[3] = 0x02;   // 258 volumes
    block[15] = (byte) 0xFF;            // 255 out-of-sync tracks
    // Bytes 8 to 15 form the out-of-sync count high byte first: 0x01 in byte 8 is 2^56 and 0xFF in
    // byte 15 adds 255.
    block[8] = 0x01;                    // + 2^56
    NIXDCIncrementStatusImpl status = new NIXDCIncrementStatusImpl(block, 0);
    assertTrue(status.isSuccessful());
    assertTrue(status.isConsistencyGroupInProgress());
    assertFalse(status.isFlashCopyBackgroundActive());
    assertTrue(status.isOutOfSyncBitmapActive());
    assertEquals(0x12, status.getSessionNumber());
    assertEquals(258, status.getVolumeCount());
    assertEquals((1L << 56) + 255, status.getOutOfSyncTracks());

    // a failed query carries an empty block: fields read as 0
    NIXDCOutOfSyncStatusImpl failed = new NIXDCOutOfSyncStatusImpl(new byte[0], 0x0F05);
    assertFalse(failed.isSuccessful());
    assertEquals(0, failed.getOutOfSyncTracks());
  }

  @Test
  public void sessionStatusCountsOnlyCompleteEntries() {
    // header says 3 sessions, but only 2 entries fit in the block
    byte[] block = {0x00, 0x0C, 0x03, 0x00, 0x01, 0x02, 0x00, 0x10, 0x07, 0x01, 0x01, 0x00};
    NIXDCSessionStatusImpl status = new NIXDCSessionStatusImpl(block, 0, PRIMARY);
    assertEquals(2, status.getSessionCount());
    // Entry 1 is 0x07, 0x01, 0x01 0x00: session 7, state 1, volume count 0x0100 = 256.
    assertEquals(7, status.getSessionNumber(1));
    assertEquals(1, status.getSessionState(1));
    assertEquals(256, status.getVolumeCount(1));
    // Only complete entries are counted, so index 2 is out of range.
    assertThrows(IndexOutOfBoundsException.class, () -> status.getSessionNumber(2));
    assertArrayEquals(block, status.getRawData());
  }

  @Test
  public void logicalPathReportsItsEstablishedLink() {
    NILSSID source = new NILSSID(PRIMARY, 0x10, 0xFF10);
    NILSSID target = new NILSSID(SECONDARY, 0x20, 0xFF20);
    // A path entry with status 0x0E, then an established fibre channel entry with status 19.
    NILogicalPPRCPathData failed = new NILogicalPPRCPathDataImpl(new NIFCPPortID(PRIMARY, 0x0001),
        new NIFCPPortID(SECONDARY, 0x0101), new NILogicalPPRCPathStatusImpl(0x0E, false));
    NILogicalPPRCPathData established = new NILogicalPPRCPathDataImpl(new NIFCPPortID(PRIMARY, 0x0002),
        new NIFCPPortID(SECONDARY, 0x0102), new NILogicalPPRCPathStatusImpl(19, false));
    NILogicalPPRCPath path = new NILogicalPPRCPathImpl(new NIResourceIDPair(source, target),
        new NILogicalPPRCPathData[] {failed, established});
    // The state and port come from the established entry, the second one, not from the first in
    // the array.
    assertEquals(NILogicalPPRCPath.PATH_STATE_ESTABLISH_FIBRE_CHANNEL, path.getState());
    assertEquals(new NIFCPPortID(PRIMARY, 0x0002), path.getPort());
    // Target LSS number, SSID and sequence number come from the target LSS and its ESS.
    assertEquals(0x20, path.getTargetLSSNumber());
    assertEquals(0xFF20, path.getTargetSSID());
    assertEquals("WXYZ1", path.getTargetSequenceNumber());

    NILogicalPPRCPath empty = new NILogicalPPRCPathImpl(new NIResourceIDPair(source, target),
        new NILogicalPPRCPathData[0]);
    // With no path data, the state is PATH_STATE_NONE.
    assertEquals(NILogicalPPRCPath.PATH_STATE_NONE, empty.getState());
  }
}
