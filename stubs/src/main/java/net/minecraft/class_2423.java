// Stand-in for Minecraft's NetherPortalBlock (class_2423), for running the mods without the game.
package net.minecraft;

public class class_2423 extends class_2248 implements class_9797 {
    public class_2423(class_4970.class_2251 settings) { super(settings); }

    /**
     * createTeleportTarget: from the Nether to the overworld and back, at the position scaled by the two
     * worlds' coordinate scales; null when the server has no such world.
     */
    @Override
    public class_5454 method_60770(class_3218 world, class_1297 entity, class_2338 pos) {
        class_2960 nether = class_2960.method_60656("the_nether");
        class_3218 to = world.method_8503().method_3847(class_5321.method_29179(class_7924.field_41223,
                world.method_27983().method_29177().equals(nether) ? class_2960.method_60656("overworld") : nether));
        if (to == null) return null;
        double scale = world.method_8597().comp_646() / to.method_8597().comp_646();
        return new class_5454(to, new class_243(entity.method_23317() * scale, entity.method_23318(), entity.method_23321() * scale),
                entity.method_18798(), entity.method_36454(), entity.method_36455(), e -> { });
    }
}
