// Stand-in for the game's server: a Netty 3 server on loopback that answers each request from the request and a small state per player.
package com.zenvetix.standin.server;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;

import app.flags.FlagHolder;
import app.wire.Codec;
import app.wire.IntArrayField;
import app.wire.RecordArrayField;
import app.wire.StringField;

import com.zenvetix.net.codec.GenericMessage;
import com.zenvetix.net.message.*;
import com.zenvetix.net.util.BattleCard;
import com.zenvetix.net.util.GameConfig;

/**
 * Frames are a 4-byte length and a GenericMessage, as the client's ConnectionManager sends them.
 * A player is known by the device token of request 1 or 5. Every hint goes out empty unless the
 * request is refused; the refusals are: a fee, cost or spend above the balance, an unknown
 * formation or PK record, a shop order already credited, and a name that another player holds
 * (reply 8 result 0).
 *
 * Field meanings chosen here for the generic reply classes (the scenes' names in brackets):
 * ConfigHolder (16, 20, 28): ids [ids, battleIds], hpTable [weiHps], atkTable [golds], defTable
 * [difficulties], speedTable [speeds], costs [costs, prices, attacks, yuanBaos], times
 * [soldierCounts], rewards [skillPoints], levelCaps [levels], weights [weiSoldierCounts], ranges
 * [foods, initialFoods], groups [shu lists], rules [wei lists], entries [rawConfigs], header
 * [hint]. CompositeRecord: ints1 hp, ints2 battles, ints3 wins, ints4 hero, records1 owner name,
 * records2 selection, records3 layout. AccountState (26): ints1 ids, ints2 heroes, ints3 battles,
 * ints4 current tokens, ints5 states, ints6 base tokens, ints7 most battles, records layouts.
 * LargeState (46): left (defending) ids, hp base, mp heroes, atk states (0 new, -1 ended, 1
 * challenged), def battles, skills layouts, speed most battles, crit current tokens; right
 * (invading) dodge, hit, resist, buffs, spawn, weight, range, cooldown in the same order.
 * Inventory2 (60): ints1 challengers' heroes, ints2 formation tokens after, ints3 before, records1
 * names, records2 selections, records3 times (the detail scene reads before - after as the
 * challenger's gain). PlayerDetail (40): slots user ids, costs
 * formations, levels wins, scores, tags rank-PK flags, marks challenge flags, entries names.
 * Request 17 (ExtendedRecord): first set id, flag side (1 defending, 0 invading), second cost,
 * third hero, label1 owner, label2 selection, label3 layout. Request 51 (PkFromRequest) makes a
 * PK for a rank place with the player's newest formation: userId the player put to, mode the
 * places at stake. RoleData (4), one entry per battlefield
 * stage: codes key (page*100+slot), names units ("type:count;..."), ports general (hero id, 0 none),
 * regions enemy waves (records "delay,type,0,count,1,0,0,row,0" joined by ";"), capacities best stars.
 */
public class GameServerStandIn {
	static final int START_TOKENS = 100, DRAW_COST = 10, PAGE = 10, RANK_PAGE = 20;

	/** The loadout's purchase of an item, as its token spend (11) names it. */
	static final Pattern BOUGHT = Pattern.compile("to buy item (\\d+)$");

	/** Formation sets: id, level, cost, food, wei hp, soldier count, skill points, wei count. */
	static final int[][] SETS = { { 1, 1, 10, 100, 1200, 3, 3, 3 }, { 2, 1, 20, 150, 1600, 4, 4, 3 },
			{ 3, 2, 40, 200, 2400, 5, 6, 4 }, { 4, 3, 80, 300, 3600, 6, 8, 5 } };
	/** Battlefield stages: key, units, general, enemy waves (ids of EnemySoldierConfig). */
	static final Object[][] FIELD = { { 101, "1:5", 0, "3,0,0,1,1,0,0,-1,0;12,0,0,1,1,0,0,-1,0;10,0,0,2,1,0,0,-1,0" },
			{ 102, "1:4;2:3", 0, "3,0,0,2,1,0,0,-1,0;12,3,0,2,1,0,0,-1,0;10,3,0,3,1,0,0,-1,0" },
			{ 201, "1:5", 200, "3,0,0,2,1,0,0,-1,0;12,0,0,3,1,0,0,-1,0" },
			{ 202, "1:4;3:3", 300, "3,0,0,2,1,0,0,-1,0;12,3,0,3,1,0,0,-1,0" } };
	static final String[] SHU_UNITS = { "1,2,3", "1,2,3,4", "1,2,3,4,5", "1,2,3,4,5,6,7" };
	static final String[] WEI_UNITS = { "0,10,20", "0,10,20,30", "3,13,23,33", "6,16,26,36,40" };

	static class Player {
		int id, yuanBao = START_TOKENS, progress = 11, vip, score, wins, streak = 1;
		long lastDay;
		String token, name = "", install = "";
		boolean newPk, wallcraftNews;
		Map<Integer, Integer> items = new LinkedHashMap<Integer, Integer>();
		Map<Integer, Integer> story = new LinkedHashMap<Integer, Integer>();
		Map<Integer, Integer> fieldStars = new HashMap<Integer, Integer>();
		Set<String> orders = new HashSet<String>();
		List<String> log = new ArrayList<String>();
		List<Integer> logDeltas = new ArrayList<Integer>();
		List<Formation> listed = new ArrayList<Formation>();
		int listCursor;
	}

	static class Formation {
		int id, side, setId, cost, hero, battles, wins, pot, maxBattles;
		Player owner;
		String selection, layout;
		List<Pk> pks = new ArrayList<Pk>();
	}

	/** A challenge of a formation: status 1 fought, 2 challenger lost, 3 challenger won. */
	static class Pk {
		int id, hero, fee, hp, potBefore, potAfter, status = 1, score;
		Player challenger;
		Formation formation;
		String selection;
		Date time = new Date();
	}

	/**
	 * A PK for a rank place: the challenger's formation put to a player ranked above, for a stake
	 * of places. Status 0 pending, 1 accepted, 2 the target won, 3 the target lost, 4 rejected.
	 */
	static class Round {
		int id, stake, status, score, hero;
		Player challenger, target;
		Formation formation;
		String selection;
	}

	private final Map<String, Player> players = new HashMap<String, Player>();
	private final List<Formation> formations = new ArrayList<Formation>();
	private final List<Pk> pks = new ArrayList<Pk>();
	private final List<Round> rounds = new ArrayList<Round>();
	private final LinkedList<String> draws = new LinkedList<String>();
	private final Random random = new Random();
	private int nextId = 1;

	private final ChannelGroup channels = new DefaultChannelGroup();
	private ServerBootstrap bootstrap;

	/** Listens on 127.0.0.1 at the port the client uses, FlagHolder.port. */
	public static GameServerStandIn start() {
		final GameServerStandIn server = new GameServerStandIn();
		server.bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		server.bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(new LengthFieldBasedFrameDecoder(100 * 1024, 0, 4, 0, 4),
						new LengthFieldPrepender(4), server.new Handler());
			}
		});
		server.bootstrap.setOption("reuseAddress", true);
		server.channels.add(server.bootstrap.bind(new InetSocketAddress("127.0.0.1", FlagHolder.port)));
		return server;
	}

	public void stop() {
		channels.close().awaitUninterruptibly();
		bootstrap.releaseExternalResources();
	}

	class Handler extends SimpleChannelUpstreamHandler {
		@Override
		public void channelOpen(ChannelHandlerContext cx, ChannelStateEvent e) {
			channels.add(e.getChannel());
		}

		@Override
		public void messageReceived(ChannelHandlerContext cx, MessageEvent e) {
			GenericMessage request = new GenericMessage();
			request.read((ChannelBuffer) e.getMessage());
			Codec reply;
			synchronized (GameServerStandIn.this) {
				if (cx.getAttachment() == null)
					cx.setAttachment(player("#" + e.getChannel().getId()));
				reply = answer(cx, request.type, request.body);
			}
			if (reply != null) {
				GenericMessage m = new GenericMessage((short) (request.type + 1));
				m.setBody(reply);
				ChannelBuffer out = ChannelBuffers.dynamicBuffer();
				m.write(out);
				e.getChannel().write(out);
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext cx, ExceptionEvent e) {
			e.getChannel().close();
		}
	}

	private Player player(String token) {
		Player p = players.get(token);
		if (p == null) {
			p = new Player();
			p.id = nextId++;
			p.token = token;
			players.put(token, p);
		}
		return p;
	}

	private Codec answer(ChannelHandlerContext cx, int type, Codec body) {
		Player p = (Player) cx.getAttachment();
		switch (type) {
		case 1: {
			ComplexState q = (ComplexState) body;
			cx.setAttachment(p = player(text(q.idle)));
			PlayerInfo r = new PlayerInfo();
			loginDay(p, r);
			r.level = (byte) (q.state > 0 ? 1 : 0);
			r.flags = r.level;
			r.exp = p.yuanBao;
			r.lastLogin = online();
			r.gold = p.progress;
			r.diamond = p.vip;
			r.vip = (byte) (p.wallcraftNews ? 1 : 0);
			r.status = (byte) (p.newPk ? 1 : 0);
			r.task.setText(p.name);
			r.buff.setText(join(p.items));
			r.mail.setText(join(p.story));
			return r;
		}
		case 3: {
			RoleData r = new RoleData();
			int n = FIELD.length;
			int[] keys = new int[n], heroes = new int[n], stars = new int[n];
			String[] units = new String[n], waves = new String[n];
			for (int i = 0; i < n; i++) {
				keys[i] = (Integer) FIELD[i][0];
				units[i] = (String) FIELD[i][1];
				heroes[i] = (Integer) FIELD[i][2];
				waves[i] = (String) FIELD[i][3];
				Integer best = p.fieldStars.get(keys[i]);
				stars[i] = best == null ? 0 : best;
			}
			ints(r.codes, keys);
			ints(r.levels, new int[n]);
			ints(r.ranks, new int[n]);
			texts(r.names, units);
			texts(r.addresses, new String[n]);
			ints(r.ports, heroes);
			texts(r.regions, waves);
			ints(r.capacities, stars);
			return r;
		}
		case 5: {
			cx.setAttachment(player(text(((SingleField) body).value)));
			ActionInfo r = new ActionInfo();
			r.action = 1;
			return r;
		}
		case 7: {
			RankEntry q = (RankEntry) body;
			ResultEntry r = new ResultEntry();
			String name = text(q.name);
			for (Player o : players.values())
				if (o != p && name.equals(o.name))
					return r;
			if (p.name.isEmpty())
				p.lastDay = today();
			p.name = name;
			p.progress = Math.max(p.progress, q.score);
			r.result = 1;
			return r;
		}
		case 9: {
			Coordinate q = (Coordinate) body;
			Integer best = p.fieldStars.get(q.y);
			int gain = q.x - (best == null ? 0 : best);
			if (gain > 0) {
				p.fieldStars.put(q.y, q.x);
				p.score += gain;
				earn(p, 5 * gain, "Stage " + q.y + " stars");
			}
			p.progress = Math.max(p.progress, q.z);
			CountEntry r = new CountEntry();
			r.kind = 1;
			return r;
		}
		case 11: {
			BattleInfo q = (BattleInfo) body;
			StatusEntry r = new StatusEntry();
			if (q.round == 1) {
				int spend = Math.abs(q.defenderId);
				if (p.yuanBao < spend)
					return refuse(r.detail, r, "Not enough tokens");
				earn(p, -spend, text(q.log));
				// a purchase in the loadout names the item it buys
				Matcher bought = BOUGHT.matcher(text(q.log));
				if (bought.find())
					add(p.items, Integer.parseInt(bought.group(1)), 1);
			} else {
				Integer n = p.items.get(q.attackerId);
				if (n == null || n < q.defenderId)
					return refuse(r.detail, r, "No such item left");
				p.items.put(q.attackerId, n - q.defenderId);
			}
			r.status = 1;
			return r;
		}
		case 13: {
			TwoByteRecord r = new TwoByteRecord();
			r.flagA = (byte) (p.wallcraftNews ? 1 : 0);
			r.flagB = (byte) (p.newPk ? 1 : 0);
			r.first = p.yuanBao;
			r.second = online();
			return r;
		}
		case 15: {
			LargeComposite r = new LargeComposite();
			List<Integer> sets = new ArrayList<Integer>();
			for (int i = 0; i < SETS.length; i++)
				if (SETS[i][1] <= 1 + p.progress / 30)
					sets.add(i);
			int[][] cols = new int[8][sets.size()];
			String[] shu = new String[sets.size()], wei = new String[sets.size()];
			for (int k = 0; k < sets.size(); k++) {
				int[] s = SETS[sets.get(k)];
				for (int c = 0; c < 8; c++)
					cols[c][k] = s[c];
				shu[k] = SHU_UNITS[sets.get(k)];
				wei[k] = WEI_UNITS[sets.get(k)];
			}
			ints(r.ids, cols[0]);
			ints(r.levelCaps, cols[1]);
			ints(r.costs, cols[2]);
			ints(r.ranges, cols[3]);
			ints(r.hpTable, cols[4]);
			ints(r.times, cols[5]);
			ints(r.rewards, cols[6]);
			ints(r.weights, cols[7]);
			texts(r.groups, shu);
			texts(r.rules, wei);
			return r;
		}
		case 17: {
			ExtendedRecord q = (ExtendedRecord) body;
			ByteIntNote r = new ByteIntNote();
			if (p.yuanBao < q.second)
				return refuse(r.note, r, "Not enough tokens");
			Formation f = new Formation();
			f.id = nextId++;
			f.owner = p;
			f.side = q.flag;
			f.setId = q.first;
			f.cost = f.pot = q.second;
			f.hero = q.third;
			f.selection = text(q.label2);
			f.layout = text(q.label3);
			f.maxBattles = 5 + 5 * set(f)[1];
			formations.add(f);
			earn(p, -f.cost, "New formation");
			r.flag = 1;
			r.value = p.yuanBao;
			return r;
		}
		case 19:
		case 27:
			return formationList(p, (ByteIntPair) body);
		case 21: {
			IntByteTimed q = (IntByteTimed) body;
			IntByteRecord r = new IntByteRecord();
			Formation f = null;
			for (Formation o : p.listed)
				if (f == null && o.cost == q.start && hp(o) == q.value && active(o))
					f = o;
			if (f == null)
				return refuse(r.text, r, "This formation can no longer be challenged");
			if (p.yuanBao < f.cost)
				return refuse(r.text, r, "Not enough tokens");
			Pk k = new Pk();
			k.id = nextId++;
			k.challenger = p;
			k.formation = f;
			k.hero = q.end;
			k.selection = text(q.text);
			k.fee = f.cost;
			k.hp = q.value;
			k.potBefore = k.potAfter = f.pot;
			pks.add(k);
			f.pks.add(k);
			f.battles++;
			earn(p, -k.fee, "Challenge " + name(f.owner));
			r.value = k.id;
			r.flag = q.flag;
			r.number = p.yuanBao;
			return r;
		}
		case 23: {
			BattleReport q = (BattleReport) body;
			ByteIntCaption r = new ByteIntCaption();
			Pk k = pk(q.count);
			if (k == null || k.challenger != p || k.status != 1)
				return refuse(r.caption, r, "No such challenge");
			Formation f = k.formation;
			if (q.result == 1) {
				k.status = 3;
				k.score = q.score;
				f.pot -= k.fee;
				p.score += q.score;
				p.wins++;
				earn(p, 2 * k.fee, "Won against " + name(f.owner));
				r.flag = 1;
			} else {
				k.status = 2;
				f.pot += k.fee;
				f.wins++;
			}
			k.potAfter = f.pot;
			f.owner.wallcraftNews = true;
			r.value = p.yuanBao;
			return r;
		}
		case 25: {
			ByteIntValue q = (ByteIntValue) body;
			List<Formation> mine = new ArrayList<Formation>();
			for (Formation f : formations)
				if (f.owner == p && f.side == q.flag && f.id > q.value && mine.size() < PAGE)
					mine.add(f);
			AccountState r = new AccountState();
			int n = mine.size();
			int[][] cols = new int[7][n];
			String[] layouts = new String[n];
			for (int i = 0; i < n; i++) {
				Formation f = mine.get(i);
				int[] row = { f.id, f.hero, f.battles, f.pot, active(f) ? 1 : 0, f.cost, f.maxBattles };
				for (int c = 0; c < 7; c++)
					cols[c][i] = row[c];
				layouts[i] = f.layout;
			}
			ints(r.ints1, cols[0]);
			ints(r.ints2, cols[1]);
			ints(r.ints3, cols[2]);
			ints(r.ints4, cols[3]);
			ints(r.ints5, cols[4]);
			ints(r.ints6, cols[5]);
			ints(r.ints7, cols[6]);
			texts(r.records, layouts);
			r.flagA = q.flag;
			return r;
		}
		case 31: {
			TripleInt q = (TripleInt) body;
			PlayerStats r = new PlayerStats();
			if (q.first == 2 && q.second >= p.progress) {
				int next = q.second % 10 < 8 ? q.second + 1 : (q.second / 10 + 1) * 10 + 1;
				p.progress = next;
				r.score = q.second / 10 + q.second % 10;
				r.flag = 1;
			} else if (q.first == 3) {
				Integer had = p.story.get(q.second);
				int gain = q.third - (had == null ? 0 : had);
				if (gain > 0) {
					p.story.put(q.second, q.third);
					r.score = 10 * gain;
					r.flag = 1;
				}
			}
			earn(p, r.score, "Stage " + q.second + " reward");
			r.level = p.progress;
			return r;
		}
		case 33: {
			PositionInfo r = new PositionInfo();
			if (p.yuanBao >= DRAW_COST) {
				BattleCard card = BattleCard.values()[random.nextInt(BattleCard.values().length)];
				earn(p, -DRAW_COST, "Lucky draw");
				add(p.items, card.getId(), 1);
				r.mapId = card.getId();
				draws.addFirst(decode(p.name) + " got \"" + card.getName() + "\"");
				if (draws.size() > 10)
					draws.removeLast();
			}
			r.seed = p.yuanBao;
			return r;
		}
		case 35: {
			TradeInfo r = new TradeInfo();
			texts(r.items, p.log.toArray(new String[0]));
			int[] deltas = new int[p.logDeltas.size()];
			for (int i = 0; i < deltas.length; i++)
				deltas[i] = p.logDeltas.get(i);
			ints(r.prices, deltas);
			return r;
		}
		case 37: {
			ItemList r = new ItemList();
			texts(r.items, draws.toArray(new String[0]));
			return r;
		}
		case 39:
			return rank(p, (SimpleHeader) body);
		case 41: {
			RewardList q = (RewardList) body;
			MissionInfo r = new MissionInfo();
			String sku = text(q.first), order = text(q.second);
			if (!p.orders.add(order))
				return refuse(r.detail, r, "This order was already credited");
			if (sku.contains("vip")) {
				p.vip = 99 + Integer.parseInt(sku.substring(sku.length() - 1));
			} else {
				int tokens = Integer.parseInt(sku.replaceAll("\\D", ""));
				int[] bonus = { 10, 11, 13, 15 };
				earn(p, tokens * bonus[Math.max(0, p.vip - 99)] / 10, "Shop " + sku);
			}
			r.state = 1;
			r.missionId = p.yuanBao;
			r.progress = p.vip;
			return r;
		}
		case 43: {
			int key = 0;
			for (Map.Entry<Integer, Integer> s : p.story.entrySet())
				if (s.getValue() > 0)
					key = s.getKey();
			// A story key the client holds with stars changes nothing there; with none, no reply.
			if (key == 0)
				return null;
			TimeInfo r = new TimeInfo();
			r.time = p.yuanBao;
			r.weekday = (byte) key;
			r.zone = (byte) (int) p.story.get(key);
			return r;
		}
		case 45: {
			LargeState r = new LargeState();
			IntArrayField[][] sides = { { r.ids, r.hp, r.mp, r.atk, r.def, r.speed, r.crit },
					{ r.dodge, r.hit, r.resist, r.spawn, r.weight, r.range, r.cooldown } };
			RecordArrayField[] configs = { r.skills, r.buffs };
			for (int s = 0; s < 2; s++) {
				List<Formation> mine = new ArrayList<Formation>();
				for (Formation f : formations)
					if (f.owner == p && f.side == 1 - s)
						mine.add(f);
				int[][] cols = new int[7][mine.size()];
				String[] layouts = new String[mine.size()];
				for (int i = 0; i < mine.size(); i++) {
					Formation f = mine.get(i);
					int[] row = { f.id, f.cost, f.hero, state(f), f.battles, f.maxBattles, f.pot };
					for (int c = 0; c < 7; c++)
						cols[c][i] = row[c];
					layouts[i] = f.layout;
				}
				for (int c = 0; c < 7; c++)
					ints(sides[s][c], cols[c]);
				texts(configs[s], layouts);
			}
			p.wallcraftNews = false;
			return r;
		}
		case 51: {
			ScoreInfo r = new ScoreInfo();
			Formation f = null;
			for (Formation o : formations)
				if (o.owner == p)
					f = o;
			if (f == null || !round(f, ((PkFromRequest) body).userId, ((PkFromRequest) body).mode))
				return refuse(r.note, r, "No such player to challenge");
			r.grade = 1;
			r.points = p.score;
			return r;
		}
		case 53: {
			// the target accepts (1) or rejects (4) a pending PK, then reports its battle won (2) or lost (3)
			PkToRequest q = (PkToRequest) body;
			PkToReply r = new PkToReply();
			Round k = round(q.userId);
			int from = q.mode == 1 || q.mode == 4 ? 0 : 1;
			if (k == null || k.target != p || q.mode < 1 || q.mode > 4 || k.status != from)
				return refuse(r.payload, r, "No such PK");
			if (q.mode == 1) {
				k.status = 1;
				k.hero = q.formationId;
				k.selection = text(q.header);
			} else {
				settle(k, q.mode);
			}
			k.challenger.newPk = true;
			r.flag = 1;
			r.targetId = k.id;
			return r;
		}
		case 55:
			return history(p, (PkHistoryRequest) body);
		case 57: {
			Formation f = formation(((IntCounter) body).count);
			ByteIntText r = new ByteIntText();
			if (f == null || f.owner != p)
				return refuse(r.text, r, "No such formation");
			// the formation's hero or unit comes from a card held, else it is bought with the restart
			Integer held = p.items.get(f.hero);
			int cost = f.cost + (held != null && held > 0 ? 0 : BattleCard.getCostById(f.hero));
			if (p.yuanBao < cost)
				return refuse(r.text, r, "Not enough tokens");
			if (cost == f.cost && held != null)
				add(p.items, f.hero, -1);
			earn(p, -cost, "Restart formation");
			f.pot = f.cost;
			f.battles = 0;
			r.flag = 1;
			r.value = p.yuanBao;
			return r;
		}
		case 59: {
			Formation f = formation(((IntValue) body).value);
			Inventory2 r = new Inventory2();
			if (f == null)
				return refuse(r.label, r, "No such formation");
			int n = f.pks.size();
			int[] heroes = new int[n], before = new int[n], after = new int[n];
			String[] names = new String[n], selections = new String[n], times = new String[n];
			for (int i = 0; i < n; i++) {
				Pk k = f.pks.get(n - 1 - i);
				heroes[i] = k.hero;
				before[i] = k.potBefore;
				after[i] = k.potAfter;
				names[i] = k.challenger.name;
				selections[i] = k.selection;
				times[i] = new SimpleDateFormat("MM-dd HH:mm").format(k.time);
			}
			ints(r.ints1, heroes);
			ints(r.ints2, after);
			ints(r.ints3, before);
			texts(r.records1, names);
			texts(r.records2, selections);
			texts(r.records3, times);
			r.flag = (byte) f.side;
			return r;
		}
		case 61: {
			p.install = text(((PairInfo) body).second);
			StateEntry r = new StateEntry();
			r.state = 1;
			return r;
		}
		default:
			return null;
		}
	}

	/**
	 * Reply 2 of a named player's first login of a day after the day the name was taken: the day's
	 * reward (a purse card and tokens; every third day in a row a hero card and more tokens
	 * besides) and the news of the walls.
	 */
	private void loginDay(Player p, PlayerInfo r) {
		long day = today();
		if (p.name.isEmpty() || day == p.lastDay)
			return;
		p.streak = day == p.lastDay + 1 ? p.streak + 1 : 1;
		p.lastDay = day;
		String text = reward(p, 10, 1 + (p.streak - 1) % 7);
		if (p.streak % 3 == 0)
			text += ";" + reward(p, 30, 100 * (1 + (p.streak / 3 - 1) % 7));
		r.skill.setText(text);
		int standing = 0;
		for (Formation f : formations)
			if (active(f))
				standing++;
		r.bag.setText("News of the walls");
		r.equip.setText("Day " + p.streak + " in a row. " + standing + " formations stand on the walls.");
	}

	/** The server's day; system property standin.server.days puts its clock that many days ahead of this machine's. */
	private static long today() {
		return System.currentTimeMillis() / 86400000L + Long.getLong("standin.server.days", 0);
	}

	private String reward(Player p, int tokens, int card) {
		earn(p, tokens, "Login reward");
		add(p.items, card, 1);
		return tokens + ";" + card + ":1";
	}

	/** Replies 20 and 28: up to four formations of one side, of one player or of the others. */
	private Codec formationList(Player p, ByteIntPair q) {
		List<Formation> open = new ArrayList<Formation>();
		for (Formation f : formations)
			if (f.side == q.flag && active(f) && (q.second > 0 ? f.owner.id == q.second : f.owner != p))
				open.add(f);
		p.listed = new ArrayList<Formation>();
		for (int i = 0; i < Math.min(4, open.size()); i++)
			p.listed.add(open.get((p.listCursor + i) % open.size()));
		p.listCursor += p.listed.size();
		int n = p.listed.size();
		int[][] cols = new int[15][n];
		String[][] strs = new String[5][n];
		for (int i = 0; i < n; i++) {
			Formation f = p.listed.get(i);
			int[] s = set(f);
			int[] row = { f.id, s[4], s[4], s[1], s[3], f.cost, s[5], s[6], s[1], s[7], s[3],
					hp(f), f.battles, f.wins, f.hero };
			for (int c = 0; c < 15; c++)
				cols[c][i] = row[c];
			boolean shu = f.side == 1;
			String[] row2 = { shu ? kinds(f.selection) : SHU_UNITS[s[0] - 1],
					shu ? WEI_UNITS[s[0] - 1] : f.selection, f.owner.name, f.selection, f.layout };
			for (int c = 0; c < 5; c++)
				strs[c][i] = row2[c];
		}
		CompositeRecord r = new CompositeRecord();
		IntArrayField[] slots = { r.ids, r.hpTable, r.atkTable, r.levelCaps, r.speedTable, r.costs,
				r.times, r.rewards, r.defTable, r.weights, r.ranges, r.ints1, r.ints2, r.ints3, r.ints4 };
		for (int c = 0; c < 15; c++)
			ints(slots[c], cols[c]);
		texts(r.groups, strs[0]);
		texts(r.rules, strs[1]);
		texts(r.records1, strs[2]);
		texts(r.records2, strs[3]);
		texts(r.records3, strs[4]);
		return r;
	}

	/** Reply 40: named players by score, twenty after the given user id; my place counts from 0. */
	private Codec rank(Player p, SimpleHeader q) {
		List<Player> ranked = new ArrayList<Player>();
		for (Player o : players.values())
			if (!o.name.isEmpty())
				ranked.add(o);
		java.util.Collections.sort(ranked, new java.util.Comparator<Player>() {
			@Override
			public int compare(Player a, Player b) {
				return a.score != b.score ? b.score - a.score : a.id - b.id;
			}
		});
		int from = 0;
		for (int i = 0; i < ranked.size(); i++)
			if (ranked.get(i).id == q.value)
				from = i + 1;
		List<Player> page = ranked.subList(Math.min(from, ranked.size()),
				Math.min(from + RANK_PAGE, ranked.size()));
		int n = page.size();
		int[][] cols = new int[6][n];
		String[] names = new String[n];
		for (int i = 0; i < n; i++) {
			Player o = page.get(i);
			int count = 0;
			for (Formation f : formations)
				if (f.owner == o && f.side == q.type && active(f))
					count++;
			int[] row = { o.id, count, o.wins, o.score, o == p ? 0 : 1, o == p ? 0 : count };
			for (int c = 0; c < 6; c++)
				cols[c][i] = row[c];
			names[i] = o.name;
		}
		PlayerDetail r = new PlayerDetail();
		r.kind = q.type;
		r.total = ranked.indexOf(p);
		ints(r.slots, cols[0]);
		ints(r.costs, cols[1]);
		ints(r.levels, cols[2]);
		ints(r.scores, cols[3]);
		ints(r.tags, cols[4]);
		ints(r.marks, cols[5]);
		texts(r.entries, names);
		return r;
	}

	/** Reply 56: the PKs for a rank place that I made (userId 1) or that were made on me, newest first. */
	private Codec history(Player p, PkHistoryRequest q) {
		List<Round> page = new ArrayList<Round>();
		for (int i = rounds.size() - 1; i >= 0 && page.size() < RANK_PAGE; i--) {
			Round k = rounds.get(i);
			if ((q.userId == 1 ? k.challenger : k.target) == p && (q.pageSize < 0 || k.id < q.pageSize))
				page.add(k);
		}
		p.newPk = false;
		int n = page.size();
		PkHistoryReply r = new PkHistoryReply();
		IntArrayField[] ints = { r.section1, r.section2, r.section5, r.section6, r.section7, r.section8,
				r.section10, r.section20, r.section22, r.section23, r.section24, r.section25, r.section26 };
		RecordArrayField[] strs = { r.section12, r.section13, r.section16, r.section18, r.section19,
				r.section27, r.section28 };
		int[][] cols = new int[ints.length][n];
		String[][] texts = new String[strs.length][n];
		byte[] left = new byte[n];
		for (int i = 0; i < n; i++) {
			Round k = page.get(i);
			Formation f = k.formation;
			int[] s = set(f);
			int[] row = { k.id, k.id, k.stake, f.cost, k.score, k.status, f.hero, s[1], s[5], s[6], s[3],
					s[7], s[4] };
			for (int c = 0; c < row.length; c++)
				cols[c][i] = row[c];
			boolean shu = f.side == 1;
			String[] row2 = { f.selection, f.layout, "for " + k.stake + " rank places", name(k.challenger),
					name(k.target), shu ? kinds(f.selection) : SHU_UNITS[s[0] - 1],
					shu ? WEI_UNITS[s[0] - 1] : f.selection };
			for (int c = 0; c < row2.length; c++)
				texts[c][i] = row2[c];
			left[i] = (byte) f.side;
		}
		for (int c = 0; c < ints.length; c++)
			ints(ints[c], cols[c]);
		for (int c = 0; c < strs.length; c++)
			texts(strs[c], texts[c]);
		r.section9.data = left;
		r.section9.length = n;
		return r;
	}

	/** A PK for a rank place made with the challenger's newest formation on the player of that id. */
	private boolean round(Formation f, int targetId, int stake) {
		for (Player o : players.values())
			if (o.id == targetId && o != f.owner) {
				Round k = new Round();
				k.id = nextId++;
				k.challenger = f.owner;
				k.target = o;
				k.formation = f;
				k.stake = stake;
				rounds.add(k);
				o.newPk = true;
				return true;
			}
		return false;
	}

	/** The end of a PK: the target won takes tokens; lost or rejected, it gives score to the challenger. */
	private void settle(Round k, int mode) {
		k.status = mode == 2 ? 2 : mode == 3 ? 3 : 4;
		if (k.status == 2) {
			earn(k.target, GameConfig.limit2 * k.stake, "PK won against " + decode(name(k.challenger)));
			k.target.wins++;
		} else {
			k.score = (k.status == 3 ? GameConfig.limit1 : GameConfig.limit4) * k.stake;
			k.target.score -= k.score;
			k.challenger.score += k.score;
			k.challenger.wins += k.status == 3 ? 1 : 0;
		}
	}

	private int online() {
		return channels.size() - 1;
	}

	private int[] set(Formation f) {
		for (int[] s : SETS)
			if (s[0] == f.setId)
				return s;
		return SETS[0];
	}

	private int hp(Formation f) {
		return set(f)[4];
	}

	private boolean active(Formation f) {
		return f.battles < f.maxBattles && f.pot > 0;
	}

	/** The state MyWallCraftScene shows: 0 new, -1 ended, 1 challenged. */
	private int state(Formation f) {
		return !active(f) ? -1 : f.battles == 0 ? 0 : 1;
	}

	private Formation formation(int id) {
		for (Formation f : formations)
			if (f.id == id)
				return f;
		return null;
	}

	private Round round(int id) {
		for (Round k : rounds)
			if (k.id == id)
				return k;
		return null;
	}

	private Pk pk(int id) {
		for (Pk k : pks)
			if (k.id == id)
				return k;
		return null;
	}

	private void earn(Player p, int tokens, String what) {
		if (tokens == 0)
			return;
		p.yuanBao += tokens;
		p.log.add(what);
		p.logDeltas.add(tokens);
	}

	private static Codec refuse(StringField hint, Codec reply, String text) {
		hint.setText(text);
		return reply;
	}

	/** "type:count;..." or "id,id" to the comma list of the unit ids. */
	private static String kinds(String selection) {
		StringBuilder sb = new StringBuilder();
		for (String part : selection.split("[;,]"))
			if (!part.isEmpty())
				sb.append(sb.length() > 0 ? "," : "").append(part.split(":")[0]);
		return sb.toString();
	}

	private static void add(Map<Integer, Integer> m, int key, int n) {
		Integer had = m.get(key);
		m.put(key, (had == null ? 0 : had) + n);
	}

	private static String join(Map<Integer, Integer> m) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Integer, Integer> e : m.entrySet())
			sb.append(sb.length() > 0 ? "," : "").append(e.getKey()).append(':').append(e.getValue());
		return sb.toString();
	}

	private static String text(StringField f) {
		return f.getText() == null ? "" : f.getText();
	}

	private static String name(Player p) {
		return p.name;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private static void ints(IntArrayField f, int[] v) {
		f.values = v;
		f.count = v.length;
	}

	private static void texts(RecordArrayField f, String[] v) {
		f.records = new StringField[v.length];
		for (int i = 0; i < v.length; i++) {
			f.records[i] = new StringField();
			f.records[i].setText(v[i]);
		}
		f.count = v.length;
	}
}
