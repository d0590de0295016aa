// Stand-in for Minecraft's SoundEvents (class_3417), for running the mods without the game.
package net.minecraft;

/** The vanilla sounds the mods name, registered under their ids. */
public final class class_3417 {
    private class_3417() {
    }

    /** ENTITY_PLAYER_LEVELUP */
    public static final class_3414 field_14709 = register("entity.player.levelup");
    /** ENTITY_EXPERIENCE_ORB_PICKUP */
    public static final class_3414 field_14627 = register("entity.experience_orb.pickup");
    /** ENTITY_VILLAGER_NO */
    public static final class_3414 field_15008 = register("entity.villager.no");
    /** BLOCK_AMETHYST_BLOCK_CHIME */
    public static final class_3414 field_26980 = register("block.amethyst_block.chime");
    /** BLOCK_NOTE_BLOCK_CHIME */
    public static final class_3414 field_15195 = register("block.note_block.chime");
    /** ITEM_BOTTLE_FILL */
    public static final class_3414 field_14779 = register("item.bottle.fill");
    /** ENTITY_CHICKEN_EGG */
    public static final class_3414 field_15109 = register("entity.chicken.egg");
    /** ENTITY_TURTLE_EGG_HATCH */
    public static final class_3414 field_14902 = register("entity.turtle.egg_hatch");
    /** ITEM_BOOK_PAGE_TURN */
    public static final class_3414 field_17481 = register("item.book.page_turn");
    /** ENTITY_FISHING_BOBBER_SPLASH */
    public static final class_3414 field_14660 = register("entity.fishing_bobber.splash");
    /** BLOCK_COPPER_BULB_TURN_ON */
    public static final class_3414 field_46934 = register("block.copper_bulb.turn_on");
    /** ITEM_BONE_MEAL_USE */
    public static final class_3414 field_33433 = register("item.bone_meal.use");
    /** ITEM_ARMOR_EQUIP_ELYTRA */
    public static final class_3414 field_14869 = register("item.armor.equip_elytra");
    /** BLOCK_SMITHING_TABLE_USE */
    public static final class_3414 field_22463 = register("block.smithing_table.use");
    /** ENTITY_ENDER_DRAGON_GROWL */
    public static final class_3414 field_14671 = register("entity.ender_dragon.growl");
    /** ENTITY_PLAYER_ATTACK_STRONG */
    public static final class_3414 field_14840 = register("entity.player.attack.strong");
    /** ENTITY_WARDEN_SONIC_BOOM */
    public static final class_3414 field_38830 = register("entity.warden.sonic_boom");

    private static class_3414 register(String id) {
        class_2960 key = class_2960.method_60656(id);
        return class_2378.method_10230(class_7923.field_41172, key, class_3414.method_47908(key));
    }
}
