// Stand-in for NeoForge's ConfiguredModel: one model of a block state variant with its rotations.
package net.neoforged.neoforge.client.model.generators;

import com.google.gson.JsonObject;

public final class ConfiguredModel {
    public final ModelFile model;
    public final int rotationX;
    public final int rotationY;

    public ConfiguredModel(ModelFile model, int rotationX, int rotationY) {
        this.model = model;
        this.rotationX = rotationX;
        this.rotationY = rotationY;
    }

    public static Builder builder() { return new Builder(); }

    /**
     * Only model, x and y are written; NeoForge's ConfiguredModel also carries uvlock and weight,
     * which this stub has no fields for.
     */
    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("model", model.getLocation().toString());
        if (rotationX != 0) json.addProperty("x", rotationX);
        if (rotationY != 0) json.addProperty("y", rotationY);
        return json;
    }

    public static class Builder {
        private ModelFile model;
        private int rotationX;
        private int rotationY;

        public Builder modelFile(ModelFile model) {
            this.model = model;
            return this;
        }

        public Builder rotationX(int degrees) {
            this.rotationX = checkRotation(degrees);
            return this;
        }

        public Builder rotationY(int degrees) {
            this.rotationY = checkRotation(degrees);
            return this;
        }

        private static int checkRotation(int degrees) {
            if (degrees % 90 != 0 || degrees < 0 || degrees > 270) throw new IllegalArgumentException("Invalid rotation: " + degrees);
            return degrees;
        }

        public ConfiguredModel[] build() {
            if (model == null) throw new IllegalStateException("No model set");
            return new ConfiguredModel[]{new ConfiguredModel(model, rotationX, rotationY)};
        }
    }
}
