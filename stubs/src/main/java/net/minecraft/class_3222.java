// Stand-in for Minecraft's ServerPlayerEntity (class_3222), for running the mods without the game.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import net.minecraft.server.MinecraftServer;
import standin.StandInServer;

/** A connected player: what reaches him is printed as {@code [NAME] text} and kept in {@link #received()}. */
public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public class_3244 field_13987;
    private final List<String> received = new ArrayList<>();
    private int syncId;
    private class_2561 menuTitle;
    private List<String> menuShown = List.of();

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.field_13995 = server;
    }

    /** getServerWorld */
    public class_3218 method_51469() { return (class_3218) method_37908(); }

    /** teleport into a world, at a position and rotation */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        if (world != method_37908()) {
            method_51469().removeEntity(this);
            setWorld(world);
            world.addEntity(this);
        }
        method_5808(x, y, z, yaw, pitch);
    }

    @Override
    public boolean method_5687(int level) { return field_13995.method_3760().permissionLevel(method_7334()) >= level; }

    @Override
    public void method_7353(class_2561 message, boolean overlay) { record(overlay ? "actionbar" : null, message); }

    @Override
    public void method_43496(class_2561 message) { method_7353(message, false); }

    /** Stand-in: prints what reached this player on a channel (chat when null) and keeps the line. */
    public void record(String channel, class_2561 text) {
        line("[" + method_7334().getName() + (channel == null ? "" : " " + channel) + "] " + text.getString());
    }

    /** Stand-in: prints a line as it reached this player, and keeps it. */
    private void line(String line) {
        received.add(line);
        StandInServer.print(line);
    }

    /** Stand-in: every line that reached this player, as printed. */
    public List<String> received() { return received; }

    /** openHandledScreen: closes the open menu, opens the factory's and shows it to the player */
    @Override
    public OptionalInt method_17355(class_3908 factory) {
        if (factory == null) return OptionalInt.empty();
        if (field_7512 != playerScreenHandler) method_7346();
        syncId = syncId % 100 + 1;
        class_1703 menu = factory.method_17357(syncId, method_31548(), this);
        if (menu == null) return OptionalInt.empty();
        field_7512 = menu;
        menu.viewer = this;
        menuTitle = factory.method_5476();
        showMenu(true);
        return OptionalInt.of(syncId);
    }

    /** Stand-in: whether a menu other than the player's own inventory is open. */
    public boolean menuOpen() { return field_7512 != playerScreenHandler; }

    /** closeHandledScreen */
    @Override
    public void method_7346() {
        if (field_7512 != playerScreenHandler) {
            field_7512.closed(this);
            record("menu closed", menuTitle);
        }
        super.method_7346();
    }

    /**
     * Stand-in: shows the open menu as {@code [NAME menu] title}, then each filled slot of its own inventories (not
     * the player's) as {@code   slot N: item xCOUNT "name" | lines}, and the cursor stack; unless always, only
     * when that changed since it was last shown.
     */
    void showMenu(boolean always) {
        List<String> lines = new ArrayList<>();
        List<class_1735> slots = field_7512.field_7761;
        for (int i = 0; i < slots.size(); i++) {
            class_1799 stack = slots.get(i).method_7677();
            if (slots.get(i).inventory != method_31548() && !stack.method_7960()) lines.add("  slot " + i + ": " + stack.describe());
        }
        if (!field_7512.method_34255().method_7960()) lines.add("  cursor: " + field_7512.method_34255().describe());
        if (!always && lines.equals(menuShown)) return;
        menuShown = lines;
        record("menu", menuTitle);
        lines.forEach(this::line);
    }

    /**
     * Stand-in: the player right-clicks the top of the block at a position with his main hand, as the game's
     * interactBlock: UseBlockCallback decides first (a result other than PASS); then, unless he sneaks with
     * something in hand, the block's use with the item and, when it passes that on, the block's own use; then the
     * item's use on the block. The result, PASS when nothing took the click.
     */
    public class_1269 useBlock(class_2338 pos) {
        class_1268 hand = class_1268.field_5808;
        class_3218 world = method_51469();
        class_3965 hit = new class_3965(class_243.method_24953(pos).method_1031(0, 0.5, 0), class_2350.field_11036, pos, false);
        class_1269 result = net.fabricmc.fabric.api.event.player.UseBlockCallback.EVENT.invoker().interact(this, world, hand, hit);
        if (result != class_1269.field_5811) return result;
        class_1799 stack = method_6047();
        class_2680 state = world.method_8320(pos);
        if (!method_21823() || stack.method_7960()) {
            if (state.method_26204().method_55765(stack, state, world, pos, this, hand, hit) == class_9062.field_47731) {
                result = state.method_26204().method_55766(state, world, pos, this, hit);
                if (result == class_1269.field_5812 || result == class_1269.field_21466) return result;
            }
        }
        return stack.method_7960() ? class_1269.field_5811 : stack.method_7909().method_7884(new class_1838(this, hand, pos));
    }

    /**
     * Stand-in: the player breaks the block at a position, as the game's tryBreakBlock: PlayerBlockBreakEvents.BEFORE
     * may refuse; the block's onBreak, then air takes its place; a survival player's break drops what the block
     * drops; AFTER. Whether it broke.
     */
    public boolean breakBlock(class_2338 pos) {
        class_3218 world = method_51469();
        class_2680 state = world.method_8320(pos);
        class_2586 blockEntity = world.method_8321(pos);
        if (state.method_26215() || !net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents.BEFORE.invoker()
                .beforeBlockBreak(world, this, pos, state, blockEntity)) return false;
        class_2680 broken = state.method_26204().method_9576(world, pos, state, this);
        world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
        if (!method_7337()) {
            for (class_1799 drop : class_2248.method_9562(broken, world, pos, blockEntity)) {
                world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, drop));
            }
        }
        net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, this, pos, state, blockEntity);
        return true;
    }

    /** setExperienceLevel */
    public void method_14252(int level) { field_7520 = level; }

    /** setExperiencePoints: the points into the current level */
    public void method_14228(int points) {
        float next = nextLevelExperience();
        field_7510 = Math.max(0.0F, Math.min((next - 1.0F) / next, points / next));
    }

    /** dropItem */
    @Override
    public void method_7328(class_1799 stack, boolean retainOwnership) {
        if (!stack.method_7960()) record("drop", class_2561.method_43470(stack.describe()));
    }

    /** Stand-in: a tick of the player: an open menu it may no longer use closes, else it shows its changes. */
    @Override
    public void tick() {
        super.tick();
        if (!field_7512.method_7597(this)) method_7346();
        else field_7512.method_7623();
    }
}
