// Stand-in for NeoForge's ItemModelBuilder: a generated item model; here only its parent.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

public class ItemModelBuilder extends ModelFile {
    private ModelFile parent;

    public ItemModelBuilder(ResourceLocation location) { super(location); }

    protected boolean exists() { return true; }

    public ItemModelBuilder parent(ModelFile parent) {
        this.parent = parent;
        return this;
    }

    /**
     * Writes only the parent; NeoForge's builder also writes textures, elements and overrides.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        if (parent != null) json.addProperty("parent", parent.getLocation().toString());
        return json;
    }
}
