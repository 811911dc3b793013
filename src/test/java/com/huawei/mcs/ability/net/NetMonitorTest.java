/*
 * Checks that registering a callback with NetMonitor starts a probe of the URL stored under
 * NET_DETECT_URL, and that the outcome comes back through the callback while the measured figures
 * are read from getLast(). Each test starts the test server and points the detect URL at it. The
 * callback pushes every action into a bounded queue, which the test polls with a timeout.
 * Registering null in tearDown detaches the callback so it cannot receive results meant for
 * another test.
 */
package com.huawei.mcs.ability.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.huawei.mcs.base.config.McsConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The network monitor sniffs and pings the detect address (the cloud stand-in on this machine). */
@RunWith(RobolectricTestRunner.class)
public class NetMonitorTest {
    /**
     * Holds at most 8 actions; add throws IllegalStateException if more than 8 arrive without
     * being polled.
     */
    private final BlockingQueue<NetConstant.NetAction> actions = new ArrayBlockingQueue<>(8);
    private final NetMonitorCallback callback = (info, action) -> {
        actions.add(action);
        return 0;
    };

    @Before
    public void setUp() throws Exception {
        TransTestSupport.start("13800000001");
        // The URL is read only after start, so the monitor probes the server started for this
        // test.
        McsConfig.setString("NET_DETECT_URL", TransTestSupport.server.url());
    }

    @After
    public void tearDown() {
        NetMonitor.reg(null);
        TransTestSupport.stop();
    }

    @Test
    public void sniffsAndPingsTheServer() throws Exception {
        assertTrue(NetMonitor.reg(callback));
        // Registering alone triggers the first probe; poll returns null after 10 seconds, which
        // fails the assertion instead of hanging the test.
        assertEquals(NetConstant.NetAction.Success, actions.poll(10, TimeUnit.SECONDS));
        assertTrue(NetMonitor.getLast().available);
        assertTrue(NetMonitor.getLast().latency > 0);

        // The ping result comes back through the same callback, and the test allows it a longer
        // 20-second wait.
        NetMonitor.ping();
        assertEquals(NetConstant.NetAction.Success, actions.poll(20, TimeUnit.SECONDS));
        assertEquals(0, NetMonitor.getLast().pingLostRate);
        assertTrue(NetMonitor.getLast().pingDelayMax >= NetMonitor.getLast().pingDelayMin);
        assertTrue(NetMonitor.getLast().pingDelayMin > 0);
    }

    @Test
    public void reportsAServerThatDoesNotAnswer() throws Exception {
        // The server is stopped before registering, so the first probe finds nothing listening and
        // must report Fail.
        TransTestSupport.stop();
        assertTrue(NetMonitor.reg(callback));
        assertEquals(NetConstant.NetAction.Fail, actions.poll(10, TimeUnit.SECONDS));
        assertFalse(NetMonitor.getLast().available);
    }
}
