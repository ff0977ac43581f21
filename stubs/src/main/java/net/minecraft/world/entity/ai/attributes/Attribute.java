// Stand-in for Minecraft's Attribute (with RangedAttribute folded in): a default value kept within a range.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue, minValue, maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double sanitizeValue(double v) { return Double.isNaN(v) ? minValue : Math.clamp(v, minValue, maxValue); }
    public String getDescriptionId() { return descriptionId; }
}
