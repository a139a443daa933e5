/*
 * Drives the copy-services, session, performance, volume-serial and LSS-information agents against
 * one storage image. Most agent calls return an IOU, or an array whose first element is an IOU,
 * and redeem blocks until the result is ready; the result is then cast to its concrete type. Each
 * test builds its own agents, but all of them act on the same device state. A session opened
 * through the session agent is therefore visible to the async PPRC agent, and the relationships
 * made in a test are withdrawn or terminated at its end. The last test needs no device: it parses
 * a reply buffer built by hand.
 */
package com.ibm.storage.ess.ni.agent.sfiserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.storage.ess.ni.agent.common.NIQueryVolSerAgent;
import com.ibm.storage.ess.ni.agent.sfiserver.cs.pprc.NI49QueryParser;
import com.ibm.storage.ess.ni.agent.sfiserver.lssinfo.NIPALssInfoQuery;
import com.ibm.storage.ess.ni.application.results.NIAsyncPPRCResult;
import com.ibm.storage.ess.ni.application.results.NIAsyncPPRCStatus;
import com.ibm.storage.ess.ni.application.results.NICandidateConnectionResult;
import com.ibm.storage.ess.ni.application.results.NICopyResult;
import com.ibm.storage.ess.ni.application.results.NICopyServicesQueryResult;
import com.ibm.storage.ess.ni.application.results.NIFlashCopyAttribute;
import com.ibm.storage.ess.ni.application.results.NILogicalPathQueryResult;
import com.ibm.storage.ess.ni.application.results.NIRelationship;
import com.ibm.storage.ess.ni.application.results.NIQueryVolumeSerialResult;
import com.ibm.storage.ess.ni.application.results.NIResult;
import com.ibm.storage.ess.ni.application.results.NISessionResult;
import com.ibm.storage.ess.ni.application.results.performance.NIExtentPoolPerformanceResult;
import com.ibm.storage.ess.ni.application.results.performance.NIPortPerformanceResult;
import com.ibm.storage.ess.ni.application.results.performance.NIRankPerformanceResult;
import com.ibm.storage.ess.ni.application.results.performance.NIVolumePerformanceResult;
import com.ibm.storage.ess.ni.application.results.NIVolumeSerialDescriptor;
import com.ibm.storage.ess.ni.application.results.NIXDCIncrementStatus;
import com.ibm.storage.ess.ni.application.results.NIXDCSessionStatus;
import com.ibm.storage.ess.ni.commandagent.common.NILssInfo;
import com.ibm.storage.ess.ni.identifiers.NIESSID;
import com.ibm.storage.ess.ni.identifiers.NIExtentPoolID;
import com.ibm.storage.ess.ni.identifiers.NIIOPortID;
import com.ibm.storage.ess.ni.identifiers.NIRankID;
import com.ibm.storage.ess.ni.identifiers.NILSSID;
import com.ibm.storage.ess.ni.identifiers.NIResourceIDPair;
import com.ibm.storage.ess.ni.identifiers.NISessionID;
import com.ibm.storage.ess.ni.identifiers.NIVolumeID;
import com.ibm.storage.ess.ni.iou.NIIou;
import com.ibm.storage.ess.ni.option.NIAsyncPPRC;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablish;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishInhibitTargetWrites;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishNoBackgroundCopy;
import com.ibm.storage.ess.ni.option.NIFlashCopyEstablishPersistent;
import com.ibm.storage.ess.ni.option.NIFlashCopyWithdraw;
import com.ibm.storage.ess.ni.option.NIPPRCEstablish;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishInitialCopyFull;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishPath;
import com.ibm.storage.ess.ni.option.NIPPRCEstablishSynchronous;
import com.ibm.storage.ess.ni.option.NIPPRCTerminate;
import com.ibm.storage.ess.ni.option.NIPPRCTerminateIssueSource;
import com.ibm.storage.ess.ni.option.NISession;
import com.ibm.storage.ess.ni.option.NISessionClose;
import com.ibm.storage.ess.ni.option.NISessionMemberAdd;
import com.ibm.storage.ess.ni.option.NISessionOpen;
import com.ibm.storage.ess.ni.option.NIXDCQueryIncr;
import com.ibm.storage.ess.ni.option.NIXDCQuerySession;
import com.ibm.storage.ess.ni.application.results.NIPPRCCandidateConnection;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * Copy services, performance, volume serials and LSS information through the service agents and
 * the device stand-in behind the CI.
 */
public class NICopyServicesDeviceTest
{
    /**
     * The single storage image on which every volume, LSS, port, rank and pool ID in this class is
     * built.
     */
    private static final NIESSID ESS = new NIESSID("1750-511*7512341");

    /**
     * Builds a volume ID from an LSS number and a volume number within it; for example, vol(0x10,
     * 2) is volume 2 of LSS 0x10 on ESS.
     */
    private static NIVolumeID vol(int lss, int vol)
    {
        return new NIVolumeID(new NILSSID(ESS, lss), vol);
    }

    /**
     * Casts the object to NIIou and blocks on redeem, so a value of any other type fails with a
     * ClassCastException.
     */
    private static Object redeem(Object iou) throws InterruptedException
    {
        return ((NIIou)iou).redeem();
    }

    @Test
    void flashCopyEstablishQueryWithdraw() throws Exception
    {
        NIFlashCopyServiceAgent fc = new NIFlashCopyServiceAgent();
        NIResourceIDPair[] pairs = { new NIResourceIDPair(vol(0x10, 2), vol(0x10, 3)) };
        // The first element of the returned array is redeemed to an NICopyResult array with one
        // result per pair; there is one pair here, so only index 0 is checked.
        NICopyResult[] est = (NICopyResult[])redeem(fc.establish(pairs, new NIFlashCopyEstablish[] {
            NIFlashCopyEstablishPersistent.Option, NIFlashCopyEstablishNoBackgroundCopy.Option,
            NIFlashCopyEstablishInhibitTargetWrites.Option })[0]);
        assertTrue(est[0].isSuccessful(), est[0].toString());

        // the options went to the device as command flags and come back as the attributes
        NICopyServicesQueryResult q = (NICopyServicesQueryResult)redeem(fc.queryRelationship(vol(0x10, 2)));
        assertEquals(1, q.getRelationshipList().size());
        NIFlashCopyAttribute attr = (NIFlashCopyAttribute)((NIRelationship)q.getRelationshipList().get(0)).getAttributes();
        assertTrue(attr.isSource() && attr.isPersistent() && attr.isTargetWriteInhibited());
        // The no-background-copy option shows up as wasEstablishedWithBackGroundCopy being false,
        // and change recording was never requested.
        assertFalse(attr.wasEstablishedWithBackGroundCopy() || attr.isChangeRecordingEnabled());

        // a second source onto the same target is refused by the device
        NICopyResult[] again = (NICopyResult[])redeem(fc.establish(
            new NIResourceIDPair[] { new NIResourceIDPair(vol(0x10, 4), vol(0x10, 3)) }, new NIFlashCopyEstablish[0])[0]);
        assertFalse(again[0].isSuccessful());

        // The range covers volumes 0 to 2 of LSS 0x10, which includes source volume 2 but not
        // target volume 3, so exactly one relationship is found.
        NICopyServicesQueryResult range = (NICopyServicesQueryResult)redeem(fc.queryRelationship(vol(0x10, 0), vol(0x10, 2)));
        assertEquals(1, range.getRelationshipList().size());

        // The withdraw uses the same pairs with no options, and the follow-up query on the source
        // must then find no relationship.
        NICopyResult[] wd = (NICopyResult[])redeem(fc.withdraw(pairs, new NIFlashCopyWithdraw[0])[0]);
        assertTrue(wd[0].isSuccessful(), wd[0].toString());
        q = (NICopyServicesQueryResult)redeem(fc.queryRelationship(vol(0x10, 2)));
        assertEquals(0, q.getRelationshipList().size());
    }

    @Test
    void pprcNeedsAPathThenEstablishesAndTerminatesPairs() throws Exception
    {
        NIPPRCServiceAgent pprc = new NIPPRCServiceAgent();
        NIResourceIDPair[] pairs = { new NIResourceIDPair(vol(0x10, 6), vol(0x11, 6)) };
        NIPPRCEstablish[] options = { NIPPRCEstablishSynchronous.Option, NIPPRCEstablishInitialCopyFull.Option };
        // The first establish runs before any path exists between LSS 0x10 and 0x11, so it must
        // fail; the same pairs and options are tried again once a path is in place.
        NICopyResult[] noPath = (NICopyResult[])redeem(pprc.establish(pairs, options)[0]);
        assertFalse(noPath[0].isSuccessful());

        NICandidateConnectionResult available = (NICandidateConnectionResult)redeem(
            pprc.queryFCPAvailableForPPRC(new NILSSID(ESS, 0x10), new NILSSID(ESS, 0x11)));
        assertTrue(available.isSuccessful(), available.toString());
        // Of the 32 candidate connections, the one at index 1 is used as the single link of the
        // path.
        assertEquals(32, available.getCandidateConnections().length);
        NIPPRCCandidateConnection[] links = { available.getCandidateConnections()[1] };
        Object path = redeem(pprc.establishPath(new NILSSID(ESS, 0x10), new NILSSID(ESS, 0x11),
                                                new NIPPRCEstablishPath[0], links));
        assertTrue(((NICopyResult)path).isSuccessful(), path.toString());
        NILogicalPathQueryResult paths = (NILogicalPathQueryResult)redeem(pprc.queryPPRCPath(new NILSSID[] { new NILSSID(ESS, 0x10) }));
        assertTrue(paths.isSuccessful(), paths.toString());
        // The path query on LSS 0x10 must list exactly the one path just made.
        assertEquals(1, paths.getLogicalPaths().size());

        NICopyResult[] est = (NICopyResult[])redeem(pprc.establish(pairs, options)[0]);
        assertTrue(est[0].isSuccessful(), est[0].toString());
        NICopyServicesQueryResult q = (NICopyServicesQueryResult)redeem(pprc.queryRelationship(pairs));
        assertEquals(1, q.getRelationshipList().size());

        // The range of volumes 5 to 7 of LSS 0x10 contains primary volume 6, so exactly one
        // relationship is found.
        NICopyServicesQueryResult range = (NICopyServicesQueryResult)redeem(pprc.queryRelationship(vol(0x10, 5), vol(0x10, 7)));
        assertEquals(1, range.getRelationshipList().size());
        assertTrue(((NIResult)redeem(pprc.queryCopyOutOfSync(pairs))).isSuccessful());

        // Only the pair is terminated, and the path established earlier in this test stays in
        // place.
        NICopyResult[] term = (NICopyResult[])redeem(pprc.terminate(pairs,
            new NIPPRCTerminate[] { NIPPRCTerminateIssueSource.Option })[0]);
        assertTrue(term[0].isSuccessful(), term[0].toString());
    }

    @Test
    void globalMirrorStartPauseResumeTerminate() throws Exception
    {
        NIAsyncPPRCServiceAgent gm = new NIAsyncPPRCServiceAgent();
        NISessionID sid = new NISessionID((byte)0, (byte)2);
        NILSSID master = new NILSSID(ESS, 0x10);
        NIResourceIDPair[] none = new NIResourceIDPair[0];
        NIAsyncPPRC[] noOptions = new NIAsyncPPRC[0];
        // The second start, with the same session and master, must fail while the first is still
        // active; the 30 passed here comes back later as the maximum coordination interval.
        NIAsyncPPRCResult start = (NIAsyncPPRCResult)redeem(gm.startAsyncPPRC(sid, 0, 30, 50, master, none, noOptions));
        assertTrue(start.isSuccessful(), start.toString());
        assertFalse(((NIAsyncPPRCResult)redeem(gm.startAsyncPPRC(sid, 0, 30, 50, master, none, noOptions))).isSuccessful());
        // Right after the start, the increment status must report a consistency group in progress.
        assertTrue(((NIXDCIncrementStatus)redeem(gm.queryXDCIncrementStatus(sid, master, new NIXDCQueryIncr[0]))).isConsistencyGroupInProgress());
        assertTrue(((NIAsyncPPRCResult)redeem(gm.pauseAsyncPPRC(sid, master, none, noOptions))).isSuccessful());
        NIAsyncPPRCStatus status = (NIAsyncPPRCStatus)redeem(gm.queryAsyncPPRC(master));
        assertTrue(status.isMaster() && status.isPaused(), status.toString());
        // a resume without parameters keeps those of the start
        assertTrue(((NIAsyncPPRCResult)redeem(gm.resumeAsyncPPRC(sid, master, none, noOptions))).isSuccessful());
        // After the resume, the status no longer shows paused and still carries the interval of 30
        // given at the start.
        status = (NIAsyncPPRCStatus)redeem(gm.queryAsyncPPRC(master));
        assertFalse(status.isPaused());
        assertEquals(30, status.getMaxCoordinationInterval());
        assertTrue(((NIAsyncPPRCResult)redeem(gm.terminateAsyncPPRC(sid, master, none, noOptions))).isSuccessful());
        // After the terminate, the LSS no longer reports itself as master.
        assertFalse(((NIAsyncPPRCStatus)redeem(gm.queryAsyncPPRC(master))).isMaster());
    }

    @Test
    void sessionsSerialsLssInfoAndPerformance() throws Exception
    {
        NISessionServiceAgent sessions = new NISessionServiceAgent();
        NILSSID lss = new NILSSID(ESS, 0x11);
        NISessionID sid = new NISessionID((byte)0, (byte)1);
        NISessionResult open = (NISessionResult)redeem(sessions.manageSession(lss, sid, new NISession[] { NISessionOpen.Option }));
        assertTrue(open.isSuccessful(), open.toString());
        // The member range 0 to 3 is inclusive, so the session query below counts 4 volumes in
        // session 0.
        NISessionResult add = (NISessionResult)redeem(sessions.manageMemberSession(lss, sid, 0, 3,
            new NISession[] { NISessionMemberAdd.Option }));
        assertTrue(add.isSuccessful(), add.toString());
        // The session opened through the session agent is read here through a separate async PPRC
        // agent.
        NIXDCSessionStatus members = (NIXDCSessionStatus)redeem(new NIAsyncPPRCServiceAgent().queryXDCSession(lss, new NIXDCQuerySession[0]));
        assertEquals(1, members.getSessionCount());
        assertEquals(4, members.getVolumeCount(0));
        assertTrue(((NISessionResult)redeem(sessions.manageSession(lss, sid, new NISession[] { NISessionClose.Option }))).isSuccessful());
        // Closing a session that is already closed must fail.
        assertFalse(((NISessionResult)redeem(sessions.manageSession(lss, sid, new NISession[] { NISessionClose.Option }))).isSuccessful());

        NIQueryVolumeSerialResult serials = NIQueryVolSerAgent.queryVolumeSerial(new NILSSID(ESS, 0x00));
        // The first serial descriptor of LSS 0x00 must carry the serial VS0000.
        Object first = ((Vector)((NIQueryVolumeSerialResult)redeem(serials)).getVolumeSerialDescriptors()).get(0);
        assertEquals("VS0000", ((NIVolumeSerialDescriptor)first).getVolumeSerial());

        // LSS information is read directly, with no IOU to redeem.
        NILssInfo info = new NIPALssInfoQuery().getLssInfo();
        assertEquals(1, info.getLssType(0x10));
        assertEquals(1, info.getOwningServerNumber(0x11));

        Object perf = redeem(new NIPerformanceServiceAgent().queryLogicalVolumePerformance(
            new NIVolumeID[] { vol(0x10, 2), vol(0x10, 0x7F) })[0]);
        assertTrue(((NIVolumePerformanceResult[])perf)[0].isSuccessful());
        // a failed volume is reported under its own ID
        assertFalse(((NIVolumePerformanceResult[])perf)[1].isSuccessful());
        assertEquals(vol(0x10, 0x7F), ((NIVolumePerformanceResult[])perf)[1].getVolume());
        NIPerformanceServiceAgent performance = new NIPerformanceServiceAgent();
        // Port 1 succeeds and port 7 fails, with one result per requested port in request order.
        Object ports = redeem(performance.queryIOPortPerformance(new NIIOPortID[] { new NIIOPortID(ESS, 1), new NIIOPortID(ESS, 7) })[0]);
        assertTrue(((NIPortPerformanceResult[])ports)[0].isSuccessful());
        assertFalse(((NIPortPerformanceResult[])ports)[1].isSuccessful());
        Object ranks = redeem(performance.queryRankPerformance(new NIRankID[] { new NIRankID(ESS, 0) })[0]);
        assertTrue(((NIRankPerformanceResult[])ranks)[0].isSuccessful());
        Object pools = redeem(performance.queryExtentPoolPerformance(new NIExtentPoolID[] { new NIExtentPoolID(ESS, 1) })[0]);
        assertTrue(((NIExtentPoolPerformanceResult[])pools)[0].isSuccessful());
    }

    @Test
    void fcpQueryWithFewerThanEightSecondaryAdaptersReportsThem()
    {
        // 4 secondary adapters 0x10-0x13: a 1-byte bitmap of which the last 4 bits are padding
        byte[] raw = new byte[41];
        // The byte at offset 7 holds the count of 4 secondary adapters.
        raw[7] = 4;
        for (int i = 0; i < 4; i++)
        {
            // For i from 0 to 3, the loop writes adapter numbers 0x10 to 0x13 at offsets 25, 27,
            // 29 and 31, two bytes apart.
            raw[25 + 2 * i] = (byte)(0x10 + i);
        }
        raw[33] = 1;             // one primary adapter entry, at 36
        raw[37] = 0x01;          // primary adapter 0x0001, connectable status 0 at 38
        raw[40] = (byte)0xA0;    // bitmap: secondary adapters 0 and 2
        // Only the adapters marked in the bitmap count, so the parser must return 2 connections,
        // not 4.
        assertEquals(2, new NI49QueryParser(raw).getValidConnections(ESS, ESS).size());
    }
}
