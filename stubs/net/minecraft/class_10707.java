// Stand-in for Minecraft's blocks-attacks item component (intermediary class_10707): a shield; comp_3587 its disable-cooldown scale.
package net.minecraft;

public record class_10707(float comp_3587) {
}
