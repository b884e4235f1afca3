// Stand-in for Fabric Loader's ModMetadata: a mod's id, name and version from its fabric.mod.json.
package net.fabricmc.loader.api;

public final class ModMetadata {
    private final String id;
    private final String name;
    private final Version version;

    public ModMetadata(String id, String name, Version version) {
        this.id = id;
        this.name = name;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    /** The "name" from fabric.mod.json, or the id when none is given. */
    public String getName() {
        return name;
    }

    public Version getVersion() {
        return version;
    }
}
