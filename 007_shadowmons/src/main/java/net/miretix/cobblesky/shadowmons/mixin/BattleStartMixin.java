package net.miretix.cobblesky.shadowmons.mixin;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.BattleRegistry;

import net.miretix.cobblesky.shadowmons.ShadowBoost;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/** Passes the messages that start a battle in Showdown through ShadowBoost, which adds its script when a Shadow Pokémon takes part. */
@Mixin(value = BattleRegistry.class, remap = false)
public abstract class BattleStartMixin {

    @ModifyArg(method = "startBattle", index = 1, at = @At(value = "INVOKE",
            target = "Lcom/cobblemon/mod/common/battles/ShowdownService;startBattle(Lcom/cobblemon/mod/common/api/battles/model/PokemonBattle;[Ljava/lang/String;)V"))
    private String[] shadowmons$shadowBoost(PokemonBattle battle, String[] messages) {
        return ShadowBoost.withScript(battle, messages);
    }
}
