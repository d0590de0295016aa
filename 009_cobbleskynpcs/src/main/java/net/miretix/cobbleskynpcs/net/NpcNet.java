/*
 * Defines the mod's custom payloads, each with an id in the cobbleskynpcs namespace and a codec.
 * There are five client-to-server requests, for the catch game and far trainer talk, and four
 * server-to-client messages that open catch screens and report state. registerCommon binds every
 * type to its codec and direction, which must happen on both sides before any payload is sent.
 * registerServerReceivers then routes each incoming request, together with its sending player, to
 * ShadowCatches or TrainerBattles.
 */
package net.miretix.cobbleskynpcs.net;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.miretix.cobbleskynpcs.catchgame.ShadowCatches;
import net.miretix.cobbleskynpcs.trainer.TrainerBattles;

/** Payloads + the server-side receivers for the client thrower. */
public final class NpcNet {

    /**
     * Builds a payload id in the cobbleskynpcs namespace, e.g. "catch_throw" becomes
     * cobbleskynpcs:catch_throw. Every record below needs a distinct path.
     */
    private static <T extends class_8710> class_8710.class_9154<T> id(String path) {
        return new class_8710.class_9154<>(class_2960.method_60655("cobbleskynpcs", path));
    }

    // ---- Client -> server ----

    public record CatchThrow(int quality) implements class_8710 {
        public static final class_8710.class_9154<CatchThrow> TYPE = id("catch_throw");
        /**
         * The wire form is just the quality value as one varint, written and read symmetrically.
         */
        public static final class_9139<class_9129, CatchThrow> CODEC = class_9139.method_56437(
                (buf, p) -> buf.method_10804(p.quality),
                buf -> new CatchThrow(buf.method_10816()));
        @Override public class_8710.class_9154<CatchThrow> method_56479() { return TYPE; }
    }

    public record StartCatch() implements class_8710 {
        public static final class_8710.class_9154<StartCatch> TYPE = id("start_catch");
        /**
         * With no fields, the codec hands back this one shared instance on decode, so only the id
         * travels.
         */
        public static final class_9139<class_9129, StartCatch> CODEC = class_9139.method_56431(new StartCatch());
        @Override public class_8710.class_9154<StartCatch> method_56479() { return TYPE; }
    }

    public record CatchDone() implements class_8710 {
        public static final class_8710.class_9154<CatchDone> TYPE = id("catch_done");
        public static final class_9139<class_9129, CatchDone> CODEC = class_9139.method_56431(new CatchDone());
        @Override public class_8710.class_9154<CatchDone> method_56479() { return TYPE; }
    }

    public record UseBerry(int berry) implements class_8710 {
        public static final class_8710.class_9154<UseBerry> TYPE = id("use_berry");
        /**
         * The berry value travels as a varint; what each number selects is decided by
         * ShadowCatches.onUseBerry.
         */
        public static final class_9139<class_9129, UseBerry> CODEC = class_9139.method_56437(
                (buf, p) -> buf.method_10804(p.berry),
                buf -> new UseBerry(buf.method_10816()));
        @Override public class_8710.class_9154<UseBerry> method_56479() { return TYPE; }
    }

    /** Talk to a trainer by entity id (far right-click). */
    public record TalkToTrainer(int entityId) implements class_8710 {
        /**
         * Sent by TrainerReach with the client-side numeric id (method_5628) of the NPC it hit;
         * TrainerBattles.onFarTalk receives that id unchanged.
         */
        public static final class_8710.class_9154<TalkToTrainer> TYPE = id("talk_to_trainer");
        public static final class_9139<class_9129, TalkToTrainer> CODEC = class_9139.method_56437(
                (buf, p) -> buf.method_10804(p.entityId),
                buf -> new TalkToTrainer(buf.method_10816()));
        @Override public class_8710.class_9154<TalkToTrainer> method_56479() { return TYPE; }
    }

    // ---- Server -> client ----

    /** Dialog lines + shiny flag + ball count. */
    public record OpenCatchPrompt(String title, String speciesName, int nameColor,
                                  boolean shiny, int balls, List<String> lines)
            implements class_8710 {
        public static final class_8710.class_9154<OpenCatchPrompt> TYPE = id("open_catch_prompt");
        /**
         * The field order in this encoder and in the decoder below must match exactly, so a new
         * field has to go in at the same position in both.
         */
        public static final class_9139<class_9129, OpenCatchPrompt> CODEC = class_9139.method_56437(
                (buf, p) -> {
                    buf.method_10814(p.title);
                    buf.method_10814(p.speciesName);
                    buf.method_10804(p.nameColor);
                    buf.method_52964(p.shiny);
                    buf.method_10804(p.balls);
                    // The count goes first so the decoder knows how many strings follow; an empty
                    // list sends 0 and decodes to an empty list.
                    buf.method_10804(p.lines.size());
                    for (String line : p.lines) buf.method_10814(line);
                },
                buf -> {
                    String title = buf.method_19772();
                    String name = buf.method_19772();
                    int colour = buf.method_10816();
                    boolean shiny = buf.readBoolean();
                    int balls = buf.method_10816();
                    int n = buf.method_10816();
                    List<String> lines = new ArrayList<>(n);
                    for (int i = 0; i < n; i++) lines.add(buf.method_19772());
                    return new OpenCatchPrompt(title, name, colour, shiny, balls, lines);
                });
        @Override public class_8710.class_9154<OpenCatchPrompt> method_56479() { return TYPE; }
    }

    /** Opens the throwing screen. */
    public record OpenCatch(String speciesId, String speciesName, int balls, int basePercent,
                            int nameColor, boolean shiny, String aspect)
            implements class_8710 {
        public static final class_8710.class_9154<OpenCatch> TYPE = id("open_catch");
        /**
         * Here nameColor is a fixed four-byte int (method_53002 paired with readInt), not a varint
         * as in OpenCatchPrompt. Changing one side alone would shift every later field.
         */
        public static final class_9139<class_9129, OpenCatch> CODEC = class_9139.method_56437(
                (buf, p) -> {
                    buf.method_10814(p.speciesId);
                    buf.method_10814(p.speciesName);
                    buf.method_10804(p.balls);
                    buf.method_10804(p.basePercent);
                    buf.method_53002(p.nameColor);
                    buf.method_52964(p.shiny);
                    // A null aspect is sent as an empty string, so the client never gets null back
                    // for aspect, only "".
                    buf.method_10814(p.aspect == null ? "" : p.aspect);
                },
                buf -> new OpenCatch(buf.method_19772(), buf.method_19772(), buf.method_10816(), buf.method_10816(),
                        buf.readInt(), buf.readBoolean(), buf.method_19772()));
        @Override public class_8710.class_9154<OpenCatch> method_56479() { return TYPE; }
    }

    public record CatchResult(boolean caught, boolean over, int ballsLeft, int quality, int shakes)
            implements class_8710 {
        public static final class_8710.class_9154<CatchResult> TYPE = id("catch_result");
        /**
         * Two booleans followed by three varints, read back in that same order.
         */
        public static final class_9139<class_9129, CatchResult> CODEC = class_9139.method_56437(
                (buf, p) -> { buf.method_52964(p.caught); buf.method_52964(p.over);
                    buf.method_10804(p.ballsLeft); buf.method_10804(p.quality); buf.method_10804(p.shakes); },
                buf -> new CatchResult(buf.readBoolean(), buf.readBoolean(),
                        buf.method_10816(), buf.method_10816(), buf.method_10816()));
        @Override public class_8710.class_9154<CatchResult> method_56479() { return TYPE; }
    }

    /** armed is sent +1-based (0 = nothing armed) to avoid VARINT negative bloat. */
    public record CatchState(int razz, int candied, int armed) implements class_8710 {
        public static final class_8710.class_9154<CatchState> TYPE = id("catch_state");
        /**
         * Example: armed = -1 is written as 0 and read back as -1; armed = 2 goes out as 3 and
         * comes back as 2.
         */
        public static final class_9139<class_9129, CatchState> CODEC = class_9139.method_56437(
                (buf, p) -> { buf.method_10804(p.razz); buf.method_10804(p.candied); buf.method_10804(p.armed + 1); },
                buf -> new CatchState(buf.method_10816(), buf.method_10816(), buf.method_10816() - 1));
        @Override public class_8710.class_9154<CatchState> method_56479() { return TYPE; }
    }

    // ---- Registration ----

    public static void registerCommon() {
        // Runs on both client and server so each side knows every codec. Client-to-server and
        // server-to-client types live in separate registries, so each type here can only travel in
        // the direction it is registered for.
        PayloadTypeRegistry.playC2S().register(CatchThrow.TYPE, CatchThrow.CODEC);
        PayloadTypeRegistry.playC2S().register(StartCatch.TYPE, StartCatch.CODEC);
        PayloadTypeRegistry.playC2S().register(CatchDone.TYPE, CatchDone.CODEC);
        PayloadTypeRegistry.playC2S().register(UseBerry.TYPE, UseBerry.CODEC);
        PayloadTypeRegistry.playC2S().register(TalkToTrainer.TYPE, TalkToTrainer.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenCatchPrompt.TYPE, OpenCatchPrompt.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenCatch.TYPE, OpenCatch.CODEC);
        PayloadTypeRegistry.playS2C().register(CatchResult.TYPE, CatchResult.CODEC);
        PayloadTypeRegistry.playS2C().register(CatchState.TYPE, CatchState.CODEC);
    }

    public static void registerServerReceivers() {
        // Each receiver passes ctx.player() and the payload's field, if it has one, straight to
        // its handler; no checks are done here.
        ServerPlayNetworking.registerGlobalReceiver(StartCatch.TYPE,
                (payload, ctx) -> ShadowCatches.onStartCatch(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(CatchThrow.TYPE,
                (payload, ctx) -> ShadowCatches.onCatchThrow(ctx.player(), payload.quality()));
        ServerPlayNetworking.registerGlobalReceiver(CatchDone.TYPE,
                (payload, ctx) -> ShadowCatches.onCatchDone(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(UseBerry.TYPE,
                (payload, ctx) -> ShadowCatches.onUseBerry(ctx.player(), payload.berry()));
        ServerPlayNetworking.registerGlobalReceiver(TalkToTrainer.TYPE,
                (payload, ctx) -> TrainerBattles.onFarTalk(ctx.player(), payload.entityId()));
    }

    /** True if the player's client did the channel handshake (has the mod). */
    public static boolean clientHasCatch(class_3222 player) {
        // OpenCatchPrompt serves as the probe: canSend is true only when the client has declared
        // it can receive that type, which a client without this mod does not do.
        return ServerPlayNetworking.canSend(player, OpenCatchPrompt.TYPE);
    }

    /**
     * Static holder; not meant to be instantiated.
     */
    private NpcNet() {}
}
