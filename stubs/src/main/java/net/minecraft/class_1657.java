// Stand-in for Minecraft's PlayerEntity (class_1657), for running the mods without the game.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;

/** A player: the hands are slots of the inventory (the main hand slot 0, the off hand slot 40). */
public abstract class class_1657 extends class_1309 {
    private final GameProfile gameProfile;
    private final class_1661 inventory = new class_1661();
    private final class_1656 abilities = new class_1656();
    /** Stand-in: the player's own inventory menu, open whenever no other is (the game's playerScreenHandler). */
    protected final class_1703 playerScreenHandler = new class_1703(null, 0) {
        {
            for (int i = 0; i < inventory.method_5439(); i++) addSlot(new class_1735(inventory, i));
        }

        @Override public boolean method_7597(class_1657 player) { return true; }

        @Override public class_1799 method_7601(class_1657 player, int slot) { return class_1799.field_8037; }
    };
    /** experienceLevel */
    public int field_7520;
    /** experienceProgress: toward the next level, 0 to 1 */
    public float field_7510;
    /** totalExperience */
    public int field_7495;
    /** currentScreenHandler */
    public class_1703 field_7512 = playerScreenHandler;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.gameProfile = profile;
        this.uuid = profile.getId();
    }

    /** getAbilities */
    public class_1656 method_31549() { return abilities; }

    /** getInventory */
    public class_1661 method_31548() { return inventory; }

    @Override public class_1799 method_6047() { return inventory.method_5438(0); }

    @Override public class_1799 method_6079() { return inventory.method_5438(class_1661.OFF_HAND); }

    @Override public void method_5673(class_1304 slot, class_1799 stack) { inventory.method_5447(0, stack); }

    /** dropItem: the stand-in world keeps no dropped items; a server player is told what dropped */
    public void method_7328(class_1799 stack, boolean retainOwnership) {
    }

    /** openHandledScreen: only server players open menus */
    public OptionalInt method_17355(class_3908 factory) { return OptionalInt.empty(); }

    /** closeHandledScreen: back to the player's own inventory */
    public void method_7346() { field_7512 = playerScreenHandler; }

    /** sendAbilitiesUpdate: the client is told; nothing to show */
    public void method_7355() {
    }

    /** isCreative */
    public boolean method_7337() { return abilities.field_7477; }

    /** shouldCancelInteraction: a sneaking player's use goes to the item, not the block */
    public boolean method_21823() { return method_5715(); }

    /** addExperience: points (none taken here), carried over into levels */
    public void method_7255(int experience) {
        field_7510 += (float) experience / nextLevelExperience();
        field_7495 = (int) Math.max(0, Math.min(Integer.MAX_VALUE, (long) field_7495 + experience));
        while (field_7510 >= 1.0F) {
            field_7510 = (field_7510 - 1.0F) * nextLevelExperience();
            field_7520++;
            field_7510 /= nextLevelExperience();
        }
    }

    /** Stand-in: the points from this level to the next, as the game counts them. */
    protected int nextLevelExperience() {
        return field_7520 >= 30 ? 112 + (field_7520 - 30) * 9 : field_7520 >= 15 ? 37 + (field_7520 - 15) * 5 : 7 + field_7520 * 2;
    }

    /** getGameProfile */
    public GameProfile method_7334() { return gameProfile; }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(gameProfile.getName()); }

    /** sendMessage(text, overlay): to chat, or to the action bar when overlay */
    public abstract void method_7353(class_2561 message, boolean overlay);
}
