// Stand-in for Fabric API's PacketSender, for running the mods without the game.
package net.fabricmc.fabric.api.networking.v1;

/** The connection a joining player's packets go out on. */
public interface PacketSender {
}
