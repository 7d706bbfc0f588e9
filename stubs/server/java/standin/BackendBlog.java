/*
 * Stand-in for the app's backend, written for this project: the class blog (api_teacher_dynamic_*.do):
 * posts with photos, comments and likes, their review state (1 pending, 2 rejected, 3 passed), and
 * each author's messages about comments and likes.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Backend.ApiError;
import standin.Backend.Call;

import static standin.Backend.o;
import static standin.Backend.put;

final class BackendBlog {

    private static final int PENDING = 1, PASSED = 3, COMMENT = 1, LIKE = 2, MOD = 5;

    private final Backend b;
    private final List<JSONObject> posts = new ArrayList<JSONObject>();
    /** messages to authors: {msg_id, owner, did, mtype, actor, msg, ctime, read} */
    private final List<JSONObject> messages = new ArrayList<JSONObject>();

    BackendBlog(Backend b) {
        this.b = b;
    }

    void register() {
        String p = "api_teacher_dynamic_";
        b.api(p + "list.do", c -> {
            int classId = c.i("classid", 0), status = c.i("status", 0);
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject post : sorted()) {
                boolean visible = c.leader() || post.optInt("status") == PASSED || post.optInt("userid") == c.uid();
                if (visible && (status <= 0 || post.optInt("status") == status) && inClass(post, classId))
                    rows.add(json(post));
            }
            return c.page(rows);
        });
        b.api(p + "clist.do", c -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject post : sorted()) {
                if (post.optInt("status") == PASSED && inClass(post, c.i("classid", c.actor.optInt("classid"))))
                    rows.add(json(post));
            }
            return c.page(rows);
        });
        b.api(p + "mlist2.do", c -> {
            int uid = c.i("uid", c.uid());
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject post : sorted()) {
                if (post.optInt("userid") == uid && (uid == c.uid() || post.optInt("status") == PASSED)) {
                    JSONObject row = json(post);
                    row.remove("comm_list");
                    row.remove("like_list");
                    rows.add(put(row, "userid", String.valueOf(uid)));
                }
            }
            return c.page(rows);
        });
        b.api(p + "info2.do", c -> json(find(c.i("id", 0))));
        b.api(p + "upload.do", c -> {
            byte[] image = c.req.files.get("image");
            if (image == null || image.length == 0)
                throw new ApiError(Backend.BAD_PARAM, "请选择图片");
            return o("id", b.files.image("dynamic", image, c.req.fileNames.get("image")));
        });
        b.api(p + "add.do", c -> add(c, c.actor.optInt("classid")));
        b.api(p + "add2.do", c -> add(c, c.i("classid", 0)));
        b.api(p + "edit.do", c -> {
            JSONObject post = own(c, find(c.i("id", 0)));
            put(put(post, "message", c.s("msg")), "photos", b.files.checkPhotos(c.s("photoids")));
            if (!c.leader() && reviewed())
                put(post, "status", PENDING);
            return null;
        });
        b.api(p + "del.do", c -> {
            posts.remove(own(c, find(c.i("id", 0))));
            return null;
        });
        b.api(p + "like.do", this::like);
        b.api(p + "comment2.do", this::comment);
        b.api(p + "delcomment.do", c -> {
            JSONObject post = find(c.i("did", 0));
            JSONObject cm = null;
            for (JSONObject x : Backend.list(post.optJSONArray("comments"))) {
                if (x.optInt("id") == c.i("comm_id", 0))
                    cm = x;
            }
            if (cm == null)
                throw new ApiError(Backend.GONE, "该评论已被删除");
            if (!c.leader() && cm.optInt("userid") != c.uid() && post.optInt("userid") != c.uid())
                throw new ApiError(Backend.DENIED, "只能删除自己的评论");
            Backend.removeWhere(post.optJSONArray("comments"), "id", cm.optInt("id"));
            return null;
        });
        b.api(p + "review.do", c -> {
            int status = c.i("status", 0);
            if (status < PENDING || status > PASSED)
                throw new ApiError(Backend.BAD_PARAM, "审核状态错误");
            JSONObject post = find(c.i("id", 0));
            // the author may hand a post that did not pass in again (status 1)
            if (!(status == PENDING && post.optInt("userid") == c.uid() && post.optInt("status") != PASSED))
                b.leaderOnly(c);
            put(post, "status", status);
            return null;
        });
        b.api(p + "reviewall.do", c -> {
            b.leaderOnly(c);
            for (int id : c.ids("ids")) {
                JSONObject post = get(id);
                if (post != null && post.optInt("status") == PENDING)
                    put(post, "status", PASSED);
            }
            return null;
        });
        b.api(p + "slist.do", c -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                JSONObject m = messages.get(i);
                if (m.optInt("owner") == c.i("uid", c.uid())) {
                    rows.add(messageJson(m));
                    put(m, "read", true);
                }
            }
            return c.page(rows);
        });
        b.api(p + "delmsg.do", c -> {
            messages.removeIf(m -> m.optInt("owner") == c.i("uid", c.uid()));
            return null;
        });
        b.api(p + "msgcount.do", c -> {
            int count = 0;
            String avatar = "";
            for (JSONObject m : messages) {
                if (m.optInt("owner") == c.i("uid", c.uid()) && !m.optBoolean("read")) {
                    count++;
                    avatar = b.who(m.optInt("actor")).optString("avatar");
                }
            }
            return o("count", count, "avatar", avatar);
        });
        b.api(p + "count.do", c -> {
            int count = 0;
            for (JSONObject post : posts) {
                if (post.optInt("status") == PASSED && post.optInt("userid") != c.uid()
                        && inClass(post, c.i("classid", c.actor.optInt("classid"))) && post.optLong("ctime") > c.i("ctime", 0))
                    count++;
            }
            return o("count", count);
        });
    }

    void load(JSONArray seed) {
        posts.clear();
        messages.clear();
        for (JSONObject s : Backend.list(seed)) {
            long ctime = Backend.seconds(s.optString("ctime"));
            JSONObject post = o("id", s.optInt("id"), "userid", s.optInt("userid"), "classid", s.optInt("classid"),
                    "message", s.optString("message"), "ctime", ctime, "status", s.optInt("status"),
                    "photos", b.files.seedImages(s.optJSONArray("photos")), "comments", new JSONArray(), "likes", new JSONArray());
            posts.add(post);
            List<JSONObject> comments = Backend.list(s.optJSONArray("comments"));
            for (int i = 0; i < comments.size(); i++) {
                JSONObject cm = comments.get(i);
                addComment(post, cm.optInt("id"), cm.optInt("userid"), cm.optString("message"), cm.optInt("reply", -1),
                        -1, ctime + 600L * (i + 1), false);
            }
            for (int uid : Backend.ints(s.optJSONArray("likes")))
                addLike(post, uid, ctime + 300, false);
        }
    }

    JSONObject get(int id) {
        for (JSONObject post : posts) {
            if (post.optInt("id") == id)
                return post;
        }
        return null;
    }

    int pendingAfter(long since) {
        int n = 0;
        for (JSONObject post : posts) {
            if (post.optInt("status") == PENDING && post.optLong("ctime") > since)
                n++;
        }
        return n;
    }

    private boolean reviewed() {
        return b.privilege.optInt("conf_dynamic", 0) == 0;
    }

    /** A post of class 0 is the whole school's and shows in every class. */
    private static boolean inClass(JSONObject post, int classId) {
        return classId <= 0 || post.optInt("classid") == classId || post.optInt("classid") == 0;
    }

    private Object add(Call c, int classId) {
        JSONArray photos = b.files.checkPhotos(c.s("photoids"));
        if (!c.has("msg") && photos.length() == 0)
            throw new ApiError(Backend.BAD_PARAM, "请输入内容或选择图片");
        posts.add(o("id", b.nextId(), "userid", c.uid(), "classid", Math.max(0, classId), "message", c.s("msg"),
                "ctime", System.currentTimeMillis() / 1000, "status", c.leader() || !reviewed() ? PASSED : PENDING,
                "photos", photos, "comments", new JSONArray(), "likes", new JSONArray()));
        return null;
    }

    /** like_opt 1 likes (once), 2 takes the like back; answers the like's id. */
    private Object like(Call c) {
        JSONObject post = find(c.i("did", 0));
        JSONArray likes = post.optJSONArray("likes");
        for (JSONObject l : Backend.list(likes)) {
            if (l.optInt("userid") == c.uid()) {
                if (c.i("like_opt", 1) == 2)
                    Backend.removeWhere(likes, "userid", c.uid());
                return o("id", l.optInt("id"));
            }
        }
        if (c.i("like_opt", 1) == 2)
            return o("id", 0);
        return o("id", addLike(post, c.uid(), System.currentTimeMillis() / 1000, true));
    }

    /** A comment, or with comm_id (or uid2) a reply; answers the comment's id. */
    private Object comment(Call c) {
        JSONObject post = find(c.i("did", 0));
        if (!c.has("msg"))
            throw new ApiError(Backend.BAD_PARAM, "请输入评论内容");
        int replyTo = c.i("comm_id", -1);
        int toUser = -1;
        if (replyTo >= 0) {
            boolean found = false;
            for (JSONObject x : Backend.list(post.optJSONArray("comments")))
                found |= x.optInt("id") == replyTo;
            if (!found)
                throw new ApiError(Backend.GONE, "该评论已被删除");
        } else {
            toUser = c.i("uid2", -1);
        }
        return o("id", addComment(post, b.nextId(), c.uid(), c.s("msg"), replyTo, toUser, System.currentTimeMillis() / 1000, true));
    }

    private int addComment(JSONObject post, int id, int uid, String text, int replyTo, int toUser, long ctime, boolean push) {
        for (JSONObject x : Backend.list(post.optJSONArray("comments"))) {
            if (x.optInt("id") == replyTo)
                toUser = x.optInt("userid");
        }
        post.optJSONArray("comments").put(o("id", id, "userid", uid, "message", text, "ctime", ctime, "userid2", toUser));
        String name = displayName(uid);
        tell(post, post.optInt("userid"), uid, COMMENT, text, ctime, name + "评论了你的动态", push);
        if (toUser > 0 && toUser != post.optInt("userid"))
            tell(post, toUser, uid, COMMENT, text, ctime, name + "回复了你的评论", push);
        return id;
    }

    private int addLike(JSONObject post, int uid, long ctime, boolean push) {
        int id = b.nextId();
        post.optJSONArray("likes").put(o("id", id, "userid", uid, "ctime", ctime));
        tell(post, post.optInt("userid"), uid, LIKE, "", ctime, displayName(uid) + "赞了你的动态", push);
        return id;
    }

    /** A message to a user about a comment or like by someone else, pushed when it is new. */
    private void tell(JSONObject post, int owner, int actor, int type, String text, long ctime, String title, boolean push) {
        if (owner == actor)
            return;
        messages.add(o("msg_id", b.nextId(), "owner", owner, "did", post.optInt("id"), "mtype", type, "actor", actor,
                "msg", text, "ctime", ctime, "read", false));
        if (push)
            b.push(Collections.singleton(Backend.tag(MOD, owner)), MOD, title, text, "{'id':" + post.optInt("id") + "}", actor);
    }

    /** A parent as "王小明妈妈", staff by name. */
    private String displayName(int uid) {
        JSONObject w = b.who(uid);
        JSONObject u = b.users.get(uid);
        return w.optString("username") + (u != null && Backend.isParent(u) ? w.optString("relatename") : "");
    }

    private List<JSONObject> sorted() {
        List<JSONObject> out = new ArrayList<JSONObject>(posts);
        out.sort((x, y) -> Long.compare(y.optLong("ctime") * 100000 + y.optInt("id"), x.optLong("ctime") * 100000 + x.optInt("id")));
        return out;
    }

    private JSONObject find(int id) {
        JSONObject post = get(id);
        if (post == null)
            throw new ApiError(Backend.GONE, "该动态已被删除");
        return post;
    }

    private JSONObject own(Call c, JSONObject post) {
        if (!c.leader() && post.optInt("userid") != c.uid())
            throw new ApiError(Backend.DENIED, "只能修改自己的动态");
        return post;
    }

    /** bean.Blog: the post with its author, comments, likes and photos. */
    private JSONObject json(JSONObject post) {
        JSONObject w = b.who(post.optInt("userid"));
        JSONArray comments = new JSONArray();
        // comm_list newest first: bean.Blog turns it round into the order they were written.
        List<JSONObject> stored = Backend.list(post.optJSONArray("comments"));
        Collections.reverse(stored);
        for (JSONObject cm : stored) {
            int to = cm.optInt("userid2", -1);
            comments.put(o("id", cm.optInt("id"), "userid", cm.optInt("userid"), "username", displayName(cm.optInt("userid")),
                    "userid2", to, "username2", to > 0 ? displayName(to) : "", "message", cm.optString("message"),
                    "ctime", cm.optLong("ctime"), "relateid", String.valueOf(b.who(cm.optInt("userid")).optInt("relateid")),
                    "relateid2", to > 0 ? String.valueOf(b.who(to).optInt("relateid")) : ""));
        }
        JSONArray likes = new JSONArray();
        for (JSONObject l : Backend.list(post.optJSONArray("likes")))
            likes.put(o("id", String.valueOf(l.optInt("id")), "userid", l.optInt("userid"), "username", displayName(l.optInt("userid")),
                    "relateid", String.valueOf(b.who(l.optInt("userid")).optInt("relateid")), "ctime", l.optLong("ctime")));
        return o("id", post.optInt("id"), "classid", post.optInt("classid"), "userid", post.optInt("userid"),
                "relateid", w.optInt("relateid"), "username", w.optString("username"), "message", post.optString("message"),
                "comment_count", comments.length(), "like_count", likes.length(), "ctime", post.optLong("ctime"),
                "relatename", w.optString("relatename"), "avatar", w.optString("avatar"), "status", post.optInt("status"),
                "comm_list", comments, "like_list", likes, "photo_list", b.files.photoList(post.optJSONArray("photos")));
    }

    /** bean.BlogMsg: who commented or liked which post. */
    private JSONObject messageJson(JSONObject m) {
        JSONObject post = get(m.optInt("did"));
        JSONObject w = b.who(m.optInt("actor"));
        JSONArray photos = post == null ? new JSONArray() : b.files.photoList(post.optJSONArray("photos"));
        return o("avatar", w.optString("avatar"), "ctime", m.optLong("ctime"), "did", m.optInt("did"),
                "message", post == null ? "" : post.optString("message"), "msg", m.optString("msg"),
                "msg_id", String.valueOf(m.optInt("msg_id")), "mtype", m.optInt("mtype"), "relateid", w.optInt("relateid"),
                "relatename", w.optString("relatename"),
                "thumb", photos.length() > 0 ? photos.optJSONObject(0).optString("thumb") : "",
                "userid", String.valueOf(m.optInt("actor")), "username", w.optString("username"));
    }
}
