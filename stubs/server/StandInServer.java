/*
 * StandInServer: a small working stand-in for the app's own HTTP backend, which cannot be had.
 * It answers every "/android/<name>.do" endpoint the app calls, with all state kept in memory
 * (accounts, topics, replies, likes, follows, invitations, letters, reminders, uploads),
 * and serves the pictures, attachments and update package whose URLs it hands out.
 * Reference data (areas, teaching data, tags, app version) and a few seed users and topics come
 * from seed.txt beside it (stubs/server/seed.txt, read from the repository root).
 *
 * Alone:      java stubs/server/StandInServer.java PORT      (from the repository root)
 * In-process: StandInServer s = StandInServer.start(0); ... s.port() ... s.stop();
 * (the build compiles stubs/server with the tests, so they and the start class import server.StandInServer)
 *
 * JDK only (com.sun.net.httpserver). Parameters come from the query string and a form body alike;
 * every endpoint answers HTTP 200, application/json; charset=UTF-8, {"status":200,"info":"...",payload}.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public class StandInServer {
	private static final Charset UTF8 = StandardCharsets.UTF_8;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
			.withZone(ZoneId.systemDefault());
	private static final String FILES = "/android/upload/";

	/** An answer whose status is not 200; the handler turns it into {"status":..,"info":..}. */
	private static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String info) {
			super(info);
			this.status = status;
		}
	}

	private static class User {
		int id, birthdayYear, birthdayMonth, birthdayDay, seniority, provinceId, cityId, areaId;
		int stageId, subjectId, versionId, versionGradeId, certCheck, certAudit;
		String username, phone, password, nickName = "", face = "", email = "", whereSchool = "", position = "";
		String certification = "", certificationNumber = "";
		long time;
		final Set<String> tags = new LinkedHashSet<>();
	}

	private static class Topic {
		int id, uid;
		String title, content;
		List<String> tags, imgs = new ArrayList<>();
		final List<String[]> annex = new ArrayList<>(); // {shown name, served file}
		long time;
	}

	private static class Reply {
		int id, topicId, uid;
		String content;
		final List<String> imgs = new ArrayList<>();
		final Set<Integer> zans = new LinkedHashSet<>();
		long time;
	}

	private static class SubReply {
		int id, replyId, uid;
		String content;
		long time;
	}

	/** A conversation: its first message is the letter itself, the rest are its replies. */
	private static class Letter {
		int id, creatorId, receiverId;
		final List<Msg> msgs = new ArrayList<>();
		final Set<Integer> deletedBy = new HashSet<>();
	}

	private static class Msg {
		int uid;
		String content;
		boolean read; // read by the party who did not write it
		long time;
	}

	private static class Remind {
		int id, owner, actor;
		String content;
		boolean read;
		long time;
	}

	/** Request parameters, query string and form body merged. */
	private static class Params {
		final Map<String, String> m = new HashMap<>();

		boolean has(String k) {
			return m.containsKey(k);
		}

		String s(String k) {
			String v = m.get(k);
			return v == null ? "" : v.trim();
		}

		String need(String k, String info) {
			if (s(k).isEmpty())
				throw new Fail(400, info);
			return s(k);
		}

		int i(String k) {
			return Integer.parseInt(s(k));
		}

		int i(String k, int def) {
			return s(k).isEmpty() ? def : i(k);
		}
	}

	private HttpServer http;
	private final Random random = new Random();
	private final Map<String, List<String[]>> ref = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final List<User> users = new ArrayList<>();
	private final List<Topic> topics = new ArrayList<>();
	private final List<Reply> replies = new ArrayList<>();
	private final List<SubReply> subReplies = new ArrayList<>();
	private final List<Letter> letters = new ArrayList<>();
	private final List<Remind> reminds = new ArrayList<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Set<List<Integer>> follows = new LinkedHashSet<>(); // {follower, followed}
	private final Set<List<Integer>> topicFollows = new LinkedHashSet<>(); // {uid, topicId}
	private final Set<List<Integer>> invites = new LinkedHashSet<>(); // {topicId, inviter, invitee}
	private int nextRemind = 1, uploads = 0, appVersion;
	private String appFile, base;

	// ---------------------------------------------------------------- start and stop

	public static StandInServer start(int port) throws IOException {
		StandInServer s = new StandInServer();
		s.load(Files.readAllLines(Path.of("stubs/server/seed.txt"), UTF8));
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("StandInServer: http://127.0.0.1:" + s.port() + "/android/<name>.do");
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (path.startsWith(FILES)) {
				String name = path.substring(FILES.length());
				byte[] b;
				synchronized (this) {
					b = files.get(name);
				}
				if (b == null)
					send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(UTF8));
				else
					send(ex, 200, contentType(name), b);
			} else if (path.startsWith("/android/") && path.endsWith(".do")) {
				Params p = new Params();
				form(ex.getRequestURI().getRawQuery(), p.m);
				form(new String(ex.getRequestBody().readAllBytes(), UTF8), p.m);
				String name = path.substring("/android/".length(), path.length() - 3);
				Map<String, Object> out = call(name, p, "http://" + (host != null ? host : "127.0.0.1:" + port()));
				if (out == null)
					send(ex, 404, "text/plain; charset=UTF-8", ("no such endpoint: " + name).getBytes(UTF8));
				else
					send(ex, 200, "application/json; charset=UTF-8", json(out).getBytes(UTF8));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(UTF8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(UTF8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static String contentType(String name) {
		if (name.endsWith(".png"))
			return "image/png";
		if (name.endsWith(".jpg"))
			return "image/jpeg";
		if (name.endsWith(".txt"))
			return "text/plain; charset=UTF-8";
		if (name.endsWith(".apk"))
			return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	private static void form(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty())
			return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty())
				into.put(URLDecoder.decode(k, UTF8), URLDecoder.decode(v, UTF8));
		}
	}

	private synchronized Map<String, Object> call(String name, Params p, String base) {
		this.base = base;
		try {
			return answer(name, p);
		} catch (Fail f) {
			return obj("status", f.status, "info", f.getMessage());
		} catch (IllegalArgumentException e) { // a number that isn't one
			return obj("status", 400, "info", "参数错误");
		}
	}

	private Map<String, Object> answer(String name, Params p) {
		switch (name) {
		// accounts
		case "user_sendPhoneCode": return sendPhoneCode(p);
		case "user_registerPhone": return register(p);
		case "user_login": return login(p);
		case "user_findPassword": return findPassword(p);
		case "user_getUserInfo": return userInfo(p);
		case "user_updateInfo": return updateInfo(p);
		case "user_saveTags": return saveTags(p);
		case "user_myTags": return myTags(p);
		case "user_searchFriend": return searchFriend(p);
		// topics
		case "topic_list": return topicList(p);
		case "topic_publish": return publish(p);
		case "topic_myTopic": return myTopics(p);
		case "topic_getTopicInfo": return topicInfo(p);
		case "topic_replyList": return replyList(p);
		case "topic_reply": return reply(p);
		case "topic_replyMessageList": return subReplyList(p);
		case "topic_replyMessage": return subReply(p);
		case "topic_checkReplyZan": return ok("", "check", reply(p.i("id")).zans.contains(p.i("uid")));
		case "topic_addReplyZan": return addZan(p);
		case "topic_checkFollowTopic": return ok("", "isFollow", topicFollows.contains(List.of(p.i("uid"), topic(p.i("id")).id)));
		case "topic_addFollow": return followTopic(p, true);
		case "topic_cancelFollow": return followTopic(p, false);
		case "topic_myFollowTopic": return myFollowTopics(p);
		case "topic_myReplyTopic": return myReplyTopics(p);
		case "topic_sendInviteAnswer": return inviteAnswer(p);
		case "topic_inviteMeTopic": return invitedTopics(p, 2);
		case "topic_myInviteTopic": return invitedTopics(p, 1);
		// people
		case "user_addFollow": return followUser(p, true);
		case "user_cancelFollow": return followUser(p, false);
		case "user_isFollowUser": return ok("", "isFollow", follows.contains(List.of(user(p.i("uid")).id, user(p.i("id")).id)));
		case "user_myFollow": return people(p, 0);
		case "user_myFans": return people(p, 1);
		// letters and reminders
		case "letter_list": return letterList(p);
		case "letter_view": return letterView(p);
		case "letter_send": return letterSend(p);
		case "letter_reply": return letterReply(p);
		case "letter_delete": return letterDelete(p);
		case "remind_list": return remindList(p);
		case "remind_delete": return remindDelete(p);
		// teaching data and areas
		case "local_province": return refList("province", null);
		case "local_city": return refList("city", p.s("pid"));
		case "local_area": return refList("area", p.s("pid"));
		case "teaching_stageSubject": return stageSubjects();
		case "teaching_version": return refList("version", p.s("pids"));
		case "teaching_versionGrade": return refList("grade", p.s("versionId"));
		// misc
		case "upload_uploadImageBase64": return upload(p);
		case "user_complaints": return complaint(p);
		case "version_update": return ok("", "versionNumber", appVersion, "downloadUrl", base + FILES + appFile);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- accounts

	private Map<String, Object> sendPhoneCode(Params p) {
		String phone = p.need("phone", "手机号不能为空");
		if (byName(phone) != null)
			throw new Fail(400, "该手机号已注册");
		return sendCode(phone);
	}

	private Map<String, Object> sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1_000_000));
		codes.put(phone, code);
		System.out.println("[StandInServer] SMS code for " + phone + ": " + code);
		return ok("验证码已发送", "code", code);
	}

	/** With the phone alone: a code for a registered phone; with code and password: the new password. */
	private Map<String, Object> findPassword(Params p) {
		String phone = p.need("phone", "手机号不能为空");
		User u = byName(phone);
		if (u == null)
			throw new Fail(400, "该手机号未注册");
		if (!p.has("code"))
			return sendCode(phone);
		if (!p.s("code").equals(codes.get(phone)))
			throw new Fail(400, "验证码错误");
		u.password = p.need("password", "密码不能为空");
		codes.remove(phone);
		return ok("密码已重置");
	}

	private Map<String, Object> register(Params p) {
		String phone = p.need("phone", "手机号不能为空"), password = p.need("password", "密码不能为空");
		if (byName(phone) != null)
			throw new Fail(400, "该手机号已注册");
		if (codes.remove(phone) == null)
			throw new Fail(400, "请先获取验证码");
		return ok("注册成功", "userId", newUser(phone, password, now()).id);
	}

	private Map<String, Object> login(Params p) {
		User u = byName(p.s("username"));
		if (u == null || !u.password.equals(p.s("password")))
			return obj("status", 400, "info", "用户名或密码错误", "userId", -1);
		return ok("登录成功", "userId", u.id);
	}

	private Map<String, Object> userInfo(Params p) {
		User u = user(p.i("uid"));
		return ok("", "unread", unread(u.id), "user", userObj(u), "expand", expand(u), "teaching", teaching(u));
	}

	private Map<String, Object> updateInfo(Params p) {
		User u = user(p.i("uid"));
		if (p.has("nickName"))
			u.nickName = p.need("nickName", "昵称不能为空");
		if (p.has("birthdayYear")) {
			u.birthdayYear = p.i("birthdayYear");
			u.birthdayMonth = p.i("birthdayMonth");
			u.birthdayDay = p.i("birthdayDay");
		}
		if (p.has("seniority"))
			u.seniority = p.i("seniority");
		if (p.has("position"))
			u.position = p.s("position");
		if (p.has("whereSchool"))
			u.whereSchool = p.s("whereSchool");
		if (p.has("faceBig"))
			u.face = p.s("faceBig");
		if (p.has("provinceId")) {
			u.provinceId = p.i("provinceId");
			u.cityId = p.i("cityId");
			u.areaId = p.i("areaId");
		}
		if (p.has("stageSubject")) {
			String[] pids = p.s("stageSubject").split("-");
			u.stageId = Integer.parseInt(pids[0]);
			u.subjectId = Integer.parseInt(pids[1]);
			u.versionId = p.i("version");
			u.versionGradeId = p.i("versionGrade");
		}
		if (p.has("certification")) {
			u.certification = p.need("certification", "必须上传教师资格证");
			u.certificationNumber = p.s("certificationNumber");
			u.certCheck = 1;
			u.certAudit = 0;
		}
		return ok("保存成功");
	}

	private Map<String, Object> saveTags(Params p) {
		User u = user(p.i("uid"));
		List<String> tags = splitTags(p.s("tag"));
		if (tags.isEmpty())
			throw new Fail(400, "标签不能为空");
		u.tags.clear();
		u.tags.addAll(tags);
		return ok("保存成功");
	}

	/** The user's saved tags and those of their topics; the recommended tags while they have none. */
	private Map<String, Object> myTags(Params p) {
		User u = user(p.i("uid"));
		Set<String> tags = new LinkedHashSet<>(u.tags);
		topics.stream().filter(t -> t.uid == u.id).forEach(t -> tags.addAll(t.tags));
		if (tags.isEmpty())
			rows("tag").forEach(r -> tags.add(r[0]));
		return ok("", "list", map(tags, t -> obj("tagName", t)));
	}

	private Map<String, Object> searchFriend(Params p) {
		String key = p.need("searchKey", "请输入搜索内容").toLowerCase();
		List<Map<String, Object>> list = map(page(filter(users, u -> u.nickName.toLowerCase().contains(key)
				|| u.username.toLowerCase().contains(key)), p), this::person);
		return ok("", "listSize", list.size(), "list", list);
	}

	// ---------------------------------------------------------------- topics, replies, likes

	private Map<String, Object> publish(Params p) {
		User u = user(p.i("uid"));
		String title = p.need("title", "标题不能为空"), content = p.need("content", "内容不能为空");
		List<String> tags = splitTags(p.s("tag"));
		if (tags.isEmpty())
			throw new Fail(400, "标签不能为空");
		List<User> invited = invitees(u, p.s("uids"));
		Topic t = newTopic(u, title, content, tags, now());
		for (String img : p.s("imgs").split("\\|"))
			if (!img.isBlank())
				t.imgs.add(img.trim());
		invite(t, u, invited);
		return ok("发布成功", "topicId", t.id);
	}

	/** totalCount is the size of this page: the home list stops paging when it is below 20. */
	private Map<String, Object> topicList(Params p) {
		List<Map<String, Object>> list = items(page(newestFirst(topics), p));
		return ok("", "totalCount", list.size(), "list", list);
	}

	private Map<String, Object> myTopics(Params p) {
		int uid = user(p.i("uid")).id;
		return ok("", "list", items(page(filter(newestFirst(topics), t -> t.uid == uid), p)));
	}

	private Map<String, Object> topicInfo(Params p) {
		Topic t = topic(p.i("id"));
		return ok("", "topic", topicObj(t), "isFollow", topicFollows.contains(List.of(p.i("uid", 0), t.id)));
	}

	private Map<String, Object> replyList(Params p) {
		int topicId = topic(p.i("topicId")).id;
		List<Reply> all = filter(replies, r -> r.topicId == topicId);
		return ok("", "totalCount", all.size(), "list", map(page(all, p), this::replyItem));
	}

	private Map<String, Object> reply(Params p) {
		User u = user(p.i("uid"));
		Topic t = topic(p.i("id"));
		newReply(t, u, p.need("content", "回复内容不能为空"), now());
		if (t.uid != u.id)
			remind(t.uid, u, "回复了你的话题《" + t.title + "》");
		return ok("回复成功", "topicId", t.id);
	}

	private Map<String, Object> subReplyList(Params p) {
		int replyId = reply(p.i("replyId")).id;
		List<SubReply> all = filter(subReplies, s -> s.replyId == replyId);
		return ok("", "totalCount", all.size(), "list", map(page(all, p), s -> obj("id", s.id, "user", userObj(user(s.uid)),
				"message", obj("id", s.id, "content", s.content, "createTime", time(s.time)))));
	}

	private Map<String, Object> subReply(Params p) {
		User u = user(p.i("uid"));
		Reply r = reply(p.i("id"));
		SubReply s = new SubReply();
		s.content = p.need("content", "回复内容不能为空");
		s.id = subReplies.size() + 1;
		s.replyId = r.id;
		s.uid = u.id;
		s.time = now();
		subReplies.add(s);
		if (r.uid != u.id)
			remind(r.uid, u, "回复了你在《" + topic(r.topicId).title + "》中的回答");
		return ok("回复成功");
	}

	private Map<String, Object> addZan(Params p) {
		User u = user(p.i("uid"));
		Reply r = reply(p.i("id"));
		if (r.uid == u.id)
			throw new Fail(400, "不能给自己点赞");
		if (!r.zans.add(u.id))
			return obj("status", 400, "info", "您已经赞过了", "zans", r.zans.size());
		return ok("点赞成功", "zans", r.zans.size());
	}

	private Map<String, Object> followTopic(Params p, boolean follow) {
		List<Integer> edge = List.of(user(p.i("uid")).id, topic(p.i("id")).id);
		if (follow)
			topicFollows.add(edge);
		else
			topicFollows.remove(edge);
		return ok(follow ? "关注成功" : "已取消关注");
	}

	private Map<String, Object> myFollowTopics(Params p) {
		int uid = user(p.i("uid")).id;
		List<Topic> list = map(filter(newestFirst(topicFollows), f -> f.get(0) == uid), f -> topic(f.get(1)));
		return ok("", "list", items(page(list, p)));
	}

	/** One item a topic the user answered, with their most liked answer there. */
	private Map<String, Object> myReplyTopics(Params p) {
		User u = user(p.i("uid"));
		List<Reply> mine = filter(newestFirst(replies), r -> r.uid == u.id);
		List<Integer> topicIds = mine.stream().map(r -> r.topicId).distinct().collect(Collectors.toList());
		return ok("", "list", map(page(topicIds, p), id -> {
			Reply best = mine.stream().filter(r -> r.topicId == id).max(Comparator.comparingInt(r -> r.zans.size())).get();
			Map<String, Object> item = item(topic(id));
			item.put("oneReplyZan", obj("id", best.id, "reply", replyObj(best), "replyExpand", replyExpand(best), "user", userObj(u)));
			return item;
		}));
	}

	private Map<String, Object> inviteAnswer(Params p) {
		User u = user(p.i("uid"));
		Topic t = topic(p.i("id"));
		List<User> invited = invitees(u, p.s("uids"));
		if (invited.isEmpty())
			throw new Fail(400, "请选择要邀请的人");
		invite(t, u, invited);
		return ok("邀请成功");
	}

	/** Topics where uid stands at position `me` of an invitation, and whom it joins at `other`. */
	private Map<String, Object> invitedTopics(Params p, int me) {
		int uid = user(p.i("uid")).id;
		List<List<Integer>> mine = filter(newestFirst(invites), v -> v.get(me) == uid);
		List<Integer> topicIds = mine.stream().map(v -> v.get(0)).distinct().collect(Collectors.toList());
		return ok("", "list", map(page(topicIds, p), id -> {
			Map<String, Object> item = item(topic(id));
			if (me == 1)
				item.put("inviteUserList", map(filter(mine, v -> v.get(0).equals(id)), v -> {
					User w = user(v.get(2));
					return obj("nickName", w.nickName, "username", w.username);
				}));
			return item;
		}));
	}

	/** The users of comma-joined ids ("" or "null" when none), the inviter left out. */
	private List<User> invitees(User from, String uids) {
		List<User> to = new ArrayList<>();
		for (String s : uids.split(","))
			if (!s.isBlank() && !s.trim().equals("null") && Integer.parseInt(s.trim()) != from.id)
				to.add(user(Integer.parseInt(s.trim())));
		return to;
	}

	private void invite(Topic t, User from, List<User> to) {
		for (User u : to)
			if (invites.add(List.of(t.id, from.id, u.id)))
				remind(u.id, from, "邀请你回答《" + t.title + "》");
	}

	// ---------------------------------------------------------------- people

	private Map<String, Object> followUser(Params p, boolean follow) {
		User a = user(p.i("uid")), b = user(p.i("id"));
		if (a == b)
			throw new Fail(400, "不能关注自己");
		if (!follow) {
			follows.remove(List.of(a.id, b.id));
			return ok("已取消关注");
		}
		if (follows.add(List.of(a.id, b.id)))
			remind(b.id, a, "关注了你");
		return ok("关注成功");
	}

	/** Follows of uid (me = 0: whom they follow) or fans (me = 1: who follows them), newest first. */
	private Map<String, Object> people(Params p, int me) {
		int uid = user(p.i("uid")).id;
		List<User> list = map(filter(newestFirst(follows), f -> f.get(me) == uid), f -> user(f.get(1 - me)));
		return ok("", "list", map(page(list, p), this::person));
	}

	// ---------------------------------------------------------------- letters and reminders

	private Map<String, Object> letterList(Params p) {
		int uid = user(p.i("uid")).id;
		List<Letter> mine = filter(letters, l -> (l.creatorId == uid || l.receiverId == uid) && !l.deletedBy.contains(uid));
		mine.sort(Comparator.comparingLong((Letter l) -> last(l).time).thenComparingInt(l -> l.id).reversed());
		return ok("", "list", map(mine, l -> {
			Msg m = last(l);
			return obj("id", l.id,
					"message", obj("id", l.id, "content", m.content, "creatorId", l.creatorId),
					"creator", userObj(user(l.creatorId)), "receiver", userObj(user(l.receiverId)), "isUnread", unread(l, uid));
		}));
	}

	private Map<String, Object> letterView(Params p) {
		int uid = p.i("uid");
		Letter l = party(letter(p.i("id")), uid);
		Msg first = l.msgs.get(0);
		List<Map<String, Object>> list = map(l.msgs.subList(1, l.msgs.size()), m -> {
			return obj("message", obj("content", m.content, "creatorId", m.uid, "createTime", time(m.time)), "creator", userObj(user(m.uid)));
		});
		l.msgs.stream().filter(m -> m.uid != uid).forEach(m -> m.read = true);
		return ok("", "letter", obj("id", l.id, "content", first.content, "creatorId", l.creatorId), "creator", userObj(user(l.creatorId)), "receiver", userObj(user(l.receiverId)),
				"replyList", list);
	}

	private Map<String, Object> letterSend(Params p) {
		User a = user(p.i("creatorId")), b = user(p.i("receiverId"));
		String content = p.need("content", "内容不能为空");
		if (a == b)
			throw new Fail(400, "不能给自己发私信");
		Letter l = new Letter();
		l.id = letters.size() + 1;
		l.creatorId = a.id;
		l.receiverId = b.id;
		letters.add(l);
		write(l, a, content);
		remind(b.id, a, "给你发了私信");
		return ok("发送成功", "letterId", l.id);
	}

	/** A reply in a letter; receiverId (the other party) is reminded of it. */
	private Map<String, Object> letterReply(Params p) {
		User a = user(p.i("creatorId"));
		Letter l = party(letter(p.i("pid")), a.id);
		write(l, a, p.need("content", "内容不能为空"));
		l.deletedBy.clear();
		remind(user(p.i("receiverId")).id, a, "回复了你的私信");
		return ok("发送成功");
	}

	private Map<String, Object> letterDelete(Params p) {
		int uid = p.i("uid");
		party(letter(p.i("id")), uid).deletedBy.add(uid);
		return ok("删除成功");
	}

	private Map<String, Object> remindList(Params p) {
		int uid = user(p.i("uid")).id;
		List<Remind> mine = filter(newestFirst(reminds), r -> r.owner == uid);
		List<Map<String, Object>> list = map(mine, r -> {
			// "uid" carries the reminder's own id: the reminder screen deletes by it
			return obj("uid", r.id, "content", r.content, "createTime", time(r.time), "user", userObj(user(r.actor)));
		});
		mine.forEach(r -> r.read = true);
		return ok("", "list", list);
	}

	private Map<String, Object> remindDelete(Params p) {
		int id = p.i("id"), uid = p.i("uid");
		if (!reminds.removeIf(r -> r.id == id && r.owner == uid))
			throw new Fail(404, "提醒不存在");
		return ok("删除成功");
	}

	// ---------------------------------------------------------------- reference data, upload, misc

	/** Rows of a kind ({id, parent, name} or {id, name}), those whose parent matches when a column is given. */
	private Map<String, Object> refList(String kind, String parent) {
		List<Map<String, Object>> list = map(filter(rows(kind), r -> parent == null || r[1].equals(parent)),
				r -> obj("id", Integer.parseInt(r[0]), "name", r[r.length - 1]));
		return ok("", "list", list, "listSize", list.size());
	}

	private Map<String, Object> stageSubjects() {
		List<Map<String, Object>> list = map(rows("stageSubject"), r -> obj("ids", r[0] + "-" + r[1],
				"name", name("stage", Integer.parseInt(r[0])) + name("subject", Integer.parseInt(r[1]))));
		return ok("", "list", list, "listSize", list.size());
	}

	private Map<String, Object> upload(Params p) {
		String name = "upload" + (++uploads) + ".jpg";
		files.put(name, Base64.getDecoder().decode(p.need("imageBase64", "图片不能为空")));
		return ok("上传成功", "url", base + FILES + name);
	}

	private Map<String, Object> complaint(Params p) {
		String content = p.need("content", "意见信息不能为空");
		System.out.println("[StandInServer] feedback: " + json(obj("uid", p.s("uid"), "uname", p.s("uname"),
				"contact", p.s("contact"), "ctype", p.s("ctype"), "content", content)));
		return ok("感谢您的反馈");
	}

	// ---------------------------------------------------------------- state helpers

	private User newUser(String username, String password, long time) {
		User u = new User();
		u.id = users.size() + 1;
		u.username = u.phone = username;
		u.password = password;
		u.time = time;
		users.add(u);
		return u;
	}

	private Topic newTopic(User u, String title, String content, List<String> tags, long time) {
		Topic t = new Topic();
		t.id = topics.size() + 1;
		t.uid = u.id;
		t.title = title;
		t.content = content;
		t.tags = tags;
		t.time = time;
		topics.add(t);
		return t;
	}

	private Reply newReply(Topic t, User u, String content, long time) {
		Reply r = new Reply();
		r.id = replies.size() + 1;
		r.topicId = t.id;
		r.uid = u.id;
		r.content = content;
		r.time = time;
		replies.add(r);
		return r;
	}

	private void write(Letter l, User from, String content) {
		Msg m = new Msg();
		m.uid = from.id;
		m.content = content;
		m.time = now();
		l.msgs.add(m);
	}

	private void remind(int owner, User actor, String what) {
		Remind r = new Remind();
		r.id = nextRemind++;
		r.owner = owner;
		r.actor = actor.id;
		r.content = shownName(actor) + " " + what;
		r.time = now();
		reminds.add(r);
	}

	private User byName(String name) {
		for (User u : users)
			if (!name.isEmpty() && (name.equals(u.username) || name.equals(u.phone)))
				return u;
		return null;
	}

	private User user(int id) {
		if (id < 1 || id > users.size())
			throw new Fail(404, "用户不存在");
		return users.get(id - 1);
	}

	private Topic topic(int id) {
		if (id < 1 || id > topics.size())
			throw new Fail(404, "话题不存在");
		return topics.get(id - 1);
	}

	private Reply reply(int id) {
		if (id < 1 || id > replies.size())
			throw new Fail(404, "回复不存在");
		return replies.get(id - 1);
	}

	private Letter letter(int id) {
		if (id < 1 || id > letters.size())
			throw new Fail(404, "私信不存在");
		return letters.get(id - 1);
	}

	private static Letter party(Letter l, int uid) {
		if (l.creatorId != uid && l.receiverId != uid)
			throw new Fail(404, "私信不存在");
		return l;
	}

	private static Msg last(Letter l) {
		return l.msgs.get(l.msgs.size() - 1);
	}

	private static boolean unread(Letter l, int uid) {
		return l.msgs.stream().anyMatch(m -> m.uid != uid && !m.read);
	}

	/** Unread reminders or letters for the user (the red dot of the menu). */
	private boolean unread(int uid) {
		return reminds.stream().anyMatch(r -> r.owner == uid && !r.read) || letters.stream().anyMatch(
				l -> (l.creatorId == uid || l.receiverId == uid) && !l.deletedBy.contains(uid) && unread(l, uid));
	}

	private List<String[]> rows(String kind) {
		return ref.getOrDefault(kind, List.of());
	}

	/** The name (last column) of the row with that id, "" when there is none. */
	private String name(String kind, int id) {
		for (String[] r : rows(kind))
			if (r[0].equals("" + id))
				return r[r.length - 1];
		return "";
	}

	/** Whether the row with that id has that parent (second column). */
	private boolean child(String kind, int id, String parent) {
		return rows(kind).stream().anyMatch(r -> r[0].equals("" + id) && r[1].equals(parent));
	}

	private static List<String> splitTags(String s) {
		List<String> tags = new ArrayList<>();
		for (String t : s.split("[,，;；|、\\s]+"))
			if (!t.isEmpty() && !tags.contains(t))
				tags.add(t);
		return tags;
	}

	private static String shownName(User u) {
		return u.nickName.isEmpty() ? u.username : u.nickName;
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	private static String time(long millis) {
		return TIME.format(Instant.ofEpochMilli(millis));
	}

	/** Stored file paths ("/android/upload/...") become URLs on the host the request came to. */
	private String url(String s) {
		return s.startsWith("/") ? base + s : s;
	}

	private <T> List<T> page(List<T> all, Params p) {
		if (p.s("pageSize").isEmpty())
			return all;
		int size = Math.max(1, p.i("pageSize")), from = (Math.max(1, p.i("currentPage", 1)) - 1) * size;
		return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static <T> List<T> newestFirst(Collection<T> c) {
		List<T> l = new ArrayList<>(c);
		Collections.reverse(l);
		return l;
	}

	private static <T> List<T> filter(Collection<T> c, Predicate<T> keep) {
		return c.stream().filter(keep).collect(Collectors.toList());
	}

	private static <T, R> List<R> map(Collection<T> c, Function<T, R> f) {
		return c.stream().map(f).collect(Collectors.toList());
	}

	// ---------------------------------------------------------------- answer shapes

	private static <T> int count(Collection<T> c, Predicate<T> p) {
		return (int) c.stream().filter(p).count();
	}

	/** The user's score: two a topic, one a reply, one a like their replies got. */
	private int fight(User u) {
		int zans = replies.stream().filter(r -> r.uid == u.id).mapToInt(r -> r.zans.size()).sum();
		return 2 * count(topics, t -> t.uid == u.id) + count(replies, r -> r.uid == u.id) + zans;
	}

	private Map<String, Object> expand(User u) {
		return obj("fight", fight(u), "follows", count(follows, f -> f.get(0) == u.id), "fans", count(follows, f -> f.get(1) == u.id),
				"topics", count(topics, t -> t.uid == u.id), "replys", count(replies, r -> r.uid == u.id),
				"followTopic", count(topicFollows, f -> f.get(0) == u.id));
	}

	private Map<String, Object> teaching(User u) {
		return obj("stageId", u.stageId, "stateName", name("stage", u.stageId), "subjectId", u.subjectId,
				"subjectName", name("subject", u.subjectId), "versionId", u.versionId, "versionName", name("version", u.versionId),
				"versionGradeId", u.versionGradeId, "versionGradeName", name("grade", u.versionGradeId));
	}

	/** The one user shape of every answer (no password): profile, teaching data and counters. */
	private Map<String, Object> userObj(User u) {
		String face = url(u.face);
		Map<String, Object> m = obj("id", u.id, "userid", u.id, "username", u.username, "nickName", u.nickName,
				"faceSmall", face, "faceMiddle", face, "faceBig", face, "email", u.email, "phone", u.phone,
				"createTime", time(u.time), "whereSchool", u.whereSchool, "position", u.position,
				"birthdayYear", u.birthdayYear, "birthdayMonth", u.birthdayMonth, "birthdayDay", u.birthdayDay,
				"seniority", u.seniority, "provinceId", u.provinceId, "provinceName", name("province", u.provinceId),
				"cityId", u.cityId, "cityName", name("city", u.cityId), "areaId", u.areaId, "areaName", name("area", u.areaId),
				"teacherCertificationCheck", u.certCheck, "teacherCertificationAudit", u.certAudit);
		return m;
	}

	private Map<String, Object> person(User u) {
		return obj("id", u.id, "user", userObj(u), "states", name("stage", u.stageId), "subjects", name("subject", u.subjectId),
				"versions", name("version", u.versionId));
	}

	private Map<String, Object> topicObj(Topic t) {
		List<String> imgs = map(t.imgs, this::url);
		String annex = t.annex.stream().map(a -> a[0] + "," + base + FILES + a[1]).collect(Collectors.joining("|"));
		// tags are written comma-terminated ("a,b,"), the form the detail screen splits
		return obj("id", t.id, "title", t.title, "contentText", t.content,
				"tag", t.tags.stream().map(s -> s + ",").collect(Collectors.joining()), "imgList", imgs, "imgSize", imgs.size(),
				"isAnnex", t.annex.isEmpty() ? 0 : 1, "annex", annex, "newDate", time(t.time));
	}

	private Map<String, Object> topicExpand(Topic t) {
		return obj("replys", count(replies, r -> r.topicId == t.id), "follows", count(topicFollows, f -> f.get(1) == t.id));
	}

	/** A topic list item: the topic, its author and its counters. */
	private Map<String, Object> item(Topic t) {
		return obj("id", t.id, "topic", topicObj(t), "user", userObj(user(t.uid)), "expand", topicExpand(t));
	}

	private List<Map<String, Object>> items(List<Topic> list) {
		return map(list, this::item);
	}

	private Map<String, Object> replyObj(Reply r) {
		return obj("id", r.id, "contentText", r.content, "createTime", time(r.time), "imgList", map(r.imgs, this::url));
	}

	private Map<String, Object> replyExpand(Reply r) {
		return obj("zan", r.zans.size());
	}

	private Map<String, Object> replyItem(Reply r) {
		return obj("id", r.id, "reply", replyObj(r), "replyExpand", replyExpand(r), "user", userObj(user(r.uid)),
				"messageCount", count(subReplies, s -> s.replyId == r.id));
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> ok(String info, Object... kv) {
		Map<String, Object> m = obj("status", 200, "info", info);
		m.putAll(obj(kv));
		return m;
	}

	// ---------------------------------------------------------------- JSON writer

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		json(sb, o);
		return sb.toString();
	}

	private static void json(StringBuilder sb, Object o) {
		if (o == null || o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				json(sb, e.getKey().toString());
				sb.append(':');
				json(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object e : (Collection<?>) o) {
				if (!first)
					sb.append(',');
				first = false;
				json(sb, e);
			}
			sb.append(']');
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\')
					sb.append('\\').append(c);
				else if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
			sb.append('"');
		}
	}

	// ---------------------------------------------------------------- seed

	/**
	 * Reads seed.txt: reference rows are kept by kind; user, topic, reply, follow, file and app lines
	 * build the initial state. Seed records lie in the past, one hour apart, in the file's order.
	 */
	private void load(List<String> lines) {
		long time = now() - lines.size() * 3_600_000L;
		for (String line : lines) {
			time += 3_600_000L;
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1), r = Arrays.copyOfRange(f, 1, f.length);
			switch (f[0]) {
			case "user": {
				User u = newUser(r[0], r[1], time);
				u.nickName = r[2];
				u.face = FILES + png("face" + u.id, r[3], 96, 96);
				int[] n = Arrays.stream(r, 4, 11).mapToInt(Integer::parseInt).toArray();
				u.provinceId = n[0];
				u.cityId = n[1];
				u.areaId = n[2];
				u.stageId = n[3];
				u.subjectId = n[4];
				u.versionId = n[5];
				u.versionGradeId = n[6];
				u.whereSchool = r[11];
				u.position = r[12];
				u.seniority = Integer.parseInt(r[13]);
				break;
			}
			case "topic": {
				Topic t = newTopic(seedUser(r[0]), r[1], r[2], splitTags(r[3]), time);
				for (String c : r[4].split(","))
					if (!c.isEmpty())
						t.imgs.add(FILES + png("topic" + t.id + "-" + t.imgs.size(), c, 320, 200));
				if (!r[5].isEmpty())
					t.annex.add(r[5].split(":"));
				break;
			}
			case "reply": {
				Reply re = newReply(topic(Integer.parseInt(r[0])), seedUser(r[1]), r[2], time);
				for (String c : r[3].split(","))
					if (!c.isEmpty())
						re.imgs.add(FILES + png("reply" + re.id + "-" + re.imgs.size(), c, 320, 200));
				break;
			}
			case "follow":
				follows.add(List.of(seedUser(r[0]).id, seedUser(r[1]).id));
				break;
			case "file":
				files.put(r[0], r[1].replace("\\n", "\n").getBytes(UTF8));
				break;
			case "app":
				appVersion = Integer.parseInt(r[0]);
				appFile = r[1];
				files.put(appFile, ("stand-in update package, version " + appVersion + "\n").getBytes(UTF8));
				break;
			default:
				ref.computeIfAbsent(f[0], k -> new ArrayList<>()).add(r);
			}
		}
	}

	private User seedUser(String username) {
		return Objects.requireNonNull(byName(username), "seed.txt names no user " + username);
	}

	/** Makes a solid-colour PNG of the hex colour, keeps it among the served files, answers its name. */
	private String png(String name, String hex, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Integer.parseInt(hex, 16)));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		files.put(name + ".png", out.toByteArray());
		return name + ".png";
	}
}
