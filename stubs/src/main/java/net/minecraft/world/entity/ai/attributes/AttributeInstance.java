// Stand-in for Minecraft's AttributeInstance: a base value and modifiers by id, combined as the game does.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<ResourceLocation> permanent = new HashSet<>();

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) { this.attribute = attribute; this.baseValue = baseValue; }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    /**
     * Unlike the game's instance, which marks itself dirty and runs its change callback so the new
     * value gets synced, this stub only stores the base, and getValue recomputes on every call.
     */
    public void setBaseValue(double v) { baseValue = v; }

    public void addTransientModifier(AttributeModifier m) {
        if (modifiers.putIfAbsent(m.id(), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public void addPermanentModifier(AttributeModifier m) {
        addTransientModifier(m);
        permanent.add(m.id());
    }

    public boolean removeModifier(ResourceLocation id) {
        permanent.remove(id);
        return modifiers.remove(id) != null;
    }

    /** base + additions, then plus base-multiplied parts, then times each total multiplier; kept in the attribute's range. */
    public double getValue() {
        double v = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) v += m.amount();
        double total = v;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) total += v * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) total *= 1 + m.amount();
        return attribute.value().sanitizeValue(total);
    }

    /** Host-internal: the twin copy (base and every modifier). */
    public void copyTo(AttributeInstance other) {
        other.baseValue = baseValue;
        other.modifiers.clear();
        other.modifiers.putAll(modifiers);
        other.permanent.clear();
        other.permanent.addAll(permanent);
    }

    /** Host-internal: the permanent modifiers, for saving. */
    public Set<AttributeModifier> getPermanentModifiers() {
        Set<AttributeModifier> set = new HashSet<>();
        for (ResourceLocation id : permanent) set.add(modifiers.get(id));
        return set;
    }
}
