// Stand-in for Minecraft's Packet (intermediary class_2596): the common type of network packets.
package net.minecraft;

public interface class_2596 {
}
