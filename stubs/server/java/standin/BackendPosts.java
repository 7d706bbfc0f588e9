/*
 * Stand-in for the app's backend, written for this project: notices (api_teacher_notice_*.do) and
 * homework (api_teacher_work_*.do), which share one shape: a sender, classes, receivers with a
 * delivery state, photos, and a review state (1 pending, 2 rejected, 3 passed).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import standin.Backend.ApiError;
import standin.Backend.Call;

import static standin.Backend.o;
import static standin.Backend.put;

final class BackendPosts {

    static final int PENDING = 1, REJECTED = 2, PASSED = 3;

    private final Backend b;
    private final String kind;
    private final int mod;
    private final String label;
    private final List<JSONObject> posts = new ArrayList<JSONObject>();

    BackendPosts(Backend b, String kind, int mod, String label) {
        this.b = b;
        this.kind = kind;
        this.mod = mod;
        this.label = label;
    }

    private boolean work() {
        return "work".equals(kind);
    }

    void register() {
        String p = "api_teacher_" + kind + "_";
        b.api(p + "upload.do", c -> {
            byte[] image = c.req.files.get("image");
            if (image == null || image.length == 0)
                throw new ApiError(Backend.BAD_PARAM, "请选择图片");
            return o("id", String.valueOf(b.files.image(kind, image, c.req.fileNames.get("image"))));
        });
        b.api(p + "add.do", c -> add(c, false));
        b.api(p + "add2.do", c -> add(c, true));
        b.api(p + "list2.do", c -> {
            int classId = c.i("classid", 0), status = c.i("status", 0);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject post : sorted()) {
                if (visible(c, post) && (status <= 0 || post.optInt("status") == status)
                        && (classId <= 0 || Backend.ints(post.optJSONArray("cids")).contains(classId)))
                    rows.add(row(post));
            }
            return c.page(rows);
        });
        b.api(p + "mylist.do", c -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject post : sorted()) {
                if (post.optInt("userid") == c.i("uid", c.uid()))
                    rows.add(row(post));
            }
            return c.page(rows);
        });
        b.api(p + (work() ? "info.do" : "info2.do"), c -> detail(find(c.i("id", 0))));
        b.api(p + "edit.do", c -> {
            JSONObject post = own(c, find(c.i("id", 0)));
            if (!c.has("title"))
                throw new ApiError(Backend.BAD_PARAM, "请输入标题");
            put(put(post, "title", c.s("title")), "content", c.s("content"));
            put(post, "photos", b.files.checkPhotos(c.s("photoids")));
            if (work() && c.has("comtime"))
                put(post, "comtime", c.s("comtime"));
            if (!c.leader() && reviewed())
                put(post, "status", PENDING);
            return null;
        });
        b.api(p + "delete.do", c -> {
            posts.remove(own(c, find(c.i("id", 0))));
            return null;
        });
        b.api(p + "review.do", c -> {
            review(c, find(c.i("id", 0)), c.i("status", 0));
            return null;
        });
        b.api(p + "reviewall.do", c -> {
            b.leaderOnly(c);
            for (int id : c.ids("ids")) {
                JSONObject post = get(id);
                if (post != null && post.optInt("status") == PENDING)
                    review(c, post, PASSED);
            }
            return null;
        });
    }

    void load(JSONArray seed) {
        posts.clear();
        for (JSONObject s : Backend.list(seed)) {
            JSONArray photos = b.files.seedImages(s.optJSONArray("photos"));
            // Receivers: the children in "uids" when given, else every child of the classes "cids".
            JSONArray cids = s.optJSONArray("cids");
            boolean some = s.has("uids");
            JSONArray rec = b.recipients(Backend.ints(s.optJSONArray("uids")),
                    some ? new ArrayList<Integer>() : Backend.ints(cids), Backend.ints(s.optJSONArray("tids")));
            JSONObject states = s.optJSONObject("states");
            for (JSONObject r : Backend.list(rec)) {
                if (states != null)
                    put(r, "status", states.optInt(String.valueOf(Backend.recipientUser(r)), 0));
            }
            posts.add(o("id", s.optInt("id"), "userid", s.optInt("userid"), "cids", cids, "title", s.optString("title"),
                    "content", s.optString("content"), "dateline", s.optString("dateline"), "comtime", s.optString("comtime"),
                    "status", s.optInt("status"), "photos", photos, "receivers", rec));
        }
    }

    JSONObject get(int id) {
        for (JSONObject post : posts) {
            if (post.optInt("id") == id)
                return post;
        }
        return null;
    }

    /** Number of posts waiting for review that were sent after since (epoch s). */
    int pendingAfter(long since) {
        int n = 0;
        for (JSONObject post : posts) {
            if (post.optInt("status") == PENDING && Backend.seconds(post.optString("dateline")) > since)
                n++;
        }
        return n;
    }

    /** The receiver's state (1 reached, 2 read) after the push stand-in's feedback. */
    void feedback(int id, int receiverUid, int state) {
        JSONObject post = get(id);
        for (JSONObject r : post == null ? new ArrayList<JSONObject>() : Backend.list(post.optJSONArray("receivers"))) {
            if (Backend.recipientUser(r) == receiverUid && r.optInt("status") < state)
                put(r, "status", state);
        }
    }

    /**
     * api_teacher_message_info.do with uid + nid/wid: sends the post again to one receiver; a
     * failed delivery (-1) is undelivered (0) again.
     */
    Object resend(Call c, int id) {
        JSONObject post = find(id);
        if (post.optInt("status") != PASSED)
            throw new ApiError(Backend.BAD_PARAM, label + "审核通过后才能重发");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject r : Backend.list(post.optJSONArray("receivers"))) {
            if (r.optInt("userid") == c.i("uid", 0))
                rows.add(r.optInt("status") < 0 ? put(r, "status", 0) : r);
        }
        if (rows.isEmpty())
            throw new ApiError(Backend.BAD_PARAM, "该用户不是接收人");
        deliver(post, rows);
        return null;
    }

    private boolean reviewed() {
        return b.privilege.optInt(work() ? "conf_work" : "conf_notice", 0) == 0;
    }

    /**
     * add: a teacher's post to children of the own class (userids) and staff (tids); add2: the
     * leader's, to whole classes (cids), children (uids) and staff (tids).
     */
    private Object add(Call c, boolean leaderForm) {
        if (!c.has("title"))
            throw new ApiError(Backend.BAD_PARAM, "请输入标题");
        if (work() && !c.has("comtime"))
            throw new ApiError(Backend.BAD_PARAM, "请选择完成时间");
        List<Integer> classIds = leaderForm ? c.ids("cids")
                : Collections.singletonList(c.i("classid", c.actor.optInt("classid")));
        JSONArray rec = b.recipients(c.ids(leaderForm ? "uids" : "userids"),
                leaderForm ? classIds : new ArrayList<Integer>(), c.ids("tids"));
        if (rec.length() == 0)
            throw new ApiError(Backend.BAD_PARAM, "请选择接收人");
        int status = c.leader() || !reviewed() ? PASSED : PENDING;
        JSONObject post = o("id", b.nextId(), "userid", c.uid(), "cids", new JSONArray(classIds), "title", c.s("title"),
                "content", c.s("content"), "dateline", Backend.now(), "comtime", c.s("comtime"), "status", status,
                "photos", b.files.checkPhotos(c.s("photoids")), "receivers", rec);
        posts.add(post);
        if (status == PASSED)
            deliver(post, Backend.list(rec));
        return null;
    }

    private void review(Call c, JSONObject post, int status) {
        boolean owner = post.optInt("userid") == c.uid();
        if (status < PENDING || status > PASSED)
            throw new ApiError(Backend.BAD_PARAM, "审核状态错误");
        if (!c.leader() && !(owner && status == PENDING && post.optInt("status") != PASSED))
            throw new ApiError(Backend.DENIED, "只有园长可以审核");
        int before = post.optInt("status");
        put(post, "status", status);
        if (status == PASSED && before != PASSED)
            deliver(post, Backend.list(post.optJSONArray("receivers")));
        if (!owner && status != PENDING && status != before) {
            Set<String> tag = Collections.singleton(Backend.tag(mod, post.optInt("userid")));
            b.push(tag, mod, "您的" + label + "「" + post.optString("title") + "」" + (status == PASSED ? "已审核通过" : "未通过审核"),
                    post.optString("content"), "{'id':" + post.optInt("id") + "}", c.uid());
        }
    }

    /** Pushes the post to the receivers with the app; the others get it as an SMS. */
    private void deliver(JSONObject post, List<JSONObject> rows) {
        Set<String> tags = new LinkedHashSet<String>();
        Set<String> phones = new LinkedHashSet<String>();
        for (JSONObject r : rows) {
            JSONObject u = b.users.get(Backend.recipientUser(r));
            if (u == null)
                continue;
            if (u.optInt("clientlogin", 1) != 3)
                tags.add(Backend.tag(mod, u.optInt("uid")));
            else
                phones.add(u.optString("phone"));
        }
        int noticeId = b.push(tags, mod, post.optString("title"), post.optString("content"),
                "{'id':" + post.optInt("id") + "}", post.optInt("userid"));
        b.pushTargets.put(noticeId, o("kind", kind, "id", post.optInt("id")));
        if (!phones.isEmpty())
            b.sms(kind, phones, "【" + b.schoolInfo.optString("name") + "】" + post.optString("title") + "：" + post.optString("content"));
    }

    private boolean visible(Call c, JSONObject post) {
        if (c.leader() || post.optInt("userid") == c.uid())
            return true;
        if (post.optInt("status") != PASSED)
            return false;
        if (Backend.ints(post.optJSONArray("cids")).contains(c.actor.optInt("classid")))
            return true;
        for (JSONObject r : Backend.list(post.optJSONArray("receivers"))) {
            if (r.optInt("parentid") < 0 && r.optInt("userid") == c.uid())
                return true;
        }
        return false;
    }

    private List<JSONObject> sorted() {
        List<JSONObject> out = new ArrayList<JSONObject>(posts);
        out.sort((x, y) -> {
            int d = y.optString("dateline").compareTo(x.optString("dateline"));
            return d != 0 ? d : Integer.compare(y.optInt("id"), x.optInt("id"));
        });
        return out;
    }

    private JSONObject find(int id) {
        JSONObject post = get(id);
        if (post == null)
            throw new ApiError(Backend.GONE, "该" + label + "已被删除");
        return post;
    }

    private JSONObject own(Call c, JSONObject post) {
        if (!c.leader() && post.optInt("userid") != c.uid())
            throw new ApiError(Backend.DENIED, "只能修改自己发布的" + label);
        return post;
    }

    /** A list row: bean.ClassNotice / bean.Homework. */
    private JSONObject row(JSONObject post) {
        JSONArray cids = post.optJSONArray("cids");
        JSONObject row = o("id", post.optInt("id"), "userid", post.optInt("userid"),
                "classid", cids != null && cids.length() > 0 ? cids.optInt(0) : 0, "status", post.optInt("status"),
                "title", post.optString("title"), "content", post.optString("content"), "dateline", post.optString("dateline"));
        return work() ? put(row, "comtime", post.optString("comtime")) : row;
    }

    /** bean.NoticeDet / bean.HomeworkDet: the row with sender, photos and receivers. */
    private JSONObject detail(JSONObject post) {
        JSONObject d = row(post);
        JSONArray members = new JSONArray();
        for (JSONObject r : Backend.list(post.optJSONArray("receivers")))
            members.put(b.recipientJson(r));
        JSONObject sender = b.users.get(post.optInt("userid"));
        put(d, "username", sender == null ? "" : sender.optString("username"));
        put(d, "schoolid", String.valueOf(b.schoolInfo.optInt("id")));
        put(d, "photo_list", b.files.photoList(post.optJSONArray("photos")));
        return put(d, "member_list", members);
    }
}
