// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634): records sent packets; holds tab-list entries by UUID.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    /** Every packet passed to method_52787, in order. */
    public final List<class_2596> sentPackets = new ArrayList<>();
    /** Tab-list entries by player UUID. */
    public final Map<UUID, class_640> playerListEntries = new LinkedHashMap<>();

    /** Adds an entry under its profile's id. */
    public void addPlayerListEntry(class_640 entry) {
        playerListEntries.put(entry.method_2966().id(), entry);
    }

    /** sendPacket: records it. */
    public void method_52787(class_2596 packet) {
        // Nothing is sent in this stub; Minecraft's handler passes the packet to its network
        // connection.
        sentPackets.add(packet);
    }

    /** getPlayerListEntry, or null. */
    public class_640 method_2871(UUID uuid) {
        return playerListEntries.get(uuid);
    }
}
