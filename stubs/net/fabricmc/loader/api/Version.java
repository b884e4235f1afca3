// Stand-in for Fabric Loader's Version: a mod's version as given in fabric.mod.json.
package net.fabricmc.loader.api;

public final class Version {
    private final String friendlyString;

    public Version(String friendlyString) {
        this.friendlyString = friendlyString;
    }

    /** The version string as written in fabric.mod.json. */
    public String getFriendlyString() {
        return friendlyString;
    }
}
