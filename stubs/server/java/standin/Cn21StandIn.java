/*
 * Stand-in for the 21CN open platform (open.e.189.cn, http and https), written for this project
 * from the callers of util.PostTool (LoginActivity, MainActivity, TianYi*Activity): accounts,
 * captchas, access tokens, coin grants and IMSI look-ups kept in memory. Every call is a form
 * POST carrying timeStamp; every answer is a JSON object with result (0 = ok) and msg.
 */
package standin;

import static standin.Backend.o;
import static standin.Backend.put;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Cn21StandIn {

    public static final String HOST = "open.e.189.cn";

    /** Coin tasks of grantCoin.do: the weekly sign-in and the registration bonus. */
    public static final String TASK_WEEKLY = "100000991", TASK_REGISTER = "100000978";

    static final int OK = 0, BAD_PARAM = -2, BAD_CAPTCHA = -3, EXISTS = -4, WRONG_PASSWORD = -5,
            BAD_TOKEN = -7, UNKNOWN_IMSI = -8, GRANTED = -65, BONUS_GRANTED = -6, NO_ACCOUNT = 51002;

    private interface Api {
        JSONObject run(Map<String, String> p);
    }

    private static final Map<String, Api> APIS = new HashMap<String, Api>();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** mobile -> {userName, password, coin} */
    private static final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
    /** mobile + "/" + Type -> the captcha last sent */
    private static final Map<String, String> captchas = new HashMap<String, String>();
    /** mobile -> the captcha last sent, whatever its type */
    private static final Map<String, String> lastCaptcha = new HashMap<String, String>();
    /** access token -> mobile */
    private static final Map<String, String> tokens = new HashMap<String, String>();
    /** imsi -> mobile (the SIM cards the platform knows) */
    private static final Map<String, String> imsis = new HashMap<String, String>();
    /** mobile + "/" + taskId + "/" + period granted ("ever" for the registration bonus) */
    private static final Set<String> grants = new HashSet<String>();

    static {
        APIS.put("api/account/captcha.do", Cn21StandIn::captcha);
        APIS.put("api/account/register.do", Cn21StandIn::signUp);
        APIS.put("api/account/login.do", Cn21StandIn::login);
        APIS.put("api/account/isUserNameExist.do", Cn21StandIn::nameExists);
        APIS.put("api/account/findPwd.do", Cn21StandIn::findPassword);
        APIS.put("api/llb/grantCoin.do", Cn21StandIn::grantCoin);
        APIS.put("api/llb/getUserCoin.do", Cn21StandIn::userCoin);
        APIS.put("api/clientSuit/queryMDNByIMSI.do", Cn21StandIn::mdnByImsi);
        APIS.put("api/account/loginByIMSI.do", Cn21StandIn::loginByImsi);
    }

    private Cn21StandIn() {
    }

    // ---------------------------------------------------------------- for tests

    public static void register() {
        StandIns.register(HOST, Cn21StandIn::handle);
    }

    /** Forgets every account, captcha, token, grant and SIM card. */
    public static synchronized void reset() {
        accounts.clear();
        captchas.clear();
        lastCaptcha.clear();
        tokens.clear();
        imsis.clear();
        grants.clear();
    }

    /** The captcha last sent to mobile (register or find password), or null. */
    public static synchronized String captcha(String mobile) {
        return lastCaptcha.get(mobile);
    }

    /** A copy of the account {userName, password, coin}, or null. */
    public static synchronized JSONObject account(String mobile) {
        JSONObject a = accounts.get(mobile);
        return a == null ? null : o("userName", a.optString("userName"), "password", a.optString("password"),
                "coin", a.optInt("coin"));
    }

    /** Makes the platform know a SIM card: imsi belongs to mobile. */
    public static synchronized void addImsi(String imsi, String mobile) {
        imsis.put(imsi, mobile);
    }

    /** The mobile of a SIM card the platform knows, or null (also for the agent stand-in). */
    static synchronized String mobileOf(String imsi) {
        return imsis.get(imsi);
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        Http.Req req = Http.read(ex);
        Api api = APIS.get(req.path);
        if (api == null) {
            Http.sendText(ex, 404, "text/plain", "not found: " + req.path);
            return;
        }
        Map<String, String> p = new HashMap<String, String>();
        for (Map.Entry<String, String> e : req.params.entrySet())
            p.put(e.getKey(), e.getValue() == null ? "" : e.getValue().trim());
        JSONObject answer;
        synchronized (Cn21StandIn.class) {
            answer = s(p, "timeStamp").matches("\\d+") ? api.run(p) : fail(BAD_PARAM, "缺少时间戳");
        }
        Http.sendText(ex, 200, "application/json", answer.toString());
    }

    // ---------------------------------------------------------------- calls (under the class lock)

    /** mobile, Type "1" register / "4" find password. */
    private static JSONObject captcha(Map<String, String> p) {
        String mobile = s(p, "mobile");
        String type = s(p, "Type");
        if (!mobile.matches("^1\\d{10}$"))
            return fail(BAD_PARAM, "手机号码格式不正确");
        if ("1".equals(type) && accounts.containsKey(mobile))
            return fail(EXISTS, "该手机号已注册天翼账号");
        if ("4".equals(type) && !accounts.containsKey(mobile))
            return fail(NO_ACCOUNT, "该手机号未注册天翼账号");
        if (!"1".equals(type) && !"4".equals(type))
            return fail(BAD_PARAM, "验证码类型错误");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        captchas.put(mobile + "/" + type, code);
        lastCaptcha.put(mobile, code);
        return ok("验证码已发送");
    }

    /** userName (the mobile), password, captcha (Type 1) -> accessToken. */
    private static JSONObject signUp(Map<String, String> p) {
        String mobile = s(p, "userName");
        if (accounts.containsKey(mobile))
            return fail(EXISTS, "该手机号已注册天翼账号");
        if (!useCaptcha(mobile, "1", s(p, "captcha")))
            return fail(BAD_CAPTCHA, "验证码错误");
        String password = s(p, "password");
        if (password.length() < 6)
            return fail(BAD_PARAM, "密码不能少于6位");
        accounts.put(mobile, o("userName", mobile, "password", password, "coin", 0));
        return put(ok("注册成功"), "accessToken", token(mobile));
    }

    /** userName, password -> accessToken; a wrong password is -5. */
    private static JSONObject login(Map<String, String> p) {
        JSONObject a = accounts.get(s(p, "userName"));
        if (a == null)
            return fail(NO_ACCOUNT, "天翼账号不存在");
        if (!a.optString("password").equals(s(p, "password")))
            return fail(WRONG_PASSWORD, "密码错误");
        return put(ok("登录成功"), "accessToken", token(a.optString("userName")));
    }

    /** userName -> 0 when the account exists (the app then logs in), 51002 when not (it registers). */
    private static JSONObject nameExists(Map<String, String> p) {
        return accounts.containsKey(s(p, "userName")) ? ok("账号已存在")
                : fail(NO_ACCOUNT, "账号不存在");
    }

    /** mobile, captcha (Type 4), password: the new password. */
    private static JSONObject findPassword(Map<String, String> p) {
        String mobile = s(p, "mobile");
        JSONObject a = accounts.get(mobile);
        if (a == null)
            return fail(NO_ACCOUNT, "天翼账号不存在");
        if (!useCaptcha(mobile, "4", s(p, "captcha")))
            return fail(BAD_CAPTCHA, "验证码错误");
        if (s(p, "password").length() < 6)
            return fail(BAD_PARAM, "密码不能少于6位");
        put(a, "password", s(p, "password"));
        return ok("密码已重置");
    }

    /**
     * grantType 0, taskId, mobile, coin, uuid: grants the task's coins once per ISO week (weekly
     * sign-in) or once ever (registration bonus); when already granted -65 (this week's sign-in) or
     * -6 (the bonus: TianYiRegisterActivity reads it as logged in all the same).
     */
    private static JSONObject grantCoin(Map<String, String> p) {
        String task = s(p, "taskId");
        int coin = TASK_WEEKLY.equals(task) ? 5 : TASK_REGISTER.equals(task) ? 50 : 0;
        if (coin == 0 || !"0".equals(s(p, "grantType")) || s(p, "uuid").isEmpty())
            return fail(BAD_PARAM, "参数错误");
        JSONObject a = accounts.get(s(p, "mobile"));
        if (a == null)
            return fail(NO_ACCOUNT, "天翼账号不存在");
        LocalDate today = LocalDate.now();
        String period = TASK_WEEKLY.equals(task)
                ? today.get(IsoFields.WEEK_BASED_YEAR) + "W" + today.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) : "ever";
        if (!grants.add(s(p, "mobile") + "/" + task + "/" + period))
            return TASK_WEEKLY.equals(task) ? fail(GRANTED, "本周已签到") : fail(BONUS_GRANTED, "已领取过注册奖励");
        put(a, "coin", a.optInt("coin") + coin);
        return ok("赠送成功");
    }

    /** accessToken -> coin. */
    private static JSONObject userCoin(Map<String, String> p) {
        String mobile = tokens.get(s(p, "accessToken"));
        JSONObject a = mobile == null ? null : accounts.get(mobile);
        if (a == null)
            return fail(BAD_TOKEN, "accessToken无效");
        return put(ok("查询成功"), "coin", a.optInt("coin"));
    }

    /** imsi -> mdn (the mobile of the SIM card). */
    private static JSONObject mdnByImsi(Map<String, String> p) {
        String mobile = imsis.get(s(p, "imsi"));
        if (mobile == null)
            return fail(UNKNOWN_IMSI, "无法识别该SIM卡");
        return put(ok("查询成功"), "mdn", mobile);
    }

    /** imsi -> accessToken of the account of the SIM card's mobile. */
    private static JSONObject loginByImsi(Map<String, String> p) {
        String mobile = imsis.get(s(p, "imsi"));
        if (mobile == null)
            return fail(UNKNOWN_IMSI, "无法识别该SIM卡");
        if (!accounts.containsKey(mobile))
            return fail(NO_ACCOUNT, "天翼账号不存在");
        return put(ok("登录成功"), "accessToken", token(mobile));
    }

    // ---------------------------------------------------------------- helpers

    /** True (and the captcha is spent) when code is the one last sent to mobile for type. */
    private static boolean useCaptcha(String mobile, String type, String code) {
        String sent = captchas.get(mobile + "/" + type);
        if (sent == null || !sent.equals(code))
            return false;
        captchas.remove(mobile + "/" + type);
        return true;
    }

    private static String token(String mobile) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, mobile);
        return t;
    }

    private static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static JSONObject ok(String msg) {
        return o("result", OK, "msg", msg);
    }

    private static JSONObject fail(int result, String msg) {
        return o("result", result, "msg", msg);
    }
}
