package net.miretix.cobbleskyeggs.mixin;

import com.cobblemon.mod.common.api.storage.party.PartyStore;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.miretix.cobbleskyeggs.egg.Egg;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stops an egg from being sent into a Cobblemon battle by removing eggs from the battle team.
 */
@Mixin(PartyStore.class)
public abstract class PartyStoreMixin {

    /**
     * It runs after the original team list is built.
     */
    @Inject(method = "toBattleTeam(ZZLjava/util/UUID;)Ljava/util/List;", at = @At("RETURN"),
            cancellable = true, remap = false)
    private void cobbleskyeggs$dropEggs(boolean clone, boolean healPokemon, UUID leadingPokemon,
                                        CallbackInfoReturnable<List<BattlePokemon>> cir) {
        List<BattlePokemon> team = cir.getReturnValue();

        // No egg in the team: nothing to remove and no copy to make.
        if (team.stream().noneMatch(b -> Egg.is(b.getOriginalPokemon()))) {
            return;
        }

        // Copy before removing, so the returned list itself is never mutated.
        List<BattlePokemon> withoutEggs = new ArrayList<>(team);
        // Eggs are matched on the original Pokémon, which also covers teams built with clone set.
        // An egg requested as the lead is dropped too.
        withoutEggs.removeIf(b -> Egg.is(b.getOriginalPokemon()));
        cir.setReturnValue(withoutEggs);
    }
}
