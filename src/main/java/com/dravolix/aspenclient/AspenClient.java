/*
 * Bootstraps the client mod when Fabric starts the client. It creates the config, registers every
 * module with ModuleManager and then with ConfigManager, and loads saved settings before calling
 * modules.initialise(). It then builds keybinds, mouse input, the HUD renderer and the hitbox
 * renderer, and swaps out three vanilla HUD elements. registerEvents() hooks tick, attack,
 * disconnect, screen and lifecycle events that drive the trackers, modules and config saving.
 * Several modules share one ping monitor, one input state, one notification service and one hit or
 * shield tracker, and the finished instance is published through the static get() and its
 * accessors.
 */
package com.dravolix.aspenclient;

import com.dravolix.aspenclient.config.ConfigManager;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudOverlay;
import com.dravolix.aspenclient.hud.HudRenderer;
import com.dravolix.aspenclient.hud.HudWidget;
import com.dravolix.aspenclient.input.ClickTracker;
import com.dravolix.aspenclient.input.InputState;
import com.dravolix.aspenclient.input.KeybindManager;
import com.dravolix.aspenclient.input.MouseInputHandler;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleManager;
import com.dravolix.aspenclient.module.clicks.AutoclickerModule;
import com.dravolix.aspenclient.module.clicks.CpsWidget;
import com.dravolix.aspenclient.module.combat.ComboWidget;
import com.dravolix.aspenclient.module.combat.CrosshairModule;
import com.dravolix.aspenclient.module.combat.ElytraIndicatorModule;
import com.dravolix.aspenclient.module.combat.HitMarkerModule;
import com.dravolix.aspenclient.module.combat.HitboxModule;
import com.dravolix.aspenclient.module.combat.ShieldBreakModule;
import com.dravolix.aspenclient.module.combat.ShieldStatusModule;
import com.dravolix.aspenclient.module.general.ClientModule;
import com.dravolix.aspenclient.module.hud.ArmourWidget;
import com.dravolix.aspenclient.module.hud.CoordinatesWidget;
import com.dravolix.aspenclient.module.hud.DirectionWidget;
import com.dravolix.aspenclient.module.hud.FpsWidget;
import com.dravolix.aspenclient.module.hud.HeldItemsWidget;
import com.dravolix.aspenclient.module.hud.KeystrokesWidget;
import com.dravolix.aspenclient.module.hud.NotificationsWidget;
import com.dravolix.aspenclient.module.hud.PingWidget;
import com.dravolix.aspenclient.module.hud.PotionsWidget;
import com.dravolix.aspenclient.module.hud.ScoreboardWidget;
import com.dravolix.aspenclient.module.hud.SprintWidget;
import com.dravolix.aspenclient.module.movement.ToggleSprintModule;
import com.dravolix.aspenclient.module.movement.ZoomModule;
import com.dravolix.aspenclient.module.performance.BlockEntityDistanceModule;
import com.dravolix.aspenclient.module.performance.EntityCountWidget;
import com.dravolix.aspenclient.module.performance.EntityDistanceModule;
import com.dravolix.aspenclient.module.performance.LowEndPresetModule;
import com.dravolix.aspenclient.module.performance.MemoryWidget;
import com.dravolix.aspenclient.module.performance.ParticleLimiterModule;
import com.dravolix.aspenclient.module.visuals.CloudsModule;
import com.dravolix.aspenclient.module.visuals.FireOverlayModule;
import com.dravolix.aspenclient.module.visuals.FogModule;
import com.dravolix.aspenclient.module.visuals.FullbrightModule;
import com.dravolix.aspenclient.module.visuals.HandItemSizeModule;
import com.dravolix.aspenclient.module.visuals.LocatorHeadsModule;
import com.dravolix.aspenclient.module.visuals.ShulkerTooltipComponent;
import com.dravolix.aspenclient.module.visuals.ShulkerTooltipModule;
import com.dravolix.aspenclient.module.visuals.TabPingModule;
import com.dravolix.aspenclient.module.visuals.ThemeModule;
import com.dravolix.aspenclient.render.HitboxRenderer;
import com.dravolix.aspenclient.service.HitTracker;
import com.dravolix.aspenclient.service.NotificationService;
import com.dravolix.aspenclient.service.PingMonitor;
import com.dravolix.aspenclient.service.ShieldTracker;
import com.dravolix.aspenclient.ui.draw.UiText;
import com.dravolix.aspenclient.ui.screen.ClickGuiScreen;
import com.dravolix.aspenclient.ui.screen.ClickGuiState;
import com.dravolix.aspenclient.ui.screen.HudEditorScreen;
import com.dravolix.aspenclient.ui.theme.Theme;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.TooltipComponentCallback;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1269;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_408;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only one instance is expected: onInitializeClient() stores `this` in the static field, and the
 * accessors return the objects wired there, which are null until that method has run.
 */
public final class AspenClient implements ClientModInitializer {

    /**
     * Also names the config file, both for the legacy-file handover and for the path passed to
     * ConfigManager.create.
     */
    public static final String MOD_ID = "aspenclient";
    public static final String MOD_NAME = "AspenClient";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);

    /**
     * Set as the last step of onInitializeClient(), so get() returns null before initialisation
     * finishes.
     */
    @Nullable
    private static AspenClient instance;

    /**
     * Fields without an initialiser are assigned only in onInitializeClient(); the accessors
     * return null if called before it.
     */
    private ConfigManager config;
    private ModuleManager modules;
    private ClientModule clientModule;
    private KeybindManager keybinds;
    private Theme theme;
    private MouseInputHandler mouseInput;
    private HudRenderer hud;
    private NotificationService notifications;
    private HitboxRenderer hitboxRenderer;
    private HitTracker hitTracker;
    private ZoomModule zoom;
    private TabPingModule tabPing;
    private LocatorHeadsModule locatorHeads;
    private EntityDistanceModule entityDistance;
    private BlockEntityDistanceModule blockEntityDistance;
    private ParticleLimiterModule particleLimiter;
    private ScoreboardWidget scoreboard;
    private ShulkerTooltipModule shulkerTooltip;
    private HandItemSizeModule handItems;
    private FullbrightModule fullbright;
    private FireOverlayModule fireOverlay;
    private CloudsModule clouds;
    private FogModule fog;
    private ShieldBreakModule shieldBreak;
    private ShieldStatusModule shieldStatus;
    private PotionsWidget potions;
    /**
     * The four final fields are created with the object, so they exist before onInitializeClient()
     * runs and are never replaced.
     */
    private final ShieldTracker shieldTracker = new ShieldTracker();
    private PingWidget pingWidget;
    private final PingMonitor pingMonitor = new PingMonitor();
    private final ClickGuiState clickGuiState = new ClickGuiState();

    @Override
    public void onInitializeClient() {
        // Carry the settings over from the legacy config file, if present.
        ConfigManager.adoptLegacyConfig(
                FabricLoader.getInstance().getConfigDir(), "reedclient.json", MOD_ID + ".json");

        // ---- foundation: config + the client master switch ------------------
        this.config = ConfigManager.create(
                FabricLoader.getInstance().getConfigDir().resolve(MOD_ID + ".json"));
        // The manager is given config::markDirty as its callback, which ties module changes to the
        // config without the manager holding the ConfigManager itself.
        this.modules = new ModuleManager(config::markDirty);
        // Registered first, because Theme, UiText and KeybindManager below all take this module.
        this.clientModule = modules.register(new ClientModule());

        // `mc` is captured by the UiText supplier and by HudContext; the supplier reads
        // mc.field_1772 each time it is called rather than once here.
        class_310 mc = class_310.method_1551();
        this.theme = new Theme(clientModule);
        UiText hudText = new UiText(clientModule, () -> mc.field_1772);
        this.notifications = new NotificationService();
        InputState input = new InputState();
        // Feature modules.
        CpsWidget cps = modules.register(new CpsWidget());
        // The autoclicker and the zoom, shulker-tooltip and keybind code all share this single
        // InputState, so clearing it on tick or disconnect affects all of them.
        AutoclickerModule autoclicker = modules.register(new AutoclickerModule(input, notifications));
        CrosshairModule crosshair = modules.register(new CrosshairModule());
        HitboxModule hitboxes = modules.register(new HitboxModule());
        this.hitTracker = new HitTracker();
        HitMarkerModule hitMarker = modules.register(new HitMarkerModule());
        ComboWidget combo = modules.register(new ComboWidget());
        // Shield Break/Status receive the Elytra Indicator as a reference.
        ElytraIndicatorModule elytra = modules.register(new ElytraIndicatorModule());
        // The same ElytraIndicatorModule object goes to both shield modules, and ShieldStatus also
        // receives ShieldBreak, so ShieldBreak has to be created first.
        this.shieldBreak = modules.register(new ShieldBreakModule(elytra));
        this.shieldStatus = modules.register(new ShieldStatusModule(elytra, shieldBreak));
        // Both shield modules listen to one tracker, which is fed by the attack callback in
        // registerEvents() and reset on disconnect.
        shieldTracker.addListener(shieldBreak);
        shieldTracker.addListener(shieldStatus);
        // Hit marker and combo share one HitTracker, so a single attack reaches both.
        hitTracker.addListener(hitMarker);
        hitTracker.addListener(combo);
        modules.register(new FpsWidget());
        this.pingWidget = modules.register(new PingWidget(pingMonitor));
        modules.register(new CoordinatesWidget());
        modules.register(new DirectionWidget());
        // Keystrokes receives the CpsWidget object registered above rather than creating its own.
        modules.register(new KeystrokesWidget(cps));
        modules.register(new ArmourWidget());
        modules.register(new HeldItemsWidget());
        this.scoreboard = modules.register(new ScoreboardWidget());
        this.potions = modules.register(new PotionsWidget());
        // Gets the autoclicker as well as the notification service.
        modules.register(new NotificationsWidget(notifications, autoclicker));
        modules.register(new SprintWidget());
        modules.register(new ToggleSprintModule());
        this.zoom = modules.register(new ZoomModule(input, notifications));
        // Visual modules.
        modules.register(new ThemeModule());
        this.tabPing = modules.register(new TabPingModule(pingMonitor));
        this.shulkerTooltip = modules.register(new ShulkerTooltipModule(input));
        this.handItems = modules.register(new HandItemSizeModule());
        this.fullbright = modules.register(new FullbrightModule());
        this.fireOverlay = modules.register(new FireOverlayModule());
        this.clouds = modules.register(new CloudsModule());
        this.fog = modules.register(new FogModule());
        this.locatorHeads = modules.register(new LocatorHeadsModule());
        // Performance modules.
        modules.register(new LowEndPresetModule());
        this.entityDistance = modules.register(new EntityDistanceModule());
        this.blockEntityDistance = modules.register(new BlockEntityDistanceModule());
        this.particleLimiter = modules.register(new ParticleLimiterModule());
        // Performance HUD overlays: Client RAM Usage + Entity Count Display.
        modules.register(new MemoryWidget());
        modules.register(new EntityCountWidget());
        // Runs once, after the last register call; a module registered after this line would not
        // be passed to config.register.
        modules.all().forEach(config::register);

        // Load persisted settings, then bind the keys.
        ConfigManager.LoadResult result = config.load();
        // Only logs the load outcome and the number of issues; a failed or partial load does not
        // stop start-up.
        LOGGER.info("Config {} ({} issue(s)) from {}",
                result.kind(), result.report().issues().size(), config.file());
        // Called after config.load(), so modules start up with the saved settings already applied.
        modules.initialise();

        // The factory lambda receives a parent screen and builds a ClickGuiScreen with this
        // object, so the GUI can reach everything through the accessors.
        this.keybinds = new KeybindManager(modules, clientModule, input,
                parent -> new ClickGuiScreen(parent, this));
        ClickTracker clicks = new ClickTracker();
        this.mouseInput = new MouseInputHandler(clicks, keybinds);

        // Collect HUD widgets and overlays in registration order.
        List<HudWidget> widgets = new ArrayList<>();
        List<HudOverlay> overlays = new ArrayList<>();
        for (Module m : modules.all()) {
            // The two checks are independent, so a module that implements both interfaces ends up
            // in both lists.
            if (m instanceof HudWidget widget) widgets.add(widget);
            if (m instanceof HudOverlay overlay) overlays.add(overlay);
        }
        this.hud = new HudRenderer(widgets, overlays, new HudContext(mc, hudText, theme, clicks));
        // Registration happens after the lists are built; widgets created later are not added.
        hud.register();
        // The scoreboard widget draws through the HUD renderer.
        scoreboard.attach(() -> hud);
        // Skip the vanilla status-effect row when the Potions widget replaces it.
        HudElementRegistry.replaceElement(
                VanillaHudElements.STATUS_EFFECTS,
                original -> (g, delta) -> {
                    // Checked on every frame, so toggling the Potions option takes effect without
                    // re-registering; the vanilla row draws only while hidesVanilla() is false.
                    if (!potions.hidesVanilla()) original.render(g, delta);
                });
        // The widget receives original::render and decides itself whether and how the vanilla
        // scoreboard is drawn.
        HudElementRegistry.replaceElement(
                VanillaHudElements.SCOREBOARD,
                original -> (g, delta) -> scoreboard.renderVanilla(g, delta, original::render));
        // Render the shulker preview as a tooltip component.
        TooltipComponentCallback.EVENT.register(data ->
                data instanceof ShulkerTooltipModule.Preview p
                        ? new ShulkerTooltipComponent(p) : null);
        // Exactly one crosshair is drawn per frame: the module's when enabled, otherwise the
        // vanilla one.
        HudElementRegistry.replaceElement(
                VanillaHudElements.CROSSHAIR,
                original -> (g, delta) -> {
                    if (crosshair.isEnabled()) crosshair.renderHud(g);
                    else original.render(g, delta);
                });

        // Built from the HitboxModule registered earlier and registered on its own, outside the
        // HUD renderer.
        this.hitboxRenderer = new HitboxRenderer(hitboxes);
        hitboxRenderer.register();

        // Event hooks are registered before `instance` is set, so a hook that fires must use the
        // fields directly and not get().
        registerEvents();
        instance = this;
        LOGGER.info("{} initialised (client-only, {} module(s))", MOD_NAME, modules.all().size());
    }

    /**
     * Wires the tick, attack, disconnect, screen and lifecycle hooks.
     */
    private void registerEvents() {
        // Modules get preTick() at the start of each client tick and tick() at the end, with the
        // other per-tick work in between.
        ClientTickEvents.START_CLIENT_TICK.register(client -> modules.preTick());

        // Client-side attacks feed the hit and shield trackers.
        AttackEntityCallback.EVENT.register(
                (player, level, hand, entity, hit) -> {
                    // Trackers are fed only when level.method_8608() is true, and both receive the
                    // same time source.
                    if (level.method_8608()) {
                        hitTracker.onAttack(entity, class_156.method_658());
                        shieldTracker.onAttack(player, entity, class_156.method_658());
                    }
                    // The callback always returns this same value, whether or not the trackers
                    // were fed.
                    return class_1269.field_5811;
                });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Held input is dropped whenever client.method_1569() is false, in addition to being
            // cleared on disconnect.
            if (!client.method_1569()) {
                keybinds.input().clear();
            }
            hitTracker.tick(client, class_156.method_658());
            // The boolean is recomputed every tick, so disabling both the ping widget and tab ping
            // is passed on at the next tick.
            pingMonitor.tick(client, pingWidget.isEnabled() || tabPing.isEnabled());
            modules.tick();
            // Runs after modules.tick(), so changes made during this tick are already marked
            // through the dirty callback when the config ticks.
            config.tick();
        });

        // The resets are scheduled through client.execute rather than run directly in the
        // disconnect callback.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> client.execute(() -> {
            keybinds.input().clear();
            hitTracker.reset();
            pingMonitor.reset();
            shieldTracker.reset();
            modules.worldLeave();
        }));

        // Draw the HUD over open screens, except the HUD editor and the chat.
        ScreenEvents.AFTER_INIT.register(
                (client, screen, w, h) -> {
                    // Forward mouse scroll to the shulker preview; a consumed
                    // scroll is blocked from the screen.
                    ScreenMouseEvents.allowMouseScroll(screen)
                            .register((s, mx, my, hx, vy) -> !shulkerTooltip.onScroll(vy));
                    // The scroll hook above is registered before this return, so the HUD editor
                    // still forwards scrolls to the shulker preview. Only the HUD overlay is
                    // skipped for it.
                    // The chat is skipped too: the HUD layer already draws the notifications
                    // under it.
                    if (screen instanceof HudEditorScreen || screen instanceof class_408) return;
                    // A new after-render hook is added each time a screen initialises; the editor
                    // and the chat return early and never get one.
                    ScreenEvents.afterRender(screen)
                            .register((s, g, mx, my, delta) -> {
                                g.method_71048();
                                // The notifications widget is looked up by class on every frame
                                // and passed along with the drawing context.
                                hud.renderOverScreen(g, modules.get(NotificationsWidget.class));
                            });
                });

        // Key conflicts are logged once, after the client has finished starting, rather than
        // during onInitializeClient().
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> keybinds.logConflicts());

        // Persist any unsaved settings on shutdown.
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> config.shutdown());
    }

    /**
     * Returns null until onInitializeClient() has completed; callers that can run earlier must
     * check for null.
     */
    public static @Nullable AspenClient get() {
        return instance;
    }

    public ConfigManager config() {
        return config;
    }

    public ModuleManager modules() {
        return modules;
    }

    public ClientModule clientModule() {
        return clientModule;
    }

    public KeybindManager keybinds() {
        return keybinds;
    }

    public Theme theme() {
        return theme;
    }

    public MouseInputHandler mouseInput() {
        return mouseInput;
    }

    public TabPingModule tabPing() {
        return tabPing;
    }

    public LocatorHeadsModule locatorHeads() {
        return locatorHeads;
    }

    public EntityDistanceModule entityDistance() {
        return entityDistance;
    }

    public BlockEntityDistanceModule blockEntityDistance() {
        return blockEntityDistance;
    }

    public ParticleLimiterModule particleLimiter() {
        return particleLimiter;
    }

    public ScoreboardWidget scoreboard() {
        return scoreboard;
    }

    public HandItemSizeModule handItems() {
        return handItems;
    }

    public FullbrightModule fullbright() {
        return fullbright;
    }

    public FireOverlayModule fireOverlay() {
        return fireOverlay;
    }

    public CloudsModule clouds() {
        return clouds;
    }

    public FogModule fog() {
        return fog;
    }

    public ShulkerTooltipModule shulkerTooltip() {
        return shulkerTooltip;
    }

    /**
     * Unlike most accessors, this one never returns null, since the tracker is created with the
     * object.
     */
    public ShieldTracker shieldTracker() {
        return shieldTracker;
    }

    public ShieldStatusModule shieldStatus() {
        return shieldStatus;
    }

    public PotionsWidget potions() {
        return potions;
    }

    public ShieldBreakModule shieldBreak() {
        return shieldBreak;
    }

    /**
     * Also created with the object and shared by the ping widget and tab ping.
     */
    public PingMonitor pingMonitor() {
        return pingMonitor;
    }

    public ZoomModule zoom() {
        return zoom;
    }

    public HitTracker hitTracker() {
        return hitTracker;
    }

    public HitboxRenderer hitboxRenderer() {
        return hitboxRenderer;
    }

    public NotificationService notifications() {
        return notifications;
    }

    public HudRenderer hud() {
        return hud;
    }

    /**
     * Created with the object and never replaced, so GUI state held here lasts for the life of the
     * client.
     */
    public ClickGuiState clickGuiState() {
        return clickGuiState;
    }
}
