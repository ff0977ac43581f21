// Stand-in for Minecraft's ArmorItem: only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    protected final Type type;
    protected final Holder<ArmorMaterial> material;

    public ArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        super(properties);
        this.material = material;
        this.type = type;
    }

    public Type getType() { return type; }
    public Holder<ArmorMaterial> getMaterial() { return material; }
    public EquipmentSlot getEquipmentSlot() { return type.getSlot(); }

    /** Puts the held piece on; what was worn goes to the hand. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        ItemStack worn = player.getItemBySlot(getEquipmentSlot());
        // The real equip swap fails when the worn piece carries Curse of Binding (outside
        // creative) or matches the held stack, and in creative it leaves the held stack in hand;
        // this stub always swaps and empties the hand when nothing was worn.
        player.setItemSlot(getEquipmentSlot(), held.copy());
        ItemStack newHand = worn.isEmpty() ? ItemStack.EMPTY : worn.copy();
        player.setItemInHand(hand, newHand);
        return InteractionResultHolder.sidedSuccess(newHand, level.isClientSide());
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD), CHESTPLATE(EquipmentSlot.CHEST), LEGGINGS(EquipmentSlot.LEGS), BOOTS(EquipmentSlot.FEET), BODY(EquipmentSlot.BODY);

        private final EquipmentSlot slot;

        Type(EquipmentSlot slot) { this.slot = slot; }

        public EquipmentSlot getSlot() { return slot; }
    }
}
