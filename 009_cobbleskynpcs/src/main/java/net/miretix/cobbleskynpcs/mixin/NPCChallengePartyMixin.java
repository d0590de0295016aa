/*
 * Before NPCEntity.getPartyForChallenge runs, asks Trainers.challengeParty for a party for this
 * NPC and the challenging players. A non-null result becomes the return value and the original
 * method body is skipped.
 */
package net.miretix.cobbleskynpcs.mixin;

import com.cobblemon.mod.common.api.storage.party.NPCPartyStore;
import com.cobblemon.mod.common.entity.npc.NPCEntity;

import java.util.List;

import net.minecraft.class_3222;
import net.miretix.cobbleskynpcs.trainer.Trainers;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lets Trainers supply the party used when players challenge the NPC. */
@Mixin(value = NPCEntity.class, remap = false)
public abstract class NPCChallengePartyMixin {

    @Inject(method = "getPartyForChallenge", at = @At("HEAD"), cancellable = true)
    private void cobbleskynpcs$challengeParty(List<class_3222> players,
                                              CallbackInfoReturnable<NPCPartyStore> cir) {
        NPCPartyStore party = Trainers.challengeParty((NPCEntity) (Object) this, players);
        // A null from Trainers means no override, so the NPC's own party logic runs unchanged.
        if (party != null) cir.setReturnValue(party);
    }
}
