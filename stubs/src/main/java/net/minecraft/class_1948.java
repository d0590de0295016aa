// Stand-in for Minecraft's SpawnHelper (class_1948): named as a mixin target; spawning is not rebuilt.
package net.minecraft;

public final class class_1948 {
    private class_1948() {
    }
}
