package com.dravolix.aspenclient.compat.modmenu;

import com.dravolix.aspenclient.AspenClient;
import com.dravolix.aspenclient.ui.screen.ClickGuiScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Optional Mod Menu integration: opens the click GUI as this mod's config screen.
 */
public final class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes the screen to return to as parent, and a new ClickGuiScreen is built on
        // each open.
        return parent -> new ClickGuiScreen(parent, AspenClient.get());
    }
}
