// Stand-in for Minecraft's WorldBorder (class_2784), for running the mods without the game.
package net.minecraft;

/** The border of a world: its centre, its size and when players are warned of it. */
public class class_2784 {
    double centerX;
    double centerZ;
    double size = 5.9999968E7;
    int warningBlocks = 5;
    int warningTime = 15;

    /** setCenter */
    public void method_11978(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }

    /** setSize */
    public void method_11969(double size) { this.size = size; }

    /** setWarningBlocks */
    public void method_11967(int blocks) { this.warningBlocks = blocks; }

    /** setWarningTime */
    public void method_11975(int seconds) { this.warningTime = seconds; }

    @Override
    public String toString() {
        return "WorldBorder{center " + centerX + ", " + centerZ + ", size " + size + ", warning " + warningBlocks
                + " blocks, " + warningTime + " s}";
    }
}
