package com.zaldato.marvellegacy.power;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Represents a single power and its associated state values.
 *
 * <p>Persisted via {@link #toNBT()} / {@link #fromNBT(CompoundTag)} for save/load,
 * and via {@link #encode(FriendlyByteBuf)} / {@link #decode(FriendlyByteBuf)} for networking.</p>
 */
public class Power {

    private String name;
    private String displayName;
    private int priority;
    private double cooldown;
    private boolean active;
    private boolean locked;

    /** Default instance: name "none", priority -1, inactive and unlocked. */
    public Power() {
        name = "none";
        displayName = "None";
        priority = -1;
        cooldown = 0.0;
        active = false;
        locked = false;
    }

    /**
     * @param name        Internal key/id (e.g. "agility").
     * @param displayName Human-readable label.
     * @param priority    Priority value of this power.
     * @param cooldown    Current cooldown value.
     * @param active      Whether this power is currently active.
     * @param locked      Whether this power is locked.
     */
    public Power(String name, String displayName, int priority, double cooldown, boolean active, boolean locked) {
        this.name = name;
        this.displayName = displayName;
        this.priority = priority;
        this.cooldown = cooldown;
        this.active = active;
        this.locked = locked;
    }

    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        // Null names are written as the no-arg defaults, so a save never carries a null string.
        tag.putString("name", name != null ? name : "none");
        tag.putString("displayName", displayName != null ? displayName : "None");
        tag.putInt("priority", priority);
        tag.putDouble("cooldown", cooldown);
        tag.putBoolean("active", active);
        tag.putBoolean("locked", locked);
        return tag;
    }

    /**
     * A missing key reads as an empty string, 0 or false, not as the no-arg defaults. For example,
     * a missing priority loads as 0, not -1.
     */
    public static Power fromNBT(CompoundTag tag) {
        return new Power(
                tag.getString("name"),
                tag.getString("displayName"),
                tag.getInt("priority"),
                tag.getDouble("cooldown"),
                tag.getBoolean("active"),
                tag.getBoolean("locked")
        );
    }

    /**
     * The write order must match decode exactly, field for field.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeUtf(name != null ? name : "none");
        buf.writeUtf(displayName != null ? displayName : "None");
        buf.writeInt(priority);
        buf.writeDouble(cooldown);
        buf.writeBoolean(active);
        buf.writeBoolean(locked);
    }

    /**
     * Reads in the same order encode writes. Any field change must be made on both sides.
     */
    public static Power decode(FriendlyByteBuf buf) {
        return new Power(
                buf.readUtf(),
                buf.readUtf(),
                buf.readInt(),
                buf.readDouble(),
                buf.readBoolean(),
                buf.readBoolean()
        );
    }

    /**
     * Returns the internal key/id for this power (e.g. "agility", "super_jump").
     *
     * @return the identifier for this power
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the value just stored.
     */
    public String setName(String name) {
        this.name = name;
        return name;
    }

    /**
     * Returns the human-readable display name.
     *
     * @return the display label
     */
    public String getDisplayName() {
        return displayName;
    }

    public String setDisplayName(String displayName) {
        this.displayName = displayName;
        return displayName;
    }

    /** @return the priority value of this power. */
    public int getPriority() {
        return priority;
    }

    /**
     * Returns the stored int widened to double.
     */
    public double setPriority(int priority) {
        this.priority = priority;
        return priority;
    }

    public double getCooldown() {
        return cooldown;
    }

    public void setCooldown(double cooldown) {
        this.cooldown = cooldown;
    }

    /** @return {@code true} if this power is currently active. */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** @return {@code true} if this power is locked. */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

}
