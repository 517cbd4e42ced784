// Part of the stand-in for the app's HTTP backend (see BackendServer): the in-memory store, seeded
// from seed.json, and the answer to each API path. Envelope {"code":0,"msg":"","data":...}; a
// refused request gets code 1 and a message the app shows. Never JSON null.
package stubserver;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads every seeded list into memory once, in the constructor, which also reads each topic's
 * picture size out of its /img/WxH/ address, gives each comment the id of its thread's top-level
 * comment as root (0 for a top-level one) and starts one id counter above the highest seeded user,
 * topic and comment id. answer is synchronized: call picks a handler by path, a path it does not
 * know gives null and so code 404, and a Refused from any handler becomes code 1. Handlers read
 * and change the shared lists, the counts map behind bump and the id counter, from which new
 * users, topics, comments and feedback all take their ids. Uploaded topic pictures go into files
 * under /upload/.
 */
final class Api {

    static final String HOST = "http://api.service.example";
    /** A top-level comment with at least this many likes is listed as best (精华). */
    static final int BEST_SUPPORT = 3;
    private static final String NO_TOPIC = "话题不存在", NO_COMMENT = "评论不存在", NO_ACCOUNT = "公众号不存在";

    /** A refused request, answered with code 1 and this message. */
    static final class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final byte[] apk;
    private final List<JSONObject> users, types, healthBanners, topics, comments, wxTypes, accounts, wxBanners;
    private final List<JSONObject> feedback = new ArrayList<>();
    private final List<String> keywords = new ArrayList<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private final JSONObject version;
    private int nextId;

    Api(InputStream seedFile) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(seedFile.readAllBytes(), StandardCharsets.UTF_8));
        users = list(seed, "users");
        types = list(seed, "health_types");
        healthBanners = list(seed, "health_banners");
        topics = list(seed, "topics");
        comments = list(seed, "comments");
        wxTypes = list(seed, "wx_types");
        accounts = list(seed, "accounts");
        wxBanners = list(seed, "wx_banners");
        JSONArray k = seed.getJSONArray("keywords");
        for (int i = 0; i < k.length(); i++) keywords.add(k.getString(i));
        version = seed.getJSONObject("version");
        apk = new byte[version.getInt("apk_kb") * 1024];
        new Random(1).nextBytes(apk);
        for (JSONObject u : users) nextId = Math.max(nextId, u.optInt("uid"));
        Pattern size = Pattern.compile("/img/(\\d+)x(\\d+)/");
        for (JSONObject t : topics) {
            nextId = Math.max(nextId, t.optInt("id"));
            Matcher m = size.matcher(t.optString("pic"));
            if (m.find()) {
                t.put("pic_width", Integer.parseInt(m.group(1)));
                t.put("pic_height", Integer.parseInt(m.group(2)));
            }
        }
        for (JSONObject c : comments) { // parents come before their replies in the seed
            nextId = Math.max(nextId, c.optInt("id"));
            JSONObject parent = find(comments, "id", c.optString("pid", "0"));
            c.put("root", parent == null ? 0 : parent.optInt("root") == 0 ? parent.optInt("id") : parent.optInt("root"));
            JSONObject u = find(users, "uid", c.optString("uid"));
            if (u != null) c.put("uname", u.optString("uname"));
        }
        nextId++;
    }

    String apkName() {
        return version.optString("apk_name");
    }

    synchronized JSONObject answer(String path, Map<String, String> p, Map<String, byte[]> up) {
        try {
            Object data = call(path, p, up);
            return data == null ? o("code", 404, "msg", "接口不存在") : o("code", 0, "msg", "", "data", data);
        } catch (Refused e) {
            return o("code", 1, "msg", e.getMessage());
        }
    }

    private Object call(String path, Map<String, String> p, Map<String, byte[]> up) {
        switch (path) {
        case "/v4/health/type_list":
            return healthTypes();
        case "/v4/health/topic_list":
            return topicList(p);
        case "/v4/health/remind_count":
            return o("count", bump("remind"));
        case "/v4/health/topic_detail":
            return topicDetail(p);
        case "/v4/health/comment_list_by_tid":
            return commentPage(need(topics, p.get("tid"), NO_TOPIC).optString("id"), "1".equals(p.get("is_best")), p);
        case "/v3/health/comment_add":
            return commentAdd(p);
        case "/v3/health/comment_list":
            return commentThread(p);
        case "/v3/health/comment_support":
            return commentSupport(p);
        case "/v4/health/topic_add":
            return topicAdd(p, up);
        case "/v4/health/topic_dynamic":
            return topicDynamic(p);
        case "/v4/health/topic_del":
            return topicDel(p);
        case "/v4/health/comment_del":
            return commentDel(p);
        case "/wxt/weixin/index":
            return o("banner", rows(wxBanners, b -> o("id", b.optString("id"), "title", b.optString("title"),
                    "img", b.optString("img"), "type", b.optString("type"), "ids", b.optString("ids"), "url", b.optString("url"))),
                    "recommend", o("total", accounts.size(), "list", rows(page(accounts, p), this::org)));
        case "/wxt/weixin/type_list":
            return rows(wxTypes, t -> o("id", t.optString("id"), "name", t.optString("name"), "logo", t.optString("logo")));
        case "/wxt/weixin/search_list":
            return searchList(p);
        case "/wxt/weixin/keyword_list":
            List<String> hot = new ArrayList<>(keywords);
            hot.sort(Comparator.comparingInt(w -> -counts.getOrDefault("keyword:" + w, 0)));
            return new JSONArray(hot);
        case "/wxt/weixin/detail":
            return accountDetail(p);
        case "/wxt/weixin/user_action":
            return userAction(p);
        case "/wxt/weixin/click_count":
            String id = req(p, "id", "缺少id");
            return o("id", id, "type", p.get("type"), "count", bump(p.get("type") + ":" + id));
        case "/wxt/version":
            return o("version_code", version.optString("version_code"), "version_msg", version.optString("version_msg"),
                    "apk_name", apkName(), "size", String.format(Locale.US, "%.1fM", apk.length / 1048576.0),
                    "download_url", "http://app.example/apk/" + apkName(), "startup", version.optJSONObject("startup"));
        case "/common/feedback/add":
            JSONObject f = o("id", nextId++, "userid", uid(p), "content", req(p, "content", "请输入您的意见"), "email", p.get("email"),
                    "device_info", p.get("device_info"), "app", p.get("app"), "addtime", now());
            feedback.add(f);
            return o("id", f.optString("id"));
        case "/common/account/login_by_other":
            return login(p);
        default:
            return null;
        }
    }

    // ---- health circles ----

    private JSONObject healthTypes() {
        // The title colour of each type, red/green/blue.
        JSONArray list = rows(types, t -> {
            JSONArray c = t.optJSONArray("color");
            return o("id", t.optString("id"), "name", t.optString("name"), "img", t.optString("img"), "intro", t.optString("intro"),
                    "font_color_r", c.optInt(0), "font_color_g", c.optInt(1), "font_color_b", c.optInt(2));
        });
        JSONArray banners = rows(healthBanners, b -> o("id", b.optString("id"), "title", b.optString("title"), "img", b.optString("img"),
                "is_link", b.optString("is_link"), "url", b.optString("url"), "type_id", b.optString("type_id"), "width", 600, "height", 388));
        return o("list", list, "recommend", banners);
    }

    /** Topics of a type: order 1 newest first, 2 most viewed, 3 most commented. */
    private List<JSONObject> topicsOf(String typeId, String order) {
        Comparator<JSONObject> c = Comparator.comparingLong((JSONObject t) -> -t.optLong("addtime")).thenComparingInt(t -> -t.optInt("id"));
        if ("2".equals(order)) c = Comparator.comparingInt((JSONObject t) -> -t.optInt("scan_num")).thenComparing(c);
        if ("3".equals(order)) c = Comparator.comparingInt((JSONObject t) -> -roots(t.optString("id")).size()).thenComparing(c);
        return topics.stream().filter(t -> t.optString("type_id").equals(typeId)).sorted(c).collect(Collectors.toList());
    }

    private JSONObject topicRow(JSONObject t) {
        String pic = t.optString("pic");
        int w = t.optInt("pic_width"), h = t.optInt("pic_height");
        return o("id", t.optString("id"), "title", t.optString("title"), "content", t.optString("content"), "scan_num", t.optInt("scan_num"),
                "comment_num", roots(t.optString("id")).size(), "addtime", t.optLong("addtime"), "img", pic, "width", w, "height", h,
                "small_img", pic, "small_width", w, "small_height", h);
    }

    private JSONObject topicList(Map<String, String> p) {
        JSONObject type = need(types, p.get("type_id"), "分类不存在");
        List<JSONObject> all = topicsOf(type.optString("id"), p.get("order_id"));
        // A closed type (is_open 0) lists nothing and offers no topic creation; it opens at begin_time.
        // hot topics come apart, ahead of the list, and count in total.
        int open = type.optInt("is_open", 1);
        List<JSONObject> hot = all.stream().filter(t -> t.optInt("hot") == 1).collect(Collectors.toList());
        List<JSONObject> rest = all.stream().filter(t -> open == 1 && !hot.contains(t)).collect(Collectors.toList());
        return o("type_id", type.optString("id"), "type_name", type.optString("name"), "type_intro", type.optString("intro"),
                "has_topic_num", all.size(), "total", all.size(), "is_open", open, "begin_time", type.optInt("begin_time", -1),
                "time", String.valueOf(now()), "show_msg", type.optString("show_msg"), "show_msg2", type.optString("show_msg2"),
                "total_score", 0, "need_score", 0, "create_topic", open, "create_msg", "", "list", rows(page(rest, p), this::topicRow),
                "hot_topic", rows(open == 1 ? hot : List.of(), t -> set(topicRow(t), "share_num", 0)));
    }

    /** flag 1/2 (with type_id) answers the next/previous topic of the type in newest-first order, "" when there is none. */
    private Object topicDetail(Map<String, String> p) {
        JSONObject t = need(topics, p.get("id"), NO_TOPIC);
        int flag = num(p.get("flag"), 0);
        if (p.get("type_id") != null && (flag == 1 || flag == 2)) {
            List<JSONObject> l = topicsOf(t.optString("type_id"), "1");
            int i = l.indexOf(t) + (flag == 1 ? 1 : -1);
            if (i < 0 || i >= l.size()) return "";
            t = l.get(i);
        }
        set(t, "scan_num", t.optInt("scan_num") + 1);
        String id = t.optString("id");
        JSONObject u = find(users, "uid", t.optString("uid"));
        String shown = t.optInt("anonymity") == 1 ? "匿名网友：" : u == null ? "" : u.optString("uname") + "：";
        JSONArray relate = t.optJSONArray("relate");
        return o("id", id, "title", t.optString("title"), "content", t.optString("content"), "show_uname", shown,
                "idea", t.optString("idea"), "pic", t.optString("pic"), "pic_size", t.optLong("pic_size"),
                "pic_height", t.optInt("pic_height"), "pic_width", t.optInt("pic_width"), "scan_num", t.optInt("scan_num"),
                "comment_num", roots(id).size(), "best_comment_num", commentPage(id, true, p).optInt("total"),
                "addtime", t.optString("addtime"), "find_health_msg", t.optString("tip"), "is_attention", "0", "top_type", "", "is_need_login", "0",
                "relate_topic", relate == null ? new JSONArray() : relate, "comment", commentPage(id, false, p));
    }

    /** Top-level comments of a topic, newest first; best ones by likes. */
    private List<JSONObject> roots(String tid) {
        return comments.stream().filter(c -> c.optString("tid").equals(tid) && c.optInt("root") == 0)
                .sorted(Comparator.comparingInt(c -> -c.optInt("id"))).collect(Collectors.toList());
    }

    /** Replies in a thread, newest first. */
    private List<JSONObject> replies(String rootId) {
        return comments.stream().filter(c -> c.optString("root").equals(rootId))
                .sorted(Comparator.comparingInt(c -> -c.optInt("id"))).collect(Collectors.toList());
    }

    private int respond(JSONObject c) {
        String id = c.optString("id");
        return c.optInt("root") == 0 ? replies(id).size() : (int) comments.stream().filter(r -> r.optString("pid").equals(id)).count();
    }

    private JSONObject commentPage(String tid, boolean best, Map<String, String> p) {
        List<JSONObject> l = roots(tid);
        if (best) {
            l.removeIf(c -> c.optInt("support") < BEST_SUPPORT);
            l.sort(Comparator.comparingInt((JSONObject c) -> -c.optInt("support")).thenComparingInt(c -> -c.optInt("id")));
        }
        return o("total", l.size(), "list", rows(page(l, p), c -> {
            List<JSONObject> r = replies(c.optString("id"));
            return set(item(c), "respond_list", o("total", r.size(), "list", rows(r.subList(0, Math.min(4, r.size())), this::item)));
        }));
    }

    /** One comment as the app's comment parsers read it. */
    private JSONObject item(JSONObject c) {
        JSONObject parent = find(comments, "id", c.optString("pid", "0"));
        return o("id", c.optString("id"), "uname", c.optString("uname"), "uid", c.optString("uid", "0"), "content", c.optString("content"),
                "addtime", c.optString("addtime"), "support", c.optInt("support"), "against", c.optInt("against"), "respond", respond(c),
                "tid", c.optString("tid"), "pid", c.optString("pid", "0"),
                "respond_uname", parent == null ? "" : parent.optString("uname"), "respond_uid", parent == null ? "" : parent.optString("uid", "0"));
    }

    private JSONObject commentAdd(Map<String, String> p) {
        String content = req(p, "content", "评论内容不能为空");
        String pid = p.get("pid");
        JSONObject parent = pid == null || pid.isEmpty() || pid.equals("0") ? null : need(comments, pid, NO_COMMENT);
        JSONObject t = need(topics, parent != null ? parent.optString("tid") : p.get("tid"), NO_TOPIC);
        JSONObject u = user(p);
        JSONObject c = o("id", nextId++, "tid", t.optInt("id"), "pid", parent == null ? 0 : parent.optInt("id"),
                "root", parent == null ? 0 : parent.optInt("root") == 0 ? parent.optInt("id") : parent.optInt("root"),
                "uid", u == null ? 0 : u.optInt("uid"), "uname", u == null ? "游客" : u.optString("uname"),
                "content", content, "addtime", now(), "support", 0, "against", 0);
        comments.add(c);
        return item(c);
    }

    /** A thread: the root comment first, then its replies newest first; "id" is the cursor. */
    private JSONObject commentThread(Map<String, String> p) {
        JSONObject c = need(comments, p.get("rootid"), NO_COMMENT);
        if (c.optInt("root") != 0) c = need(comments, c.optString("root"), NO_COMMENT);
        List<JSONObject> seq = new ArrayList<>();
        seq.add(c);
        seq.addAll(replies(c.optString("id")));
        return o("is_need_login", "0", "total", seq.size(), "list", rows(after(seq, p.get("id"), p), this::item));
    }

    private JSONObject commentSupport(Map<String, String> p) {
        JSONObject c = need(comments, p.get("id"), NO_COMMENT);
        String k = "against".equals(p.get("type")) ? "against" : "support";
        set(c, k, c.optInt(k) + 1);
        return o("id", c.optString("id"), "support", c.optInt("support"), "against", c.optInt("against"));
    }

    private JSONObject topicAdd(Map<String, String> p, Map<String, byte[]> up) {
        String title = req(p, "title", "标题不能为空"), content = req(p, "content", "内容不能为空");
        JSONObject type = need(types, p.get("type_id"), "分类不存在");
        JSONObject u = user(p);
        if (u == null) throw new Refused("请先登录");
        int id = nextId++;
        JSONObject t = o("id", id, "type_id", type.optInt("id"), "uid", u.optInt("uid"), "anonymity", num(p.get("anonymity"), 0),
                "title", title, "content", content, "idea", "", "pic", "", "scan_num", 0, "addtime", now());
        byte[] img = up.get("img");
        if (img != null) {
            try {
                BufferedImage im = ImageIO.read(new ByteArrayInputStream(img));
                if (im == null) throw new Refused("图片无法识别");
                String ext = p.getOrDefault("img.filename", "").toLowerCase().endsWith(".png") ? "png" : "jpg";
                // The crop box (cut_*) picks the part of the picture the topic shows.
                Rectangle r = new Rectangle(num(p.get("cut_left"), 0), num(p.get("cut_top"), 0), num(p.get("cut_width"), 0),
                        num(p.get("cut_height"), 0)).intersection(new Rectangle(im.getWidth(), im.getHeight()));
                if (!r.isEmpty()) {
                    im = im.getSubimage(r.x, r.y, r.width, r.height);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(im, "png", out);
                    img = out.toByteArray();
                    ext = "png";
                }
                String path = "/upload/" + id + "." + ext;
                files.put(path, img);
                set(t, "pic", HOST + path);
                set(t, "pic_width", im.getWidth());
                set(t, "pic_height", im.getHeight());
                set(t, "pic_size", img.length);
            } catch (IOException e) {
                throw new Refused("图片无法识别");
            }
        }
        topics.add(t);
        return topicRow(t);
    }

    /** "我的交流": the user's topics (type 1) and comments (type 2), newest first; "lastId" is the cursor. */
    private JSONObject topicDynamic(Map<String, String> p) {
        JSONObject u = user(p);
        if (u == null) throw new Refused("用户不存在");
        List<JSONObject> recs = new ArrayList<>();
        String uid = u == null ? "" : u.optString("uid");
        for (JSONObject t : topics) {
            if (!uid.equals(t.optString("uid"))) continue;
            String id = t.optString("id");
            List<JSONObject> all = comments.stream().filter(c -> c.optString("tid").equals(id)).collect(Collectors.toList());
            recs.add(o("id", id, "tid", id, "type", 1, "title", t.optString("title"), "scan_num", t.optInt("scan_num"),
                    "comment_num", roots(id).size(), "addtime", t.optString("addtime"), "is_new", 0, "img", t.optString("pic"),
                    "last_comment_uname", latestName(all), "rootid", "", "content", t.optString("content"),
                    "respond", all.size(), "support", 0, "against", 0));
        }
        for (JSONObject c : comments) {
            JSONObject t = find(topics, "id", c.optString("tid"));
            if (!uid.equals(c.optString("uid")) || t == null) continue;
            String root = c.optInt("root") == 0 ? c.optString("id") : c.optString("root");
            recs.add(o("id", c.optString("id"), "tid", t.optString("id"), "type", 2, "title", t.optString("title"),
                    "scan_num", t.optInt("scan_num"), "comment_num", roots(t.optString("id")).size(), "addtime", c.optString("addtime"),
                    "is_new", 0, "img", t.optString("pic"), "last_comment_uname", latestName(replies(root)), "rootid", root,
                    "content", c.optString("content"), "respond", respond(c), "support", c.optInt("support"), "against", c.optInt("against")));
        }
        recs.sort(Comparator.comparingLong((JSONObject r) -> -r.optLong("addtime")).thenComparingInt(r -> -r.optInt("id")));
        return o("total", recs.size(), "list", new JSONArray(after(recs, p.get("lastId"), p)));
    }

    private static String latestName(List<JSONObject> l) {
        return l.stream().max(Comparator.comparingInt(c -> c.optInt("id"))).map(c -> c.optString("uname")).orElse("");
    }

    private JSONObject topicDel(Map<String, String> p) {
        JSONObject t = need(topics, p.get("tid"), NO_TOPIC), u = user(p);
        if (u == null || !u.optString("uid").equals(t.optString("uid"))) throw new Refused("只能删除自己的话题");
        topics.remove(t);
        comments.removeIf(c -> c.optString("tid").equals(t.optString("id")));
        return o("tid", t.optString("id"));
    }

    /** The app sends only tid and uid, so this deletes the user's comments under that topic (and their replies). */
    private JSONObject commentDel(Map<String, String> p) {
        String tid = need(topics, p.get("tid"), NO_TOPIC).optString("id");
        JSONObject u = user(p);
        if (u == null) throw new Refused("请先登录");
        List<String> gone = comments.stream().filter(c -> c.optString("tid").equals(tid) && c.optString("uid").equals(u.optString("uid")))
                .map(c -> c.optString("id")).collect(Collectors.toList());
        if (gone.isEmpty()) throw new Refused(NO_COMMENT);
        comments.removeIf(c -> gone.contains(c.optString("id")) || gone.contains(c.optString("root")));
        return o("tid", tid, "count", gone.size());
    }

    // ---- WeChat accounts ----

    private JSONObject org(JSONObject a) {
        return o("id", a.optString("id"), "name", a.optString("name"), "logo", img(96, 96, a.optString("color")),
                "short_intro", a.optString("intro"), "level", a.optInt("level"), "number", a.optString("number"),
                "code_url", "weixin://contacts/profile/" + a.optString("number"), "is_direct_attention", a.optInt("direct"));
    }

    private static String img(int w, int h, String color) {
        return HOST + "/img/" + w + "x" + h + "/" + color + ".png";
    }

    /** Accounts by ids (comma list), category type_id and keyword (name, intro, number, category name), all optional. */
    private JSONObject searchList(Map<String, String> p) {
        String kw = p.getOrDefault("keyword", "").trim().toLowerCase(), type = p.get("type_id"), ids = p.get("ids");
        if (!kw.isEmpty()) bump("keyword:" + kw);
        List<String> idList = ids == null || ids.trim().isEmpty() ? null : Arrays.asList(ids.replace(" ", "").split(","));
        List<JSONObject> hit = new ArrayList<>();
        for (JSONObject a : accounts) {
            JSONObject t = find(wxTypes, "id", a.optString("type_id"));
            String text = (a.optString("name") + " " + a.optString("intro") + " " + a.optString("number") + " "
                    + (t == null ? "" : t.optString("name"))).toLowerCase();
            if ((idList == null || idList.contains(a.optString("id"))) && (type == null || type.isEmpty() || type.equals(a.optString("type_id")))
                    && text.contains(kw)) hit.add(a);
        }
        return o("total", hit.size(), "list", rows(page(hit, p), this::org));
    }

    private JSONObject accountDetail(Map<String, String> p) {
        JSONObject a = need(accounts, p.get("id"), NO_ACCOUNT);
        JSONArray small = new JSONArray(), big = new JSONArray(), imgs = a.optJSONArray("imgs");
        for (int i = 0; imgs != null && i < imgs.length(); i++) {
            small.put(img(120, 200, imgs.optString(i)));
            big.put(img(480, 800, imgs.optString(i)));
        }
        List<JSONObject> same = accounts.stream().filter(x -> x != a && x.optString("type_id").equals(a.optString("type_id")))
                .limit(4).collect(Collectors.toList());
        JSONObject r = org(a);
        set(r, "type_id", a.optString("type_id"));
        set(r, "intro", a.optString("intro"));
        set(r, "user_action", a.optInt("user_action"));
        set(r, "img_list", o("small", small, "big", big));
        return set(r, "recommend_list", rows(same, this::org));
    }

    /** 顶 (type 1) or 踩 (type 2); the app sends no user, so the last vote is kept per account. */
    private JSONObject userAction(Map<String, String> p) {
        JSONObject a = need(accounts, p.get("id"), NO_ACCOUNT);
        int type = num(p.get("type"), 0);
        if (type != 1 && type != 2) throw new Refused("参数错误");
        String k = type == 1 ? "up" : "down";
        set(a, k, a.optInt(k) + 1);
        set(a, "user_action", type);
        return o("id", a.optString("id"), "user_action", type, "up", a.optInt("up"), "down", a.optInt("down"));
    }

    // ---- users ----

    /** Finds or creates the user for (type, openid); the record is what UserParser reads. */
    private JSONObject login(Map<String, String> p) {
        String openid = req(p, "openid", "登录信息不完整"), type = p.getOrDefault("type", "1"), name = p.getOrDefault("openname", "").trim();
        JSONObject u = null;
        for (JSONObject x : users) if (x.optString("type").equals(type) && x.optString("openid").equals(openid)) u = x;
        boolean created = u == null;
        if (created) {
            int id = nextId++;
            u = o("uid", id, "uname", name.isEmpty() ? "用户" + id : name, "type", type, "openid", openid);
            users.add(u);
        } else if (!name.isEmpty()) {
            set(u, "uname", name);
        }
        String uid = u.optString("uid");
        long topicNum = topics.stream().filter(t -> t.optString("uid").equals(uid)).count();
        return o("uid", uid, "uname", u.optString("uname"), "nickname", u.optString("uname"), "msg_num", "0",
                "topic_num", String.valueOf(topicNum), "question_num", "0", "mobile", "", "score", "0", "score_total", "0",
                "first_login", created ? "1" : "0", "talk_rids", "", "jf_channel", 0, "jf_ratio", 0);
    }

    /** The app names its user uid on most paths and userid on some. */
    private static String uid(Map<String, String> p) {
        String id = p.get("uid") != null ? p.get("uid") : p.get("userid");
        return id == null ? "" : id.trim();
    }

    private JSONObject user(Map<String, String> p) {
        return find(users, "uid", uid(p));
    }

    // ---- helpers ----

    private int bump(String key) {
        counts.merge(key, 1, Integer::sum);
        return counts.get(key);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static List<JSONObject> list(JSONObject seed, String key) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = seed.getJSONArray(key);
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static JSONObject find(List<JSONObject> l, String key, String id) {
        for (JSONObject r : l) if (r.optString(key).equals(id)) return r;
        return null;
    }

    private static JSONObject need(List<JSONObject> l, String id, String msg) {
        JSONObject r = id == null ? null : find(l, "id", id.trim());
        if (r == null) throw new Refused(msg);
        return r;
    }

    private static String req(Map<String, String> p, String key, String msg) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Refused(msg);
        return v.trim();
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** One page of l by the 1-based "page" and "count" (default 10). */
    private static List<JSONObject> page(List<JSONObject> l, Map<String, String> p) {
        int count = Math.max(1, num(p.get("count"), 10)), from = Math.min((Math.max(1, num(p.get("page"), 1)) - 1) * count, l.size());
        return l.subList(from, Math.min(from + count, l.size()));
    }

    /** Up to "count" items of l after the one whose id is cursor (from the start when cursor is absent). */
    private static List<JSONObject> after(List<JSONObject> l, String cursor, Map<String, String> p) {
        int from = 0;
        if (cursor != null) {
            from = l.size();
            for (int i = 0; i < l.size(); i++) if (l.get(i).optString("id").equals(cursor)) from = i + 1;
        }
        return l.subList(from, Math.min(from + Math.max(1, num(p.get("count"), 10)), l.size()));
    }

    private static JSONArray rows(List<JSONObject> l, Function<JSONObject, JSONObject> f) {
        JSONArray a = new JSONArray();
        for (JSONObject r : l) a.put(f.apply(r));
        return a;
    }

    /** Builds an object from key, value pairs; a null value becomes "". */
    private static JSONObject o(Object... kv) {
        JSONObject r = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) set(r, (String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return r;
    }

    private static JSONObject set(JSONObject r, String key, Object value) {
        try {
            return r.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
