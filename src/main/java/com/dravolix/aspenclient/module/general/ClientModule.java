package com.dravolix.aspenclient.module.general;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.ColourSetting;
import com.dravolix.aspenclient.config.setting.EnumSetting;
import com.dravolix.aspenclient.config.setting.KeyBind;
import com.dravolix.aspenclient.config.setting.KeybindSetting;
import com.dravolix.aspenclient.config.setting.NumberSetting;
import com.dravolix.aspenclient.module.Module;
import com.dravolix.aspenclient.module.ModuleCategory;

import org.lwjgl.glfw.GLFW;

/**
 * The client's own settings, presented as a module: the click-GUI key and the colour,
 * animation and font that the whole interface follows. It is always on because it is not a feature
 * to toggle.
 */
public final class ClientModule extends Module {

	/**
	 * The identifier handed to the module builder below, in the GENERAL category.
	 */
	public static final String ID = "general.client";

	/** {@link GLFW#GLFW_KEY_RIGHT_SHIFT}, the default click-GUI key. */
	public static final int DEFAULT_CLICKGUI_KEY = GLFW.GLFW_KEY_RIGHT_SHIFT;

	/** The default interface accent colour. */
	public static final int DEFAULT_ACCENT = 0xFF7CF5C4;

	/** Which type the interface is drawn in. */
	public enum UiFont { CLIENT, VANILLA }

	/** Opens and closes the click-GUI. */
	public final KeybindSetting clickGuiKey = add(
			new KeybindSetting("clickGuiKey", KeyBind.key(DEFAULT_CLICKGUI_KEY)));

	/** The interface accent colour. */
	public final ColourSetting accentColour =
			add(new ColourSetting("accentColour", DEFAULT_ACCENT, false));

	/** Off snaps every pane open instead of animating it. */
	public final BooleanSetting animations = add(new BooleanSetting("animations", true));

	/** Scales every interface timing at once, so panes can be made snappier or more deliberate. */
	public final NumberSetting animationSpeed =
			add(new NumberSetting("animationSpeed", 1.0, 0.25, 3.0, 0.05));

	/**
	 * The type the whole interface is drawn in. {@code CLIENT} is the client's own font;
	 * {@code VANILLA} is Minecraft's.
	 */
	public final EnumSetting<UiFont> uiFont = add(new EnumSetting<>("uiFont", UiFont.CLIENT));

	/**
	 * Built with alwaysOn(), so there is no enabled state to flip. Every setting above is live for
	 * as long as the client runs.
	 */
	public ClientModule() {
		super(Module.builder(ID, ModuleCategory.GENERAL).alwaysOn());
	}
}
