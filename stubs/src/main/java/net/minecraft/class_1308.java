// Stand-in for Minecraft's MobEntity (class_1308), for running the mods without the game.
package net.minecraft;

/** A living entity that a brain could move; the stand-in runs no AI, so it stays where it is put. */
public abstract class class_1308 extends class_1309 {
    private final class_1333 lookControl = new class_1333(this);
    private boolean persistent;
    private boolean aiDisabled;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) { super(type, world); }

    /** isPersistent */
    public boolean method_5947() { return persistent; }

    /** setPersistent */
    public void method_5971() { this.persistent = true; }

    /** setAiDisabled */
    public void method_5977(boolean aiDisabled) { this.aiDisabled = aiDisabled; }

    /** getLookControl */
    public class_1333 method_5988() { return lookControl; }
}
