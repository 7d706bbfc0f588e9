/*
 * Stand-in for the operator's proxy-agent service (ccg.agent.example and test.ccg.agent.example),
 * written for this project from com.cn21.clientccg.action.SelfAction and MainClientCCG: each
 * action is a JSON POST to /action/<n> answered with JSON {result (0 = ok), msg, ...}. It issues
 * and expires agent tokens per mobile, sends and checks captchas, and keeps notifications and
 * traffic orders per mobile. The agent it hands out (domain, port) is this machine's HTTP
 * stand-in; no real proxying happens.
 */
package standin;

import static standin.Backend.o;
import static standin.Backend.put;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AgentStandIn {

    public static final String HOST = "ccg.agent.example", TEST_HOST = "test.ccg.agent.example";
    /** The agent handed out: a host name of this machine and its HTTP port. */
    public static final String AGENT_DOMAIN = HOST, AGENT_PORT = "80";
    /** Minutes an agent token stays valid. */
    public static final int MINS = 60;

    static final int OK = 0, BAD_PARAM = -1, NO_MOBILE = -2, BAD_TOKEN = -3, BAD_CAPTCHA = -4, NO_ORDER = -5;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** mobile -> {token, timeStamp, expires (epoch ms)} of the agent issued last */
    private static final Map<String, JSONObject> agents = new HashMap<String, JSONObject>();
    /** mobile -> the captcha last sent */
    private static final Map<String, String> captchas = new HashMap<String, String>();
    /** mobile -> notifications not fetched yet {code, prity, desc, createTime, content1, content2} */
    private static final Map<String, List<JSONObject>> notices = new HashMap<String, List<JSONObject>>();
    /** mobile -> {total, used} of its traffic order */
    private static final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();

    private AgentStandIn() {
    }

    // ---------------------------------------------------------------- for tests

    public static void register() {
        StandIns.register(HOST, AgentStandIn::handle);
        StandIns.register(TEST_HOST, AgentStandIn::handle);
    }

    /** Forgets every agent, captcha, notification and order. */
    public static synchronized void reset() {
        agents.clear();
        captchas.clear();
        notices.clear();
        orders.clear();
    }

    /** The token of the agent issued to mobile while it is valid, or null. */
    public static synchronized String token(String mobile) {
        JSONObject a = agents.get(mobile);
        return a != null && a.optLong("expires") > System.currentTimeMillis() ? a.optString("token") : null;
    }

    /** The captcha last sent to mobile, or null. */
    public static synchronized String captcha(String mobile) {
        return captchas.get(mobile);
    }

    /** Queues a notification for mobile; the next agent answer carries msgFlag true. */
    public static synchronized void addNotification(String mobile, int code, String desc) {
        List<JSONObject> list = notices.get(mobile);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            notices.put(mobile, list);
        }
        list.add(o("code", code, "prity", 1, "desc", desc, "createTime", Backend.now(), "content1", "", "content2", ""));
    }

    /** Gives mobile a traffic order (MB, as text). */
    public static synchronized void setOrder(String mobile, String total, String used) {
        orders.put(mobile, o("total", total, "used", used));
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = Http.readAll(ex.getRequestBody());
        if (!"POST".equals(ex.getRequestMethod()) || !path.matches("action/\\d+")) {
            Http.sendText(ex, 404, "text/plain", "not found: " + path);
            return;
        }
        JSONObject p;
        try {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            p = new JSONObject(text.isEmpty() ? "{}" : text);
        } catch (JSONException e) {
            Http.sendText(ex, 200, "application/json", fail(BAD_PARAM, "请求不是JSON").toString());
            return;
        }
        JSONObject answer;
        synchronized (AgentStandIn.class) {
            answer = action(Integer.parseInt(path.substring("action/".length())), p);
        }
        if (answer == null)
            Http.sendText(ex, 404, "text/plain", "no such action: " + path);
        else
            Http.sendText(ex, 200, "application/json", answer.toString());
    }

    // ---------------------------------------------------------------- actions (under the class lock)

    private static JSONObject action(int n, JSONObject p) {
        // The traffic report carries nothing (ClientCCGService sends {}).
        if (n == 8)
            return ok("上报成功");
        if (p.optString("clientId").isEmpty())
            return fail(BAD_PARAM, "缺少clientId");
        String mobile = p.optString("mobile");
        // Without a mobile the agent is looked up by the SIM card, as the 21CN platform knows it.
        if (n == 1 && mobile.isEmpty()) {
            String byImsi = Cn21StandIn.mobileOf(p.optString("imsi"));
            mobile = byImsi == null ? "" : byImsi;
        }
        if (!mobile.matches("^1\\d{10}$"))
            return fail(NO_MOBILE, "无法识别手机号码");
        switch (n) {
        case 1:
            return getAgent(mobile);
        case 2:
            return notifications(mobile, p);
        case 3: {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            captchas.put(mobile, code);
            return ok("验证码已发送");
        }
        case 4: {
            String sent = captchas.get(mobile);
            if (sent == null || !sent.equals(p.optString("captcha")))
                return fail(BAD_CAPTCHA, "验证码错误");
            captchas.remove(mobile);
            return ok("验证成功");
        }
        case 5:
            if (token(mobile) == null || !token(mobile).equals(p.optString("token")))
                return fail(BAD_TOKEN, "代理信息无效");
            agents.remove(mobile);
            return ok("注销成功");
        case 7: {
            JSONObject order = orders.get(mobile);
            if (order == null)
                return fail(NO_ORDER, "该号码未订购流量包");
            return o("result", OK, "msg", "查询成功", "mobile", mobile, "total", order.optString("total"),
                    "used", order.optString("used"));
        }
        default:
            return null;
        }
    }

    /** Action 1: a new token for mobile, valid MINS minutes. */
    private static JSONObject getAgent(String mobile) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String timeStamp = String.valueOf(System.currentTimeMillis());
        agents.put(mobile, o("token", token, "timeStamp", timeStamp,
                "expires", System.currentTimeMillis() + MINS * 60000L));
        List<JSONObject> waiting = notices.get(mobile);
        return o("result", OK, "msg", "获取成功", "mobile", mobile, "domain", AGENT_DOMAIN, "port", AGENT_PORT,
                "mins", MINS, "token", token, "timeStamp", timeStamp, "msgFlag", waiting != null && !waiting.isEmpty());
    }

    /** Action 2: the notifications not fetched yet; a token, when sent, must be valid. */
    private static JSONObject notifications(String mobile, JSONObject p) {
        if (p.has("token") && !p.optString("token").equals(token(mobile)))
            return fail(BAD_TOKEN, "代理信息无效");
        List<JSONObject> waiting = notices.remove(mobile);
        return put(ok("查询成功"), "msgs", new JSONArray(waiting == null ? new ArrayList<JSONObject>() : waiting));
    }

    private static JSONObject ok(String msg) {
        return o("result", OK, "msg", msg);
    }

    private static JSONObject fail(int result, String msg) {
        return o("result", result, "msg", msg);
    }
}
