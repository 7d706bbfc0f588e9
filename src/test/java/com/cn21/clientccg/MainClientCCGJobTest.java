/*
 * Drives the MainClientCCG singleton the way a caller would: a captcha is sent and checked, an
 * order is looked up before and after AgentStandIn records one, and the agent monitor delivers a
 * waiting notification. setUp initialises the client with a listener that appends every agent bean
 * and notification to lists, which the test then reads. tearDown stops the monitor, closes the
 * client and shuts down the service and the executor. Blocking SDK calls go through inBackground.
 * The monitor's results are awaited with Jobs.idleUntil, whose condition calls service.run() on
 * every check.
 */
package com.cn21.clientccg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.ui.start.AgentService;
import com.cn21.clientccg.beans.AgentInfoBean;
import com.cn21.clientccg.beans.BaseBean;
import com.cn21.clientccg.beans.NotificationBean;
import com.cn21.clientccg.beans.OrderInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.AgentStandIn;

/** The agent SDK's calls for a caller: captchas, the order, notifications. */
@RunWith(RobolectricTestRunner.class)
public class MainClientCCGJobTest {

    private static final String PHONE = Jobs.TEACHER;

    /**
     * One worker thread, so calls submitted through inBackground run one at a time and in
     * submission order; shutdownNow in tearDown stops it after each test.
     */
    private final ExecutorService background = Executors.newSingleThreadExecutor();
    /**
     * Filled only by the listener given to initCCG; the test reads it once Jobs.idleUntil has seen
     * it non-empty.
     */
    private final List<NotificationBean> notifications = new ArrayList<NotificationBean>();
    /**
     * Receives each onAgentInfoReceive bean; the test expects the first one to carry result 0 once
     * the monitor has run.
     */
    private final List<AgentInfoBean> agents = new ArrayList<AgentInfoBean>();
    private AgentService service;
    private MainClientCCG ccg;

    @Before
    public void setUp() {
        Jobs.begin();
        AgentService.network(ConnectivityManager.TYPE_MOBILE, false);
        service = new AgentService();
        ccg = MainClientCCG.getInstance();
        // onAgentInfoCancel does nothing, so a cancelled agent leaves both lists as they were.
        ccg.initCCG(Jobs.app(), "babysafety_teacher", "secret", false, new MainClientCCG.OnICGMonitorListener() {
            @Override
            public void onAgentInfoReceive(AgentInfoBean agentBean) {
                agents.add(agentBean);
            }

            @Override
            public void onAgentInfoCancel() {
            }

            @Override
            public void onNotificationReceive(NotificationBean nbean) {
                notifications.add(nbean);
            }
        });
    }

    @After
    public void tearDown() {
        // Undoes setUp in reverse order: the monitor started by beginAgentMonitor is stopped
        // before the client is closed, and the service and executor are shut down after that.
        ccg.stopAgentMonitor();
        ccg.closeCCG();
        service.shutdown();
        background.shutdownNow();
    }

    @Test
    public void callerChecksACaptchaReadsItsOrderAndNotifications() throws Exception {
        assertEquals(0, inBackground(() -> ccg.sendCaptcha(PHONE)).getResult());
        String captcha = AgentStandIn.captcha(PHONE);
        // The wrong code is chosen so it can never equal the real one: a captcha of 000000 gets
        // 000001 sent, and any other captcha gets 000000.
        BaseBean wrong = inBackground(() -> ccg.checkCaptcha(PHONE, captcha.equals("000000") ? "000001" : "000000"));
        assertEquals(-4, wrong.getResult());
        assertEquals("验证码错误", wrong.getMsg());
        assertEquals(0, inBackground(() -> ccg.checkCaptcha(PHONE, captcha)).getResult());

        // Before setOrder no order exists for the phone, and the lookup answers with result -5
        // rather than an empty order.
        assertEquals(-5, inBackground(() -> ccg.getOrderInfo(PHONE)).getResult());
        // The amounts are kept as strings, so 1024 and 300 come back unchanged from getTotalFlow
        // and getUsedFlow.
        AgentStandIn.setOrder(PHONE, "1024", "300");
        OrderInfoBean order = inBackground(() -> ccg.getOrderInfo(PHONE));
        assertEquals(0, order.getResult());
        assertEquals("1024", order.getTotalFlow());
        assertEquals("300", order.getUsedFlow());

        // a notification waiting for the phone comes with the agent to the listener
        AgentStandIn.addNotification(PHONE, 7, "流量包即将用完");
        // The 0 only means the monitor started; the agent and the notification reach the listener
        // later, while idleUntil keeps calling service.run().
        assertEquals(0, ccg.beginAgentMonitor(PHONE));
        // The && short-circuits, so the list is looked at only on checks where service.run()
        // returned true.
        Jobs.idleUntil(() -> service.run() && !notifications.isEmpty());
        assertEquals(0, agents.get(0).getResult());
        NotificationBean got = notifications.get(0);
        assertEquals(0, got.getResult());
        assertEquals(1, got.getEntityList().size());
        assertEquals(7, got.getEntityList().get(0).getCode());
        assertEquals("流量包即将用完", got.getEntityList().get(0).getDescription());
        // fetched once: asked again, nothing is waiting
        NotificationBean again = inBackground(() -> ccg.getNotification(PHONE));
        assertEquals(0, again.getResult());
        assertTrue(again.getEntityList().isEmpty());
    }

    /** The SDK's synchronous calls are made on a background thread, as its documentation asks. */
    private <T> T inBackground(Callable<T> call) throws Exception {
        // get() blocks the test thread until the call finishes; a call that throws surfaces as an
        // ExecutionException wrapping its cause.
        return background.submit(call).get();
    }
}
