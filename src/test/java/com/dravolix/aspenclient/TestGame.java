/*
 * Boots AspenClient for tests. It points the Fabric loader at a temporary game directory, fixes
 * the clock, puts a player into a new world on the GameHost client, then starts the host and
 * returns the singleton. startLogged wraps start and captures everything written to stderr while
 * it runs. texts and text search the draw list that a rendered frame records, and look only at
 * draws whose kind is "text".
 */
package com.dravolix.aspenclient;

import host.GameHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Starts AspenClient on the stand-in host the way Fabric does (each test class runs in its own JVM,
 * so start once per class), with a player in a world and the clock held by the test.
 */
public final class TestGame {
    private TestGame() {}

    public static AspenClient start(Path gameDir) {
        FabricLoader.getInstance().setGameDir(gameDir);
        // The clock is pinned at 100000 ms so that every timing assertion starts from a known
        // value.
        class_156.setTime(100_000L);
        class_310 mc = GameHost.client();
        class_638 world = new class_638();
        class_746 player = new class_746();
        player.setPos(0.5, 64.0, 0.5);
        world.addEntity(player);
        // The world and player are attached to the client before GameHost.start, so start finds
        // them already in place.
        mc.field_1687 = world;
        mc.field_1724 = player;
        GameHost.start();
        return AspenClient.get();
    }

    /** {@link #start}, returning what the start logged (the test logger writes to stderr). */
    public static String startLogged(Path gameDir) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            start(gameDir);
        } finally {
            // This is restored in finally so that a start which throws still leaves System.err
            // pointing at the real stream.
            System.setErr(err);
        }
        return out.toString();
    }

    /** The strings drawn, in order. */
    public static List<String> texts(class_332 g) {
        return g.draws.stream().filter(d -> d.kind().equals("text")).map(class_332.Draw::text).toList();
    }

    /** The first text draw equal to {@code text}, or null. */
    public static class_332.Draw text(class_332 g, String text) {
        return g.draws.stream().filter(d -> d.kind().equals("text") && text.equals(d.text()))
                .findFirst().orElse(null);
    }
}
