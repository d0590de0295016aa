/*
 * Mixin accessor that gives other code a setter for NPCBattleActor's initialPos; @Mutable allows
 * the write even if the field is final.
 */
package net.miretix.cobbleskynpcs.mixin;

import com.cobblemon.mod.common.entity.npc.NPCBattleActor;

import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = NPCBattleActor.class, remap = false)
public interface NPCBattleActorAccessor {
    @Mutable
    @Accessor("initialPos")
    void cobbleskynpcs$setInitialPos(class_243 pos);
}
