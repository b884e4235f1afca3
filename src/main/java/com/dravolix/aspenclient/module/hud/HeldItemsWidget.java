package com.dravolix.aspenclient.module.hud;

import com.dravolix.aspenclient.config.setting.BooleanSetting;
import com.dravolix.aspenclient.config.setting.EnumSetting;
import com.dravolix.aspenclient.hud.HudContext;
import com.dravolix.aspenclient.hud.HudLayout;
import com.dravolix.aspenclient.hud.HudWidget;
import com.dravolix.aspenclient.hud.SlotBar;
import com.dravolix.aspenclient.module.ModuleCategory;

import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4061;

/**
 * The items in your hands — main hand, plus offhand when enabled — with their durability.
 *
 * <p>Claims its whole area with {@link #drawsOwnBackground()}.
 */
public final class HeldItemsWidget extends HudWidget {

	/** The empty-slot backdrops for main hand and offhand. */
	private static final class_2960[] EMPTY = {
		class_2960.method_60656("container/slot/sword"),
		class_2960.method_60656("container/slot/shield")
	};

	/**
	 * Mirrors ArmourWidget.DEFAULT_OFFSET_X: 95 plus half of a two-slot bar, to the right of the
	 * bottom-centre anchor.
	 */
	static final int DEFAULT_OFFSET_X = 95 + SlotBar.width(2) / 2;

	/** Off shows the main hand alone. */
	public final BooleanSetting showOffhand = add(new BooleanSetting("showOffhand", true));

	public final EnumSetting<SlotBar.DurabilityText> durabilityText = add(new EnumSetting<>("durabilityText", SlotBar.DurabilityText.NONE));

	public final BooleanSetting colourByDurability = add(new BooleanSetting("colourByDurability", true));

	private static class_1799[] preview;

	private static class_1799[] previewItems() {
		if (preview == null) {
			// A sword and shield for the editor preview, one per hand.
			preview = new class_1799[]{
				new class_1799(class_1802.field_8802),
				new class_1799(class_1802.field_8255)
			};
		}
		return preview;
	}

	/**
	 * Points at either one or two, so its length is the number of slots SlotBar.render draws.
	 * EMPTY, labels and colours stay two long.
	 */
	private class_1799[] stacks = new class_1799[2];
	/**
	 * Reused on every update instead of being allocated per frame.
	 */
	private final class_1799[] one = new class_1799[1];
	private final class_1799[] two = new class_1799[2];
	private final class_2561[] labels = new class_2561[2];
	private final int[] colours = new int[2];
	private final String[] lastLabel = new String[2];

	public HeldItemsWidget() {
		super(builder("hud.held_items", ModuleCategory.HUD), HudLayout.Anchor.BOTTOM_CENTER, DEFAULT_OFFSET_X, 0);
		hideChipBackgroundSettings();
	}

	@Override
	public boolean drawsOwnBackground() {
		return true;
	}

	@Override
	public void update(HudContext ctx) {
		class_1799 main = ctx.live() ? ctx.mc.field_1724.method_6047() : previewItems()[0];
		class_1799 off = ctx.live() ? ctx.mc.field_1724.method_6079() : previewItems()[1];

		// Switching arrays rather than filling two changes the drawn slot count immediately. With
		// the offhand hidden, index 1 of labels and colours keeps its old values unused.
		if (showOffhand.get()) {
			two[0] = main;
			two[1] = off;
			stacks = two;
		} else {
			one[0] = main;
			stacks = one;
		}

		// Bounded by stacks.length, so only the shown slots are relabelled.
		for (int i = 0; i < stacks.length; i++) {
			String s = SlotBar.durabilityLabel(stacks[i], durabilityText.get());
			if (!s.equals(lastLabel[i])) { lastLabel[i] = s; labels[i] = SlotBar.label(ctx, s); }
			colours[i] = colourByDurability.get() ? SlotBar.durabilityColour(stacks[i]) : textColour.argb();
		}
	}

	@Override
	public int contentWidth(HudContext ctx) {
		// Must agree with the length of stacks chosen in update.
		return SlotBar.width(showOffhand.get() ? 2 : 1);
	}

	@Override
	public int contentHeight(HudContext ctx) {
		return SlotBar.height(durabilityText.get());
	}

	@Override
	public void renderContent(class_332 g, HudContext ctx) {
		SlotBar.render(g, ctx, stacks, EMPTY, labels, colours, durabilityText.get());
	}

	@Override
	public int dynamicOffsetX(HudContext ctx) {
		if (!ctx.live() || !atDefaultPosition()) return 0;

		// Moves aside for what vanilla draws on this side of the hotbar: the offhand slot when the
		// main arm is the other one, and the hotbar attack indicator on the main-arm side.
		boolean offhandOnRight = !ctx.mc.field_1724.method_6079().method_7960()
				&& ctx.mc.field_1724.method_6068() == class_1306.field_6182;
		boolean indicatorOnRight = ctx.mc.field_1690.method_42565().method_41753() == class_4061.field_18153
				&& ctx.mc.field_1724.method_6068() == class_1306.field_6183;
		// Moves 29 right, matching ArmourWidget's shift of 29 to the left.
		return (offhandOnRight || indicatorOnRight) ? 29 : 0;
	}
}
