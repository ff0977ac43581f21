/*
 * Picks the model used to draw an armor piece on a humanoid. The configured model and a slim-armed
 * variant are each built once per instance, on the first render call. On every call both copy
 * their pose from the vanilla model passed in. Players whose skin model id is "slim" get the slim
 * variant, but only when the configured model is a BodyModel.
 */
package com.zaldato.marvellegacy.client.renderer;

import com.zaldato.marvellegacy.client.model.BodyModel;
import com.zaldato.marvellegacy.client.model.SlimBodyModel;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class ArmorItemExtensions implements IClientItemExtensions {
    private final Supplier<? extends HumanoidModel<LivingEntity>> modelFactory;
    private HumanoidModel<LivingEntity> model;
    private SlimBodyModel slimBodyModel;

    public ArmorItemExtensions(Supplier<? extends HumanoidModel<LivingEntity>> modelFactory) {
        this.modelFactory = modelFactory;
    }

    @Override
    public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> original) {
        // The supplier runs only once per instance; the model it returns is reused for every
        // entity and slot.
        if (this.model == null) {
            this.model = this.modelFactory.get();
        }
        if (this.slimBodyModel == null) {
            this.slimBodyModel = new SlimBodyModel(
                Minecraft.getInstance().getEntityModels().bakeLayer(SlimBodyModel.LAYER_LOCATION)
            );
        }
        ((HumanoidModel) original).copyPropertiesTo(this.model);
        ((HumanoidModel) original).copyPropertiesTo(this.slimBodyModel);

        // Armor models other than BodyModel, and non-player entities, always get the configured
        // model. This is why the slim model has its pose copied even when it is not returned.
        if(this.model instanceof BodyModel && entity instanceof AbstractClientPlayer) {
            String skinModel = ((AbstractClientPlayer) entity).getSkin().model().id();
            if (skinModel.equals("slim"))
                return this.slimBodyModel;
        }

        return this.model;
    }
}
