// Stand-in for Minecraft's PingResultS2CPacket (intermediary class_2923): a ping reply echoing the start time (comp_2201).
package net.minecraft;

public record class_2923(long comp_2201) implements class_2596 {
}
