package com.zaldato.marvellegacy.client.renderer;

import com.zaldato.marvellegacy.client.PlayerAnimator;
import com.zaldato.marvellegacy.data.PlayerData;
import com.zaldato.marvellegacy.init.AttachmentsRegistry;
import com.zaldato.marvellegacy.item.armor.IArmorHideLayer;
import com.zaldato.marvellegacy.util.CuriosSlotManager;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;

@EventBusSubscriber(value = Dist.CLIENT, modid = "marvellegacy")
public class PlayerLayerRenderer {

    /**
     * Handles rendering of third-person model parts based on equipped armor and curios.
     *
     * @param event The render event for player models.
     */
    @SubscribeEvent
    public static void renderThirdPerson(RenderPlayerEvent.Pre event) {
        // Get the player model and player entity
        PlayerModel<AbstractClientPlayer> model = event.getRenderer().getModel();
        Player player = event.getEntity();
        PlayerData playerData = player.getData(AttachmentsRegistry.PLAYER_DATA.get());

        model.leftSleeve.skipDraw = model.rightSleeve.skipDraw = false;
        // Hide jacket and sleeves if wearing IArmorHideLayer chestplate, sleeves only for a bracelet
        if (player.getItemBySlot(EquipmentSlot.CHEST).getItem() instanceof IArmorHideLayer) {
            model.leftSleeve.visible = false;
            model.rightSleeve.visible = false;
            model.jacket.visible = false;
        }
        // A bracelet curio hides only the sleeves, whatever chest item is worn.
        if (!CuriosSlotManager.getStackBySlot(player, "bracelet").isEmpty()) {
            model.leftSleeve.visible = false;
            model.rightSleeve.visible = false;
        }

        // Hide hat if wearing IArmorHideLayer helmet
        if (player.getItemBySlot(EquipmentSlot.HEAD).getItem() instanceof IArmorHideLayer) {
            model.hat.visible = false;
        }

        // Hide pants layer if wearing IArmorHideLayer leggings or boots
        if (player.getItemBySlot(EquipmentSlot.LEGS).getItem() instanceof IArmorHideLayer) {
            model.leftPants.visible = false;
            model.rightPants.visible = false;
        }
        // Either leggings or boots that hide layers are enough to hide the pants overlay.
        if (player.getItemBySlot(EquipmentSlot.FEET).getItem() instanceof IArmorHideLayer) {
            model.leftPants.visible = false;
            model.rightPants.visible = false;
        }

        if (player instanceof AbstractClientPlayer clientPlayer) {
            // Disable the crouch pose while a body animation is playing
            ModifierLayer<IAnimation> body;
            body = PlayerAnimator.getBodyAnimationLayer(clientPlayer);
            // getBodyAnimationLayer may return null. The crouch pose is dropped only while a body
            // animation is actually set.
            if (player.isCrouching() && body != null && body.getAnimation() != null) {
                model.crouching = false;
            }

        }


    }

    /**
     * Handles first-person arm rendering based on curios and armor.
     *
     * @param event The render event for player arms.
     */
    @SubscribeEvent
    public static void renderFirstPerson(RenderArmEvent event) {
        // Get Minecraft instance
        Minecraft mc = Minecraft.getInstance();
        Player player = event.getPlayer();
        // The cast expects a player renderer. The flags set below apply to that renderer's shared
        // model.
        PlayerRenderer playerRenderer = (PlayerRenderer) mc.getEntityRenderDispatcher().getRenderer(event.getPlayer());
        PlayerModel<AbstractClientPlayer> model = playerRenderer.getModel();

        // Hide sleeves if wearing IArmorHideLayer chestplate or bracelet, otherwise show them
        if(player.getItemBySlot(EquipmentSlot.CHEST).getItem() instanceof IArmorHideLayer  ) {
            model.leftSleeve.skipDraw = true;
            model.rightSleeve.skipDraw = true;
        } else if(!CuriosSlotManager.getStackBySlot(player, "bracelet").isEmpty()){
            model.leftSleeve.skipDraw = true;
            model.rightSleeve.skipDraw = true;
        } else {
            model.leftSleeve.skipDraw = false;
            model.rightSleeve.skipDraw = false;
        }

    }

}
