// Stand-in for Minecraft's DataFixTypes (class_4284): saved data is never upgraded here.
package net.minecraft;

public enum class_4284 {
}
