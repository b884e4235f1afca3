// Stand-in for Fabric Loader's ModMetadata: a mod's version from its fabric.mod.json.
package net.fabricmc.loader.api;

public final class ModMetadata {
    private final Version version;

    public ModMetadata(Version version) {
        this.version = version;
    }

    public Version getVersion() {
        return version;
    }
}
