// Small working replacement for Curios' curio inventory: an entity's curio slots, as the Curios data on the class path defines them.
package top.theillusivec4.curios;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import standin.ClassPathFiles;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CuriosInventory implements ICuriosItemHandler {
    /** data/<ns>/curios/slots/<slot>.json: {"size": n}. */
    private static final Map<ResourceLocation, JsonObject> SLOTS = ClassPathFiles.readJson("data", "curios/slots");
    /** data/<ns>/curios/entities/*.json: {"entities": [entity type ids], "slots": [slot names]}. */
    private static final Map<ResourceLocation, JsonObject> ENTITIES = ClassPathFiles.readJson("data", "curios/entities");
    /** data/curios/tags/item/<slot>.json: {"values": [item ids allowed in that slot]}. */
    private static final Map<ResourceLocation, JsonObject> TAGS = ClassPathFiles.readJson("data", "tags/item");
    /**
     * Inventories are kept in this static map, keyed by entity, made on first use and never
     * dropped, while Curios keeps each one on the entity itself.
     */
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = new HashMap<>();

    private final LivingEntity entity;
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();

    private CuriosInventory(LivingEntity entity, List<String> slots) {
        this.entity = entity;
        for (String slot : slots) curios.put(slot, new Stacks(slot, slotFile(slot).get("size").getAsInt()));
    }

    /** The entity's inventory, made on first access; null when its type has no slots. */
    public static CuriosInventory of(LivingEntity entity) {
        CuriosInventory inventory = INVENTORIES.get(entity);
        if (inventory == null) {
            String type = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString();
            List<String> slots = new ArrayList<>();
            for (JsonObject json : ENTITIES.values()) {
                if (strings(json, "entities").contains(type)) {
                    strings(json, "slots").stream().filter(s -> !slots.contains(s)).forEach(slots::add);
                }
            }
            if (slots.isEmpty()) return null;
            inventory = new CuriosInventory(entity, slots);
            INVENTORIES.put(entity, inventory);
        }
        return inventory;
    }

    /** Host: the client twin takes the server entity's curios, as Curios syncs them (no equip calls). */
    public static void sync(LivingEntity server, LivingEntity client) {
        CuriosInventory from = of(server), to = of(client);
        if (from == null || to == null) return;
        from.curios.forEach((slot, handler) -> {
            Stacks target = (Stacks) to.curios.get(slot);
            for (int i = 0; i < handler.getSlots(); i++) target.stacks[i] = handler.getStacks().getStackInSlot(i).copy();
        });
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
        return Collections.unmodifiableMap(curios);
    }

    @Override
    public List<SlotResult> findCurios(String... identifiers) {
        List<SlotResult> results = new ArrayList<>();
        for (String id : identifiers) {
            if (curios.get(id) instanceof Stacks handler) {
                for (int i = 0; i < handler.stacks.length; i++) results.add(new SlotResult(handler.context(i), handler.stacks[i]));
            }
        }
        return results;
    }

    @Override
    public boolean equip(ItemStack stack) {
        String item = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        for (ICurioStacksHandler h : curios.values()) {
            Stacks handler = (Stacks) h;
            // The allowed items are only the plain ids listed in the tag file curios:<slot>. A "#"
            // tag entry is compared as a string, so it never matches, unlike a vanilla item tag,
            // and Curios' slot validators are not applied.
            JsonObject tag = TAGS.get(ResourceLocation.fromNamespaceAndPath("curios", handler.slot));
            if (tag == null || !strings(tag, "values").contains(item)) continue;
            for (int i = 0; i < handler.stacks.length; i++) {
                if (handler.stacks[i].isEmpty()) {
                    handler.setStackInSlot(i, stack);
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject slotFile(String slot) {
        return SLOTS.entrySet().stream().filter(e -> e.getKey().getPath().equals(slot)).map(Map.Entry::getValue).findFirst().orElseThrow();
    }

    private static Set<String> strings(JsonObject json, String key) {
        Set<String> out = new HashSet<>();
        for (JsonElement e : json.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    private class Stacks implements ICurioStacksHandler, IDynamicStackHandler {
        final String slot;
        final ItemStack[] stacks;
        final List<Boolean> renders;

        Stacks(String slot, int size) {
            this.slot = slot;
            stacks = new ItemStack[size];
            Arrays.fill(stacks, ItemStack.EMPTY);
            renders = new ArrayList<>(Collections.nCopies(size, true));
        }

        SlotContext context(int i) {
            return new SlotContext(slot, entity, i, renders.get(i));
        }

        @Override
        public int getSlots() {
            return stacks.length;
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return this;
        }

        @Override
        public List<Boolean> getRenders() {
            return renders;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stacks[slot];
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            ItemStack prev = stacks[slot];
            stacks[slot] = stack;
            // The hooks fire at once inside this set, onUnequip before onEquip. Setting the same
            // stack again fires both, whereas Curios fires them from its per-tick check for
            // changed slots.
            if (!prev.isEmpty() && prev.getItem() instanceof ICurioItem curio) curio.onUnequip(context(slot), stack, prev);
            if (!stack.isEmpty() && stack.getItem() instanceof ICurioItem curio) curio.onEquip(context(slot), prev, stack);
        }
    }
}
