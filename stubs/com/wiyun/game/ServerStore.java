/*
 * Stand-in for the social-gaming SDK's server and its sign-in: one in-process store. The API
 * classes (AchievementApi, FriendRequests, ForumApi) read and write it and answer through the
 * EventBus. It holds only what was put in: what the game sends (scores, unlocked achievements,
 * saves, posts, messages...) and, for other players, what a test adds with the public calls below.
 * Sign-in signs in the one local player of this device (refused only after refuseSignIn).
 */
package com.wiyun.game;

import android.os.Build;

import com.wiyun.game.model.entity.Accomplisher;
import com.wiyun.game.model.entity.Achievement;
import com.wiyun.game.model.entity.App;
import com.wiyun.game.model.entity.ChallengeDef;
import com.wiyun.game.model.entity.ChallengeRecord;
import com.wiyun.game.model.entity.ChallengeResult;
import com.wiyun.game.model.entity.GameInvitation;
import com.wiyun.game.model.entity.Invitation;
import com.wiyun.game.model.entity.Leaderboard;
import com.wiyun.game.model.entity.Message;
import com.wiyun.game.model.entity.MyChallenge;
import com.wiyun.game.model.entity.PlayerInfo;
import com.wiyun.game.model.entity.ReceivedChallenge;
import com.wiyun.game.model.entity.SavedSlot;
import com.wiyun.game.model.entity.ScoreEntry;
import com.wiyun.game.model.entity.Topic;
import com.wiyun.game.model.entity.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServerStore {
	/** Scores within this distance (km) of the player count as nearby. */
	public static final double NEARBY_KM = 50;
	private static final long DAY = 24L * 60 * 60 * 1000;

	static final class Player {
		String id, name, account;
		boolean male;
		int portrait;
		boolean online;
		String lastAppId;
	}

	static final class Score {
		String userId, leaderboardId;
		int value;
		long time;
		boolean located;
		double lat, lon;
	}

	static final class Board {
		String id, appId, name, description;
	}

	static final class Ach {
		String id, appId, name, description;
		int point;
		boolean secret;
	}

	static final class Unlock {
		String userId, achievementId;
		long time;
	}

	static final class FriendInv {
		String id, fromId, toId, message;
		long time;
	}

	static final class Msg {
		String id, fromId, toId, content;
		long time;
		boolean read;
	}

	static final class GameInv {
		String id, fromId, toId, appId, message;
		long time;
	}

	static final class Chal {
		String id, appId, fromId, toId, message;
		int bid;
		long time;
		int status;
		int result;
	}

	static final class Post {
		String authorId, content;
		byte[] image;
		long time;
	}

	static final class TopicRec {
		String id, appId, title, category, authorId, lastPosterId;
		long created, lastPostTime;
		final List<Post> posts = new ArrayList<Post>();
		final Set<String> starredBy = new HashSet<String>();
	}

	static final class Slot {
		String id, userId, appId, name, description;
		byte[] blob, image;
		long time;
	}

	/**
	 * These lists live only in static fields of this process. Unlike a remote server, the store is
	 * empty again after a process restart until GameCache.register and the test calls fill it.
	 */
	private static final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private static final Map<String, String> apps = new LinkedHashMap<String, String>();
	private static final Map<String, Board> boards = new LinkedHashMap<String, Board>();
	private static final Map<String, Ach> achievements = new LinkedHashMap<String, Ach>();
	private static final List<Score> scores = new ArrayList<Score>();
	private static final List<Unlock> unlocks = new ArrayList<Unlock>();
	private static final Map<String, Set<String>> friends = new LinkedHashMap<String, Set<String>>();
	private static final List<FriendInv> friendInvitations = new ArrayList<FriendInv>();
	private static final List<Msg> messages = new ArrayList<Msg>();
	private static final Map<String, Set<String>> playedApps = new LinkedHashMap<String, Set<String>>();
	private static final Map<String, Set<String>> favorites = new LinkedHashMap<String, Set<String>>();
	private static final List<GameInv> gameInvitations = new ArrayList<GameInv>();
	private static final List<Chal> challenges = new ArrayList<Chal>();
	private static final List<TopicRec> topics = new ArrayList<TopicRec>();
	private static final List<Post> activities = new ArrayList<Post>();
	private static final List<Slot> slots = new ArrayList<Slot>();
	private static String localPlayerId;
	private static long lastId;
	private static String signInRefusal;

	// ---------------------------------------------------------------- calls for tests (and setup)

	/** Empties the store; the game's own definitions (GameCache) are registered again. */
	public static synchronized void reset() {
		players.clear();
		apps.clear();
		boards.clear();
		achievements.clear();
		scores.clear();
		unlocks.clear();
		friends.clear();
		friendInvitations.clear();
		messages.clear();
		playedApps.clear();
		favorites.clear();
		gameInvitations.clear();
		challenges.clear();
		topics.clear();
		activities.clear();
		slots.clear();
		localPlayerId = null;
		signInRefusal = null;
		GameCache.register();
	}

	/** Adds another player; returns the new player's id. */
	public static synchronized String addPlayer(String name, boolean male) {
		Player p = new Player();
		p.id = newId("u");
		p.name = name;
		p.male = male;
		players.put(p.id, p);
		return p.id;
	}

	public static synchronized void setOnline(String userId, boolean online) {
		player(userId).online = online;
	}

	public static synchronized void addApp(String appId, String name) {
		apps.put(appId, name);
	}

	public static synchronized void addLeaderboard(String appId, String leaderboardId, String name, String description) {
		Board b = new Board();
		b.id = leaderboardId;
		b.appId = appId;
		b.name = name;
		b.description = description;
		boards.put(b.id, b);
	}

	public static synchronized void addAchievement(String appId, String achievementId, String name, String description,
			int point, boolean secret) {
		Ach a = new Ach();
		a.id = achievementId;
		a.appId = appId;
		a.name = name;
		a.description = description;
		a.point = point;
		a.secret = secret;
		achievements.put(a.id, a);
	}

	public static synchronized void addScore(String userId, String leaderboardId, int value, long time) {
		putScore(userId, leaderboardId, value, time, false, 0, 0);
	}

	public static synchronized void addScore(String userId, String leaderboardId, int value, long time, double latitude,
			double longitude) {
		putScore(userId, leaderboardId, value, time, true, latitude, longitude);
	}

	public static synchronized void unlockAchievement(String userId, String achievementId, long time) {
		for (Unlock u : unlocks) {
			if (u.userId.equals(userId) && u.achievementId.equals(achievementId)) {
				return;
			}
		}
		Unlock u = new Unlock();
		u.userId = userId;
		u.achievementId = achievementId;
		u.time = time;
		unlocks.add(u);
		Ach a = achievements.get(achievementId);
		if (a != null) {
			played(userId, a.appId);
		}
	}

	public static synchronized void addFriends(String userId, String otherUserId) {
		friendSet(userId).add(otherUserId);
		friendSet(otherUserId).add(userId);
	}

	public static synchronized String addFriendInvitation(String fromUserId, String toUserId, String message) {
		FriendInv i = new FriendInv();
		i.id = newId("fi");
		i.fromId = fromUserId;
		i.toId = toUserId;
		i.message = message;
		i.time = System.currentTimeMillis();
		friendInvitations.add(i);
		return i.id;
	}

	public static synchronized String sendMessage(String fromUserId, String toUserId, String content) {
		Msg m = new Msg();
		m.id = newId("m");
		m.fromId = fromUserId;
		m.toId = toUserId;
		m.content = content;
		m.time = System.currentTimeMillis();
		messages.add(m);
		return m.id;
	}

	public static synchronized void setFavoriteApp(String userId, String appId, boolean favorite) {
		if (favorite) {
			favoriteSet(userId).add(appId);
		} else {
			favoriteSet(userId).remove(appId);
		}
	}

	public static synchronized String addGameInvitation(String fromUserId, String toUserId, String appId, String message) {
		GameInv g = new GameInv();
		g.id = newId("gi");
		g.fromId = fromUserId;
		g.toId = toUserId;
		g.appId = appId;
		g.message = message;
		g.time = System.currentTimeMillis();
		gameInvitations.add(g);
		return g.id;
	}

	/** A challenge from one player to another; pending until finishChallenge. */
	public static synchronized String addChallenge(String fromUserId, String toUserId, String appId, int bid, String message) {
		Chal c = new Chal();
		c.id = newId("c");
		c.fromId = fromUserId;
		c.toId = toUserId;
		c.appId = appId;
		c.bid = bid;
		c.message = message;
		c.time = System.currentTimeMillis();
		challenges.add(c);
		return c.id;
	}

	/** Ends a challenge; result as the challenged player sees it: -1 loss, 0 tie, 1 win, 2 rejected. */
	public static synchronized boolean finishChallenge(String challengeId, int result) {
		for (Chal c : challenges) {
			if (c.id.equals(challengeId)) {
				c.status = 1;
				c.result = result;
				return true;
			}
		}
		return false;
	}

	public static synchronized String addTopic(String appId, String authorId, String title, String content, String category) {
		TopicRec t = new TopicRec();
		t.id = newId("t");
		t.appId = appId;
		t.authorId = authorId;
		t.title = title;
		t.category = category;
		t.created = System.currentTimeMillis();
		topics.add(t);
		Post p = new Post();
		p.authorId = authorId;
		p.content = content;
		p.time = t.created;
		t.posts.add(p);
		return t.id;
	}

	public static synchronized boolean replyTopic(String topicId, String authorId, String content) {
		TopicRec t = topic(topicId);
		if (t == null) {
			return false;
		}
		Post p = new Post();
		p.authorId = authorId;
		p.content = content;
		p.time = System.currentTimeMillis();
		t.posts.add(p);
		t.lastPosterId = authorId;
		t.lastPostTime = p.time;
		return true;
	}

	/** Every post of a topic, oldest first, as "name: content". */
	public static synchronized List<String> getPosts(String topicId) {
		List<String> ret = new ArrayList<String>();
		TopicRec t = topic(topicId);
		if (t != null) {
			for (Post p : t.posts) {
				ret.add(name(p.authorId) + ": " + p.content);
			}
		}
		return ret;
	}

	/** The picture of a topic's post (index: oldest first), or null. */
	public static synchronized byte[] getPostImage(String topicId, int index) {
		TopicRec t = topic(topicId);
		return t == null || index >= t.posts.size() ? null : t.posts.get(index).image;
	}

	/** The activities (status posts) of a player, oldest first. */
	public static synchronized List<String> getActivities(String userId) {
		List<String> ret = new ArrayList<String>();
		for (Post p : activities) {
			if (p.authorId.equals(userId)) {
				ret.add(p.content);
			}
		}
		return ret;
	}

	// ---------------------------------------------------------------- the local player and sign-in

	static synchronized Player localPlayer() {
		Player p = localPlayerId == null ? null : players.get(localPlayerId);
		if (p == null) {
			p = new Player();
			p.id = newId("u");
			p.name = Build.MODEL;
			p.male = true;
			players.put(p.id, p);
			localPlayerId = p.id;
		}
		return p;
	}

	static synchronized boolean isSignedIn() {
		return localPlayer().account != null;
	}

	/** From now on the server refuses sign-in with this message; null (and reset) accepts it again. */
	public static synchronized void refuseSignIn(String message) {
		signInRefusal = message;
	}

	static synchronized String signInRefusal() {
		return signInRefusal;
	}

	/** Binds the local player to this device's account and marks it online; null when refused. */
	static synchronized Player signIn() {
		if (signInRefusal != null) {
			return null;
		}
		Player p = localPlayer();
		if (p.account == null) {
			p.account = Build.MANUFACTURER + " " + Build.MODEL;
		}
		p.online = true;
		return p;
	}

	/** Removes the account binding: the local player is signed out. */
	static synchronized void unbind() {
		Player p = localPlayer();
		p.account = null;
		p.online = false;
	}

	static synchronized User user(String userId) {
		Player p = players.get(userId);
		if (p == null) {
			return null;
		}
		return new User(p.id, p.name, p.account, null, p.male, p.online ? 1 : 0, p.lastAppId == null ? null : apps.get(p.lastAppId),
				points(p.id), p.male ? 0 : 1, p.portrait);
	}

	static synchronized boolean changeName(String userId, String name) {
		Player p = players.get(userId);
		if (p == null) {
			return false;
		}
		p.name = name;
		return true;
	}

	static synchronized String name(String userId) {
		Player p = players.get(userId);
		return p == null ? null : p.name;
	}

	// ---------------------------------------------------------------- leaderboards and scores

	static synchronized String appOf(String leaderboardId) {
		Board b = boards.get(leaderboardId);
		return b == null ? null : b.appId;
	}

	static synchronized List<Leaderboard> leaderboards(String appId) {
		List<Leaderboard> ret = new ArrayList<Leaderboard>();
		for (Board b : boards.values()) {
			if (b.appId.equals(appId)) {
				ret.add(new Leaderboard(b.id, b.name, b.description));
			}
		}
		return ret;
	}

	/**
	 * The best score of each player on a leaderboard, ranked. sortOrder: "A" lowest first, "D" highest
	 * first, "W" / "M" highest first within the last 7 / 30 days. users limits the players (null: all);
	 * near (latitude, longitude) keeps the scores made within NEARBY_KM.
	 */
	static synchronized List<ScoreEntry> rankedScores(String leaderboardId, String sortOrder, Set<String> users, double[] near) {
		final boolean ascending = "A".equals(sortOrder);
		long since = "W".equals(sortOrder) ? System.currentTimeMillis() - 7 * DAY
				: "M".equals(sortOrder) ? System.currentTimeMillis() - 30 * DAY : Long.MIN_VALUE;
		Map<String, Score> best = new LinkedHashMap<String, Score>();
		for (Score s : scores) {
			if (!s.leaderboardId.equals(leaderboardId) || s.time < since || (users != null && !users.contains(s.userId))) {
				continue;
			}
			if (near != null && (!s.located || ImageLoader.distance(near[0], near[1], s.lat, s.lon) > NEARBY_KM)) {
				continue;
			}
			Score b = best.get(s.userId);
			if (b == null || (ascending ? s.value < b.value : s.value > b.value)) {
				best.put(s.userId, s);
			}
		}
		List<Score> list = new ArrayList<Score>(best.values());
		Collections.sort(list, new Comparator<Score>() {
			public int compare(Score a, Score b) {
				if (a.value != b.value) {
					return ascending ? (a.value < b.value ? -1 : 1) : (a.value > b.value ? -1 : 1);
				}
				return a.time < b.time ? -1 : (a.time == b.time ? 0 : 1);
			}
		});
		List<ScoreEntry> ret = new ArrayList<ScoreEntry>();
		for (Score s : list) {
			Player p = players.get(s.userId);
			ScoreEntry e = new ScoreEntry(s.userId, p == null ? null : p.name, null, p == null || p.male, p == null || p.male ? 0 : 1,
					p == null ? 0 : p.portrait, s.value, s.time, p != null && p.online ? 1 : 0, s.located, s.lat, s.lon);
			e.setRank(ret.size() + 1);
			ret.add(e);
		}
		return ret;
	}

	private static void putScore(String userId, String leaderboardId, int value, long time, boolean located, double lat,
			double lon) {
		Score s = new Score();
		s.userId = userId;
		s.leaderboardId = leaderboardId;
		s.value = value;
		s.time = time;
		s.located = located;
		s.lat = lat;
		s.lon = lon;
		scores.add(s);
		played(userId, appOf(leaderboardId));
	}

	static synchronized void submitScore(String userId, String leaderboardId, int value, long time, boolean located,
			double lat, double lon) {
		putScore(userId, leaderboardId, value, time, located, lat, lon);
	}

	// ---------------------------------------------------------------- achievements

	static synchronized List<Achievement> achievements(String appId, String userId) {
		List<Achievement> ret = new ArrayList<Achievement>();
		for (Ach a : achievements.values()) {
			if (a.appId.equals(appId)) {
				Achievement e = new Achievement(a.id, a.name, a.description, a.point, a.secret, null);
				Unlock u = unlock(userId, a.id);
				if (u != null) {
					e.setUnlocked(true);
					e.setUnlockTime(u.time);
				}
				ret.add(e);
			}
		}
		return ret;
	}

	/** The achievements a player unlocked, in every app, latest first. */
	static synchronized List<Achievement> unlockedAchievements(String userId) {
		List<Achievement> ret = new ArrayList<Achievement>();
		for (int i = unlocks.size() - 1; i >= 0; i--) {
			Unlock u = unlocks.get(i);
			Ach a = achievements.get(u.achievementId);
			if (u.userId.equals(userId) && a != null) {
				Achievement e = new Achievement(a.id, a.name, a.description, a.point, a.secret, null);
				e.setUnlocked(true);
				e.setUnlockTime(u.time);
				ret.add(e);
			}
		}
		return ret;
	}

	static synchronized List<Accomplisher> accomplishers(String achievementId, Set<String> users) {
		List<Accomplisher> ret = new ArrayList<Accomplisher>();
		for (Unlock u : unlocks) {
			if (u.achievementId.equals(achievementId) && (users == null || users.contains(u.userId))) {
				Player p = players.get(u.userId);
				ret.add(new Accomplisher(u.userId, p == null ? null : p.name, null, p == null || p.male, p != null && p.online ? 1 : 0,
						u.time, points(u.userId)));
			}
		}
		return ret;
	}

	private static Unlock unlock(String userId, String achievementId) {
		for (Unlock u : unlocks) {
			if (u.userId.equals(userId) && u.achievementId.equals(achievementId)) {
				return u;
			}
		}
		return null;
	}

	private static int points(String userId) {
		int sum = 0;
		for (Unlock u : unlocks) {
			Ach a = achievements.get(u.achievementId);
			if (u.userId.equals(userId) && a != null) {
				sum += a.point;
			}
		}
		return sum;
	}

	// ---------------------------------------------------------------- friends

	static synchronized Set<String> friendIds(String userId) {
		return new LinkedHashSet<String>(friendSet(userId));
	}

	static synchronized List<User> friends(String userId) {
		List<User> ret = new ArrayList<User>();
		for (String id : friendSet(userId)) {
			User u = user(id);
			if (u != null) {
				ret.add(u);
			}
		}
		return ret;
	}

	static synchronized List<Invitation> friendInvitations(String toUserId) {
		List<Invitation> ret = new ArrayList<Invitation>();
		for (FriendInv i : friendInvitations) {
			if (i.toId.equals(toUserId)) {
				Player p = players.get(i.fromId);
				ret.add(new Invitation(i.id, i.fromId, p == null ? null : p.name, null, p == null || p.male, i.message, i.time));
			}
		}
		return ret;
	}

	/**
	 * Accepts (friends are made) or declines the invitations to toUserId: one by id, or all when
	 * invitationId is null. Returns the inviters, or null when the invitation does not exist.
	 */
	static synchronized List<String> answerInvitations(String toUserId, String invitationId, boolean accept) {
		List<String> inviters = new ArrayList<String>();
		for (Iterator<FriendInv> it = friendInvitations.iterator(); it.hasNext();) {
			FriendInv i = it.next();
			if (i.toId.equals(toUserId) && (invitationId == null || i.id.equals(invitationId))) {
				it.remove();
				inviters.add(i.fromId);
				if (accept) {
					addFriends(i.fromId, i.toId);
				}
			}
		}
		return invitationId != null && inviters.isEmpty() ? null : inviters;
	}

	private static Set<String> friendSet(String userId) {
		Set<String> s = friends.get(userId);
		if (s == null) {
			s = new LinkedHashSet<String>();
			friends.put(userId, s);
		}
		return s;
	}

	// ---------------------------------------------------------------- messages

	/** The messages between two players, latest first. */
	static synchronized List<Message> thread(String userId, String otherUserId) {
		List<Message> ret = new ArrayList<Message>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Msg m = messages.get(i);
			if ((m.fromId.equals(userId) && m.toId.equals(otherUserId)) || (m.fromId.equals(otherUserId) && m.toId.equals(userId))) {
				ret.add(new Message(m.id, m.fromId, m.content, m.time));
			}
		}
		return ret;
	}

	static synchronized Message message(String messageId) {
		for (Msg m : messages) {
			if (m.id.equals(messageId)) {
				return new Message(m.id, m.fromId, m.content, m.time);
			}
		}
		return null;
	}

	static synchronized void markRead(String toUserId, String fromUserId) {
		for (Msg m : messages) {
			if (m.toId.equals(toUserId) && m.fromId.equals(fromUserId)) {
				m.read = true;
			}
		}
	}

	// ---------------------------------------------------------------- apps, favourites, game invitations

	private static void played(String userId, String appId) {
		if (appId == null) {
			return;
		}
		Set<String> s = playedApps.get(userId);
		if (s == null) {
			s = new LinkedHashSet<String>();
			playedApps.put(userId, s);
		}
		s.add(appId);
		Player p = players.get(userId);
		if (p != null) {
			p.lastAppId = appId;
		}
	}

	private static Set<String> favoriteSet(String userId) {
		Set<String> s = favorites.get(userId);
		if (s == null) {
			s = new LinkedHashSet<String>();
			favorites.put(userId, s);
		}
		return s;
	}

	/** A player's best score in an app (over its leaderboards), -1 when the player has not played it. */
	private static int appScore(String userId, String appId) {
		Set<String> s = playedApps.get(userId);
		if (s == null || !s.contains(appId)) {
			return -1;
		}
		int best = 0;
		for (Score sc : scores) {
			if (sc.userId.equals(userId) && appId.equals(appOf(sc.leaderboardId))) {
				best = Math.max(best, sc.value);
			}
		}
		return best;
	}

	static synchronized List<App> userApps(String userId, boolean favoritesOnly, String viewerId) {
		List<App> ret = new ArrayList<App>();
		Set<String> played = playedApps.get(userId);
		if (played == null) {
			return ret;
		}
		for (String appId : played) {
			boolean favorite = favoriteSet(userId).contains(appId);
			if (favoritesOnly && !favorite) {
				continue;
			}
			ret.add(new App(appId, apps.get(appId), null, appScore(userId, appId), favorite, appScore(viewerId, appId),
					favoriteSet(viewerId).contains(appId)));
		}
		return ret;
	}

	static synchronized boolean hasApp(String appId) {
		return apps.containsKey(appId);
	}

	static synchronized List<GameInvitation> gameInvitations(String toUserId) {
		List<GameInvitation> ret = new ArrayList<GameInvitation>();
		for (int i = gameInvitations.size() - 1; i >= 0; i--) {
			GameInv g = gameInvitations.get(i);
			if (g.toId.equals(toUserId)) {
				Player p = players.get(g.fromId);
				ret.add(new GameInvitation(g.id, p == null ? null : p.name, null, p == null || p.male, g.appId, apps.get(g.appId), null,
						g.message, g.time));
			}
		}
		return ret;
	}

	/** Deletes one game invitation to toUserId, or all of them when invitationId is null. */
	static synchronized boolean deleteGameInvitations(String toUserId, String invitationId) {
		boolean found = false;
		for (Iterator<GameInv> it = gameInvitations.iterator(); it.hasNext();) {
			GameInv g = it.next();
			if (g.toId.equals(toUserId) && (invitationId == null || g.id.equals(invitationId))) {
				it.remove();
				found = true;
			}
		}
		return found || invitationId == null;
	}

	// ---------------------------------------------------------------- challenges

	private static PlayerInfo playerInfo(String userId, String appId) {
		return new PlayerInfo(userId, name(userId), userId, appId);
	}

	private static ChallengeDef def(Chal c) {
		Player from = players.get(c.fromId);
		return new ChallengeDef(c.id, c.fromId, name(c.fromId), c.message, c.bid, from == null || from.male);
	}

	private static boolean inApp(Chal c, String appId) {
		return appId == null || appId.length() == 0 || appId.equals(c.appId);
	}

	/** Challenges sent to userId, latest first: pending ones, or played ones (optionally from one player). */
	static synchronized List<ReceivedChallenge> receivedChallenges(String userId, String appId, boolean pending, String fromId) {
		List<ReceivedChallenge> ret = new ArrayList<ReceivedChallenge>();
		for (int i = challenges.size() - 1; i >= 0; i--) {
			Chal c = challenges.get(i);
			if (c.toId.equals(userId) && inApp(c, appId) && (c.status == 0) == pending && (fromId == null || fromId.equals(c.fromId))) {
				ret.add(new ReceivedChallenge(playerInfo(c.fromId, c.appId), def(c), new ChallengeResult(c.result)));
			}
		}
		return ret;
	}

	/** Challenges userId sent, latest first, optionally to one player. */
	static synchronized List<MyChallenge> sentChallenges(String userId, String appId, String toId) {
		List<MyChallenge> ret = new ArrayList<MyChallenge>();
		for (int i = challenges.size() - 1; i >= 0; i--) {
			Chal c = challenges.get(i);
			if (c.fromId.equals(userId) && inApp(c, appId) && (toId == null || toId.equals(c.toId))) {
				ret.add(new MyChallenge(playerInfo(c.toId, c.appId), def(c), c.toId, name(c.toId), c.status, c.result));
			}
		}
		return ret;
	}

	/** The balance of userId's played challenges, one record per opponent. */
	static synchronized List<ChallengeRecord> challengeRecords(String userId, String appId) {
		Map<String, int[]> byOpponent = new LinkedHashMap<String, int[]>();
		for (Chal c : challenges) {
			if (c.status != 1 || !inApp(c, appId) || !(c.fromId.equals(userId) || c.toId.equals(userId))) {
				continue;
			}
			boolean received = c.toId.equals(userId);
			String other = received ? c.fromId : c.toId;
			int[] r = byOpponent.get(other);
			if (r == null) {
				r = new int[6];
				byOpponent.put(other, r);
			}
			// seen from userId: for the challenged side the result is its own, for the sender reversed
			int result = received ? c.result : (c.result == 2 ? 2 : -c.result);
			switch (result) {
			case 1:
				r[0]++;
				r[4] += c.bid;
				break;
			case -1:
				r[1]++;
				r[5] -= c.bid;
				break;
			case 0:
				r[2]++;
				break;
			default:
				r[3]++;
				break;
			}
		}
		List<ChallengeRecord> ret = new ArrayList<ChallengeRecord>();
		for (Map.Entry<String, int[]> e : byOpponent.entrySet()) {
			int[] r = e.getValue();
			ret.add(new ChallengeRecord(playerInfo(e.getKey(), appId), r[0], r[1], r[2], r[3], r[4], r[5]));
		}
		return ret;
	}

	// ---------------------------------------------------------------- forum

	private static TopicRec topic(String topicId) {
		for (TopicRec t : topics) {
			if (t.id.equals(topicId)) {
				return t;
			}
		}
		return null;
	}

	/** An app's topics, latest activity first, starred as seen by viewerId. */
	static synchronized List<Topic> topics(String appId, String viewerId) {
		List<TopicRec> list = new ArrayList<TopicRec>();
		for (TopicRec t : topics) {
			if (appId == null || appId.equals(t.appId)) {
				list.add(t);
			}
		}
		Collections.sort(list, new Comparator<TopicRec>() {
			public int compare(TopicRec a, TopicRec b) {
				long ta = Math.max(a.created, a.lastPostTime);
				long tb = Math.max(b.created, b.lastPostTime);
				return ta > tb ? -1 : (ta == tb ? 0 : 1);
			}
		});
		List<Topic> ret = new ArrayList<Topic>();
		for (TopicRec t : list) {
			ret.add(new Topic(t.id, t.title, name(t.authorId), t.created, t.lastPosterId == null ? null : name(t.lastPosterId),
					t.lastPostTime, t.category, t.starredBy.contains(viewerId)));
		}
		return ret;
	}

	static synchronized boolean starTopic(String topicId, String userId, boolean star) {
		TopicRec t = topic(topicId);
		if (t == null) {
			return false;
		}
		if (star) {
			t.starredBy.add(userId);
		} else {
			t.starredBy.remove(userId);
		}
		return true;
	}

	static synchronized String postTopic(String appId, String authorId, String title, String content, byte[] image) {
		String id = addTopic(appId, authorId, title, content, null);
		topic(id).posts.get(0).image = image;
		return id;
	}

	static synchronized boolean postReply(String topicId, String authorId, String content, byte[] image) {
		if (!replyTopic(topicId, authorId, content)) {
			return false;
		}
		TopicRec t = topic(topicId);
		t.posts.get(t.posts.size() - 1).image = image;
		return true;
	}

	static synchronized void postActivity(String authorId, String content, byte[] image) {
		Post p = new Post();
		p.authorId = authorId;
		p.content = content;
		p.image = image;
		p.time = System.currentTimeMillis();
		activities.add(p);
	}

	// ---------------------------------------------------------------- saved games

	static synchronized String saveGame(String userId, String appId, String name, String description, byte[] blob, byte[] image) {
		Slot s = new Slot();
		s.id = newId("s");
		s.userId = userId;
		s.appId = appId;
		s.name = name;
		s.description = description;
		s.blob = blob;
		s.image = image;
		s.time = System.currentTimeMillis();
		slots.add(s);
		return s.id;
	}

	/** A player's saved games in an app, latest first. */
	static synchronized List<SavedSlot> savedGames(String userId, String appId) {
		List<SavedSlot> ret = new ArrayList<SavedSlot>();
		for (int i = slots.size() - 1; i >= 0; i--) {
			Slot s = slots.get(i);
			if (s.userId.equals(userId) && (appId == null || appId.equals(s.appId))) {
				ret.add(new SavedSlot(s.id, s.name, s.description, s.time, s.image == null ? null : screenshotUrl(s.id), blobUrl(s.id)));
			}
		}
		return ret;
	}

	static synchronized boolean deleteSavedGame(String userId, String slotId) {
		for (Iterator<Slot> it = slots.iterator(); it.hasNext();) {
			Slot s = it.next();
			if (s.id.equals(slotId) && s.userId.equals(userId)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	static String blobUrl(String slotId) {
		return "wigame://blob/" + slotId;
	}

	static String screenshotUrl(String slotId) {
		return "wigame://screenshot/" + slotId;
	}

	/** The picture saved under an image url (see SavedSlot.getScreenshotUrl), or null. */
	static synchronized byte[] getImage(String url) {
		for (Slot s : slots) {
			if (screenshotUrl(s.id).equals(url)) {
				return s.image;
			}
		}
		return null;
	}

	/** The data saved under a blob url (see SavedSlot.getBlobUrl), or null. */
	public static synchronized byte[] getBlob(String blobUrl) {
		for (Slot s : slots) {
			if (blobUrl(s.id).equals(blobUrl)) {
				return s.blob;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- helpers

	private static String newId(String prefix) {
		return prefix + (++lastId);
	}

	private static Player player(String userId) {
		Player p = players.get(userId);
		if (p == null) {
			throw new IllegalArgumentException("no player " + userId);
		}
		return p;
	}
}
