// Stand-in for the storage device behind the native CI library: not available here. A small
// in-memory model of the device's LSSs and volumes (with the volumes configured through the RMC
// stand-in), FlashCopy relationships, PPRC paths and pairs, sessions and Global Mirror state.
// Each request changes or reads the model, so that what one request establishes a later query
// reports. The buffer layout is the one NIPabsByteOS writes.
package com.ibm.storage.ess.ni.jni.ci;

import com.ibm.rsct.rmcjni.McApi;
import com.ibm.rsct.rmcjni.McAttribute;
import com.ibm.rsct.rmcjni.McModel;
import com.ibm.rsct.rmcjni.McQueryRsp;
import com.ibm.rsct.util.CuException;
import com.ibm.storage.ess.ni.agent.sfiserver.common.NIPabsByteOS;
import com.ibm.storage.ess.ni.jni.mr.NIMRClientInt;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

final class NICIDevice
{
    /** Pathing return codes. */
    static final int RC_OK = 0;
    static final int RC_NOT_DEFINED = 2;
    static final int RC_INVALID = 3;
    static final int RC_SENSE = 1024;

    /** NI codes the device puts in the sense data. */
    static final int ERR_RELATIONSHIP_EXISTS = 0xBE740F01;
    static final int ERR_NO_RELATIONSHIP = 0xBE740F02;
    static final int ERR_NO_PATH = 0xBE740F03;
    static final int ERR_SESSION = 0xBE740F04;

    private static final NICIDevice device = new NICIDevice();

    static NICIDevice getDevice()
    {
        return device;
    }

    private static final class Volume
    {
        long reads;
        long writes;
    }

    private static final class Lss
    {
        boolean fb;
        int ssid;
        int cluster;
        TreeMap<Integer, Volume> volumes = new TreeMap<Integer, Volume>();
    }

    private static final class FcRel
    {
        int sl, sv, tl, tv, b2, b3, b24;
        long sequence, created;
    }

    private static final class Path
    {
        int sl, tl, ssidS, ssidT;
        byte[] wwnn = new byte[8];
        int[] ports = new int[0];
    }

    private static final class Pair
    {
        int sl, sv, tl, tv, ssidS, ssidT, state, b1, b32, b33;
        byte[] srcSeq = new byte[10];
        byte[] tgtSeq = new byte[10];
        long created;
    }

    /**
     * The storage image this device stands for, from the settings its router library reads
     * (NIMRClientInt): [manufacturing plant, machine type, model, serial, cluster id, WWNN]. The
     * device reports this identity for itself and for the secondary of its paths and pairs, which
     * it holds too.
     */
    private final String[] image = new String[6];

    private final TreeMap<Integer, Lss> lsses = new TreeMap<Integer, Lss>();
    /** The session to the RMC stand-in, in which the image's configured volumes are looked up. */
    private long rmcSession = 0;
    private final List<FcRel> relationships = new ArrayList<FcRel>();
    private final List<Path> paths = new ArrayList<Path>();
    private final List<Pair> pairs = new ArrayList<Pair>();
    /** Open sessions by (LSS << 8 | session number), with their member volumes. */
    private final Map<Integer, TreeSet<Integer>> sessions = new TreeMap<Integer, TreeSet<Integer>>();
    /** Global Mirror sessions by (session type << 8 | session number). */
    private final Map<Integer, GlobalMirror> globalMirror = new TreeMap<Integer, GlobalMirror>();

    private static final class GlobalMirror
    {
        /** 0 new, 1 running, 2 paused. */
        int state;
        int masterLss, cgInterval, maxCoordination, maxDrain, subordinates, increments;
        long started;
    }

    /**
     * The device starts with two CKD LSSs (0x00, 0x01) and two fixed block LSSs (0x10, 0x11), each
     * with volumes 0x00 to 0x0F; even LSSs belong to cluster 0, odd ones to cluster 1.
     */
    private NICIDevice()
    {
        try
        {
            new NIMRClientInt().niMRGetEssServerEntries(image);
        }
        catch (NICIConnectionException e)
        {
            // no settings: the identity fields stay blank
        }
        int[] initial = { 0x00, 0x01, 0x10, 0x11 };
        for (int i = 0; i < initial.length; i++)
        {
            Lss lss = new Lss();
            lss.fb = initial[i] >= 0x10;
            lss.ssid = 0xFF00 | initial[i];
            lss.cluster = initial[i] % 2;
            for (int v = 0; v < 16; v++)
            {
                lss.volumes.put(v, new Volume());
            }
            lsses.put(initial[i], lss);
        }
    }

    /**
     * Answers a request: a copy of it with each entry's return code, sense data, byte count and
     * output filled in.
     */
    synchronized byte[] process(byte[] request)
    {
        byte[] reply = request.clone();
        if (reply.length < NIPabsByteOS.HEADER_LENGTH)
        {
            return reply;
        }
        int count = (int)get(reply, NIPabsByteOS.COUNT_INDEX, 2);
        int entryLength = (int)get(reply, NIPabsByteOS.ENTRY_LENGTH_INDEX, 4);
        boolean lssQuery = (reply[NIPabsByteOS.FLAGS_INDEX] & NIPabsByteOS.FLAG_LSS_QUERY) != 0;
        for (int i = 0; i < count; i++)
        {
            Entry e = new Entry(reply, NIPabsByteOS.HEADER_LENGTH + i * entryLength, entryLength);
            if (lssQuery)
            {
                lssInfo(e);
            }
            else
            {
                handle(e);
            }
        }
        return reply;
    }

    /**
     * One entry of the buffer.
     */
    private static final class Entry
    {
        final byte[] b;
        final int at;
        final int out;
        final int outLength;
        final byte[] ccw;
        final int lss;
        final int device;

        Entry(byte[] b, int at, int length)
        {
            this.b = b;
            this.at = at;
            this.out = at + NIPabsByteOS.OUTPUT_OFFSET;
            this.outLength = length - NIPabsByteOS.OUTPUT_OFFSET;
            int ccwLength = (int)get(b, at + NIPabsByteOS.COMMAND_LENGTH_OFFSET, 4);
            this.ccw = new byte[Math.max(ccwLength, 64)];
            System.arraycopy(b, at + NIPabsByteOS.COMMAND_OFFSET, ccw, 0, ccwLength);
            this.lss = 0xFF & b[at + NIPabsByteOS.LSS_OFFSET];
            this.device = 0xFF & b[at + NIPabsByteOS.DEVICE_OFFSET];
        }

        int c(int i)
        {
            return 0xFF & ccw[i];
        }

        void rc(int rc)
        {
            put(b, at + NIPabsByteOS.RETURN_CODE_OFFSET, 4, rc);
        }

        void sense(int niCode)
        {
            rc(RC_SENSE);
            put(b, at + NIPabsByteOS.SENSE_OFFSET, 4, niCode);
        }

        void count(int bytes)
        {
            put(b, at + NIPabsByteOS.BYTE_COUNT_OFFSET, 4, bytes);
        }
    }

    private void handle(Entry e)
    {
        switch (e.c(0))
        {
            case 0x48:
                establishFlashCopy(e);
                break;
            case 0x49:
                withdrawFlashCopy(e);
                break;
            case 0x60:
                establishPath(e);
                break;
            case 0x61:
                removePath(e);
                break;
            case 0x62:
                establishPair(e);
                break;
            case 0x63:
            case 0x64:
                suspendOrTerminatePair(e);
                break;
            case 0x66:
                freeze(e);
                break;
            case 0x67:
                break;
            case 0x76:
                manageSession(e);
                break;
            case 0x77:
                manageMembers(e);
                break;
            case 0x78:
                startGlobalMirror(e);
                break;
            case 0x79:
                stopGlobalMirror(e);
                break;
            case 0x18:
                query(e);
                break;
            default:
                e.rc(RC_INVALID);
        }
    }

    /**
     * The volume, or null when the device has none. A volume the device does not hold yet but
     * that the storage image's configuration (the RMC stand-in's IBM.EssLogicalVolume resources)
     * has, was created since: it is added, with its LSS, so that both stand-ins share one
     * configuration.
     */
    private Volume volume(int lss, int vol)
    {
        Lss l = lsses.get(lss);
        Volume v = l == null ? null : l.volumes.get(vol);
        if (v == null && configured("IBM.EssLogicalVolume",
                                    String.format("logicalVolumeNumber==\"%02X%02X\"", lss, vol)) != null)
        {
            if (l == null)
            {
                McAttribute[] attrs = configured("IBM.EssLogicalSubsystem",
                                                 String.format("logicalSubsystem==\"%02X\"", lss));
                l = new Lss();
                l.fb = attrs == null || !"CKD".equals(value(attrs, "deviceType"));
                l.ssid = 0xFF00 | lss;
                l.cluster = lss % 2;
                lsses.put(lss, l);
            }
            v = new Volume();
            l.volumes.put(vol, v);
        }
        return v;
    }

    /**
     * The attributes of the first configured resource of the class that the select string
     * matches, or null.
     */
    private McAttribute[] configured(String resourceClass, String select)
    {
        try
        {
            if (rmcSession == 0)
            {
                rmcSession = McModel.openSession();
            }
            McQueryRsp[] rsps = McApi.queryPSelect_BP(rmcSession, resourceClass, select, null);
            return rsps.length == 0 || rsps[0].hasError() ? null : rsps[0].getAttributes();
        }
        catch (CuException e)
        {
            return null;
        }
    }

    private static String value(McAttribute[] attrs, String name)
    {
        for (int i = 0; i < attrs.length; i++)
        {
            if (attrs[i].getName().equals(name))
            {
                return attrs[i].getValue().toString();
            }
        }
        return null;
    }

    private void establishFlashCopy(Entry e)
    {
        int sl = e.c(4), sv = e.c(5), tl = e.c(6), tv = e.c(7);
        Volume source = volume(sl, sv);
        Volume target = volume(tl, tv);
        if (source == null || target == null)
        {
            e.rc(RC_NOT_DEFINED);
            return;
        }
        boolean restore = (e.c(3) & 0x08) != 0 || (e.c(24) & 0x04) != 0;
        for (Iterator<FcRel> it = relationships.iterator(); it.hasNext();)
        {
            FcRel r = it.next();
            if (restore && r.sl == tl && r.sv == tv && r.tl == sl && r.tv == sv)
            {
                // reverse restore: the relationship turns round
                it.remove();
            }
            else if (r.sl == sl && r.sv == sv && r.tl == tl && r.tv == tv && (r.b2 & 0x01) != 0)
            {
                // refresh of a change recording relationship
                it.remove();
            }
            else if (r.tl == tl && r.tv == tv)
            {
                e.sense(ERR_RELATIONSHIP_EXISTS);
                return;
            }
        }
        FcRel r = new FcRel();
        r.sl = sl;
        r.sv = sv;
        r.tl = tl;
        r.tv = tv;
        r.b2 = e.c(2);
        r.b3 = e.c(3);
        r.b24 = e.c(24);
        r.sequence = get(e.ccw, 36, 4);
        r.created = System.currentTimeMillis() / 1000;
        relationships.add(r);
        source.reads++;
        target.writes++;
    }

    private void withdrawFlashCopy(Entry e)
    {
        int sl = e.c(4), sv = e.c(5), tl = e.c(6), tv = e.c(7);
        if ((e.c(24) & 0x30) != 0)
        {
            // commit or revert keeps the relationships
            return;
        }
        boolean sourceOnly = (e.c(24) & 0x08) != 0;
        boolean removed = false;
        for (Iterator<FcRel> it = relationships.iterator(); it.hasNext();)
        {
            FcRel r = it.next();
            if (r.sl == sl && r.sv == sv && (sourceOnly || (r.tl == tl && r.tv == tv)))
            {
                it.remove();
                removed = true;
            }
        }
        if (!removed)
        {
            e.sense(ERR_NO_RELATIONSHIP);
        }
    }

    private Path findPath(int sl, int tl)
    {
        for (int i = 0; i < paths.size(); i++)
        {
            if (paths.get(i).sl == sl && paths.get(i).tl == tl)
            {
                return paths.get(i);
            }
        }
        return null;
    }

    private void establishPath(Entry e)
    {
        if (!lsses.containsKey(e.c(2)))
        {
            e.rc(RC_NOT_DEFINED);
            return;
        }
        Path p = findPath(e.c(2), e.c(16));
        if (p == null)
        {
            p = new Path();
            paths.add(p);
        }
        p.sl = e.c(2);
        p.tl = e.c(16);
        p.ssidS = (int)get(e.ccw, 14, 2);
        p.ssidT = (int)get(e.ccw, 28, 2);
        System.arraycopy(e.ccw, 20, p.wwnn, 0, 8);
        p.ports = new int[Math.min(e.c(31), 8)];
        for (int i = 0; i < p.ports.length; i++)
        {
            p.ports[i] = (int)get(e.ccw, 32 + 4 * i, 4);
        }
    }

    private void removePath(Entry e)
    {
        Path p = findPath(e.c(2), e.c(16));
        if (p != null)
        {
            paths.remove(p);
        }
    }

    private Pair findPair(int sl, int sv, int tl, int tv)
    {
        for (int i = 0; i < pairs.size(); i++)
        {
            Pair p = pairs.get(i);
            if (p.sl == sl && p.sv == sv && p.tl == tl && p.tv == tv)
            {
                return p;
            }
        }
        return null;
    }

    private void establishPair(Entry e)
    {
        int sv = e.c(2), tv = e.c(3), sl = e.c(4), tl = e.c(18);
        if (volume(sl, sv) == null)
        {
            e.rc(RC_NOT_DEFINED);
            return;
        }
        boolean failoverOrBack = (e.c(33) & 0x60) != 0;
        if (findPath(sl, tl) == null && !failoverOrBack)
        {
            e.sense(ERR_NO_PATH);
            return;
        }
        Pair p = findPair(sl, sv, tl, tv);
        if (p == null)
        {
            p = new Pair();
            p.sl = sl;
            p.sv = sv;
            p.tl = tl;
            p.tv = tv;
            p.created = System.currentTimeMillis() / 1000;
            pairs.add(p);
        }
        System.arraycopy(e.ccw, 6, p.srcSeq, 0, 10);
        System.arraycopy(e.ccw, 20, p.tgtSeq, 0, 10);
        p.ssidS = (int)get(e.ccw, 16, 2);
        p.ssidT = (int)get(e.ccw, 30, 2);
        p.b1 = e.c(1);
        p.b32 = e.c(32);
        p.b33 = e.c(33);
        // duplex once copied; suspended when asked to suspend after creation or on failover
        p.state = ((e.c(32) & 0x02) != 0 || (e.c(33) & 0x40) != 0) ? 4 : 2;
    }

    /**
     * Suspends or terminates the pairs the request names. A request issued to the source alone
     * carries no target fields (and the reverse), and then every pair of that volume is meant.
     */
    private void suspendOrTerminatePair(Entry e)
    {
        boolean sourceGiven = get(e.ccw, 6, 10) != 0 || get(e.ccw, 16, 2) != 0;
        boolean targetGiven = get(e.ccw, 20, 10) != 0 || get(e.ccw, 30, 2) != 0;
        List<Pair> matched = new ArrayList<Pair>();
        for (int i = 0; i < pairs.size(); i++)
        {
            Pair p = pairs.get(i);
            if ((!sourceGiven || (p.sl == e.c(4) && p.sv == e.c(2)))
                && (!targetGiven || (p.tl == e.c(18) && p.tv == e.c(3))))
            {
                matched.add(p);
            }
        }
        if (matched.isEmpty() || (!sourceGiven && !targetGiven))
        {
            e.sense(ERR_NO_RELATIONSHIP);
            return;
        }
        for (int i = 0; i < matched.size(); i++)
        {
            if (e.c(0) == 0x63)
            {
                matched.get(i).state = 4;
            }
            else
            {
                pairs.remove(matched.get(i));
            }
        }
    }

    private void freeze(Entry e)
    {
        for (int i = 0; i < pairs.size(); i++)
        {
            if (pairs.get(i).sl == e.c(2) && pairs.get(i).tl == e.c(16))
            {
                pairs.get(i).state = 5;
            }
        }
    }

    private void manageSession(Entry e)
    {
        int key = e.c(2) << 8 | e.c(15);
        if ((e.c(1) & 0x80) != 0)
        {
            if (sessions.remove(key) == null)
            {
                e.sense(ERR_SESSION);
            }
        }
        else if (!lsses.containsKey(e.c(2)))
        {
            e.rc(RC_NOT_DEFINED);
        }
        else if (!sessions.containsKey(key))
        {
            sessions.put(key, new TreeSet<Integer>());
        }
    }

    private void manageMembers(Entry e)
    {
        TreeSet<Integer> members = sessions.get(e.c(2) << 8 | e.c(15));
        if (members == null)
        {
            e.sense(ERR_SESSION);
            return;
        }
        int count = (int)get(e.ccw, 18, 2);
        List<Integer> volumes = new ArrayList<Integer>();
        if ((e.c(1) & 0x20) != 0)
        {
            for (int v = (int)get(e.ccw, 20, 2); v <= (int)get(e.ccw, 22, 2); v++)
            {
                volumes.add(v);
            }
        }
        else
        {
            for (int i = 0; i < count && 20 + 2 * i + 1 < e.ccw.length; i++)
            {
                volumes.add((int)get(e.ccw, 20 + 2 * i, 2));
            }
        }
        for (int i = 0; i < volumes.size(); i++)
        {
            int v = volumes.get(i) & 0xFF;
            if ((e.c(1) & 0x80) != 0)
            {
                members.remove(v);
            }
            else if (volume(e.c(2), v) == null)
            {
                e.rc(RC_NOT_DEFINED);
                return;
            }
            else
            {
                members.add(v);
            }
        }
    }

    /**
     * Starts (or resumes, or modifies) Global Mirror for the session with the addressed LSS as
     * master and the consistency group parameters of the request. Starting a running session
     * without the modify flag is refused.
     */
    private void startGlobalMirror(Entry e)
    {
        int session = (int)get(e.ccw, 2, 2);
        GlobalMirror gm = globalMirror.get(session);
        if (gm == null)
        {
            gm = new GlobalMirror();
            gm.started = System.currentTimeMillis() / 1000;
            globalMirror.put(session, gm);
        }
        else if (gm.state == 1 && (e.c(1) & 0x80) == 0)
        {
            e.sense(ERR_SESSION);
            return;
        }
        // a paused session resumes with its parameters unless they are modified
        if (gm.state == 0 || (e.c(1) & 0x80) != 0)
        {
            gm.cgInterval = (int)get(e.ccw, 4, 2);
            gm.maxCoordination = (int)get(e.ccw, 6, 2);
            gm.maxDrain = (int)get(e.ccw, 8, 2);
        }
        gm.state = 1;
        gm.masterLss = e.lss;
        gm.subordinates = (int)get(e.ccw, 20, 2);
        gm.increments++;
    }

    private void stopGlobalMirror(Entry e)
    {
        int session = (int)get(e.ccw, 2, 2);
        GlobalMirror gm = globalMirror.get(session);
        if (gm == null)
        {
            e.sense(ERR_SESSION);
        }
        else if ((e.c(1) & 0x80) != 0)
        {
            gm.state = 2;
        }
        else
        {
            globalMirror.remove(session);
        }
    }

    private int sessionMembers(int sessionNumber)
    {
        int n = 0;
        for (Iterator<Map.Entry<Integer, TreeSet<Integer>>> it = sessions.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry<Integer, TreeSet<Integer>> me = it.next();
            if ((me.getKey() & 0xFF) == sessionNumber)
            {
                n += me.getValue().size();
            }
        }
        return n;
    }

    /**
     * Global Mirror queries: 0x4A increment status (48 bytes), 0x4B out-of-sync tracks (8 bytes),
     * 0x4C the sessions of the LSS, 0x51 the status of the Global Mirror the image is master of.
     */
    private void queryGlobalMirror(Entry e, int lss)
    {
        int session = (int)get(e.ccw, 8, 2);
        GlobalMirror gm = globalMirror.get(session);
        switch (e.c(6))
        {
            case 0x4A:
                e.b[e.out] = (byte)(gm != null && gm.state == 1 ? 0x80 : 0);
                e.b[e.out + 1] = (byte)session;
                put(e.b, e.out + 2, 2, sessionMembers(session & 0xFF));
                put(e.b, e.out + 4, 4, gm == null ? 0 : gm.increments);
                put(e.b, e.out + 24, 4, gm == null ? 0 : gm.started);
                e.count(48);
                break;
            case 0x4B:
                e.count(8);
                break;
            case 0x4C:
            {
                int n = 0;
                for (Iterator<Map.Entry<Integer, TreeSet<Integer>>> it = sessions.entrySet().iterator(); it.hasNext();)
                {
                    Map.Entry<Integer, TreeSet<Integer>> me = it.next();
                    if (me.getKey() >> 8 == lss)
                    {
                        int at = e.out + 4 + 4 * n;
                        GlobalMirror running = globalMirror.get(me.getKey() & 0xFF);
                        e.b[at] = (byte)(me.getKey() & 0xFF);
                        e.b[at + 1] = (byte)(running == null ? 1 : 1 + running.state);
                        put(e.b, at + 2, 2, me.getValue().size());
                        n++;
                    }
                }
                put(e.b, e.out, 2, 4 + 4 * n);
                e.b[e.out + 2] = (byte)n;
                e.count(4 + 4 * n);
                break;
            }
            default:
            {
                // the status of the Global Mirror this image is master of, whichever LSS is addressed
                GlobalMirror master = null;
                int masterSession = 0;
                if (!globalMirror.isEmpty())
                {
                    masterSession = ((TreeMap<Integer, GlobalMirror>)globalMirror).firstKey();
                    master = globalMirror.get(masterSession);
                }
                put(e.b, e.out + 2, 2, 24);
                if (master != null)
                {
                    e.b[e.out] = (byte)(0x80 | (master.state == 2 ? 0x40 : 0));
                    e.b[e.out + 1] = (byte)masterSession;
                    put(e.b, e.out + 4, 2, master.cgInterval);
                    put(e.b, e.out + 6, 2, master.maxCoordination);
                    put(e.b, e.out + 8, 2, master.maxDrain);
                    e.b[e.out + 10] = (byte)master.state;
                    e.b[e.out + 11] = (byte)master.subordinates;
                    put(e.b, e.out + 12, 4, master.increments);
                    put(e.b, e.out + 20, 4, master.started);
                }
                e.count(24);
            }
        }
    }

    /**
     * The LSS information: a flag byte per LSS (owning cluster, CKD or fixed block, no volumes),
     * then the lowest and highest volume number of each LSS.
     */
    private void lssInfo(Entry e)
    {
        for (Iterator<Map.Entry<Integer, Lss>> it = lsses.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry<Integer, Lss> me = it.next();
            Lss l = me.getValue();
            int flags = (l.cluster == 0 ? 0x80 : 0x40) | (l.fb ? 0x10 : 0x20) | (l.volumes.isEmpty() ? 0x08 : 0);
            e.b[e.out + me.getKey()] = (byte)flags;
            if (!l.volumes.isEmpty())
            {
                e.b[e.out + 256 + 2 * me.getKey()] = (byte)(int)l.volumes.firstKey();
                e.b[e.out + 256 + 2 * me.getKey() + 1] = (byte)(int)l.volumes.lastKey();
            }
        }
        e.count(768);
    }

    /**
     * Read subsystem data: the sub-order in byte 6 says what is read about the LSS in byte 4 and
     * the volume in byte 5.
     */
    private void query(Entry e)
    {
        int lss = e.c(4), vol = e.c(5);
        switch (e.c(6))
        {
            case 0x46:
                queryFlashCopy(e, lss, vol);
                break;
            case 0x50:
                queryPPRC(e, lss, vol);
                break;
            case 0x14:
                queryVolumeSerials(e, lss);
                break;
            case 0x01:
                queryPerformance(e, lss, vol);
                break;
            case 0x49:
                queryFcpPorts(e);
                break;
            case 0x4A:
            case 0x4B:
            case 0x4C:
            case 0x51:
                queryGlobalMirror(e, lss);
                break;
            default:
                e.rc(RC_INVALID);
        }
    }

    private void queryFlashCopy(Entry e, int lss, int vol)
    {
        if (volume(lss, vol) == null)
        {
            e.rc(RC_NOT_DEFINED);
            return;
        }
        int n = 0;
        boolean target = false;
        for (int i = 0; i < relationships.size(); i++)
        {
            FcRel r = relationships.get(i);
            boolean isTarget = r.tl == lss && r.tv == vol;
            if (!isTarget && !(r.sl == lss && r.sv == vol))
            {
                continue;
            }
            target |= isTarget;
            int at = e.out + 16 + n * 40;
            e.b[at] = (byte)(isTarget ? r.sl : r.tl);
            e.b[at + 1] = (byte)(isTarget ? r.sv : r.tv);
            boolean noCopy = (r.b2 & 0x08) != 0;
            int flags = (isTarget ? 0x80 : 0) | 0x40 | (noCopy ? 0x20 : 0x10)
                        | ((r.b3 & 0x40) != 0 ? 0x08 : 0) | ((r.b3 & 0x80) != 0 ? 0x04 : 0)
                        | ((r.b2 & 0x01) != 0 ? 0x01 : 0);
            e.b[at + 2] = (byte)flags;
            e.b[at + 3] = (byte)((r.b24 & 0x10) != 0 ? 0x40 : 0);
            put(e.b, at + 4, 4, r.sequence);
            // a no-copy relationship keeps its tracks out of sync; a copy completes at once
            put(e.b, at + 24, 4, noCopy ? 100 : 0);
            put(e.b, at + 28, 4, r.created);
            put(e.b, at + 32, 4, r.created);
            n++;
        }
        put(e.b, e.out, 4, n);
        e.b[e.out + 4] = 40;
        e.b[e.out + 5] = (byte)(target ? 0x08 : 0);
        e.count(16 + n * 40);
    }

    private void queryPPRC(Entry e, int lss, int vol)
    {
        Lss l = lsses.get(lss);
        if (l == null)
        {
            e.rc(RC_NOT_DEFINED);
            return;
        }
        Pair p = null;
        boolean secondary = false;
        for (int i = 0; i < pairs.size() && p == null; i++)
        {
            Pair q = pairs.get(i);
            if (q.sl == lss && q.sv == vol)
            {
                p = q;
            }
            else if (q.tl == lss && q.tv == vol)
            {
                p = q;
                secondary = true;
            }
        }
        byte[] b = e.b;
        int o = e.out;
        // path blocks of the LSS, from 130, 99 bytes each (at most 4)
        int blocks = 0;
        int pairBlock = 0;
        for (int i = 0; i < paths.size() && blocks < 4; i++)
        {
            Path path = paths.get(i);
            if (path.sl != lss)
            {
                continue;
            }
            int at = o + 130 + 99 * blocks;
            Pair any = null;
            for (int j = 0; j < pairs.size() && any == null; j++)
            {
                if (pairs.get(j).sl == path.sl && pairs.get(j).tl == path.tl)
                {
                    any = pairs.get(j);
                }
            }
            if (any != null)
            {
                System.arraycopy(any.tgtSeq, 0, b, at, 10);
            }
            System.arraycopy(path.wwnn, 0, b, at + 10, 8);
            put(b, at + 18, 2, path.ssidT);
            b[at + 20] = (byte)path.tl;
            ebcdic(b, at + 23, setting(1));
            ebcdic(b, at + 27, setting(2));
            ebcdic(b, at + 30, setting(0));
            b[at + 32] = (byte)path.ports.length;
            for (int k = 0; k < path.ports.length; k++)
            {
                put(b, at + 33 + 8 * k, 2, path.ports[k] >>> 16);
                put(b, at + 37 + 8 * k, 2, path.ports[k] & 0xFFFF);
                b[at + 40 + 8 * k] = 0x13;
            }
            blocks++;
            if (p != null && path.tl == p.tl)
            {
                pairBlock = blocks;
            }
        }
        b[o + 127] = (byte)blocks;
        ebcdic(b, o + 98, setting(1));
        ebcdic(b, o + 105, setting(0));
        if (p == null)
        {
            b[o] = (byte)(l.volumes.containsKey(vol) ? 0 : 11);
            e.count(130 + 99 * blocks);
            return;
        }
        b[o] = (byte)p.state;
        b[o + 1] = (byte)((secondary ? 0x80 : 0) | ((p.b1 & 0x08) != 0 ? 0x08 : 0) | (l.fb ? 0x01 : 0));
        b[o + 3] = (byte)((p.b32 & 0x20) != 0 ? 0x08 : 0);
        b[o + 4] = (byte)p.sl;
        b[o + 5] = (byte)p.sv;
        b[o + 6] = (byte)p.tl;
        b[o + 7] = (byte)p.tv;
        System.arraycopy(p.srcSeq, 0, b, o + 12, 10);
        put(b, o + 22, 2, p.ssidS);
        b[o + 25] = (byte)pairBlock;
        System.arraycopy(p.tgtSeq, 0, b, o + 26, 10);
        put(b, o + 36, 2, p.ssidT);
        put(b, o + 80, 8, wwnn());
        put(b, o + 88, 4, p.created);
        put(b, o + 92, 4, p.created);
        ebcdic(b, o + 109, setting(1));
        ebcdic(b, o + 113, setting(0));
        e.count(130 + 99 * blocks);
    }

    /**
     * 256 records of 14 bytes: 0x80 in byte 0 for a volume that exists, its serial (EBCDIC) in
     * bytes 6 to 13.
     */
    private void queryVolumeSerials(Entry e, int lss)
    {
        Lss l = lsses.get(lss);
        if (l == null)
        {
            e.rc(RC_NOT_DEFINED);
            return;
        }
        for (Iterator<Integer> it = l.volumes.keySet().iterator(); it.hasNext();)
        {
            int v = it.next();
            int at = e.out + 14 * v;
            e.b[at] = (byte)0x80;
            ebcdic(e.b, at + 6, String.format("VS%02X%02X", lss, v));
        }
        e.count(256 * 14);
    }

    /**
     * Volume statistics: one 192-byte record for the addressed volume, or for every volume of the
     * LSS when byte 7 is 0xFF. The counters count the device requests that read or wrote the
     * volume.
     */
    private void queryPerformance(Entry e, int lss, int vol)
    {
        Lss l = lsses.get(lss);
        if (l == null)
        {
            e.rc(RC_NOT_DEFINED);
            return;
        }
        switch (e.c(7))
        {
            case 1:
                portPerformance(e);
                return;
            case 2:
                rankPerformance(e);
                return;
            case 3:
                poolPerformance(e);
                return;
            default:
        }
        List<Integer> volumes = new ArrayList<Integer>();
        if (e.c(7) == 0xFF)
        {
            volumes.addAll(l.volumes.keySet());
        }
        else if (l.volumes.containsKey(vol))
        {
            volumes.add(vol);
        }
        else
        {
            e.rc(RC_NOT_DEFINED);
            return;
        }
        for (int i = 0; i < volumes.size() && (i + 1) * 192 <= e.outLength; i++)
        {
            Volume v = l.volumes.get(volumes.get(i));
            int at = e.out + 192 * i;
            e.b[at + 1] = (byte)(int)volumes.get(i);
            put(e.b, at + 0x04, 4, v.reads);
            put(e.b, at + 0x0C, 4, v.writes);
            put(e.b, at + 0x5E, 2, l.ssid);
            e.b[at + 0x74] = (byte)(l.fb ? 0x04 : 0x84);
            put(e.b, at + 0xA4, 4, v.reads * 4096);
            put(e.b, at + 0xA8, 4, v.writes * 4096);
        }
        e.count(192 * volumes.size());
    }

    /** The device's host adapter ports. */
    private static final int[] PORTS = { 0x0000, 0x0001, 0x0100, 0x0101 };

    /**
     * 96-byte records, one a port (the count in the first two bytes): the PPRC operations sent
     * count the pairs whose path starts at the port.
     */
    private void portPerformance(Entry e)
    {
        put(e.b, e.out, 2, PORTS.length);
        for (int i = 0; i < PORTS.length; i++)
        {
            int at = e.out + 96 * i;
            long sent = 0;
            for (int p = 0; p < paths.size(); p++)
            {
                for (int k = 0; k < paths.get(p).ports.length; k++)
                {
                    if (paths.get(p).ports[k] >>> 16 == PORTS[i])
                    {
                        for (int q = 0; q < pairs.size(); q++)
                        {
                            sent += pairs.get(q).sl == paths.get(p).sl && pairs.get(q).tl == paths.get(p).tl ? 1 : 0;
                        }
                    }
                }
            }
            e.b[at + 28] = 2;
            put(e.b, at + 34, 2, PORTS[i]);
            put(e.b, at + 60, 4, sent * 4096);
            put(e.b, at + 68, 4, sent);
        }
        e.count(96 * PORTS.length);
    }

    /**
     * One rank (0) holding the fixed block volumes, one array each; its counters add up those of
     * the volumes.
     */
    private void rankPerformance(Entry e)
    {
        long reads = 0, writes = 0;
        for (Iterator<Lss> it = lsses.values().iterator(); it.hasNext();)
        {
            Lss l = it.next();
            for (Iterator<Volume> v = l.volumes.values().iterator(); l.fb && v.hasNext();)
            {
                Volume volume = v.next();
                reads += volume.reads;
                writes += volume.writes;
            }
        }
        put(e.b, e.out, 2, 1);
        put(e.b, e.out + 2, 2, 60);
        put(e.b, e.out + 26, 2, 0);
        put(e.b, e.out + 28, 2, 0);
        e.b[e.out + 32] = 1;
        put(e.b, e.out + 36, 4, reads * 4096);
        put(e.b, e.out + 40, 4, writes * 4096);
        put(e.b, e.out + 44, 4, reads);
        put(e.b, e.out + 48, 4, writes);
        e.count(60);
    }

    /**
     * Two extent pools: 0 holds the fixed block volumes, 1 the CKD volumes, one extent a volume.
     */
    private void poolPerformance(Entry e)
    {
        put(e.b, e.out, 2, 2);
        for (int pool = 0; pool < 2; pool++)
        {
            int extents = 0;
            for (Iterator<Lss> it = lsses.values().iterator(); it.hasNext();)
            {
                Lss l = it.next();
                extents += l.fb == (pool == 0) ? l.volumes.size() : 0;
            }
            int at = e.out + 52 * pool;
            e.b[at + 24] = (byte)0x80;
            put(e.b, at + 28, 2, pool);
            e.b[at + 30] = (byte)(pool == 0 ? 0x04 : 0x84);
            put(e.b, at + 32, 4, extents);
            put(e.b, at + 36, 4, extents);
            put(e.b, at + 40, 4, extents);
        }
        e.count(4 + 52 * 2);
    }

    /** The host adapter ports of the secondary as the device sees them over the fabric. */
    private static final int[] SECONDARY_PORTS = { 0x0000, 0x0001, 0x0002, 0x0003, 0x0100, 0x0101, 0x0102, 0x0103 };

    /**
     * The FCP connections available for PPRC: the primary and secondary WWNNs (the secondary's from
     * the request), the secondary's ports, then one entry a local port: its ID, status 0 (usable)
     * and a bitmap of the secondary ports it reaches (every one).
     */
    private void queryFcpPorts(Entry e)
    {
        byte[] b = e.b;
        int o = e.out;
        put(b, o + 6, 2, SECONDARY_PORTS.length);
        put(b, o + 8, 8, wwnn());
        System.arraycopy(e.ccw, 8, b, o + 16, 8);
        for (int i = 0; i < SECONDARY_PORTS.length; i++)
        {
            put(b, o + 24 + 2 * i, 2, SECONDARY_PORTS[i]);
        }
        int countAt = o + 24 + 2 * SECONDARY_PORTS.length;
        int bitmap = (SECONDARY_PORTS.length + 7) / 8;
        put(b, countAt, 2, PORTS.length);
        for (int i = 0; i < PORTS.length; i++)
        {
            int at = countAt + 4 + (bitmap + 4) * i;
            put(b, at, 2, PORTS[i]);
            put(b, at + 2, 2, 0);
            for (int k = 0; k < bitmap; k++)
            {
                b[at + 4 + k] = (byte)0xFF;
            }
        }
        e.count(countAt + 4 + (bitmap + 4) * PORTS.length - o);
    }

    /** A value of the image's settings, blank where it is not set. */
    private String setting(int index)
    {
        return image[index] == null ? "" : image[index];
    }

    /** The image's WWNN (hexadecimal in the settings), 0 where it is not set. */
    private long wwnn()
    {
        return setting(5).length() == 0 ? 0 : Long.parseUnsignedLong(setting(5), 16);
    }

    static long get(byte[] b, int at, int length)
    {
        long value = 0;
        for (int i = 0; i < length; i++)
        {
            value = (value << 8) | (0xFF & b[at + i]);
        }
        return value;
    }

    static void put(byte[] b, int at, int length, long value)
    {
        for (int i = length - 1; i >= 0; i--)
        {
            b[at + i] = (byte)value;
            value >>>= 8;
        }
    }

    /**
     * Writes digits, upper case letters and blanks in EBCDIC.
     */
    static void ebcdic(byte[] b, int at, String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            int code = 0x40;
            if (c >= '0' && c <= '9')
            {
                code = 0xF0 + (c - '0');
            }
            else if (c >= 'A' && c <= 'I')
            {
                code = 0xC1 + (c - 'A');
            }
            else if (c >= 'J' && c <= 'R')
            {
                code = 0xD1 + (c - 'J');
            }
            else if (c >= 'S' && c <= 'Z')
            {
                code = 0xE2 + (c - 'S');
            }
            b[at + i] = (byte)code;
        }
    }
}
