/*
 * Stand-in for the app's backend (see BackendServer): the in-memory state and one handler per
 * endpoint the app's *Protocol classes call. Every answer is computed from what was sent. The
 * acting user is the "username" field (tokens are device tokens, any token is taken unless
 * expireTokens() invalidated it). SMS and WeChat prepay are only recorded: nothing is sent or paid.
 */
package com.pelnora.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {

    private final Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
    private int mSeq = 1000;
    private final Set<String> mTokens = new HashSet<>();                             // issued since expireTokens()
    private boolean mExpired;
    private final Map<String, Map<String, Object>> mUsers = new LinkedHashMap<>();    // username -> user
    private final Map<String, Map<String, Object>> mPosts = new LinkedHashMap<>();    // itemid -> post
    private final Map<String, Map<String, Object>> mComments = new LinkedHashMap<>(); // itemid -> comment
    private final Map<String, Set<String>> mVotes = new HashMap<>();                 // pid -> voters in order
    private final Set<String> mFavs = new LinkedHashSet<>();                         // username \n pid
    private final Set<String> mFollows = new LinkedHashSet<>();                      // follower \n followee
    private final Map<String, Map<String, Object>> mSigns = new LinkedHashMap<>();    // itemid -> sign-up
    private final Map<String, Map<String, Object>> mOrders = new LinkedHashMap<>();   // added-places orders
    private final Map<String, Map<String, Object>> mPrepays = new HashMap<>();        // order id -> prepay
    private final Map<String, String> mBinds = new LinkedHashMap<>();                // username \n site -> openid
    private final Map<String, Map<String, Object>> mGroups = new HashMap<>();         // chat group id -> info
    private final Map<String, String> mSms = new HashMap<>();                        // phone -> last code
    private final Map<String, byte[]> mFiles = new HashMap<>();                      // path -> upload
    private final JsonObject mCities;
    private final Set<String> mCityNames = new HashSet<>();

    Store() {
        mCities = mGson.fromJson(new InputStreamReader(Store.class.getResourceAsStream("cities.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        mCities.getAsJsonArray("cityList").forEach(c -> mCityNames.add(c.getAsJsonObject().get("cityName").getAsString()));
    }

    synchronized String handle(String api, Map<String, String> p, String fileName, byte[] file) {
        String token = p.get("token");
        if (token != null && mExpired && !mTokens.contains(token)) {
            return reply(1, "");
        }
        String me = p.get("username");
        Map<String, Object> user = me == null ? null : mUsers.get(me);
        String pid = str(p, "pid");
        Map<String, Object> post = mPosts.get(pid);
        switch (api) {
            case "gettoken.json": {
                String t = UUID.randomUUID().toString().replace("-", "");
                mTokens.add(t);
                return reply(0, t);
            }
            case "upload.json": {
                if (file == null) {
                    return reply(2, "");
                }
                String ext = fileName.lastIndexOf('.') < 0 ? "" : fileName.substring(fileName.lastIndexOf('.')).replaceAll("[^.\\w]", "");
                String path = "upload/" + next() + ext;
                mFiles.put(path, file);
                return reply(0, path);
            }

            // ---- account ----
            case "createuser.json":
                if (me == null || !p.containsKey("password")) {
                    return reply(2, "");
                }
                if (user != null) {
                    return reply(4, "");
                }
                return reply(0, newUser(me, p.get("password")).get("userid"));
            case "login.json":
                return user != null && user.get("password").equals(p.get("password")) ? reply(0, user.get("userid")) : reply(3, "");
            case "sendsms.json": {
                if (me == null) {
                    return reply(2, "");
                }
                Matcher m = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)").matcher(str(p, "content"));
                mSms.put(me, m.find() ? m.group() : null);
                System.out.println("SMS to " + me + ": code " + mSms.get(me) + " (" + str(p, "content") + ")");
                return reply(0, "");
            }
            case "setuserinfo.json":
                if (user == null) {
                    return reply(2, "");
                }
                for (String k : new String[]{"password", "name", "sex", "logo", "city", "cityname", "birthday", "hobby"}) {
                    if (p.containsKey(k)) {
                        user.put(k, "sex".equals(k) ? sex(p) : p.get(k));
                    }
                }
                return reply(0, user.get("userid"));
            case "getuserinfo.json": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> u : mUsers.values()) {
                    if (me != null ? me.equals(u.get("username")) : u.get("userid").equals(p.get("userid"))) {
                        list.add(userOut(u));
                    }
                }
                return reply(0, list);
            }
            case "bind.json":
                if (me == null || !p.containsKey("site") || !p.containsKey("openid")) {
                    return reply(2, "");
                }
                if (user == null) {
                    user = newUser(me, str(p, "password"));
                    user.put("name", str(p, "name"));
                    user.put("logo", str(p, "logo"));
                    user.put("sex", sex(p));
                    user.put("cityname", str(p, "cityname"));
                }
                mBinds.put(me + "\n" + p.get("site"), p.get("openid"));
                return reply(0, user.get("userid"));
            case "getbind.json": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String> e : mBinds.entrySet()) {
                    if (e.getKey().startsWith(me + "\n")) {
                        list.add(map("username", me, "site", e.getKey().substring(me.length() + 1), "openid", e.getValue()));
                    }
                }
                return reply(0, list);
            }
            case "unbind.json":
                if (!mBinds.remove(me + "\n" + p.get("site"), p.get("openid"))) {
                    return reply(2, "");
                }
                return reply(0, p.get("site"));
            case "getcity.json":
                return reply(0, mCities);

            // ---- posts ----
            case "addpost.json": {
                if (user == null) {
                    return reply(2, "");
                }
                String id = next();
                long now = System.currentTimeMillis() / 1000;
                mPosts.put(id, map("itemid", id, "catid", num(p.get("catid")), "username", me,
                        "title", str(p, "title"), "introduce", str(p, "introduce"), "content", str(p, "content"),
                        "thumb", str(p, "thumb"), "pics", pics(p.get("pics")), "cityname", str(p, "cn"),
                        "validetime", str(p, "validetime"), "fee", p.containsKey("fee") ? p.get("fee") : "0",
                        "ps", num(p.get("ps")), "level", 0, "hits", 0L, "addtime", now,
                        "adddate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now * 1000)),
                        "joiner", "", "areaid", 0, "mapinfo", ""));
                return reply(0, id);
            }
            case "editpost.json": {
                Map<String, Object> m = mPosts.get(str(p, "itemid"));
                if (m == null) {
                    return reply(2, "");
                }
                if (!m.get("username").equals(me)) {
                    return reply(4, "");
                }
                if (p.containsKey("ps") && num(p.get("ps")) > 0 && num(p.get("ps")) < joins(str(p, "itemid"))) {
                    return reply(8, "");
                }
                for (String k : new String[]{"title", "introduce", "thumb", "content"}) {
                    if (p.containsKey(k)) {
                        m.put(k, p.get(k));
                    }
                }
                if (p.containsKey("ps")) {
                    m.put("ps", num(p.get("ps")));
                }
                if (p.containsKey("pics")) {
                    m.put("pics", pics(p.get("pics")));
                }
                m.put("validetime", "null".equals(p.get("validetime")) ? "" : str(p, "validetime"));
                return reply(0, "");
            }
            case "delepost.json": {
                String id = str(p, "itemid");
                Map<String, Object> m = mPosts.get(id);
                if (m == null) {
                    return reply(2, "");
                }
                if (!m.get("username").equals(me)) {
                    return reply(4, "");
                }
                mPosts.remove(id);
                mComments.values().removeIf(c -> id.equals(c.get("pid")));
                mVotes.remove(id);
                mFavs.removeIf(f -> f.endsWith("\n" + id));
                mSigns.values().removeIf(s -> id.equals(s.get("pid")));
                return reply(0, "");
            }
            case "getpost.json":
            case "getpostdetail.json":
                return reply(0, posts(api, p, me));

            // ---- comments, votes, favourites ----
            case "addcomment.json": {
                if (user == null || post == null || !p.containsKey("content")) {
                    return reply(2, "");
                }
                String id = next();
                mComments.put(id, map("itemid", id, "pid", pid, "username", me, "content", p.get("content"),
                        "replyer", str(p, "replyer"), "addtime", System.currentTimeMillis() / 1000));
                return reply(0, id);
            }
            case "delecomment.json": {
                Map<String, Object> c = mComments.get(str(p, "itemid"));
                if (c == null) {
                    return reply(2, "");
                }
                Map<String, Object> of = mPosts.get(c.get("pid"));
                if (!c.get("username").equals(me) && (of == null || !of.get("username").equals(me))) {
                    return reply(4, "");
                }
                mComments.remove(str(p, "itemid"));
                return reply(0, "");
            }
            case "getcomment.json": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> c : mComments.values()) {
                    if (pid.equals(c.get("pid"))) {
                        Map<String, Object> o = brief((String) c.get("username"));
                        Map<String, Object> r = brief((String) c.get("replyer"));
                        o.putAll(map("itemid", c.get("itemid"), "content", c.get("content"), "addtime", c.get("addtime"),
                                "replyuserid", r.get("userid"), "replyusername", r.get("username"),
                                "replyname", r.get("name"), "replylogo", r.get("logo"), "status", 0));
                        list.add(o);
                    }
                }
                return reply(0, page(list, p));
            }
            case "addpostvote.json":
            case "delepostvote.json":
                if (user == null || post == null) {
                    return reply(2, "");
                }
                if (api.startsWith("add")) {
                    voters(pid).add(me);
                } else {
                    voters(pid).remove(me);
                }
                return reply(0, "");
            case "getpostvoter.json":
                return reply(0, page(voterList(pid), p));
            case "addpostfav.json":
            case "delepostfav.json":
                if (user == null || post == null) {
                    return reply(2, "");
                }
                if (api.startsWith("add")) {
                    mFavs.add(me + "\n" + pid);
                } else {
                    mFavs.remove(me + "\n" + pid);
                }
                return reply(0, "");

            // ---- follows ----
            case "addfollow.json":
            case "delefollow.json":
                if (user == null || !mUsers.containsKey(p.get("to"))) {
                    return reply(2, "");
                }
                if (api.startsWith("add")) {
                    mFollows.add(me + "\n" + p.get("to"));
                } else {
                    mFollows.remove(me + "\n" + p.get("to"));
                }
                return reply(0, "");
            case "isfollow.json":
                return mFollows.contains(me + "\n" + p.get("to")) ? reply(0, "") : reply(4, "");
            case "getfollower.json":
            case "gettofollower.json": {
                // getfollower: who follows the subject; gettofollower: whom the subject follows
                boolean followers = api.equals("getfollower.json");
                List<Object> list = new ArrayList<>();
                for (String f : mFollows) {
                    String[] ab = f.split("\n");
                    if (ab[followers ? 1 : 0].equals(me)) {
                        String other = ab[followers ? 0 : 1];
                        Map<String, Object> o = brief(other);
                        o.put("isexchange", mFollows.contains(ab[1] + "\n" + ab[0]) ? 1 : 0);
                        list.add(0, o);
                    }
                }
                return reply(0, page(list, p));
            }

            // ---- sign-ups and pay ----
            case "join.json":
                return join(p, me, user, post);
            case "getjoininfo.json": {
                List<Object> list = new ArrayList<>();
                String group = null;
                for (Map<String, Object> s : mSigns.values()) {
                    if (pid.equals(s.get("pid")) && s.get("username").equals(me)) {
                        if ("1".equals(p.get("type")) && !"".equals(s.get("groupitemid"))) {
                            group = (String) s.get("groupitemid");
                        } else if (!"1".equals(p.get("type")) && "".equals(s.get("groupitemid"))) {
                            list.add(signOut(s));
                        }
                    }
                }
                for (Map<String, Object> s : mSigns.values()) {
                    if (group != null && group.equals(s.get("groupitemid"))) {
                        list.add(s.get("itemid").equals(group) ? 0 : list.size(), signOut(s));
                    }
                }
                return reply(0, page(list, p));
            }
            case "editjoin.json": {
                Map<String, Object> s = mSigns.get(str(p, "itemid"));
                if (s == null) {
                    return reply(2, "");
                }
                if (!s.get("username").equals(me)) {
                    return reply(4, "");
                }
                for (String k : new String[]{"truename", "contact", "telephone", "ice"}) {
                    if (p.containsKey(k)) {
                        s.put(k, p.get(k));
                    }
                }
                return reply(0, "");
            }
            case "wxpayhtml.json": {
                String id = str(p, "itemid");
                if (!mSigns.containsKey(id) && !mOrders.containsKey(id)) {
                    return reply(2, "");
                }
                String prepayId = "wx" + next();
                String nonce = UUID.randomUUID().toString().replace("-", "");
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                // These are the fields WeChat's app pay call takes, but here appId and partnerId
                // are fixed values and prepayId is a local sequence number, where a real prepay id
                // comes from WeChat Pay's unified order; the MD5 sign covers the sorted fields
                // with no "&key=" and merchant key appended, unlike WeChat Pay's own v2 signing,
                // so WeChat would not accept it.
                Map<String, Object> e = map("prepayId", prepayId, "partnerId", "standin-partner", "nonceStr", nonce,
                        "timeStamp", time, "appId", "standin-app",
                        "sign", md5("appid=standin-app&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=standin-partner&prepayid="
                                + prepayId + "&timestamp=" + time));
                mPrepays.put(id, map("itemid", id, "fee", num(p.get("fee")), "username", str(p, "username"), "prepay", e));
                System.out.println("WeChat prepay for order " + id + ": " + p.get("fee") + " fen (nothing is paid)");
                return reply(0, e);
            }

            // ---- chat groups ----
            case "getgroupinfo.json": {
                Map<String, Object> g = mGroups.get(str(p, "groupid"));
                return reply(0, g == null ? Collections.emptyList() : Collections.singletonList(g));
            }
            case "setgroupinfo.json": {
                String id = str(p, "groupid");
                if (id.isEmpty()) {
                    return reply(2, "");
                }
                Map<String, Object> g = mGroups.computeIfAbsent(id, k -> map("groupid", k, "grouplogo", "", "groupname", "", "groupintro", ""));
                for (String k : new String[]{"grouplogo", "groupname", "groupintro"}) {
                    if (p.containsKey(k)) {
                        g.put(k, p.get(k));
                    }
                }
                return reply(0, id);
            }
            default:
                System.out.println("Backend stand-in: unknown endpoint " + api + " " + p);
                return reply(2, "");
        }
    }

    /** Getpost.json / getpostdetail.json: cond (catid op n, itemid = x), type, cn, level, page. */
    private List<Object> posts(String api, Map<String, String> p, String me) {
        String cond = str(p, "cond");
        Matcher item = Pattern.compile("itemid\\s*=\\s*(\\w+)").matcher(cond);
        Matcher cat = Pattern.compile("catid\\s*(<=|>=|<|>|=)\\s*(\\d+)").matcher(cond);
        Matcher level = Pattern.compile("(<=|>=|<|>|=)?\\s*(\\d+)").matcher(str(p, "level"));
        boolean byItem = item.find(), byCat = cat.find(), byLevel = level.find();
        String type = str(p, "type"), cn = str(p, "cn");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> m : mPosts.values()) {
            String id = (String) m.get("itemid");
            if (byItem) {
                if (!id.equals(item.group(1))) {
                    continue;
                }
            } else if (byCat && !compare((Integer) m.get("catid"), cat.group(1), Integer.parseInt(cat.group(2)))
                    || type.equals("1") && !m.get("username").equals(me)
                    || type.equals("2") && !signed(me, id)
                    || type.equals("3") && !mFavs.contains(me + "\n" + id)
                    || type.equals("4") && !mFollows.contains(me + "\n" + m.get("username"))
                    || mCityNames.contains(cn) && !"".equals(m.get("cityname")) && !cn.equals(m.get("cityname"))
                    || byLevel && !compare((Integer) m.get("level"), level.group(1) == null ? "=" : level.group(1), Integer.parseInt(level.group(2)))) {
                continue;
            }
            found.add(m);
        }
        Collections.reverse(found);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : found) {
            if (api.equals("getpostdetail.json")) {
                m.put("hits", (Long) m.get("hits") + 1);
            }
            list.add(postOut(m, me));
        }
        return page(list, p);
    }

    private String join(Map<String, String> p, String me, Map<String, Object> user, Map<String, Object> post) {
        if (user == null || post == null) {
            return reply(2, "");
        }
        String pid = (String) post.get("itemid");
        int type = num(p.get("type")), ps = Math.max(1, num(p.get("ps")));
        String group = str(p, "groupitemid"), idcard = str(p, "idcard");
        Map<String, Object> captain = type == 0 ? null : mSigns.get(group);
        boolean paid = Double.parseDouble(post.get("fee").toString()) <= 0;
        if ((type == 2 || type == 1 && !group.isEmpty()) && (captain == null || !pid.equals(captain.get("pid")))) {
            return reply(2, "");
        }
        // places this request adds to the movement: a member fills a place its group already holds
        int places = type == 0 ? 1 : type == 2 || group.isEmpty() ? ps : 0;
        if ((Integer) post.get("ps") > 0 && joins(pid) + places > (Integer) post.get("ps")) {
            return reply(8, "");
        }
        if (type == 2) {
            String id = next();
            captain.put("ps", String.valueOf(num((String) captain.get("ps")) + ps));
            mOrders.put(id, map("itemid", id, "pid", pid, "username", me, "ps", String.valueOf(ps), "status", paid ? "1" : "0"));
            return reply(0, id);
        }
        if (idcard.length() != 15 && idcard.length() != 18) {
            return reply(6, "");
        }
        for (Map<String, Object> s : mSigns.values()) {
            if (pid.equals(s.get("pid")) && idcard.equalsIgnoreCase((String) s.get("idcard"))) {
                return reply(10, "");
            }
        }
        if (captain != null) {
            int size = 0;
            for (Map<String, Object> s : mSigns.values()) {
                size += group.equals(s.get("groupitemid")) ? 1 : 0;
            }
            if (size >= num((String) captain.get("ps"))) {
                return reply(8, "");
            }
        }
        String id = next();
        mSigns.put(id, map("itemid", id, "pid", pid, "username", me, "type", String.valueOf(type),
                "truename", str(p, "truename"), "idcard", idcard, "telephone", str(p, "telephone"),
                "contact", str(p, "contact"), "ice", str(p, "ice"), "ps", type == 0 || captain != null ? "1" : String.valueOf(ps),
                "groupname", type == 0 ? "" : captain != null ? captain.get("groupname") : str(p, "groupname"),
                "groupitemid", type == 0 ? "" : captain != null ? group : id, "status", paid ? "1" : "0"));
        return reply(0, id);
    }

    // ---- hooks (see BackendServer) ----

    synchronized String lastSmsCode(String phone) {
        return mSms.get(phone);
    }

    synchronized void setUser(String username, Object... keyValues) {
        mUsers.get(username).putAll(map(keyValues));
    }

    synchronized void setPost(String itemid, Object... keyValues) {
        mPosts.get(itemid).putAll(map(keyValues));
    }

    synchronized boolean setPaid(String orderId) {
        Map<String, Object> o = mSigns.containsKey(orderId) ? mSigns.get(orderId) : mOrders.get(orderId);
        if (o != null) {
            o.put("status", "1");
        }
        return o != null;
    }

    synchronized Map<String, Object> prepayOrder(String orderId) {
        return mPrepays.get(orderId);
    }

    synchronized void expireTokens() {
        // also the tokens issued before a reset(): only those fetched from now on are taken
        mExpired = true;
        mTokens.clear();
    }

    synchronized byte[] file(String path) {
        return mFiles.get(path);
    }

    /** news/show.php?itemid=N: the movement or news item as a plain page. */
    synchronized byte[] page(String itemid) {
        Map<String, Object> m = mPosts.get(itemid);
        if (m == null) {
            return null;
        }
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(m.get("title")))
                .append("</title></head><body><h3>").append(esc(m.get("title"))).append("</h3>");
        if (!"".equals(m.get("thumb"))) {
            b.append("<img width=\"100%\" src=\"").append(esc(m.get("thumb"))).append("\">");
        }
        b.append("<p>").append(esc(m.get("content"))).append("</p>");
        for (Object pic : (List<?>) m.get("pics")) {
            b.append("<img width=\"100%\" src=\"").append(esc(pic)).append("\">");
        }
        return b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    private String next() {
        return String.valueOf(++mSeq);
    }

    private Map<String, Object> newUser(String username, String password) {
        Map<String, Object> u = map("userid", next(), "username", username, "name", "", "logo", "", "sex", "",
                "city", "", "cityname", "", "lat", 0.0, "lng", 0.0, "utype", 0, "admin", 0, "aid", 0,
                "managercityname", "", "hobby", "", "birthday", "", "password", password);
        mUsers.put(username, u);
        return u;
    }

    private Map<String, Object> userOut(Map<String, Object> u) {
        Map<String, Object> o = new LinkedHashMap<>(u);
        o.remove("password");
        String name = (String) u.get("username");
        int followers = 0, tofollowers = 0, posts = 0;
        for (String f : mFollows) {
            followers += f.endsWith("\n" + name) ? 1 : 0;
            tofollowers += f.startsWith(name + "\n") ? 1 : 0;
        }
        for (Map<String, Object> m : mPosts.values()) {
            posts += name.equals(m.get("username")) && (Integer) m.get("catid") == 4 ? 1 : 0;
        }
        if ("".equals(o.get("city"))) {
            o.put("city", u.get("cityname"));
        }
        o.putAll(map("followers", followers, "tofollowers", tofollowers, "posts", posts));
        return o;
    }

    /** userid, username, name, logo of a user ("" when unknown). */
    private Map<String, Object> brief(String username) {
        Map<String, Object> u = mUsers.get(username);
        return u == null ? map("userid", "", "username", "", "name", "", "logo", "")
                : map("userid", u.get("userid"), "username", username, "name", u.get("name"), "logo", u.get("logo"));
    }

    private Map<String, Object> postOut(Map<String, Object> m, String me) {
        String id = (String) m.get("itemid");
        Map<String, Object> o = new LinkedHashMap<>(m);
        Map<String, Object> a = brief((String) m.get("username"));
        int fav = 0, comments = 0;
        for (String f : mFavs) {
            fav += f.endsWith("\n" + id) ? 1 : 0;
        }
        for (Map<String, Object> c : mComments.values()) {
            comments += id.equals(c.get("pid")) ? 1 : 0;
        }
        o.putAll(map("userid", a.get("userid"), "name", a.get("name"), "logo", a.get("logo"),
                "vote", voters(id).size(), "isvote", voters(id).contains(me) ? 1 : 0, "voteuserlist", voterList(id),
                "fav", fav, "isfav", mFavs.contains(me + "\n" + id) ? 1 : 0, "comments", comments, "joins", joins(id)));
        return o;
    }

    private Set<String> voters(String pid) {
        return mVotes.computeIfAbsent(pid, k -> new LinkedHashSet<>());
    }

    /** Voters of a post, newest first. */
    private List<Object> voterList(String pid) {
        List<Object> list = new ArrayList<>();
        for (String v : voters(pid)) {
            list.add(0, brief(v));
        }
        return list;
    }

    /** Places taken on a movement: one per own sign-up, a group's size for its captain. */
    private int joins(String pid) {
        int n = 0;
        for (Map<String, Object> s : mSigns.values()) {
            if (pid.equals(s.get("pid"))) {
                n += "".equals(s.get("groupitemid")) ? 1 : s.get("itemid").equals(s.get("groupitemid")) ? num((String) s.get("ps")) : 0;
            }
        }
        return n;
    }

    private boolean signed(String me, String pid) {
        for (Map<String, Object> s : mSigns.values()) {
            if (pid.equals(s.get("pid")) && s.get("username").equals(me)) {
                return true;
            }
        }
        return false;
    }

    /** A group member's status is its captain's (the captain pays for the group). */
    private Map<String, Object> signOut(Map<String, Object> s) {
        Map<String, Object> o = new LinkedHashMap<>(s);
        Map<String, Object> captain = mSigns.get(s.get("groupitemid"));
        if (captain != null) {
            o.put("status", captain.get("status"));
        }
        return o;
    }

    private static boolean compare(int v, String op, int n) {
        switch (op) {
            case "<": return v < n;
            case "<=": return v <= n;
            case ">": return v > n;
            case ">=": return v >= n;
            default: return v == n;
        }
    }

    /** page is 1-based, pagesize defaults to 10. */
    private static List<Object> page(List<Object> list, Map<String, String> p) {
        long size = p.containsKey("pagesize") ? Math.max(1, num(p.get("pagesize"))) : 10;
        long from = (Math.max(1, p.containsKey("page") ? num(p.get("page")) : 1) - 1) * size;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList((int) from, (int) Math.min(list.size(), from + size)));
    }

    private List<String> pics(String json) {
        try {
            List<String> l = mGson.fromJson(json, new TypeToken<List<String>>() { }.getType());
            return l == null ? new ArrayList<String>() : l;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /** WeChat gives 1 male / 2 female; the app uses "1" / "0". */
    private static String sex(Map<String, String> p) {
        return "2".equals(p.get("sex")) ? "0" : str(p, "sex");
    }

    private static String str(Map<String, String> p, String key) {
        return p.get(key) == null ? "" : p.get(key);
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static String esc(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02X", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String reply(int code, Object msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", String.valueOf(code));
        o.add("msg", mGson.toJsonTree(msg));
        return mGson.toJson(o);
    }
}
