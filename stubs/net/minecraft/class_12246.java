// Stand-in for a Minecraft render-setup piece (intermediary class_12246), passed to class_12247's builder method_75931; only field_63983 is named.
package net.minecraft;

public enum class_12246 {
    field_63983
}
