/*
 * Per-player state read through an attachment: a primary power name, two positions, a rope length,
 * an ordered list of active power slots, and lists of available powers, passive power names and
 * state strings, plus cooldowns by power name. Active slots start as five default Power objects,
 * and adding keeps them ordered by priority. Swapping out or removing an active power first
 * records its cooldown. serializeNBT and deserializeNBT round-trip all fields through a
 * CompoundTag, and sync pushes a server player's attached copy to that player and everyone
 * tracking them.
 */
package com.zaldato.marvellegacy.data;

import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.network.packet.PlayerDataSyncPacket;
import com.zaldato.marvellegacy.power.Power;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.network.PacketDistributor;

public class PlayerData implements INBTSerializable<CompoundTag> {
    /**
     * Kept non-null by the constructor, setter and deserializeNBT; "none" means no primary power.
     */
    private String primaryPower;
    private Vec3 anchorPos;
    private Vec3 zipPos;
    private double ropeLength;
    /**
     * Index is the slot number used by getActivePower and swapActivePowersSlot.
     */
    private List<Power> activePowers;
    private List<Power> availablePowers;
    private List<String> passivePowers;
    private List<String> states;
    /**
     * Keyed by power name; values are stored as given and nothing in this class counts them down.
     */
    private Map<String, Double> cooldowns;

    public PlayerData() {
        this.primaryPower = "none";
        this.anchorPos = new Vec3(0, 0, 0);
        this.zipPos = new Vec3(0, 0, 0);
        this.ropeLength = 0.0;
        this.activePowers = getNewActivePowers();
        this.availablePowers = new ArrayList<>();
        this.passivePowers = new ArrayList<>();
        this.states = new ArrayList<>();
        this.cooldowns = new HashMap<>();
    }

    public String getPrimaryPower() {
        return primaryPower;
    }

    public void setPrimaryPower(String primaryPower) {
        this.primaryPower = primaryPower != null ? primaryPower : "none";
    }

    public Vec3 getAnchorPos() {
        return anchorPos;
    }

    public void setAnchorPos(Vec3 anchorPos) {
        this.anchorPos = anchorPos != null ? anchorPos : new Vec3(0, 0, 0);
    }

    public Vec3 getZipPos() {
        return zipPos;
    }

    public void setZipPos(Vec3 zipPos) {
        this.zipPos = zipPos != null ? zipPos : new Vec3(0, 0, 0);
    }

    public double getRopeLength() {
        return ropeLength;
    }

    public void setRopeLength(double ropeLength) {
        this.ropeLength = ropeLength;
    }

    /**
     * Builds a new list of five default Power objects without touching this object's state; the
     * constructor uses it for the starting slots.
     */
    public List<Power> getNewActivePowers() {
        List<Power> newActivePowers = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            newActivePowers.add(new Power());
        }
        return newActivePowers;
    }

    public List<Power> getActivePowers() {
        return activePowers;
    }

    /**
     * Keeps the caller's list itself, unlike the other list setters, which copy.
     */
    public void setActivePowers(List<Power> activePowers) {
        this.activePowers = activePowers;
    }

    /**
     * An index at or past the end, or negative, yields a new default Power instead of throwing; a
     * null slot is returned as null.
     */
    public Power getActivePower(int slot) {
        try {
            return activePowers.get(slot);
        } catch (IndexOutOfBoundsException e) {
            return new Power();
        }
    }

    /**
     * Null slots are skipped; the first name match returns true.
     */
    public boolean hasActivePower(String power) {
        for (Power p : activePowers) {
            if (p != null && p.getName().equals(power)) return true;
        }
        return false;
    }

    /**
     * Insertion can grow the list past five, and nothing trims it back. Example with priorities
     * [0,1,3,-1,-1]: adding priority 1 inserts before the 3, giving [0,1,1,3,-1,-1]; adding
     * priority 3 fills the first -1, giving [0,1,3,3,-1].
     */
    public void addActivePowers(Power power) {
        // Priority 2 fills the first empty slot. With none empty (-1), it goes after the last slot.
        if (power.getPriority() == 2) {
            int empty = findFirstEmpty();
            if (empty != -1) {
                activePowers.set(empty, power);
                return;
            }
        } else if (power.getPriority() == 0) {
            // Always prepends, shifting every slot right by one and adding a slot.
            activePowers.addFirst(power);
            return;
        } else {
            // Insert before the first entry of higher priority, or fill the first empty (-1) slot
            for (int i = 0; i < Objects.requireNonNull(activePowers).size(); i++) {
                if (activePowers.get(i).getPriority() > power.getPriority() || activePowers.get(i).getPriority() == -1) {
                    if (activePowers.get(i).getPriority() == -1) {
                        activePowers.set(i, power);
                    }
                    else {
                        activePowers.add(i, power);
                    }
                    return;
                }
            }
        }
        // Reached only when no entry has a higher priority or -1, or priority 2 found no empty slot.
        activePowers.addLast(power);
    }

    /**
     * Inserts without replacing, so later slots shift right; an index equal to the size appends,
     * and a larger one throws.
     */
    public void addActivePowers(Power power, int index) {
        activePowers.add(index, power);
    }

    /**
     * Only the first slot named powerId is replaced, after its cooldown is recorded; with no match
     * nothing changes.
     */
    public void swapActivePowersName(Power power, String powerId) {
        for (int i = 0; i < activePowers.size(); i++) {
            if (activePowers.get(i).getName().equals(powerId)) {
                addCooldown(activePowers.get(i).getName(), activePowers.get(i).getCooldown());
                activePowers.set(i, power); return;
            }
        }
    }

    public void swapActivePowersSlot(Power power, int slot) {
        // An out-of-range slot throws here. An empty (null) entry has no cooldown to record.
        if (activePowers.get(slot) != null) addCooldown(activePowers.get(slot).getName(), activePowers.get(slot).getCooldown());
        activePowers.set(slot, power);
    }

    /**
     * The cooldown is recorded for the first match only, while removeIf drops every entry with
     * that name. Example: removing one of five slots leaves four, later slots shift left, and
     * padding appends a default so there are five again.
     */
    public void removeActivePowers(String power) {
        for (Power p : activePowers) {
            if (p != null && p.getName().equals(power)) {
                addCooldown(p.getName(), p.getCooldown()); break;
            }
        }

        activePowers.removeIf(entry -> entry.getName().equals(power));
        retainActivePowerSize();
    }

    /**
     * Only pads with default Powers up to five and never trims a longer list.
     */
    public void retainActivePowerSize() {
        if (activePowers.size() < 5) {
            while (activePowers.size() < 5) {
                activePowers.addLast(new Power());
            }
        }
    }

    /**
     * A null slot or one named "none" counts as empty; -1 means none is empty.
     */
    public int findFirstEmpty() {
        for (int i = 0; i < activePowers.size(); i++) {
            if ((activePowers.get(i) == null || getActivePower(i).getName().equals("none"))) return i;
        }
        return -1;
    }

    public List<Power> getAvailablePowers() {
        return availablePowers;
    }

    /**
     * Stores a copy, so later changes to the caller's list do not reach this data.
     */
    public void setAvailablePowers(List<Power> availablePowers) {
        this.availablePowers = new ArrayList<>(availablePowers);
    }

    public boolean hasAvailablePower(String power) {
        for (Power p : availablePowers) {
            if (p != null && p.getName().equals(power)) return true;
        }
        return false;
    }

    public void addAvailablePowers(Power power) {
        availablePowers.add(power);
    }

    public void removeAvailablePowers(String power) {
        availablePowers.removeIf(entry -> entry.getName().equals(power));
    }

    public List<String> getPassivePowers() {
        return passivePowers;
    }

    public void setPassivePowers(List<String> passivePowers) {
        this.passivePowers = new ArrayList<>(passivePowers);
    }

    /**
     * Duplicates are ignored, so remove below clears the single copy.
     */
    public void addPassivePower(String power) {
        if (!passivePowers.contains(power)) {
            passivePowers.add(power);
        }
    }

    public void removePassivePower(String power) {
        passivePowers.remove(power);
    }

    public boolean hasPassivePower(String power) {
        return passivePowers.contains(power);
    }

    public List<String> getStates() {
        return states;
    }

    public void setStates(List<String> states) {
        this.states = new ArrayList<>(states);
    }

    /**
     * Like passive powers, states hold no duplicates.
     */
    public void addState(String state) {
        if (!states.contains(state)) {
            states.add(state);
        }
    }

    public void removeState(String state) {
        states.remove(state);
    }

    public boolean hasState(String state) {
        return states.contains(state);
    }

    public Map<String, Double> getCooldowns() {
        return cooldowns;
    }

    public void setCooldowns(Map<String, Double> cooldowns) {
        this.cooldowns = new HashMap<>(cooldowns);
    }

    /**
     * Overwrites any cooldown already stored for that power.
     */
    public void addCooldown(String power, double time) {
        cooldowns.put(power, time);
    }

    /**
     * A power never recorded reads as 0.0.
     */
    public double getCooldown(String power) {
        return cooldowns.getOrDefault(power, 0.0);
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();

        // Saves "none" for a null primary power, matching the constructor default.
        tag.putString("PrimaryPower", primaryPower == null ? "none" : primaryPower);
        tag.putDouble("AnchorPosX", anchorPos.x);
        tag.putDouble("AnchorPosY", anchorPos.y);
        tag.putDouble("AnchorPosZ", anchorPos.z);
        tag.putDouble("RopeLength", ropeLength);
        tag.putDouble("ZipPosX", zipPos.x);
        tag.putDouble("ZipPosY", zipPos.y);
        tag.putDouble("ZipPosZ", zipPos.z);

        ListTag activeList = new ListTag();
        for (Power power : activePowers) {
            // Null slots are written as default Power entries, so the saved list keeps the slot
            // count and positions.
            activeList.add(power != null ? power.toNBT() : new Power().toNBT());
        }
        tag.put("ActivePowers", activeList);

        ListTag availableList = new ListTag();
        for (Power power : availablePowers) {
            availableList.add(power != null ? power.toNBT() : new Power().toNBT());
        }
        tag.put("AvailablePowers", availableList);

        ListTag passiveList = new ListTag();
        for (String power : passivePowers) {
            passiveList.add(StringTag.valueOf(power));
        }
        tag.put("PassivePowers", passiveList);

        ListTag stateList = new ListTag();
        for (String state : states) {
            stateList.add(StringTag.valueOf(state));
        }
        tag.put("States", stateList);

        // Each power name becomes a key of its own in a nested compound.
        CompoundTag cooldownTag = new CompoundTag();
        for (Map.Entry<String, Double> entry : cooldowns.entrySet()) {
            cooldownTag.putDouble(entry.getKey(), entry.getValue());
        }
        tag.put("Cooldowns", cooldownTag);

        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        // Every missing key falls back to the same value the constructor would use.
        this.primaryPower = tag.contains("PrimaryPower") ? tag.getString("PrimaryPower") : "none";
        this.anchorPos = new Vec3(
                tag.contains("AnchorPosX") ? tag.getDouble("AnchorPosX") : 0,
                tag.contains("AnchorPosY") ? tag.getDouble("AnchorPosY") : 0,
                tag.contains("AnchorPosZ") ? tag.getDouble("AnchorPosZ") : 0);
        this.zipPos = new Vec3(
                tag.contains("ZipPosX") ? tag.getDouble("ZipPosX") : 0,
                tag.contains("ZipPosY") ? tag.getDouble("ZipPosY") : 0,
                tag.contains("ZipPosZ") ? tag.getDouble("ZipPosZ") : 0);
        this.ropeLength = tag.contains("RopeLength") ? tag.getDouble("RopeLength") : 0.0;

        // Rebuilt from saved entries only, with no padding to five, so a tag without ActivePowers
        // leaves the active list empty.
        this.activePowers = new ArrayList<>();
        if (tag.contains("ActivePowers", Tag.TAG_LIST)) {
            ListTag activeList = tag.getList("ActivePowers", Tag.TAG_COMPOUND);
            for (int i = 0; i < activeList.size(); i++) {
                activePowers.add(i < activeList.size() ? Power.fromNBT(activeList.getCompound(i)) : new Power());
            }
        }

        this.availablePowers = new ArrayList<>();
        if (tag.contains("AvailablePowers")) {
            ListTag availableList = tag.getList("AvailablePowers", Tag.TAG_COMPOUND);
            for (int i = 0; i < availableList.size(); i++) {
                availablePowers.add(Power.fromNBT(availableList.getCompound(i)));
            }
        }

        this.passivePowers = new ArrayList<>();
        if (tag.contains("PassivePowers")) {
            ListTag passiveList = tag.getList("PassivePowers", Tag.TAG_STRING);
            for (int i = 0; i < passiveList.size(); i++) {
                passivePowers.add(passiveList.getString(i));
            }
        }

        this.states = new ArrayList<>();
        if (tag.contains("States")) {
            ListTag stateList = tag.getList("States", Tag.TAG_STRING);
            for (int i = 0; i < stateList.size(); i++) {
                states.add(stateList.getString(i));
            }
        }

        // Replaced by a new map, so cooldowns missing from the tag are dropped rather than kept.
        this.cooldowns = new HashMap<>();
        if (tag.contains("Cooldowns", Tag.TAG_COMPOUND)) {
            CompoundTag cooldownTag = tag.getCompound("Cooldowns");
            for (String key : cooldownTag.getAllKeys()) {
                cooldowns.put(key, cooldownTag.getDouble(key));
            }
        }
    }

    /**
     * Reads the attached PlayerData from the player rather than any instance, so call it on the
     * server after changing that data to update the player's own client and every client tracking
     * the player.
     */
    public static void sync(ServerPlayer player) {
        var data = player.getData(AttachmentsRegistry.PLAYER_DATA.get());
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(
                player,
                new PlayerDataSyncPacket(player.getId(),
                        data.getPrimaryPower(),
                        data.getAnchorPos(),
                        data.getZipPos(),
                        data.getRopeLength(),
                        data.getActivePowers(),
                        data.getAvailablePowers(),
                        data.getPassivePowers(),
                        data.getStates(),
                        data.getCooldowns())
        );
    }
}
