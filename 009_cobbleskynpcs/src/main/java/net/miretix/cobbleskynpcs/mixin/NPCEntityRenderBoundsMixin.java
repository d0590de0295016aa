/*
 * Overrides two render checks on NPCEntity, the culling box and the distance test. Both defer to
 * LargeModels and fall back to the inherited behaviour when it returns null.
 */
package net.miretix.cobbleskynpcs.mixin;

import com.cobblemon.mod.common.entity.npc.NPCEntity;

import net.minecraft.class_1296;
import net.minecraft.class_1299;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.miretix.cobbleskynpcs.client.LargeModels;

import org.spongepowered.asm.mixin.Mixin;

/** Makes huge NPC models fully visible at far range. */
@Mixin(NPCEntity.class)
public abstract class NPCEntityRenderBoundsMixin extends class_1296 {

    /**
     * Only satisfies the superclass constructor; the mixin class itself is never instantiated.
     */
    protected NPCEntityRenderBoundsMixin(class_1299<? extends class_1296> type, class_1937 level) {
        super(type, level);
    }

    @Override
    public class_238 method_5830() {
        class_238 box = LargeModels.cullingBox((NPCEntity) (Object) this);
        return box != null ? box : super.method_5830();
    }

    @Override
    public boolean method_5640(double distSq) {
        Double range = LargeModels.renderRange((NPCEntity) (Object) this);
        if (range == null) return super.method_5640(distSq);
        // The range is scaled by method_5824(); for example, a range of 64 with a factor of 1.0
        // renders while distSq is below 4096.
        double r = range * method_5824();
        return distSq < r * r;
    }
}
