// Stand-in for a Minecraft render-setup piece (intermediary class_12245), passed to class_12247's builder method_75930; only field_63976 is named.
package net.minecraft;

public enum class_12245 {
    field_63976
}
