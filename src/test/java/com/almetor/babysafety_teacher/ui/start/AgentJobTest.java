/*
 * Follows the operator proxy agent through login, network changes and logout, with AgentService
 * carrying the app's start and stop requests to ClientCCGService. Every idleUntil condition calls
 * service.run first, so requests queued during one idle reach the service before the next check.
 * tearDown closes Agent21CnUtil, destroys any service still running and clears the proxy
 * properties, so later tests inherit none of them.
 */
package com.almetor.babysafety_teacher.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.Information;
import com.almetor.babysafety_teacher.preference.Account;
import com.almetor.babysafety_teacher.ui.info.detail.InfoDetActivity;
import com.almetor.babysafety_teacher.ui.setting.SettingActivity;
import com.almetor.babysafety_teacher.util.Agent21CnUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AgentStandIn;

/**
 * The operator's proxy agent: fetched for the user's phone on a mobile network, applied to the
 * information page, given back on wifi, stopped at logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentJobTest {

    /**
     * The JVM-wide properties that applying the agent sets, cleared after use and at teardown.
     */
    private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    private AgentService service;

    @Before
    public void setUp() {
        Jobs.begin();
        // Set without a broadcast before login, so the app finds a mobile network when it first
        // checks.
        AgentService.network(ConnectivityManager.TYPE_MOBILE, false);
        // Created after Jobs.begin, so requests left by earlier tests are dropped first.
        service = new AgentService();
    }

    @After
    public void tearDown() {
        Agent21CnUtil.close();
        service.shutdown();
        // ProxyUtils sets the proxy for the whole JVM
        for (String p : PROXY_PROPERTIES)
            System.clearProperty(p);
    }

    @Test
    public void agentOnMobileAppliedToPagesExpiredOnWifiStoppedAtLogout() throws Exception {
        MainActivity main = Jobs.login(Jobs.TEACHER);
        Account account = Jobs.app().getAccount();
        // run always returns true, so the wait ends on the account's agent host becoming
        // non-empty.
        Jobs.idleUntil(() -> service.run() && !account.getAgentParameters()[0].isEmpty());
        String token = AgentStandIn.token(Jobs.TEACHER);
        assertNotNull(token);
        // Index 0 is the proxy host, 1 its port and 2 the key that pages append to their user
        // agent.
        String[] agent = account.getAgentParameters();
        assertEquals(AgentStandIn.AGENT_DOMAIN, agent[0]);
        assertEquals(AgentStandIn.AGENT_PORT, agent[1]);
        // The key holds the phone's token, a 32-hex-digit field, a decimal field and 1.6 inside
        // the parentheses.
        assertTrue(agent[2], agent[2].matches("zhpticg\\(" + token + "/[0-9a-f]{32}/\\d+/1\\.6\\)"));

        // an information page goes through the agent, its user agent carrying the key
        InfoDetActivity.startActivity_(main, new Information(new JSONObject().put("id", 1).put("title", "资讯")));
        InfoDetActivity detail = Jobs.next(main);
        // Opening the page has applied the agent as the JVM proxy.
        assertEquals(AgentStandIn.AGENT_DOMAIN, System.getProperty("http.proxyHost"));
        assertEquals(AgentStandIn.AGENT_PORT, System.getProperty("http.proxyPort"));
        WebView web = (WebView) detail.findViewById(R.id.web_information);
        assertTrue(web.getSettings().getUserAgentString().endsWith(agent[2]));
        // Cleared at once so the later steps start without a proxy.
        for (String p : PROXY_PROPERTIES)
            System.clearProperty(p);

        // on wifi the agent is given back
        AgentService.network(ConnectivityManager.TYPE_WIFI, true);
        Jobs.idleUntil(() -> service.run() && account.getAgentParameters()[0].isEmpty());
        // Giving the agent back also removed the phone's token.
        assertNull(AgentStandIn.token(Jobs.TEACHER));

        // logging out stops the agent's service
        Jobs.click(main, R.id.main_setting_id);
        SettingActivity settings = Jobs.next(main);
        Jobs.click(settings, R.id.exit_login);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // run delivers logout's stop request, which destroys the service.
        Jobs.idleUntil(() -> service.run() && !service.isRunning());
    }
}
