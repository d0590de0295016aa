// Stand-in for Minecraft's Entity (class_1297), for running the mods without the game.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.server.MinecraftServer;

/**
 * A thing in a world: its id, UUID, position, rotation, velocity, box, what it rides and the tags and flags
 * commands give it. Nothing moves it but the code: the stand-in runs no physics.
 */
public abstract class class_1297 implements class_2165 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final class_1299<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private final class_5819 random = class_5819.method_43047();
    private final class_2945 dataTracker = new class_2945();
    private final Set<String> commandTags = new HashSet<>();
    private final List<class_1297> passengers = new ArrayList<>();
    private class_1937 world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private float headYaw;
    private float bodyYaw;
    private class_243 velocity = class_243.field_1353;
    private class_4048 dimensions;
    private class_1297 vehicle;
    private boolean removed;
    private class_2561 customName;
    private boolean customNameVisible;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean sneaking;
    private boolean invisible;
    public float field_6017;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        this.dimensions = type.dimensions();
    }

    /** getId */
    public int method_5628() { return id; }

    /** getUuid */
    public UUID method_5667() { return uuid; }

    /** getName: the custom name, else the type's name */
    public class_2561 method_5477() {
        return customName != null ? customName : class_2561.method_43471(type.method_5882());
    }

    /** getDisplayName */
    public class_2561 method_5476() { return method_5477(); }

    /** setCustomName */
    public void method_5665(class_2561 name) { this.customName = name; }

    /** setCustomNameVisible */
    public void method_5880(boolean visible) { this.customNameVisible = visible; }

    /** getWorld */
    public class_1937 method_37908() { return world; }

    /** Moves the entity into another world (teleports across dimensions). */
    protected void setWorld(class_1937 world) { this.world = world; }

    /** getServer */
    public MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }

    /** getRegistryManager */
    public class_5455 method_56673() { return world.method_30349(); }

    /** getRandom: the entity's own */
    public class_5819 method_59922() { return random; }

    /** getDataTracker */
    public class_2945 method_5841() { return dataTracker; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }

    /** getBlockX */
    public int method_31477() { return class_3532.method_15357(x); }

    /** getBlockZ */
    public int method_31479() { return class_3532.method_15357(z); }

    /** getPos */
    public class_243 method_19538() { return new class_243(x, y, z); }

    /** getBlockPos */
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }

    /** getChunkPos */
    public class_1923 method_31476() { return new class_1923(method_24515()); }

    /** setPosition */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** refreshPositionAndAngles */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** squaredDistanceTo a point */
    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** squaredDistanceTo a position */
    public double method_5707(class_243 pos) { return method_5649(pos.field_1352, pos.field_1351, pos.field_1350); }

    /** squaredDistanceTo another entity */
    public double method_5858(class_1297 other) { return method_5649(other.x, other.y, other.z); }

    /** getYaw */
    public float method_36454() { return yaw; }

    /** getPitch */
    public float method_36455() { return pitch; }

    /** setYaw */
    public void method_36456(float yaw) { this.yaw = yaw; }

    /** setHeadYaw */
    public void method_5847(float headYaw) { this.headYaw = headYaw; }

    /** setBodyYaw */
    public void method_5636(float bodyYaw) { this.bodyYaw = bodyYaw; }

    /** getRotationVector: the unit vector the entity looks along */
    public class_243 method_5720() {
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** getRotationVec at a tick delta: the stand-in has no motion between ticks */
    public class_243 method_5828(float tickDelta) { return method_5720(); }

    /** getEyeY */
    public double method_23320() { return y + dimensions.eyeHeight(); }

    /** getEyePos */
    public class_243 method_33571() { return new class_243(x, method_23320(), z); }

    /** getCameraPosVec: the eyes */
    public class_243 method_5836(float tickDelta) { return method_33571(); }

    /** getWidth */
    public float method_17681() { return dimensions.comp_2185(); }

    /** getHeight */
    public float method_17682() { return dimensions.comp_2186(); }

    /** calculateDimensions */
    public void method_18382() { this.dimensions = currentDimensions(); }

    /** Stand-in: the size the entity has now, its type's unless a kind of entity says otherwise. */
    protected class_4048 currentDimensions() { return type.dimensions(); }

    /** getBoundingBox: its width around its feet, its height up */
    public class_238 method_5829() {
        double half = dimensions.comp_2185() / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + dimensions.comp_2186(), z + half);
    }

    /** getVisibilityBoundingBox */
    public class_238 method_5830() { return method_5829(); }

    /** getRenderDistanceMultiplier */
    public static double method_5824() { return 1.0; }

    /** shouldRender at a squared distance: within 64 times its box's average side */
    public boolean method_5640(double distanceSq) {
        class_238 box = method_5829();
        double side = (box.field_1320 - box.field_1323 + box.field_1325 - box.field_1322 + box.field_1324 - box.field_1321) / 3.0;
        double d = (Double.isNaN(side) ? 1.0 : side) * 64.0 * method_5824();
        return distanceSq < d * d;
    }

    /** getVelocity */
    public class_243 method_18798() { return velocity; }

    /** setVelocity */
    public void method_18800(double x, double y, double z) { this.velocity = new class_243(x, y, z); }

    /** isOnGround: its feet stand on the top of a block that has a collision shape */
    public boolean method_24828() {
        if (world == null || Math.abs(y - Math.rint(y)) > 1.0E-3) return false;
        class_2338 below = class_2338.method_49637(x, Math.rint(y) - 1, z);
        return !world.method_8320(below).method_26220(world, below).method_1110();
    }

    /** onLanding: the fall ends */
    public void method_38785() { field_6017 = 0.0F; }

    /** setNoGravity */
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }

    /** isInvulnerable */
    public boolean method_5655() { return invulnerable; }

    /** setInvulnerable */
    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }

    /** isSneaking */
    public boolean method_5715() { return sneaking; }

    /** setSneaking */
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }

    /** isInvisible */
    public boolean method_5767() { return invisible; }

    /** setInvisible */
    public void method_5648(boolean invisible) { this.invisible = invisible; }

    /** isSpectator: only players can be */
    public boolean method_7325() { return false; }

    /** getCommandTags */
    public Set<String> method_5752() { return commandTags; }

    /** addCommandTag: false when it had the tag, or has 1024 */
    public boolean method_5780(String tag) { return commandTags.size() < 1024 && commandTags.add(tag); }

    /** removeCommandTag */
    public boolean method_5738(String tag) { return commandTags.remove(tag); }

    /** startRiding */
    public boolean method_5804(class_1297 vehicle) {
        if (vehicle == this || this.vehicle != null) return false;
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    /** getVehicle */
    public class_1297 method_5854() { return vehicle; }

    /** hasVehicle */
    public boolean method_5765() { return vehicle != null; }

    /** getControllingPassenger: the first passenger, when it is a living entity */
    public class_1309 method_5642() { return !passengers.isEmpty() && passengers.get(0) instanceof class_1309 l ? l : null; }

    /** interact: a player uses the entity; nothing happens unless a kind of entity says so */
    public class_1269 method_5688(class_1657 player, class_1268 hand) { return class_1269.field_5811; }

    /** getStackReference: a slot of the entity; empty unless a kind of entity has slots */
    public class_5630 method_32318(int slot) { return () -> class_1799.field_8037; }

    /** Stand-in: one server tick of the entity; nothing happens unless a kind of entity says so. */
    public void tick() {
    }

    /** hasPermissionLevel: only players have one */
    public boolean method_5687(int level) { return false; }

    /** shouldSave */
    public boolean method_31746() { return !removed; }

    /** discard: it leaves its world */
    public void method_31472() {
        removed = true;
        if (world != null) world.removeEntity(this);
    }

    /** isRemoved */
    public boolean method_31481() { return removed; }

    /** isAlive */
    public boolean method_5805() { return !removed; }

    /** sendMessage: entities other than players ignore it */
    @Override
    public void method_43496(class_2561 message) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
