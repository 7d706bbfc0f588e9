/*
 * Stand-in for the app's backend (Server.getDomain() + api_*.do), written for this project: in-memory
 * state seeded from stubs/server/seed.json, answers computed from the requests. This file holds the
 * state, the envelope, sessions, accounts, members and classes; BackendPosts (notices, homework),
 * BackendBlog and BackendSchool (attendance, buses, recipes, articles, SMS, invitations, 21CN) the rest.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;

public class Backend implements HttpHandler {

    public static final String FILES_URL = "http://files.example/";

    /** Endpoints answered without a session: before login, and the pages a WebView opens. */
    private static final Set<String> OPEN = new LinkedHashSet<String>(Arrays.asList("api_teacher_login.do",
            "api_teacher_pwd_send.do", "api_teacher_pwd_code.do", "api_teacher_pwd_edit.do",
            "api_version_check.do", "api_teacher_content_show.do", "api_teacher_help.do"));

    static final int OK = 1, SESSION = 1000, LOGIN_FAILED = 1001, BAD_PARAM = 1002, ELSEWHERE = 1003,
            DENIED = 1004, NOT_BOUND = 1005, BOUND = 1006, NO_PHONE = 1007, GONE = 1008, BAD_CODE = 1009,
            OLD_PWD = -2;

    interface Api {
        Object run(Call c) throws Exception;
    }

    /** An answer that is a web page, not an envelope. */
    static final class Html {
        final int status;
        final String text;

        Html(int status, String text) {
            this.status = status;
            this.text = text;
        }
    }

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String info) {
            super(info);
            this.code = code;
        }
    }

    /** One api call: its parameters and the logged-in user (null on the open endpoints). */
    final class Call {
        final String api;
        final Http.Req req;
        JSONObject actor;

        Call(String api, Http.Req req) {
            this.api = api;
            this.req = req;
        }

        String s(String k) {
            String v = req.params.get(k);
            return v == null ? "" : v.trim();
        }

        boolean has(String k) {
            return !s(k).isEmpty();
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        List<Integer> ids(String k) {
            return Backend.ids(s(k));
        }

        int uid() {
            return actor.optInt("uid");
        }

        boolean leader() {
            return isLeader(actor);
        }

        /** The rows of page "page" (1-based) of "pagesize" (30 by default) rows. */
        JSONArray page(List<JSONObject> rows) {
            int size = Math.max(1, i("pagesize", 30));
            int from = (Math.max(1, i("page", 1)) - 1) * size;
            JSONArray out = new JSONArray();
            for (int n = from; n < rows.size() && n < from + size; n++)
                out.put(rows.get(n));
            return out;
        }
    }

    private final File dir;
    private final PrivateKey loginKey;
    private final Map<String, Api> apis = new HashMap<String, Api>();
    private final SecureRandom random = new SecureRandom();
    private final List<Object[]> queuedPushes = new ArrayList<Object[]>();

    final FilesHost files = new FilesHost(this);
    final BackendPosts notices = new BackendPosts(this, "notice", 1, "通知");
    final BackendPosts works = new BackendPosts(this, "work", 2, "作业");
    final BackendBlog blog = new BackendBlog(this);
    final BackendSchool school = new BackendSchool(this);

    // State, rebuilt from the seed by reset().
    JSONObject schoolInfo;
    JSONObject privilege;
    JSONObject version;
    final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
    final Map<Integer, JSONObject> children = new LinkedHashMap<Integer, JSONObject>();
    final Map<Integer, JSONObject> classes = new LinkedHashMap<Integer, JSONObject>();
    /** session id -> uid; uid -> its live session id; session id -> device id */
    final Map<String, Integer> sessions = new HashMap<String, Integer>();
    final Map<Integer, String> liveSession = new HashMap<Integer, String>();
    final Map<String, String> sessionDevice = new HashMap<String, String>();
    /** phone -> the last verification code sent by api_teacher_pwd_send.do */
    final Map<String, String> smsCodes = new HashMap<String, String>();
    /** every SMS and invitation "sent": {type, phones, text, time} */
    final List<JSONObject> outbox = new ArrayList<JSONObject>();
    final List<JSONObject> feedbacks = new ArrayList<JSONObject>();
    final List<JSONObject> statRecords = new ArrayList<JSONObject>();
    /** every push handed to PushHook: {tags, msg} */
    final List<JSONObject> pushes = new ArrayList<JSONObject>();
    /** push notice_id -> {kind, id} of the notice or homework it delivered */
    final Map<Integer, JSONObject> pushTargets = new HashMap<Integer, JSONObject>();
    private int nextId;
    private int pushSeq;

    Backend(File dir) {
        this.dir = dir;
        try {
            StringBuilder key = new StringBuilder();
            for (String line : Files.readAllLines(new File(dir, "login_rsa_private.key").toPath())) {
                if (!line.startsWith("#"))
                    key.append(line.trim());
            }
            loginKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key.toString())));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the login key", e);
        }
        register(this);
        notices.register();
        works.register();
        blog.register();
        school.register();
        reset();
    }

    // ---------------------------------------------------------------- for tests

    /** Drops all state and loads the seed again. */
    public synchronized void reset() {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()),
                    StandardCharsets.UTF_8));
            users.clear();
            children.clear();
            classes.clear();
            sessions.clear();
            liveSession.clear();
            sessionDevice.clear();
            smsCodes.clear();
            outbox.clear();
            feedbacks.clear();
            statRecords.clear();
            pushes.clear();
            pushTargets.clear();
            queuedPushes.clear();
            nextId = 1000;
            pushSeq = 0;
            files.reset(seed);
            schoolInfo = seed.getJSONObject("school");
            privilege = schoolInfo.getJSONObject("privilege");
            version = seed.getJSONObject("version");
            long now = System.currentTimeMillis() / 1000;
            for (JSONObject c : list(seed.getJSONArray("classes")))
                classes.put(c.getInt("id"), c);
            for (JSONObject u : list(seed.getJSONArray("users")))
                users.put(u.getInt("uid"), put(u, "mtime", now));
            for (JSONObject c : list(seed.getJSONArray("children")))
                children.put(c.getInt("id"), put(c, "mtime", now));
            notices.load(seed.getJSONArray("notices"));
            works.load(seed.getJSONArray("homework"));
            blog.load(seed.getJSONArray("blogs"));
            school.load(seed);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad seed", e);
        }
    }

    public synchronized JSONObject user(int uid) {
        return users.get(uid);
    }

    public synchronized JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (phone.equals(u.optString("phone")))
                return u;
        }
        return null;
    }

    /** The live session id of a user, or null. */
    public synchronized String sessionOf(int uid) {
        return liveSession.get(uid);
    }

    /** The verification code last sent to phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized List<JSONObject> outbox() {
        return new ArrayList<JSONObject>(outbox);
    }

    public synchronized List<JSONObject> feedbacks() {
        return new ArrayList<JSONObject>(feedbacks);
    }

    /** The records of operation_uploadLog.do uploads. */
    public synchronized List<JSONObject> statRecords() {
        return new ArrayList<JSONObject>(statRecords);
    }

    /** Every push made: {"tags":[…], "msg":{…}}. */
    public synchronized List<JSONObject> pushes() {
        return new ArrayList<JSONObject>(pushes);
    }

    /** Offers the seed's newer version (or stops offering it); forced = result 2. */
    public synchronized void setUpdate(boolean enabled, boolean forced) {
        put(version, "enabled", enabled);
        put(version, "force", forced);
    }

    public synchronized JSONObject notice(int id) {
        return notices.get(id);
    }

    public synchronized JSONObject homework(int id) {
        return works.get(id);
    }

    public synchronized JSONObject blogPost(int id) {
        return blog.get(id);
    }

    /** A stored file of the files host (path relative to http://files.example/), or null. */
    public byte[] file(String path) {
        return files.get(path);
    }

    /**
     * What the push stand-in reports back for a push (flag 2 reached, 3 read) from the client of
     * user receiverUid: the receiver's state in the notice or homework it delivered.
     */
    public void pushFeedback(int noticeId, int receiverUid, int flag) {
        synchronized (this) {
            JSONObject target = pushTargets.get(noticeId);
            if (target != null) {
                BackendPosts posts = "notice".equals(target.optString("kind")) ? notices : works;
                posts.feedback(target.optInt("id"), receiverUid, flag == 3 ? 2 : 1);
            }
        }
    }

    /** Records an attendance check (in or out) of a child or staff member now, and pushes it. */
    public JSONObject addAttendance(int userid, boolean in, String relate) {
        JSONObject r;
        synchronized (this) {
            r = school.checkIn(userid, in, relate);
        }
        flushPushes();
        return r;
    }

    /** Publishes an article (type 1 safety, 2 parenting) and pushes it to everyone. */
    public JSONObject addArticle(int type, String title, String description, String body) {
        JSONObject a;
        synchronized (this) {
            a = school.addArticle(type, title, description, body);
        }
        flushPushes();
        return a;
    }

    /** Binds phone's app account (userid) to its 21CN account since ctime (epoch s); userpwd as the app stores it. */
    public synchronized void bind21cn(String phone, int userid, String userpwd, long ctime) {
        school.bind21cn(phone, userid, userpwd, ctime);
    }

    /** A copy of the 21CN binding of phone {id, userid, utype, phone, ctime, userpwd, checks (how many)}, or null. */
    public synchronized JSONObject binding21cn(String phone) {
        return school.binding21cn(phone);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Http.Req req = Http.read(ex);
        if (req.path.equals("operation_uploadLog.do")) {
            Http.sendText(ex, 200, "application/json", statUpload(req));
            return;
        }
        Api api = apis.get(req.path);
        if (api == null) {
            Http.sendText(ex, 404, "text/plain", "not found: " + req.path);
            return;
        }
        Object answer;
        int code = OK;
        String info = "成功";
        synchronized (this) {
            Call c = new Call(req.path, req);
            try {
                if (!OPEN.contains(req.path)) {
                    Integer uid = sessions.get(c.s("sessionId"));
                    c.actor = uid == null ? null : users.get(uid);
                    if (c.actor == null)
                        throw new ApiError(SESSION, "登录已失效，请重新登录");
                }
                answer = api.run(c);
            } catch (ApiError e) {
                queuedPushes.clear();
                answer = null;
                code = e.code;
                info = e.getMessage();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        flushPushes();
        if (answer instanceof Html) {
            Html h = (Html) answer;
            Http.sendText(ex, h.status, "text/html", h.text);
            return;
        }
        JSONArray data = answer instanceof JSONArray ? (JSONArray) answer : new JSONArray();
        if (answer instanceof JSONObject)
            data.put(answer);
        // error_code quoted and neither first nor last: CacheWrapper only caches what its pattern finds.
        JSONObject env = o("request_url", req.path, "error_code", String.valueOf(code), "error_info", info,
                "data_list", data);
        Http.sendText(ex, 200, "application/json", env.toString());
    }

    private synchronized String statUpload(Http.Req req) {
        byte[] file = req.files.get("image");
        try {
            JSONArray records = new JSONArray(new String(file == null ? new byte[0] : file, StandardCharsets.UTF_8));
            statRecords.addAll(list(records));
            return "{\"error_code\":1}";
        } catch (JSONException e) {
            return "{\"error_code\":0,\"error_info\":\"统计数据格式错误\"}";
        }
    }

    void api(String name, Api a) {
        apis.put(name, a);
    }

    // ---------------------------------------------------------------- pushes

    /**
     * Queues a module push (m_type 1) to the tags; it goes out through PushHook once the request's
     * state change is done. Returns its notice_id.
     */
    int push(Collection<String> tags, int mod, String title, String content, String parms, int sender) {
        int id = ++pushSeq;
        if (tags.isEmpty())
            return id;
        JSONObject msg = o("tl", title, "ct", content, "parms", parms, "mod", mod,
                "st_tm", System.currentTimeMillis() / 1000, "notice_id", id, "m_type", 1,
                "us", String.valueOf(sender), "uid", sender);
        List<String> t = new ArrayList<String>(tags);
        pushes.add(o("tags", new JSONArray(t), "msg", msg));
        queuedPushes.add(new Object[] {t, msg});
        return id;
    }

    @SuppressWarnings("unchecked")
    private void flushPushes() {
        List<Object[]> out;
        synchronized (this) {
            out = new ArrayList<Object[]>(queuedPushes);
            queuedPushes.clear();
        }
        for (Object[] p : out)
            PushHook.push((List<String>) p[0], (JSONObject) p[1]);
    }

    /** Tag of one user for a module: b_<mod>_u_<uid>. */
    static String tag(int mod, int uid) {
        return "b_" + mod + "_u_" + uid;
    }

    // ---------------------------------------------------------------- accounts

    private static void register(Backend b) {
        b.api("api_teacher_login.do", b::login);
        b.api("api_teacher_info.do", c -> b.userJson(c.has("uid") && b.users.containsKey(c.i("uid", 0))
                ? b.users.get(c.i("uid", 0)) : c.actor));
        b.api("api_teacher_logout.do", c -> {
            b.sessions.remove(c.s("sessionId"));
            b.sessionDevice.remove(c.s("sessionId"));
            b.liveSession.remove(c.uid());
            return o("uid", c.uid());
        });
        b.api("api_teacher_pwd_send.do", b::sendCode);
        b.api("api_teacher_pwd_code.do", c -> {
            b.checkCode(c);
            return o("phone", c.s("phone"));
        });
        b.api("api_teacher_pwd_edit.do", c -> {
            JSONObject u = b.checkCode(c);
            b.setPassword(u, c.s("newpwd"));
            b.smsCodes.remove(c.s("phone"));
            return o("uid", u.optInt("uid"));
        });
        b.api("api_teacher_updatepwd.do", c -> {
            if (!c.actor.optString("password").equals(c.s("oldpwd")))
                throw new ApiError(OLD_PWD, "旧密码错误");
            b.setPassword(c.actor, c.s("newpwd"));
            return o("uid", c.uid());
        });
        b.api("api_version_check.do", b::versionCheck);
        b.api("api_teacher_config_info.do", c -> b.privilege);
        b.api("api_teacher_config_edit.do", c -> {
            b.leaderOnly(c);
            for (String k : new String[] {"conf_open_msg", "conf_open_dynamic", "conf_notice", "conf_work", "conf_dynamic"}) {
                if (c.has(k))
                    put(b.privilege, k, c.i(k, 0));
            }
            return b.privilege;
        });
        b.api("api_teacher_class_list.do", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject cl : b.classes.values())
                out.put(o("cid", cl.optInt("id"), "name", cl.optString("name")));
            return out;
        });
        b.api("api_teacher_members.do", c -> b.classMembers(c, c.i("type", 0) == 1));
        // The SMS picker: the class's teachers and parents (the app sends to those two kinds only).
        b.api("api_teacher_phone_list.do", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject row : list(b.classMembers(c, false))) {
                if (row.optInt("usertype") != 2)
                    out.put(row);
            }
            return out;
        });
        b.api("api_teacher_members2.do", b::noticeMembers);
        b.api("api_teacher_members_plist.do", c -> b.newParents(0));
        b.api("api_teacher_members_tlist.do", c -> b.newStaff(0));
        b.api("api_teacher_members_update.do", c -> {
            long since = c.i("utime", 1) <= 1 ? 0 : c.i("utime", 1);
            return o("teacher_list", b.newStaff(since), "parent_list", b.newParents(since), "delete_list", new JSONArray());
        });
        b.api("api_teacher_uploadavatar.do", c -> {
            byte[] image = c.req.files.get("image");
            if (image == null)
                throw new ApiError(BAD_PARAM, "请选择头像图片");
            String path = b.files.store("avatar", image, c.req.fileNames.get("image"));
            put(c.actor, "headpic", path + "?w=80");
            put(c.actor, "mtime", System.currentTimeMillis() / 1000);
            return o("headpic", url(c.actor.optString("headpic")));
        });
        b.api("api_teacher_feedback_add.do", c -> {
            if (!c.has("msg"))
                throw new ApiError(BAD_PARAM, "请输入反馈内容");
            JSONObject f = o("id", b.nextId(), "userid", c.uid(), "msg", c.s("msg"), "dateline", now());
            b.feedbacks.add(f);
            return o("id", f.optInt("id"));
        });
    }

    private Object login(Call c) throws Exception {
        JSONObject u = userByPhone(c.s("loginuser"));
        if (u == null || !decryptPassword(c.s("loginpwd")).equals(u.optString("password")))
            throw new ApiError(LOGIN_FAILED, "账号或密码错误");
        if (isParent(u))
            throw new ApiError(DENIED, "家长账号请使用家长端登录");
        int uid = u.optInt("uid");
        String live = liveSession.get(uid);
        String device = c.s("deviceid");
        if (live != null && !live.equals(c.s("sessionId")) && !device.equals(sessionDevice.get(live))
                && !"1".equals(c.s("login")))
            throw new ApiError(ELSEWHERE, "该账号已在其他设备登录");
        if (live != null) {
            sessions.remove(live);
            sessionDevice.remove(live);
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, uid);
        sessionDevice.put(session, device);
        liveSession.put(uid, session);
        return put(userJson(u), "sessionId", session);
    }

    /** Plain text of a loginpwd (RSA/ECB/PKCS1 + Base64); "" when it does not decrypt. */
    private String decryptPassword(String loginpwd) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, loginKey);
            byte[] data = Base64.getMimeDecoder().decode(loginpwd.replace(' ', '+'));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "\u0000";
        }
    }

    private Object sendCode(Call c) {
        JSONObject u = userByPhone(c.s("phone"));
        if (u == null || isParent(u))
            throw new ApiError(NO_PHONE, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(c.s("phone"), code);
        sms("code", Arrays.asList(c.s("phone")), "您的验证码是" + code + "，请勿告诉他人。");
        return null;
    }

    private JSONObject checkCode(Call c) {
        String code = smsCodes.get(c.s("phone"));
        if (code == null || !code.equals(c.s("code")))
            throw new ApiError(BAD_CODE, "验证码错误");
        return userByPhone(c.s("phone"));
    }

    private void setPassword(JSONObject u, String pwd) {
        if (!pwd.matches("^[a-zA-Z0-9]{6,18}$"))
            throw new ApiError(BAD_PARAM, "密码须为6-18位字母或数字");
        put(u, "password", pwd);
        // The first password change ends the first login.
        if (u.optInt("clientlogin") == 3) {
            put(u, "clientlogin", 1);
            put(u, "mtime", System.currentTimeMillis() / 1000);
        }
    }

    private Object versionCheck(Call c) {
        boolean newer = version.optBoolean("enabled") && compareVersions(c.s("phone_v"), version.optString("version")) < 0;
        return o("result", newer ? (version.optBoolean("force") ? 2 : 1) : 0,
                "url", newer ? "http://apps.example/" + version.optString("file") : "",
                "title", newer ? version.optString("title") : "", "desc", newer ? version.optString("desc") : "",
                "version", version.optString("version"));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0)
                return d;
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    void leaderOnly(Call c) {
        if (!c.leader())
            throw new ApiError(DENIED, "只有园长可以进行此操作");
    }

    /** Records an SMS (or invitation) "sent" to the phones; nothing leaves the machine. */
    void sms(String type, Collection<String> phones, String text) {
        outbox.add(o("type", type, "phones", new JSONArray(new ArrayList<String>(phones)), "text", text, "time", now()));
    }

    // ---------------------------------------------------------------- people

    static boolean isLeader(JSONObject u) {
        return "2".equals(u.optString("usertype"));
    }

    static boolean isParent(JSONObject u) {
        return "5".equals(u.optString("usertype"));
    }

    JSONObject userJson(JSONObject u) {
        int cid = u.optInt("classid");
        return o("uid", u.optInt("uid"), "username", u.optString("username"), "usertype", u.optString("usertype"),
                "classid", cid, "classname", className(cid), "schoolid", schoolInfo.optInt("id"),
                "schoolname", schoolInfo.optString("name"), "schoolicon", url(schoolInfo.optString("icon")),
                "headpic", url(u.optString("headpic")), "moduleids", u.optString("moduleids"),
                "phone", u.optString("phone"), "clientlogin", u.optInt("clientlogin", 1),
                "groupid", schoolInfo.optInt("groupid"));
    }

    String className(int cid) {
        JSONObject c = classes.get(cid);
        return c == null ? "" : c.optString("name");
    }

    /** Staff of the school: the leader and the teachers. */
    List<JSONObject> staff() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject u : users.values()) {
            if (!isParent(u))
                out.add(u);
        }
        return out;
    }

    List<JSONObject> childrenOf(int classId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject ch : children.values()) {
            if (classId <= 0 || ch.optInt("classid") == classId)
                out.add(ch);
        }
        return out;
    }

    /** How a user is named beside posts and comments: a parent by child and relation. */
    JSONObject who(int uid) {
        JSONObject u = users.get(uid);
        if (u == null)
            return o("username", "", "relatename", "", "relateid", 0, "avatar", "");
        if (isParent(u)) {
            for (JSONObject ch : children.values()) {
                for (JSONObject link : list(ch.optJSONArray("parents"))) {
                    if (link.optInt("uid") == uid)
                        return o("username", ch.optString("name"), "relatename", link.optString("relate"),
                                "relateid", link.optInt("relateid"), "avatar", url(u.optString("headpic")));
                }
            }
        }
        return o("username", u.optString("username"), "relatename", isLeader(u) ? "园长" : isParent(u) ? "家长" : "老师",
                "relateid", 0, "avatar", url(u.optString("headpic")));
    }

    /** A member row as bean.Receiver reads it: a staff member, or one parent of a child. */
    JSONObject memberRow(JSONObject child, JSONObject link, JSONObject u) {
        JSONObject row = o("userid", child == null ? u.optInt("uid") : child.optInt("id"),
                "schoolid", schoolInfo.optInt("id"),
                "username", child == null ? u.optString("username") : child.optString("name"),
                "usertype", Integer.parseInt(u.optString("usertype")), "phone", u.optString("phone"),
                "clientlogin", u.optInt("clientlogin", 1),
                "classname", className(child == null ? u.optInt("classid") : child.optInt("classid")),
                "avatar", url(u.optString("headpic")));
        if (child == null)
            return put(put(put(row, "relatename", isLeader(u) ? "园长" : "老师"), "relateid", 0), "parentid", -1);
        return put(put(put(row, "relatename", link.optString("relate")), "relateid", link.optInt("relateid")),
                "parentid", u.optInt("uid"));
    }

    /** Class members: its teachers and the leader (unless parentsOnly), then each child's parents. */
    private JSONArray classMembers(Call c, boolean parentsOnly) {
        int classId = c.i("classid", c.actor.optInt("classid"));
        JSONArray out = new JSONArray();
        if (!parentsOnly) {
            for (JSONObject u : staff()) {
                if (u.optInt("uid") != c.uid() && (isLeader(u) || u.optInt("classid") == classId))
                    out.put(memberRow(null, null, u));
            }
        }
        for (JSONObject ch : childrenOf(classId)) {
            for (JSONObject link : list(ch.optJSONArray("parents"))) {
                JSONObject p = users.get(link.optInt("uid"));
                if (p != null)
                    out.put(memberRow(ch, link, p));
            }
        }
        return out;
    }

    /** Receivers of a notice or homework (bean.NoticeReceiver): the class's teachers, then one row per child. */
    private JSONArray noticeMembers(Call c) {
        int classId = c.i("classid", c.actor.optInt("classid"));
        JSONArray out = new JSONArray();
        for (JSONObject u : staff()) {
            if (u.optInt("uid") != c.uid() && !isLeader(u) && u.optInt("classid") == classId)
                out.put(o("phone", u.optString("phone"), "username", u.optString("username"), "userid", u.optInt("uid"),
                        "usertype", Integer.parseInt(u.optString("usertype")), "clientlogin", u.optInt("clientlogin", 1),
                        "avatar", url(u.optString("headpic"))));
        }
        for (JSONObject ch : childrenOf(classId)) {
            String phone = "";
            int login = 3;
            for (JSONObject link : list(ch.optJSONArray("parents"))) {
                JSONObject p = users.get(link.optInt("uid"));
                if (p == null)
                    continue;
                phone = phone.isEmpty() ? p.optString("phone") : phone;
                login = p.optInt("clientlogin", 1) != 3 ? 1 : login;
            }
            out.put(o("phone", phone, "username", ch.optString("name"), "userid", ch.optInt("id"), "usertype", 5,
                    "clientlogin", login, "avatar", url(ch.optString("avatar"))));
        }
        return out;
    }

    /** bean.NewReceiver rows of the staff changed after since (epoch s; 0 = all). */
    private JSONArray newStaff(long since) {
        JSONArray out = new JSONArray();
        for (JSONObject u : staff()) {
            if (u.optLong("mtime") > since)
                out.put(o("relate", isLeader(u) ? "园长" : "老师", "name", u.optString("username"), "phone", u.optString("phone"),
                        "ismsg", 2, "userid", u.optInt("uid"), "login", u.optInt("clientlogin", 1), "childid", -1,
                        "avatar", url(u.optString("headpic")), "utype", Integer.parseInt(u.optString("usertype")),
                        "classid", u.optInt("classid")));
        }
        return out;
    }

    /** bean.NewReceiver rows, one per parent of each child, changed after since (0 = all). */
    private JSONArray newParents(long since) {
        JSONArray out = new JSONArray();
        for (JSONObject ch : children.values()) {
            for (JSONObject link : list(ch.optJSONArray("parents"))) {
                JSONObject p = users.get(link.optInt("uid"));
                if (p != null && Math.max(p.optLong("mtime"), ch.optLong("mtime")) > since)
                    out.put(o("relate", link.optString("relate"), "name", ch.optString("name"), "phone", p.optString("phone"),
                            "ismsg", 2, "userid", p.optInt("uid"), "login", p.optInt("clientlogin", 1),
                            "childid", ch.optInt("id"), "avatar", url(ch.optString("avatar")), "utype", 5,
                            "classid", ch.optInt("classid")));
            }
        }
        return out;
    }

    /**
     * Receiver rows {userid, parentid, status 0} of the children (each of their parents), the
     * children of the classes, and the staff members.
     */
    JSONArray recipients(Collection<Integer> childIds, Collection<Integer> classIds, Collection<Integer> staffIds) {
        Set<Integer> kids = new LinkedHashSet<Integer>(childIds);
        for (int cid : classIds) {
            for (JSONObject ch : childrenOf(cid))
                kids.add(ch.optInt("id"));
        }
        JSONArray out = new JSONArray();
        for (int id : kids) {
            JSONObject ch = children.get(id);
            if (ch == null)
                continue;
            for (JSONObject link : list(ch.optJSONArray("parents")))
                out.put(o("userid", id, "parentid", link.optInt("uid"), "status", 0));
        }
        for (int uid : new LinkedHashSet<Integer>(staffIds)) {
            JSONObject u = users.get(uid);
            if (u != null && !isParent(u))
                out.put(o("userid", uid, "parentid", -1, "status", 0));
        }
        return out;
    }

    /** The user a receiver row reaches: the parent, or the staff member. */
    static int recipientUser(JSONObject r) {
        return r.optInt("parentid") > 0 ? r.optInt("parentid") : r.optInt("userid");
    }

    /** A receiver row as bean.Receiver reads it, with its status. */
    JSONObject recipientJson(JSONObject r) {
        JSONObject u = users.get(recipientUser(r));
        if (u == null)
            return o("userid", r.optInt("userid"), "status", r.optInt("status"));
        JSONObject child = r.optInt("parentid") > 0 ? children.get(r.optInt("userid")) : null;
        JSONObject link = null;
        if (child != null) {
            for (JSONObject l : list(child.optJSONArray("parents"))) {
                if (l.optInt("uid") == u.optInt("uid"))
                    link = l;
            }
        }
        return put(memberRow(child, link == null ? new JSONObject() : link, u), "status", r.optInt("status"));
    }

    /** Display names of receiver rows, e.g. "王小明妈妈、王老师". */
    String names(JSONArray rows) {
        StringBuilder sb = new StringBuilder();
        for (JSONObject r : list(rows)) {
            JSONObject j = recipientJson(r);
            sb.append(sb.length() > 0 ? "、" : "").append(j.optString("username"))
                    .append(r.optInt("parentid") > 0 ? j.optString("relatename") : "");
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- helpers

    int nextId() {
        return ++nextId;
    }

    /** Absolute address on the files host of a stored path ("" stays ""). */
    static String url(String path) {
        return path == null || path.isEmpty() ? "" : path.startsWith("http") ? path : FILES_URL + path;
    }

    static String now() {
        return format(System.currentTimeMillis());
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Epoch seconds of "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" (0 when unreadable). */
    static long seconds(String dateline) {
        for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f).parse(dateline).getTime() / 1000;
            } catch (ParseException e) {
                // next format
            }
        }
        return 0;
    }

    static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<Integer>();
        for (String s : csv.split(",")) {
            try {
                if (!s.trim().isEmpty())
                    out.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        return out;
    }

    static List<Integer> ints(JSONArray a) {
        List<Integer> out = new ArrayList<Integer>();
        for (int i = 0; a != null && i < a.length(); i++)
            out.add(a.optInt(i));
        return out;
    }

    static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null)
                out.add(o);
        }
        return out;
    }

    /** A JSON object of key, value pairs, in that order. */
    static JSONObject o(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2)
            put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject put(JSONObject o, String k, Object v) {
        try {
            return o.put(k, v);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Removes from a JSON array the objects whose key has the value. */
    static void removeWhere(JSONArray a, String key, int value) {
        for (int i = a.length() - 1; i >= 0; i--) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.optInt(key) == value)
                a.remove(i);
        }
    }

    /** The HTML-escaped text. */
    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
