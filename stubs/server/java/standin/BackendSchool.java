/*
 * Stand-in for the app's backend, written for this project: attendance, school buses, weekly
 * recipes, safety and parenting articles, the help page, SMS, app invitations (promotion), the
 * 21CN binding records and the leader's review counts.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.Backend.ApiError;
import standin.Backend.Call;
import standin.Backend.Html;

import static standin.Backend.esc;
import static standin.Backend.o;
import static standin.Backend.put;

final class BackendSchool {

    private final Backend b;
    private final List<JSONObject> attendance = new ArrayList<JSONObject>();
    private final List<JSONObject> buses = new ArrayList<JSONObject>();
    private final List<JSONObject> recipes = new ArrayList<JSONObject>();
    private final List<JSONObject> articles = new ArrayList<JSONObject>();
    private final List<JSONObject> smsList = new ArrayList<JSONObject>();
    private final List<JSONObject> promotions = new ArrayList<JSONObject>();
    /** phone -> 21CN binding {id, userid, utype, phone, ctime, userpwd, checks} */
    private final Map<String, JSONObject> bindings = new LinkedHashMap<String, JSONObject>();
    private JSONArray help;

    BackendSchool(Backend b) {
        this.b = b;
    }

    void load(JSONObject seed) {
        attendance.clear();
        buses.clear();
        recipes.clear();
        articles.clear();
        smsList.clear();
        promotions.clear();
        bindings.clear();
        help = seed.optJSONArray("help");
        for (JSONObject a : Backend.list(seed.optJSONArray("attendance"))) {
            String day = day(a.optInt("day"));
            attendance.add(o("id", a.optInt("id"), "userid", a.optInt("userid"), "day", day,
                    "in_time", a.optString("in").isEmpty() ? "" : day + " " + a.optString("in"),
                    "out_time", a.optString("out").isEmpty() ? "" : day + " " + a.optString("out"),
                    "in_relate", a.optString("in_relate"), "out_relate", a.optString("out_relate"),
                    "in_photo", a.optString("in_photo"), "out_photo", a.optString("out_photo")));
        }
        buses.addAll(Backend.list(seed.optJSONArray("buses")));
        articles.addAll(Backend.list(seed.optJSONArray("articles")));
        for (JSONObject r : Backend.list(seed.optJSONArray("recipes"))) {
            JSONArray days = new JSONArray();
            for (JSONObject d : Backend.list(r.optJSONArray("days"))) {
                JSONArray foods = new JSONArray();
                for (int i = 0; i < d.optJSONArray("foods").length(); i++) {
                    JSONArray f = d.optJSONArray("foods").optJSONArray(i);
                    foods.put(o("food_type", f.optInt(0), "food_name", f.optString(1), "food_desc", f.optString(2)));
                }
                days.put(o("week_day", d.optString("week_day"), "food_list", foods));
            }
            recipes.add(recipe(r.optInt("id"), r.optInt("userid"), r.optString("dateline"), r, days));
        }
        for (JSONObject s : Backend.list(seed.optJSONArray("sms")))
            smsList.add(o("id", s.optInt("id"), "userid", s.optInt("userid"), "dateline", s.optString("dateline"),
                    "message", s.optString("message"), "receivers", b.recipients(Backend.ints(s.optJSONArray("uids")),
                            new ArrayList<Integer>(), Backend.ints(s.optJSONArray("tids")))));
        for (JSONObject p : Backend.list(seed.optJSONArray("promotions")))
            promotions.add(o("id", p.optInt("id"), "userid", p.optInt("userid"), "classid", p.optInt("classid"),
                    "dateline", p.optString("dateline"), "message", p.optString("message"),
                    "receivers", invitees(Backend.ints(p.optJSONArray("pids")), Backend.ints(p.optJSONArray("tids")))));
    }

    void register() {
        registerAttendance();
        registerBuses();
        registerRecipes();
        registerContent();
        registerMessages();
        b.api("api_teacher_review_count.do", c -> o("annou_count", b.notices.pendingAfter(c.i("ctime", 0)),
                "works_count", b.works.pendingAfter(c.i("ctime2", 0)), "dynamic_count", b.blog.pendingAfter(c.i("ctime3", 0))));
        b.api("api_users_21cn_info.do", c -> binding(c.s("phone")));
        b.api("api_users_21cn_bind.do", c -> {
            if (bindings.containsKey(c.s("phone")))
                throw new ApiError(Backend.BOUND, "该手机号已绑定天翼账号");
            if (!c.has("phone") || !c.has("userpwd"))
                throw new ApiError(Backend.BAD_PARAM, "缺少手机号或密码");
            bindings.put(c.s("phone"), o("id", b.nextId(), "userid", c.i("userid", c.uid()), "utype", c.i("utype", 2),
                    "phone", c.s("phone"), "ctime", System.currentTimeMillis() / 1000, "userpwd", c.s("userpwd"),
                    "checks", new JSONArray()));
            return null;
        });
        b.api("api_users_21cn_check.do", c -> {
            binding(c.s("phone")).optJSONArray("checks").put(Backend.now());
            return null;
        });
        b.api("api_users_21cn_edit.do", c -> {
            put(binding(c.s("phone")), "userpwd", c.s("userpwd"));
            return null;
        });
    }

    /** For tests: binds phone's app account (userid) to its 21CN account since ctime (s), with userpwd. */
    void bind21cn(String phone, int userid, String userpwd, long ctime) {
        bindings.put(phone, o("id", b.nextId(), "userid", userid, "utype", 2, "phone", phone, "ctime", ctime,
                "userpwd", userpwd, "checks", new JSONArray()));
    }

    /** For tests: a copy of the 21CN binding of phone, or null. */
    JSONObject binding21cn(String phone) {
        JSONObject bnd = bindings.get(phone);
        return bnd == null ? null : o("id", bnd.optInt("id"), "userid", bnd.optInt("userid"), "utype", bnd.optInt("utype"),
                "phone", phone, "ctime", bnd.optLong("ctime"), "userpwd", bnd.optString("userpwd"),
                "checks", bnd.optJSONArray("checks").length());
    }

    private JSONObject binding(String phone) {
        JSONObject bnd = bindings.get(phone);
        if (bnd == null)
            throw new ApiError(Backend.NOT_BOUND, "该手机号未绑定天翼账号");
        return bnd;
    }

    private static void needModule(Call c, int code, String what) {
        if (!Backend.ids(c.actor.optString("moduleids")).contains(code))
            throw new ApiError(Backend.DENIED, "没有" + what + "的权限");
    }

    // ---------------------------------------------------------------- attendance

    private void registerAttendance() {
        b.api("api_teacher_attend_class.do", c -> childAttendance(c.i("classid", c.actor.optInt("classid")), c.s("day")));
        b.api("api_teacher_attend_childlist.do", c -> childAttendance(c.i("classid", 0), c.s("day")));
        b.api("api_teacher_attend_teacherlist.do", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject u : b.staff())
                out.put(attendanceRow(record(u.optInt("uid"), c.s("day")), u.optInt("uid"), u.optString("username"),
                        u.optString("headpic"), c.s("day")));
            return out;
        });
        b.api("api_teacher_attend_self.do", c -> {
            String[] ym = c.s("year_month").split("-");
            if (ym.length < 2 || !ym[0].trim().matches("\\d{4}") || !ym[1].trim().matches("\\d{1,2}"))
                throw new ApiError(Backend.BAD_PARAM, "月份格式错误");
            String month = String.format("%s-%02d", ym[0].trim(), Integer.parseInt(ym[1].trim()));
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject a : attendance) {
                if (a.optInt("userid") == c.uid() && a.optString("day").startsWith(month))
                    rows.add(detail(a));
            }
            rows.sort((x, y) -> y.optString("dateline").compareTo(x.optString("dateline")));
            return new JSONArray(rows);
        });
        b.api("api_teacher_attend_info.do", c -> {
            for (JSONObject a : attendance) {
                if (a.optInt("id") == c.i("id", 0))
                    return detail(a);
            }
            throw new ApiError(Backend.GONE, "该考勤记录不存在");
        });
    }

    /** Every child of the class (0: of the school) with the day's record, empty times when absent. */
    private JSONArray childAttendance(int classId, String day) {
        JSONArray out = new JSONArray();
        for (JSONObject ch : b.childrenOf(classId))
            out.put(put(attendanceRow(record(ch.optInt("id"), day), ch.optInt("id"), ch.optString("name"),
                    ch.optString("avatar"), day), "classid", ch.optInt("classid")));
        return out;
    }

    private JSONObject record(int userid, String day) {
        for (JSONObject a : attendance) {
            if (a.optInt("userid") == userid && a.optString("day").equals(day))
                return a;
        }
        return null;
    }

    /** bean.StuAttDetail / ClasAtt / L_TeacherAtt. */
    private static JSONObject attendanceRow(JSONObject a, int userid, String name, String avatar, String day) {
        JSONObject r = a == null ? new JSONObject() : a;
        return o("id", r.optInt("id", -1), "userid", String.valueOf(userid), "username", name, "avatar", Backend.url(avatar),
                "dateline", day, "in_time", r.optString("in_time"), "out_time", r.optString("out_time"),
                "in_relate", r.optString("in_relate"), "out_relate", r.optString("out_relate"),
                "in_photo", Backend.url(r.optString("in_photo")), "out_photo", Backend.url(r.optString("out_photo")));
    }

    /** bean.AttDet / TeacherOnDutyRec. */
    private static JSONObject detail(JSONObject a) {
        return o("id", a.optInt("id"), "userid", a.optInt("userid"), "dateline", a.optString("day"),
                "in_time", a.optString("in_time"), "out_time", a.optString("out_time"),
                "in_photo", Backend.url(a.optString("in_photo")), "out_photo", Backend.url(a.optString("out_photo")));
    }

    /** Backend.addAttendance: today's record of a child or staff member, with a snapshot; pushed. */
    JSONObject checkIn(int userid, boolean in, String relate) {
        String day = day(0);
        JSONObject a = record(userid, day);
        if (a == null) {
            a = o("id", b.nextId(), "userid", userid, "day", day, "in_time", "", "out_time", "", "in_relate", "",
                    "out_relate", "", "in_photo", "", "out_photo", "");
            attendance.add(a);
        }
        String side = in ? "in" : "out";
        String photo = "att/" + a.optInt("id") + "_" + side + ".png";
        b.files.putPicture(photo);
        put(put(put(a, side + "_time", Backend.now()), side + "_relate", relate == null ? "" : relate), side + "_photo", photo);
        Set<String> tags = new LinkedHashSet<String>();
        JSONObject child = b.children.get(userid);
        if (child == null) {
            tags.add(Backend.tag(4, userid));
        } else {
            for (JSONObject link : Backend.list(child.optJSONArray("parents")))
                tags.add(Backend.tag(4, link.optInt("uid")));
        }
        String name = child == null ? b.who(userid).optString("username") : child.optString("name");
        b.push(tags, 4, name + (child == null ? (in ? "已到岗" : "已离岗") : (in ? "已入园" : "已离园")), a.optString(side + "_time"), "{'id':" + a.optInt("id") + "}", userid);
        return detail(a);
    }

    private static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, offset);
        return String.format("%tY-%<tm-%<td", cal);
    }

    // ---------------------------------------------------------------- buses

    private void registerBuses() {
        b.api("api_teacher_buslist.do", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject bus : buses) {
                double[] at = position(bus);
                out.put(o("busnumber", bus.optString("busnumber"), "gpsid", bus.optString("gpsid"), "buslocationx", at[0],
                        "buslocationy", at[1], "buslocationname", bus.optString("name"),
                        "bususernum", String.valueOf(bus.optJSONArray("people").length()),
                        "busupdatetime", bus.optString("updatetime"), "busspeed", bus.optString("speed")));
            }
            return out;
        });
        b.api("api_teacher_busmap.do", c -> {
            JSONObject bus = bus(c.s("gpsid"));
            double[] at = position(bus);
            JSONArray track = new JSONArray();
            for (int i = 0; i < bus.optJSONArray("track").length(); i++) {
                JSONArray p = bus.optJSONArray("track").optJSONArray(i);
                track.put(o("x", p.optDouble(0), "y", p.optDouble(1)));
            }
            JSONObject loc = b.schoolInfo.optJSONObject("location");
            return o("busnumber", bus.optString("busnumber"), "buslocationx", at[0], "buslocationy", at[1],
                    "schoollocalx", loc.optDouble("x"), "schoollocaly", loc.optDouble("y"),
                    "buslocationname", bus.optString("name"), "busspeed", bus.optString("speed"), "localxy", track);
        });
        b.api("api_teacher_busin.do", c -> {
            JSONObject bus = bus(c.s("gpsid"));
            JSONArray people = new JSONArray();
            for (int id : Backend.ints(bus.optJSONArray("people"))) {
                JSONObject ch = b.children.get(id);
                if (ch != null)
                    people.put(o("name", ch.optString("name")));
            }
            return o("buspic", Backend.url(bus.optString("pic")), "busupdatetime", bus.optString("updatetime"), "buspeople", people);
        });
    }

    private JSONObject bus(String gpsid) {
        for (JSONObject bus : buses) {
            if (bus.optString("gpsid").equals(gpsid))
                return bus;
        }
        throw new ApiError(Backend.GONE, "该校车不存在");
    }

    /** The bus is where its track ends. */
    private static double[] position(JSONObject bus) {
        JSONArray track = bus.optJSONArray("track");
        JSONArray last = track.optJSONArray(track.length() - 1);
        return new double[] {last.optDouble(0), last.optDouble(1)};
    }

    // ---------------------------------------------------------------- recipes

    private void registerRecipes() {
        b.api("api_teacher_recipes_list2.do", c -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject r : recipes)
                rows.add(o("id", r.optInt("id"), "name", r.optString("name"), "dateline", r.optString("dateline"),
                        "date_start", r.optString("date_start"), "date_end", r.optString("date_end")));
            rows.sort((x, y) -> y.optString("dateline").compareTo(x.optString("dateline")));
            return c.page(rows);
        });
        b.api("api_teacher_recipes_info.do", c -> {
            JSONObject r = findRecipe(c.i("rid", 0));
            JSONObject out = new JSONObject(r.toString());
            out.remove("userid");
            return out;
        });
        b.api("api_teacher_recipes_add.do", c -> {
            needModule(c, 1013, "发布食谱");
            JSONObject f;
            try {
                f = new JSONObject(c.s("foodstr"));
            } catch (org.json.JSONException e) {
                throw new ApiError(Backend.BAD_PARAM, "食谱数据格式错误");
            }
            if (f.optString("name").isEmpty() || f.optJSONArray("data_list") == null)
                throw new ApiError(Backend.BAD_PARAM, "请填写食谱名称和每天的菜单");
            int rid = c.i("rid", 0);
            if (rid > 0)
                recipes.remove(findRecipe(rid));
            JSONObject r = recipe(rid > 0 ? rid : b.nextId(), c.uid(), Backend.now(), f, f.optJSONArray("data_list"));
            recipes.add(r);
            return o("id", r.optInt("id"));
        });
        b.api("api_teacher_recipes_delete.do", c -> {
            JSONObject r = findRecipe(c.i("id", 0));
            if (!c.leader() && r.optInt("userid") != c.uid())
                throw new ApiError(Backend.DENIED, "只能删除自己发布的食谱");
            recipes.remove(r);
            return null;
        });
    }

    /** bean.FoodDetAll with day and food ids: days {week_day, food_list [{food_type, food_name, food_desc}]}. */
    private JSONObject recipe(int id, int userid, String dateline, JSONObject head, JSONArray days) {
        JSONArray dayList = new JSONArray();
        for (JSONObject d : Backend.list(days)) {
            JSONArray foods = new JSONArray();
            for (JSONObject f : Backend.list(d.optJSONArray("food_list")))
                foods.put(o("food_id", b.nextId(), "food_type", f.optInt("food_type"), "food_name", f.optString("food_name"),
                        "food_desc", f.optString("food_desc"), "week_day", d.optString("week_day")));
            dayList.put(o("day_id", b.nextId(), "week_day", d.optString("week_day"), "food_list", foods));
        }
        return o("id", id, "userid", userid, "name", head.optString("name"), "dateline", dateline,
                "date_start", head.optString("date_start"), "date_end", head.optString("date_end"), "day_list", dayList);
    }

    private JSONObject findRecipe(int id) {
        for (JSONObject r : recipes) {
            if (r.optInt("id") == id)
                return r;
        }
        throw new ApiError(Backend.GONE, "该食谱已被删除");
    }

    // ---------------------------------------------------------------- articles and pages

    private void registerContent() {
        b.api("api_teacher_content_list.do", c -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (JSONObject a : articles) {
                if (a.optInt("type") == c.i("type", 1))
                    rows.add(info(a));
            }
            rows.sort((x, y) -> y.optString("dateline").compareTo(x.optString("dateline")));
            return c.page(rows);
        });
        b.api("api_teacher_content_show.do", c -> {
            for (JSONObject a : articles) {
                if (a.optInt("id") == c.i("cid", 0))
                    return page(a.optString("title"), "<p class=\"time\">" + esc(a.optString("dateline")) + "</p>"
                            + (a.optString("thumb").isEmpty() ? "" : "<img src=\"" + Backend.url(a.optString("thumb")) + "\">")
                            + a.optString("body"));
            }
            return new Html(404, page("文章不存在", "<p>该文章已被删除。</p>").text);
        });
        b.api("api_teacher_help.do", c -> {
            StringBuilder sb = new StringBuilder();
            for (JSONObject q : Backend.list(help))
                sb.append("<h3>").append(esc(q.optString("q"))).append("</h3><p>").append(esc(q.optString("a"))).append("</p>");
            return page("使用帮助", sb.toString());
        });
    }

    private static Html page(String title, String body) {
        return new Html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                + "</h1>" + body + "</body></html>");
    }

    /** bean.Information. */
    private static JSONObject info(JSONObject a) {
        return o("id", a.optInt("id"), "title", a.optString("title"), "dateline", a.optString("dateline"),
                "description", a.optString("description"), "thumb", Backend.url(a.optString("thumb")));
    }

    /** Backend.addArticle: pushed as module 3 to the tag b_3_a (everyone receiving articles). */
    JSONObject addArticle(int type, String title, String description, String body) {
        JSONObject a = o("id", b.nextId(), "type", type, "title", title, "description", description, "thumb", "",
                "dateline", Backend.now(), "body", body);
        articles.add(a);
        // parms carries the article as JSON with single quotes; the app turns them back into double ones.
        b.push(Collections.singleton("b_3_a"), 3, title, description, info(a).toString().replace('"', '\''), 0);
        return info(a);
    }

    // ---------------------------------------------------------------- SMS and invitations

    private void registerMessages() {
        b.api("api_teacher_message_send.do", c -> {
            needModule(c, 1014, "发送短信");
            if (!c.has("content"))
                throw new ApiError(Backend.BAD_PARAM, "请输入短信内容");
            JSONArray rec = b.recipients(c.ids("uids"), new ArrayList<Integer>(), c.ids("tids"));
            if (rec.length() == 0)
                throw new ApiError(Backend.BAD_PARAM, "请选择接收人");
            for (JSONObject r : Backend.list(rec))
                put(r, "status", 1);
            smsList.add(o("id", b.nextId(), "userid", c.uid(), "dateline", Backend.now(), "message", c.s("content"), "receivers", rec));
            b.sms("sms", phones(rec), c.s("content"));
            return null;
        });
        b.api("api_teacher_message_list.do", c -> {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            for (int i = smsList.size() - 1; i >= 0; i--) {
                JSONObject s = smsList.get(i);
                if (s.optInt("userid") == c.i("uid", c.uid())) {
                    String names = b.names(s.optJSONArray("receivers"));
                    rows.add(o("id", s.optInt("id"), "member_list", names, "message", s.optString("message"),
                            "dateline", s.optString("dateline"), "names", names, "userid", String.valueOf(s.optInt("userid"))));
                }
            }
            return c.page(rows);
        });
        b.api("api_teacher_message_info.do", c -> {
            if (c.has("nid"))
                return b.notices.resend(c, c.i("nid", 0));
            if (c.has("wid"))
                return b.works.resend(c, c.i("wid", 0));
            for (JSONObject s : smsList) {
                if (s.optInt("id") == c.i("mid", 0)) {
                    JSONObject sender = b.users.get(s.optInt("userid"));
                    return o("message", s.optString("message"), "id", s.optInt("id"), "userid", s.optInt("userid"),
                            "dateline", s.optString("dateline"), "username", sender == null ? "" : sender.optString("username"),
                            "member_list", receiverList(s.optJSONArray("receivers")));
                }
            }
            throw new ApiError(Backend.GONE, "该短信记录不存在");
        });
        b.api("api_teacher_promotion_add2.do", c -> {
            needModule(c, 1015, "发送邀请");
            JSONArray rec = invitees(c.ids("pids"), c.ids("tids"));
            if (rec.length() == 0)
                throw new ApiError(Backend.BAD_PARAM, "请选择接收人");
            String msg = c.has("msg") ? c.s("msg") : "邀请您安装" + b.schoolInfo.optString("name") + "家长端";
            promotions.add(o("id", b.nextId(), "userid", c.uid(), "classid", c.i("classid", 0), "dateline", Backend.now(),
                    "message", msg, "receivers", rec));
            b.sms("invite", phones(rec), msg);
            return null;
        });
        b.api("api_teacher_promotion_list.do", c -> promotionList(c, c.i("classid", c.actor.optInt("classid"))));
        b.api("api_teacher_promotion_list2.do", c -> promotionList(c, 0));
        b.api("api_teacher_promotion_info.do", c -> {
            for (JSONObject p : promotions) {
                if (p.optInt("id") == c.i("id", 0))
                    return o("message", p.optString("message"), "id", p.optInt("id"), "dateline", p.optString("dateline"),
                            "member_list", receiverList(p.optJSONArray("receivers")));
            }
            throw new ApiError(Backend.GONE, "该邀请记录不存在");
        });
    }

    /** Receiver rows of parents (by uid, with their first child) and staff members. */
    private JSONArray invitees(List<Integer> parentIds, List<Integer> staffIds) {
        JSONArray rec = b.recipients(new ArrayList<Integer>(), new ArrayList<Integer>(), staffIds);
        for (int pid : new LinkedHashSet<Integer>(parentIds)) {
            for (JSONObject ch : b.children.values()) {
                if (idsOf(ch).contains(pid)) {
                    rec.put(o("userid", ch.optInt("id"), "parentid", pid, "status", 0));
                    break;
                }
            }
        }
        return rec;
    }

    private static List<Integer> idsOf(JSONObject child) {
        List<Integer> out = new ArrayList<Integer>();
        for (JSONObject link : Backend.list(child.optJSONArray("parents")))
            out.add(link.optInt("uid"));
        return out;
    }

    private JSONArray promotionList(Call c, int classId) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (int i = promotions.size() - 1; i >= 0; i--) {
            JSONObject p = promotions.get(i);
            if (classId <= 0 || p.optInt("classid") == classId)
                rows.add(o("id", p.optInt("id"), "classid", p.optInt("classid"), "dateline", p.optString("dateline"),
                        "userid", p.optInt("userid"), "message", p.optString("message"),
                        "member_list", b.names(p.optJSONArray("receivers"))));
        }
        return c.page(rows);
    }

    /** bean.AdReceiver rows; an invitation's receiver counts as reached once the app is installed. */
    private JSONArray receiverList(JSONArray rows) {
        JSONArray out = new JSONArray();
        for (JSONObject r : Backend.list(rows)) {
            JSONObject j = b.recipientJson(r);
            JSONObject u = b.users.get(Backend.recipientUser(r));
            int status = r.optInt("status") == 0 && u != null && u.optInt("clientlogin", 1) != 3 ? 1 : r.optInt("status");
            out.put(o("userid", j.optInt("userid"), "username", j.optString("username"), "relateid", j.optInt("relateid"),
                    "parentid", j.optInt("parentid", -1), "relatename", j.optString("relatename"), "status", status));
        }
        return out;
    }

    private Set<String> phones(JSONArray rows) {
        Set<String> out = new LinkedHashSet<String>();
        for (JSONObject r : Backend.list(rows)) {
            JSONObject u = b.users.get(Backend.recipientUser(r));
            if (u != null)
                out.add(u.optString("phone"));
        }
        return out;
    }
}
