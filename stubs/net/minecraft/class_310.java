// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the running client; plain settable state.
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    /** The player (null when not in a world). */
    public class_746 field_1724;
    /** The world (null when not in a world). */
    public class_638 field_1687;
    /** The open screen (null = in game). Set through method_1507 to run removed/init. */
    public class_437 field_1755;
    public class_315 field_1690 = new class_315();
    /** Font. */
    public class_327 field_1772;
    /** What the crosshair points at. */
    public class_239 field_1765;
    /** The entity the crosshair targets. */
    public class_1297 field_1692;

    public class_1041 window = new class_1041();
    public boolean windowFocused = true;
    public int currentFps;
    /** Frame time stamp method_47600 returns (a run sets it). */
    public long renderTime;
    public class_634 networkHandler;
    public class_1297 cameraEntity;
    public class_9779 renderTickCounter = new class_9779();

    public class_310() {
        this.field_1772 = new class_327();
    }

    /** The client, created on first use. */
    public static synchronized class_310 method_1551() {
        // Created on first call here; Minecraft sets the instance when the client is constructed.
        if (instance == null) instance = new class_310();
        return instance;
    }

    /**
     * Opens screen (null: back to the game). The old screen's method_25432 runs first; the new
     * one is initialised at the window's scaled size, which fires ScreenEvents.AFTER_INIT.
     */
    public void method_1507(class_437 screen) {
        class_437 old = field_1755;
        if (old != null) old.method_25432();
        field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
    }

    /** Runs task now, on the calling thread. */
    public void execute(Runnable task) {
        // Always runs the task at once; Minecraft's client queues a task sent from another thread
        // onto its render thread.
        task.run();
    }

    public class_1041 method_22683() {
        return window;
    }

    public boolean method_1569() {
        return windowFocused;
    }

    public int method_47599() {
        return currentFps;
    }

    public long method_47600() {
        return renderTime;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_1297 method_1560() {
        return cameraEntity;
    }

    public class_9779 method_61966() {
        return renderTickCounter;
    }
}
