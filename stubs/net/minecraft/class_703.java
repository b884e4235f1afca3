// Stand-in for Minecraft's Particle (intermediary class_703): one particle.
package net.minecraft;

public class class_703 {
}
