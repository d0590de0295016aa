package net.miretix.cobbleskynpcs.trainer;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import com.cobblemon.mod.common.entity.npc.NPCEntity;
import net.minecraft.class_1297;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import standin.StandInServer;

/**
 * One stand-in server with its client for the whole run: the client plays operator Steve, who stands on a stone
 * floor at 0.5 64 0.5 with a level-20 Bulbasaur; Alex plays without the client mod. The configs hold the trainer
 * "ace" 10 blocks in front of Steve, and a small Team Rocket.
 */
final class Host {
    static final Path RUN, CONFIG;
    static final StandInServer server;
    static class_3222 steve, alex;

    static {
        try {
            RUN = Files.createTempDirectory("cobbleskynpcs");
            CONFIG = RUN.resolve("config/cobbleskynpcs");
            Files.createDirectories(CONFIG.resolve("skins"));
            for (String skin : List.of("ace", "grunt", "vesper", "giovanni")) Files.write(CONFIG.resolve("skins/" + skin + ".png"), new byte[8]);
            Files.writeString(CONFIG.resolve("trainers.json"), """
                    {"trainers": {"ace": {"name": "&bAce Kim", "skin": "ace.png", "world": "minecraft:overworld",
                      "x": 0.5, "y": 64, "z": 10.5, "yaw": 180, "party": ["bulbasaur level=5|bulbasaur level=6", "charmander level=5", "slaking"], "noHealing": true,
                      "daily": true, "levels": [1.0, 2.0], "rewards": ["trainers resetdaily {player}"],
                      "loot": {"header": "&6Ace's prize", "rolls": 1, "weights": {"common": 1}, "bands": {"common": [{"item": "minecraft:ender_pearl", "amount": "2"}]}}}}}""");
            Files.writeString(CONFIG.resolve("rocket.json"), """
                    {"grunt": {"name": "Grunt", "skin": "grunt.png", "npcClass": "rocket_grunt", "catchSlot": 2, "catchBalls": 3, "catchChance": 0.0},
                     "gruntTypes": {"grass": [["bulbasaur"], ["ivysaur"]]},
                     "leaders": {"vesper": {"name": "&cVesper", "skin": "vesper.png", "npcClass": "rocket_leader", "slots": [["charmander"]],
                       "catchBalls": 1, "catchChance": 1.0, "rewards": [], "loot": {"rolls": 0}}},
                     "boss": {"name": "Giovanni", "skin": "giovanni.png", "npcClass": "rocket_boss", "slots": [["mewtwo"]]}}""");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server = StandInServer.start(RUN, true);
        for (int x = -30; x <= 30; x++) for (int z = -30; z <= 30; z++) {
            server.server().method_30002().method_8652(new class_2338(x, 63, z), class_2246.field_10340.method_9564(), 3);
        }
        steve = server.join("Steve");
        alex = server.join("Alex");
        server.action("op Steve");
        Cobblemon.INSTANCE.getStorage().getParty(steve).add(PokemonProperties.parse("bulbasaur level=20").create());
    }

    /** The lines printed while the action runs. */
    static List<String> during(Runnable action) {
        int before = StandInServer.output().size();
        action.run();
        return List.copyOf(StandInServer.output().subList(before, StandInServer.output().size()));
    }

    /** Steve runs a command; the lines printed meanwhile. */
    static List<String> run(String command) { return during(() -> server.action("Steve " + command)); }

    /** The spawned NPC of a trainer, or null. */
    static NPCEntity trainer(String id) {
        for (class_1297 e : server.server().method_30002().method_27909()) {
            if (e instanceof NPCEntity npc && id.equals(Trainers.idOf(npc))) return npc;
        }
        return null;
    }

    /** How many of an item a player carries. */
    static int count(class_3222 p, String item) {
        int n = 0;
        for (int i = 0; i < p.method_31548().method_5439(); i++) {
            var stack = p.method_31548().method_5438(i);
            if (class_7923.field_41178.method_10221(stack.method_7909()).toString().equals(item)) n += stack.method_7947();
        }
        return n;
    }

    /** The battle a player is in, or null. */
    static PokemonBattle battle(class_3222 player) { return BattleRegistry.getBattleByParticipatingPlayer(player); }

    /** The loaded balloon of a player, or null. */
    static NPCEntity balloon(class_3222 owner) {
        return BalloonMotion.loaded().values().stream()
                .filter(b -> b.method_5752().contains("cobblesky_balloon_owner:" + owner.method_5667())).findFirst().orElse(null);
    }

    /** The rider of a balloon. */
    static NPCEntity rider(NPCEntity balloon) { return (NPCEntity) BalloonMotion.ridersOf(balloon.method_5667()).iterator().next(); }

    /** A player turns to look at a point. */
    static void face(class_3222 p, double x, double y, double z) {
        double dx = x - p.method_23317(), dy = y - p.method_23320(), dz = z - p.method_23321();
        p.method_14251(p.method_51469(), p.method_23317(), p.method_23318(), p.method_23321(),
                (float) Math.toDegrees(Math.atan2(-dx, dz)), (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz))));
    }

    /** A player goes back to 0.5 64 0.5, looking north toward the trainer's spot. */
    static void home(class_3222 p) { p.method_14251(p.method_51469(), 0.5, 64, 0.5, 0, 0); }

    /** Ends a battle as Cobblemon does: BATTLE_VICTORY for the players' side (or the other), then the battle closes. */
    static void win(PokemonBattle battle, boolean playersWin) {
        List<BattleActor> players = battle.getActors().stream().filter(a -> a instanceof PlayerBattleActor).toList();
        List<BattleActor> others = battle.getActors().stream().filter(a -> !(a instanceof PlayerBattleActor)).toList();
        CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(battle, playersWin ? players : others, playersWin ? others : players, false));
        BattleRegistry.INSTANCE.closeBattle(battle);
    }

    private Host() {}
}
