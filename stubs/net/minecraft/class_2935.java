// Stand-in for Minecraft's QueryPingC2SPacket (intermediary class_2935): a ping request carrying its send time.
package net.minecraft;

public record class_2935(long startTime) implements class_2596 {
}
