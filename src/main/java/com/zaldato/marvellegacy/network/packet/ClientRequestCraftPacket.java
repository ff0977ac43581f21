/*
 * Handles a client's request to craft a suit recipe at the tailoring bench, looking the recipe up
 * by key in SuitTailoringData.recipeEntries. On the server thread the handler checks the open menu
 * and the recipe, then counts every material across the whole inventory. Only when all materials
 * are present does it remove them, wear down the items in slots 1 and 2, and place copies of the
 * four result pieces into slots 3 to 6. allMaterialsFound must run before deductMaterials, because
 * deduction skips a material that falls short instead of aborting.
 */
package com.zaldato.marvellegacy.network.packet;

import com.zaldato.marvellegacy.client.gui.menu.TailoringBenchMenu;
import com.zaldato.marvellegacy.client.gui.screen.TailoringBenchScreen;
import com.zaldato.marvellegacy.data.SuitTailoringData;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ClientRequestCraftPacket(String key) implements CustomPacketPayload {

    public static final Type<ClientRequestCraftPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("marvellegacy", "client_craft_request"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ClientRequestCraftPacket> STREAM_CODEC = StreamCodec.of(
            (buf, msg) -> encode(buf, msg),
            buf -> decode(buf)
    );

    @Override
    public Type<? extends ClientRequestCraftPacket> type() {
        return TYPE;
    }

    private static void encode(RegistryFriendlyByteBuf buf, ClientRequestCraftPacket msg) {
        buf.writeUtf(msg.key);
    }

    private static ClientRequestCraftPacket decode(RegistryFriendlyByteBuf buf) {
        String key = buf.readUtf();
        return new ClientRequestCraftPacket(key);
    }

    public static void handle(final ClientRequestCraftPacket msg, final IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();

            // Only act when the player has the tailoring bench menu open.
            if (!(player.containerMenu instanceof TailoringBenchMenu menu)) {
                return; // The player isn't using the correct menu, so do nothing.
            }

            String key = msg.key();
            // Returning early on an unknown key lets the helpers below call get(key).materials()
            // without a null check.
            if (key == null || SuitTailoringData.recipeEntries.get(key) == null) {
                return; // No recipe is registered under this key.
            }
            // Deduction and results happen only when every material count is met. Results go to
            // slot 3 head, 4 body, 5 legs and 6 feet, each a copy so the slot never shares a stack
            // with the registered recipe entry.
            if (allMaterialsFound(player, key)) {
                deductMaterials(player, key, menu); // Pass the menu instance to the next methods.

                // Use the menu instance to set the result slots.
                menu.setResult(SuitTailoringData.recipeEntries.get(msg.key()).result().head().copy(), 3);
                menu.setResult(SuitTailoringData.recipeEntries.get(msg.key()).result().body().copy(), 4);
                menu.setResult(SuitTailoringData.recipeEntries.get(msg.key()).result().legs().copy(), 5);
                menu.setResult(SuitTailoringData.recipeEntries.get(msg.key()).result().feet().copy(), 6);
            }
        });
    }

    private static boolean allMaterialsFound(Player player, String key) {
        if (player == null) return false;
        for (SuitTailoringData.MaterialEntry material : SuitTailoringData.recipeEntries.get(key).materials()) {
            if (!itemCheck(player, material.itemStack(), material.amount()).found())
                return false;
        }
        return true;
    }

    private static void deductMaterials(Player player, String key, TailoringBenchMenu menu) {
        if (player == null) return;

        // Deduct materials from player's inventory
        for (SuitTailoringData.MaterialEntry material : SuitTailoringData.recipeEntries.get(key).materials()) {
            // Each material is counted again just before removal, so a shortfall skips that
            // material rather than removing a partial amount.
            if (itemCheck(player, material.itemStack(), material.amount()).found())
                itemDeduction(player, material.itemStack(), material.amount());
        }

        // Damage the input items in the crafting slots (1 - 2)
        for (int i = 1; i < 3; i++) {
            // Use the menu parameter to access the itemHandler.
            menu.getItemHandler().getStackInSlot(i).setDamageValue(menu.getItemHandler().getStackInSlot(i).getDamageValue() + 2);
            // Each of slots 1 and 2 gains 2 damage per craft. For example, an item with max damage
            // 10 at damage 8 reaches 10, which meets the limit, so the slot is emptied.
            if (menu.getItemHandler().getStackInSlot(i).getDamageValue() >= menu.getItemHandler().getStackInSlot(i).getMaxDamage()) {
                menu.getItemHandler().setStackInSlot(i, ItemStack.EMPTY); // Consume the item if it's fully damaged.
            }
        }
    }

    /**
     * Sums the counts of every inventory slot holding the same item, matching by item only and
     * ignoring components. It reports found when the sum reaches count. For example, stacks of 40
     * and 30 against a need of 64 give 70, which counts as found. The total is returned in the
     * screen's ItemStatus record.
     */
    private static TailoringBenchScreen.ItemStatus itemCheck(Player player, ItemStack stack, int count) {
        int foundCount = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack foundStack = player.getInventory().getItem(i);
            if (foundStack.is(stack.getItem()))
                foundCount += foundStack.getCount();
        }
        if (foundCount >= count)
            return new TailoringBenchScreen.ItemStatus(true, foundCount);
        return new TailoringBenchScreen.ItemStatus(false, foundCount);
    }

    /**
     * Walks the slots in order and shrinks each matching stack by the smaller of its count and
     * what is still owed. For 64 owed from stacks of 40 and 30, the first stack drops to 0,
     * leaving 24 owed, the second drops to 6, and the method returns. If the inventory holds fewer
     * than count, every matching stack is drained and the loop simply ends.
     */
    private static void itemDeduction(Player player, ItemStack stack, int count) {
        int remaining = count;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack foundStack = player.getInventory().getItem(i);
            if (foundStack.is(stack.getItem())) {
                int subValue = Math.min(foundStack.getCount(), remaining);
                foundStack.shrink(subValue);
                remaining -= subValue;
                if (remaining <= 0)
                    return;
            }
        }
    }
}
