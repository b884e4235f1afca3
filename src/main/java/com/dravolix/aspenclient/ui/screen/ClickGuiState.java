package com.dravolix.aspenclient.ui.screen;

import com.dravolix.aspenclient.module.ModuleCategory;

import java.util.HashSet;
import java.util.Set;

/**
 * ClickGUI state kept by {@link com.dravolix.aspenclient.AspenClient}
 * so it outlives the screen instance.
 */
public final class ClickGuiState {

    /** Currently selected category. */
    ModuleCategory category = ModuleCategory.GENERAL;

    /** Ids of expanded cards. */
    final Set<String> expanded = new HashSet<>();

    /** Live search query; a non-empty query searches every module. */
    String query = "";

    /** Module-list scroll offset in px. */
    float scroll;

    /**
     * The fields are package-private, so only classes in this package change them. Others can only
     * read the category.
     */
    public ModuleCategory category() {
        return category;
    }
}
