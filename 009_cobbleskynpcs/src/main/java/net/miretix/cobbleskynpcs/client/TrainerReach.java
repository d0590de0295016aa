/*
 * Lets the player talk to an NPC trainer up to 12 blocks away. A ray is cast from the eye along
 * the look direction and cut short at the first block it hits. The first non-spectator NPCEntity
 * along that shortened ray gets its entity id sent to the server as a TalkToTrainer payload.
 * MinecraftUseMixin calls tryTalk when the use key is handled and skips that handling when it
 * returns true.
 */
package net.miretix.cobbleskynpcs.client;

import com.cobblemon.mod.common.entity.npc.NPCEntity;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3966;
import net.minecraft.class_746;
import net.miretix.cobbleskynpcs.net.NpcNet;

/**
 * Lets the player right-click an NPC trainer from a distance. The range is
 * counted from the eye.
 */
public final class TrainerReach {

    private static final long COOLDOWN_MS = 500L;
    /**
     * Time of the last request sent, in milliseconds. It is shared by every call, so the 500 ms
     * cooldown applies per client, not per trainer.
     */
    private static long last = 0L;

    private TrainerReach() {}

    /** Talks to the trainer in front, if any; false otherwise. */
    public static boolean tryTalk(class_310 mc) {
        class_746 player = mc.field_1724;
        if (player == null || mc.field_1687 == null || player.method_7325() || mc.field_1755 != null) return false;

        // An NPC already under the crosshair is left to the normal interaction, so it is not
        // handled twice.
        if (mc.field_1765 instanceof class_3966 ehr && ehr.method_17782() instanceof NPCEntity) return false;
        if (!ClientPlayNetworking.canSend(NpcNet.TalkToTrainer.TYPE)) return false;

        double reach = 12.0D;
        class_243 eye = player.method_33571();
        class_243 look = player.method_5828(1.0F);
        class_243 end = eye.method_1019(look.method_1021(reach));
        // This is a squared-distance cap: 144 when no block is in the way, but a block hit 5
        // blocks away lowers it to 25, so trainers behind walls are not found.
        double best = reach * reach;

        class_239 block = mc.field_1687.method_17742(new class_3959(
                eye, end, class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        if (block.method_17783() != class_239.class_240.field_1333) best = block.method_17784().method_1025(eye);

        class_238 area = player.method_5829().method_18804(look.method_1021(reach)).method_1014(1.0D);
        class_3966 hit = class_1675.method_18075(player, eye, end, area,
                e -> e instanceof NPCEntity && !e.method_7325(), best);
        if (hit == null) return false;

        long now = System.currentTimeMillis();
        if (now - last >= COOLDOWN_MS) {
            last = now;
            ClientPlayNetworking.send(new NpcNet.TalkToTrainer(hit.method_17782().method_5628()));
            player.method_6104(class_1268.field_5808);
        }
        // Returns true even inside the cooldown, so a repeated click on a trainer is still
        // consumed without sending a second packet.
        return true;
    }
}
