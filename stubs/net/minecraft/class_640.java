// Stand-in for Minecraft's PlayerListEntry (intermediary class_640): a tab-list entry; plain profile, latency and skin.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    public final GameProfile profile;
    public int latency;
    public class_8685 skinTextures;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    /** getLatency */
    public int method_2959() {
        return latency;
    }

    /** getProfile */
    public GameProfile method_2966() {
        return profile;
    }

    /** getSkinTextures */
    public class_8685 method_52810() {
        // Null until set in this stub; Minecraft's entry falls back to a default skin.
        return skinTextures;
    }
}
