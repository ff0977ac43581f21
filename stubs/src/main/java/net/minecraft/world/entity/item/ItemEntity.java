// Stand-in for Minecraft's ItemEntity: a dropped stack that falls, slides, and is picked up by a player who touches it once its delay is over.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay, age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        move(getDeltaMovement());
        // The ground friction is fixed at the 0.6 of most blocks, where the game uses the friction
        // of the block underneath, so items slide no further on ice here.
        double friction = onGround() ? 0.6 * 0.98 : 0.98;
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x * friction, v.y * 0.98, v.z * friction);
        if (++age >= 6000 && !level().isClientSide) discard();
    }

    /** A player touching it takes as much of the stack as fits in the inventory; an emptied item entity is gone. */
    public void playerTouch(Player player) {
        // Unlike the game, this stub checks no pickup target and posts no pickup event, so any
        // player can take the item.
        if (level().isClientSide || pickupDelay > 0 || getItem().isEmpty()) return;
        player.getInventory().add(item);
        if (item.isEmpty()) discard();
    }

    @Override
    public void copyDataTo(Entity twin) {
        super.copyDataTo(twin);
        ((ItemEntity) twin).item = item.copy();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        pickupDelay = tag.getInt("PickupDelay");
        age = tag.getInt("Age");
        setItem(ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Item")));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("PickupDelay", pickupDelay);
        tag.putInt("Age", age);
        if (!getItem().isEmpty()) tag.put("Item", getItem().save(level().registryAccess()));
    }
}
