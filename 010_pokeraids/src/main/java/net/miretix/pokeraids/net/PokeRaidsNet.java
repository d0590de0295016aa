/*
 * Defines the raid mod's network messages and the code that registers and sends them.
 * registerCommon binds each message type to its codec for one direction. registerServerReceivers
 * routes every client message to a RaidManager handler together with the sending player. The
 * static senders wrap server-side values into messages for one player, or for boss sync, for all
 * players a level lists. Client messages carry small inputs such as action codes, slot indices and
 * move choices, while server messages carry snapshots or screen-opening data, and each codec's
 * reader must consume fields in exactly the order its writer produces them.
 */
package net.miretix.pokeraids.net;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.miretix.pokeraids.raid.RaidManager;

/**
 * All of the custom packets that drive the raid screen: server pushes are state snapshots, and
 * client inputs are discrete action codes handed to the raid manager.
 */
public final class PokeRaidsNet {

	/**
	 * Only static members and nested records live here, so the class is never instantiated.
	 */
	private PokeRaidsNet() {}

	/**
	 * Every record's TYPE comes from this helper, which combines the "pokeraids" namespace with
	 * the given path, so two records sharing a path would collide.
	 */
	private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
		return new class_8710.class_9154<>(class_2960.method_60655("pokeraids", path));
	}

	/**
	 * The first group is registered for client-to-server play traffic and the second for
	 * server-to-client, so a new record must be added to the group matching the direction it is
	 * actually sent in, using its own TYPE and CODEC.
	 */
	public static void registerCommon() {
		// client -> server
		PayloadTypeRegistry.playC2S().register(Engage.TYPE, Engage.CODEC);
		PayloadTypeRegistry.playC2S().register(Assign.TYPE, Assign.CODEC);
		PayloadTypeRegistry.playC2S().register(Act.TYPE, Act.CODEC);
		PayloadTypeRegistry.playC2S().register(PartySwap.TYPE, PartySwap.CODEC);
		PayloadTypeRegistry.playC2S().register(UseHealItem.TYPE, UseHealItem.CODEC);
		PayloadTypeRegistry.playC2S().register(CatchThrow.TYPE, CatchThrow.CODEC);
		PayloadTypeRegistry.playC2S().register(CatchDone.TYPE, CatchDone.CODEC);
		PayloadTypeRegistry.playC2S().register(UseBerry.TYPE, UseBerry.CODEC);
		PayloadTypeRegistry.playC2S().register(StartCatch.TYPE, StartCatch.CODEC);
		// server -> client
		PayloadTypeRegistry.playS2C().register(BossSync.TYPE, BossSync.CODEC);
		PayloadTypeRegistry.playS2C().register(OpenPrep.TYPE, OpenPrep.CODEC);
		PayloadTypeRegistry.playS2C().register(State.TYPE, State.CODEC);
		PayloadTypeRegistry.playS2C().register(Close.TYPE, Close.CODEC);
		PayloadTypeRegistry.playS2C().register(OpenCatch.TYPE, OpenCatch.CODEC);
		PayloadTypeRegistry.playS2C().register(CatchResult.TYPE, CatchResult.CODEC);
		PayloadTypeRegistry.playS2C().register(CatchState.TYPE, CatchState.CODEC);
		PayloadTypeRegistry.playS2C().register(OpenCatchPrompt.TYPE, OpenCatchPrompt.CODEC);
	}

	/** Server-side receivers. */
	public static void registerServerReceivers() {
		// Each receiver passes ctx.player() and the decoded fields straight to the RaidManager
		// singleton without checking them here, so handlers see whatever values the client wrote;
		// StartCatch and CatchDone carry no data, so only the player is forwarded.
		ServerPlayNetworking.registerGlobalReceiver(StartCatch.TYPE,
				(payload, ctx) -> RaidManager.get().onStartCatch(ctx.player()));
		ServerPlayNetworking.registerGlobalReceiver(Engage.TYPE,
				(payload, ctx) -> RaidManager.get().onEngage(ctx.player(), payload.bossEntityId()));
		ServerPlayNetworking.registerGlobalReceiver(Assign.TYPE,
				(payload, ctx) -> RaidManager.get().onAssign(ctx.player(), payload.choices()));
		// The action int is forwarded as decoded, including values outside the codes Act defines.
		ServerPlayNetworking.registerGlobalReceiver(Act.TYPE,
				(payload, ctx) -> RaidManager.get().onAct(ctx.player(), payload.action()));
		// Both slot indices arrive exactly as the client sent them; any bounds checks belong to
		// onPartySwap.
		ServerPlayNetworking.registerGlobalReceiver(PartySwap.TYPE,
				(payload, ctx) -> RaidManager.get().onPartySwap(ctx.player(), payload.from(), payload.to()));
		ServerPlayNetworking.registerGlobalReceiver(UseHealItem.TYPE,
				(payload, ctx) -> RaidManager.get().onUseHealItem(ctx.player(), payload.itemId(), payload.slot()));
		ServerPlayNetworking.registerGlobalReceiver(CatchThrow.TYPE,
				(payload, ctx) -> RaidManager.get().onCatchThrow(ctx.player(), payload.quality()));
		ServerPlayNetworking.registerGlobalReceiver(CatchDone.TYPE,
				(payload, ctx) -> RaidManager.get().onCatchDone(ctx.player()));
		ServerPlayNetworking.registerGlobalReceiver(UseBerry.TYPE,
				(payload, ctx) -> RaidManager.get().onUseBerry(ctx.player(), payload.berry()));
	}

	// ---- senders ----

	public static void bossSyncToDimension(class_3218 level, int entityId, boolean present) {
		// One payload object is built and the same instance is sent to each player.
		BossSync payload = new BossSync(entityId, present);
		// Recipients are exactly the players the level's method_18456 returns at call time;
		// players who arrive later get nothing until another sync.
		for (class_3222 p : level.method_18456()) ServerPlayNetworking.send(p, payload);
	}

	/**
	 * Single-recipient form of the boss sync, carrying the same two fields.
	 */
	public static void bossSync(class_3222 player, int entityId, boolean present) {
		ServerPlayNetworking.send(player, new BossSync(entityId, present));
	}

	public static void openPrep(class_3222 player, int bossEntityId, int prepSeconds, int nameColor, int lobbyTrainers) {
		ServerPlayNetworking.send(player, new OpenPrep(bossEntityId, prepSeconds, nameColor, lobbyTrainers));
	}

	/**
	 * The caller builds the whole State snapshot; this just sends it unchanged.
	 */
	public static void sendState(class_3222 player, State state) {
		ServerPlayNetworking.send(player, state);
	}

	public static void close(class_3222 player) {
		ServerPlayNetworking.send(player, new Close());
	}

	/**
	 * lines must be non-null, since the OpenCatchPrompt encoder calls size() on it and then writes
	 * each entry.
	 */
	public static void openCatchPrompt(class_3222 player, String speciesName, int nameColor, boolean shiny, int balls, List<String> lines) {
		ServerPlayNetworking.send(player, new OpenCatchPrompt(speciesName, nameColor, shiny, balls, lines));
	}

	public static void openCatch(class_3222 player, String speciesId, String speciesName, int balls, int basePercent, int nameColor, boolean shiny, String aspect) {
		// aspect may be null here because the OpenCatch encoder substitutes an empty string before
		// writing.
		ServerPlayNetworking.send(player, new OpenCatch(speciesId, speciesName, balls, basePercent, nameColor, shiny, aspect));
	}

	public static void catchResult(class_3222 player, boolean caught, boolean over, int ballsLeft, int quality, int shakes) {
		ServerPlayNetworking.send(player, new CatchResult(caught, over, ballsLeft, quality, shakes));
	}

	public static void catchState(class_3222 player, int razz, int candied, int armed) {
		// armed is passed in its natural form; the CatchState codec applies the one-step shift on
		// the wire.
		ServerPlayNetworking.send(player, new CatchState(razz, candied, armed));
	}

	// ---- payloads ----

	/** Player clicked the boss. */
	public record Engage(int bossEntityId) implements class_8710 {
		public static final class_8710.class_9154<Engage> TYPE = id("engage");
		/**
		 * Carries a single int entity id, written and read back with the matching pair of calls.
		 */
		public static final class_9139<class_9129, Engage> CODEC = class_9139.method_56437(
				(b, p) -> b.method_10804(p.bossEntityId),
				b -> new Engage(b.method_10816()));
		@Override public class_8710.class_9154<Engage> method_56479() { return TYPE; }
	}

	/** Per-mon move assignment. */
	public record MoveChoice(String monUuid, String fast, String charged) {}

	/** Prep screen confirm. */
	public record Assign(List<MoveChoice> choices) implements class_8710 {
		public static final class_8710.class_9154<Assign> TYPE = id("assign");
		public static final class_9139<class_9129, Assign> CODEC = class_9139.method_56437(
				(b, p) -> {
					// A count prefix comes first so the reader knows how many three-string groups
					// follow; an empty list writes just 0 and decodes to an empty list.
					b.method_10804(p.choices.size());
					for (MoveChoice c : p.choices) {
						b.method_10814(c.monUuid);
						b.method_10814(c.fast);
						b.method_10814(c.charged);
					}
				},
				b -> {
					// n comes straight from the packet, and the loop runs that many times, reading
					// three strings per pass.
					int n = b.method_10816();
					List<MoveChoice> list = new ArrayList<>();
					// Java evaluates constructor arguments left to right, so the three reads fill
					// monUuid, fast and charged in the order the encoder wrote them.
					for (int i = 0; i < n; i++) list.add(new MoveChoice(b.method_19772(), b.method_19772(), b.method_19772()));
					return new Assign(list);
				});
		@Override public class_8710.class_9154<Assign> method_56479() { return TYPE; }
	}

	public record Act(int action) implements class_8710 {
		/** Live battle action codes. */
		public static final int FAST = 0;
		/**
		 * The codes defined here run from 0 to 5; the codec below carries any int, so values
		 * outside this set reach onAct unchanged.
		 */
		public static final int CHARGED = 1;
		public static final int DODGE = 2;
		public static final int CLOSE = 3;
		public static final int OPEN_PC = 4;
		public static final int BACK_TO_LOBBY = 5;

		public static final class_8710.class_9154<Act> TYPE = id("act");
		public static final class_9139<class_9129, Act> CODEC = class_9139.method_56437(
				(b, p) -> b.method_10804(p.action),
				b -> new Act(b.method_10816()));
		@Override public class_8710.class_9154<Act> method_56479() { return TYPE; }
	}

	/** Use a held heal item on a party slot. */
	public record UseHealItem(String itemId, int slot) implements class_8710 {
		public static final class_8710.class_9154<UseHealItem> TYPE = id("use_heal_item");
		/**
		 * Writes the item id string before the slot int, and the reader takes them in that same
		 * order.
		 */
		public static final class_9139<class_9129, UseHealItem> CODEC = class_9139.method_56437(
				(b, p) -> { b.method_10814(p.itemId); b.method_10804(p.slot); },
				b -> new UseHealItem(b.method_19772(), b.method_10816()));
		@Override public class_8710.class_9154<UseHealItem> method_56479() { return TYPE; }
	}

	/** Exchange two raid-party slots. */
	public record PartySwap(int from, int to) implements class_8710 {
		public static final class_8710.class_9154<PartySwap> TYPE = id("party_swap");
		/**
		 * Left-to-right argument evaluation makes the first decoded int from and the second to;
		 * swapping the writes without swapping the reads would exchange them.
		 */
		public static final class_9139<class_9129, PartySwap> CODEC = class_9139.method_56437(
				(b, p) -> { b.method_10804(p.from); b.method_10804(p.to); },
				b -> new PartySwap(b.method_10816(), b.method_10816()));
		@Override public class_8710.class_9154<PartySwap> method_56479() { return TYPE; }
	}

	/** Catch throw with its throw quality. */
	public record CatchThrow(int quality) implements class_8710 {
		public static final class_8710.class_9154<CatchThrow> TYPE = id("catch_throw");
		public static final class_9139<class_9129, CatchThrow> CODEC = class_9139.method_56437(
				(b, p) -> b.method_10804(p.quality),
				b -> new CatchThrow(b.method_10816()));
		@Override public class_8710.class_9154<CatchThrow> method_56479() { return TYPE; }
	}

	/** Server-to-client: open the catch screen. */
	public record OpenCatch(String speciesId, String speciesName, int balls, int basePercent, int nameColor, boolean shiny, String aspect) implements class_8710 {
		public static final class_8710.class_9154<OpenCatch> TYPE = id("open_catch");
		/**
		 * nameColor is written with method_53002 and read with readInt, unlike the other ints
		 * here, so both sides must change together. A null aspect is sent as an empty string, so
		 * the decoded aspect is never null.
		 */
		public static final class_9139<class_9129, OpenCatch> CODEC = class_9139.method_56437(
				(b, p) -> { b.method_10814(p.speciesId); b.method_10814(p.speciesName); b.method_10804(p.balls); b.method_10804(p.basePercent); b.method_53002(p.nameColor); b.method_52964(p.shiny); b.method_10814(p.aspect == null ? "" : p.aspect); },
				b -> new OpenCatch(b.method_19772(), b.method_19772(), b.method_10816(), b.method_10816(), b.readInt(), b.readBoolean(), b.method_19772()));
		@Override public class_8710.class_9154<OpenCatch> method_56479() { return TYPE; }
	}

	/** Server-to-client: one ball's result + shake count. */
	public record CatchResult(boolean caught, boolean over, int ballsLeft, int quality, int shakes) implements class_8710 {
		public static final class_8710.class_9154<CatchResult> TYPE = id("catch_result");
		/**
		 * Wire order is caught, over, ballsLeft, quality, shakes: two booleans followed by three
		 * ints.
		 */
		public static final class_9139<class_9129, CatchResult> CODEC = class_9139.method_56437(
				(b, p) -> { b.method_52964(p.caught); b.method_52964(p.over); b.method_10804(p.ballsLeft); b.method_10804(p.quality); b.method_10804(p.shakes); },
				b -> new CatchResult(b.readBoolean(), b.readBoolean(), b.method_10816(), b.method_10816(), b.method_10816()));
		@Override public class_8710.class_9154<CatchResult> method_56479() { return TYPE; }
	}

	/** Leave the raid screen. */
	public record Close() implements class_8710 {
		public static final class_8710.class_9154<Close> TYPE = id("close");
		/**
		 * Close has no fields, so its codec is built from one Close instance and puts no data on
		 * the wire.
		 */
		public static final class_9139<class_9129, Close> CODEC = class_9139.method_56431(new Close());
		@Override public class_8710.class_9154<Close> method_56479() { return TYPE; }
	}

	/** Client finished with the catch screen. */
	public record CatchDone() implements class_8710 {
		public static final class_8710.class_9154<CatchDone> TYPE = id("catch_done");
		/**
		 * Same fieldless pattern as Close; receiving it only tells the server which player
		 * finished.
		 */
		public static final class_9139<class_9129, CatchDone> CODEC = class_9139.method_56431(new CatchDone());
		@Override public class_8710.class_9154<CatchDone> method_56479() { return TYPE; }
	}

	/** Server-to-client: catch prompt with the ball count and info lines. */
	public record OpenCatchPrompt(String speciesName, int nameColor, boolean shiny, int balls, List<String> lines) implements class_8710 {
		public static final class_8710.class_9154<OpenCatchPrompt> TYPE = id("open_catch_prompt");
		public static final class_9139<class_9129, OpenCatchPrompt> CODEC = class_9139.method_56437(
				(b, p) -> {
					// Unlike OpenCatch, nameColor here uses the same call as the other ints, so
					// the reader below decodes it with method_10816.
					b.method_10814(p.speciesName);
					b.method_10804(p.nameColor);
					b.method_52964(p.shiny);
					b.method_10804(p.balls);
					// The line count precedes the strings, so the reader can size its list and
					// stop after exactly that many entries.
					b.method_10804(p.lines.size());
					for (String line : p.lines) b.method_10814(line);
				},
				b -> {
					String name = b.method_19772();
					int colour = b.method_10816();
					boolean shiny = b.readBoolean();
					int balls = b.method_10816();
					int n = b.method_10816();
					// The list is presized to n; with n of 0 the loop never runs and the prompt
					// gets an empty list.
					List<String> lines = new ArrayList<>(n);
					for (int i = 0; i < n; i++) lines.add(b.method_19772());
					return new OpenCatchPrompt(name, colour, shiny, balls, lines);
				});
		@Override public class_8710.class_9154<OpenCatchPrompt> method_56479() { return TYPE; }
	}

	/** Client asks to start the catch. */
	public record StartCatch() implements class_8710 {
		public static final class_8710.class_9154<StartCatch> TYPE = id("start_catch");
		/**
		 * Nothing is written, and each read constructs a fresh StartCatch.
		 */
		public static final class_9139<class_9129, StartCatch> CODEC = class_9139.method_56437(
				(b, p) -> {},
				b -> new StartCatch());
		@Override public class_8710.class_9154<StartCatch> method_56479() { return TYPE; }
	}

	/** Client uses a berry during the catch. */
	public record UseBerry(int berry) implements class_8710 {
		public static final class_8710.class_9154<UseBerry> TYPE = id("use_berry");
		public static final class_9139<class_9129, UseBerry> CODEC = class_9139.method_56437(
				(b, p) -> b.method_10804(p.berry),
				b -> new UseBerry(b.method_10816()));
		@Override public class_8710.class_9154<UseBerry> method_56479() { return TYPE; }
	}

	/** Server-to-client: berry counts and the armed berry; armed is sent shifted by one. */
	public record CatchState(int razz, int candied, int armed) implements class_8710 {
		public static final class_8710.class_9154<CatchState> TYPE = id("catch_state");
		/**
		 * armed goes out one higher and comes back one lower; for example armed -1 is written as 0
		 * and decoded as -1, while armed 2 travels as 3.
		 */
		public static final class_9139<class_9129, CatchState> CODEC = class_9139.method_56437(
				(b, p) -> { b.method_10804(p.razz); b.method_10804(p.candied); b.method_10804(p.armed + 1); },
				b -> new CatchState(b.method_10816(), b.method_10816(), b.method_10816() - 1));
		@Override public class_8710.class_9154<CatchState> method_56479() { return TYPE; }
	}

	/** server-to-client: marks an entity id as a live raid boss (present) or not, so the client can target it to engage. */
	public record BossSync(int entityId, boolean present) implements class_8710 {
		public static final class_8710.class_9154<BossSync> TYPE = id("boss_sync");
		/**
		 * Writes the entity id and then the present flag; the reader restores them in the same
		 * order.
		 */
		public static final class_9139<class_9129, BossSync> CODEC = class_9139.method_56437(
				(b, p) -> { b.method_10804(p.entityId); b.method_52964(p.present); },
				b -> new BossSync(b.method_10816(), b.readBoolean()));
		@Override public class_8710.class_9154<BossSync> method_56479() { return TYPE; }
	}

	/** server-to-client: open the prep screen. */
	public record OpenPrep(int bossEntityId, int prepSeconds, int nameColor, int lobbyTrainers) implements class_8710 {
		public static final class_8710.class_9154<OpenPrep> TYPE = id("open_prep");
		/**
		 * Field order is bossEntityId, prepSeconds, nameColor, lobbyTrainers; nameColor again uses
		 * method_53002 on write and readInt on read, while the other three use the matching int
		 * pair.
		 */
		public static final class_9139<class_9129, OpenPrep> CODEC = class_9139.method_56437(
				(b, p) -> { b.method_10804(p.bossEntityId); b.method_10804(p.prepSeconds); b.method_53002(p.nameColor); b.method_10804(p.lobbyTrainers); },
				b -> new OpenPrep(b.method_10816(), b.method_10816(), b.readInt(), b.method_10816()));
		@Override public class_8710.class_9154<OpenPrep> method_56479() { return TYPE; }
	}

	/** server-to-client: total battle state snapshot. */
	public record State(int phase, int bossHp, int bossMaxHp, int secondsLeft, int energy, int energyCap,
			int fastCooldownRemaining, boolean telegraph, boolean out, int lobbyTrainers, int lobbyReady) implements class_8710 {
		public static final class_8710.class_9154<State> TYPE = id("state");
		/**
		 * The eleven fields are written and read in constructor order, with the two booleans
		 * telegraph and out in positions eight and nine; adding a field means changing the record,
		 * the writer and the reader together.
		 */
		public static final class_9139<class_9129, State> CODEC = class_9139.method_56437(
				(b, p) -> {
					b.method_10804(p.phase); b.method_10804(p.bossHp); b.method_10804(p.bossMaxHp);
					b.method_10804(p.secondsLeft); b.method_10804(p.energy); b.method_10804(p.energyCap);
					b.method_10804(p.fastCooldownRemaining); b.method_52964(p.telegraph); b.method_52964(p.out);
					b.method_10804(p.lobbyTrainers); b.method_10804(p.lobbyReady);
				},
				b -> new State(b.method_10816(), b.method_10816(), b.method_10816(), b.method_10816(), b.method_10816(),
						b.method_10816(), b.method_10816(), b.readBoolean(), b.readBoolean(), b.method_10816(), b.method_10816()));
		@Override public class_8710.class_9154<State> method_56479() { return TYPE; }
	}
}
