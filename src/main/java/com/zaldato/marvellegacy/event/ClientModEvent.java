/*
 * Wires the mod's client-only visuals into NeoForge registration events: particle sprite
 * providers, model layer definitions, entity and block entity renderers, custom armor models, HUD
 * layers and the tailoring bench screen. The armor model suppliers bake the same LAYER_LOCATIONs
 * that registerLayers defines, so those two handlers must stay in agreement. The handlers register
 * factories and lookups only; models are built later, when something asks for them.
 */
package com.zaldato.marvellegacy.event;

import com.zaldato.marvellegacy.blocks.TailoringBenchBlockRenderer;
import com.zaldato.marvellegacy.client.gui.overlay.PowerOverlay;
import com.zaldato.marvellegacy.client.gui.overlay.SpiderSenseOverlay;
import com.zaldato.marvellegacy.client.gui.overlay.wheel.WheelOverlay;
import com.zaldato.marvellegacy.client.gui.screen.TailoringBenchScreen;
import com.zaldato.marvellegacy.client.model.BloodSplatterModel;
import com.zaldato.marvellegacy.client.model.BodyModel;
import com.zaldato.marvellegacy.client.model.BootsModel;
import com.zaldato.marvellegacy.client.model.ImpactWebModel;
import com.zaldato.marvellegacy.client.model.MaskModel;
import com.zaldato.marvellegacy.client.model.MaskWolverineModel;
import com.zaldato.marvellegacy.client.model.PantsModel;
import com.zaldato.marvellegacy.client.model.SlimBodyModel;
import com.zaldato.marvellegacy.client.model.SpiderSenseModel;
import com.zaldato.marvellegacy.client.model.WebShotModel;
import com.zaldato.marvellegacy.client.model.WolverineClawsModel;
import com.zaldato.marvellegacy.client.model.WolverineClawsSlimModel;
import com.zaldato.marvellegacy.client.renderer.ArmorItemExtensions;
import com.zaldato.marvellegacy.client.renderer.entity.BloodSplatterEffectRenderer;
import com.zaldato.marvellegacy.client.renderer.entity.EmptyEntityRenderer;
import com.zaldato.marvellegacy.client.renderer.entity.WebImpactRenderer;
import com.zaldato.marvellegacy.client.renderer.entity.WebShotRenderer;
import com.zaldato.marvellegacy.init.BlockRegistry;
import com.zaldato.marvellegacy.init.EntityRegistry;
import com.zaldato.marvellegacy.init.ItemRegistry;
import com.zaldato.marvellegacy.init.MenuRegistry;
import com.zaldato.marvellegacy.init.ParticleRegistry;
import com.zaldato.marvellegacy.item.armor.BasicArmorItem;
import com.zaldato.marvellegacy.particle.ClawSlashLeftParticle;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Limited to the client distribution, so these handlers and the client classes they reference are
 * not loaded on a dedicated server.
 */
@EventBusSubscriber(modid = "marvellegacy", value = Dist.CLIENT)
public class ClientModEvent {

    /**
     * All three claw slash particle types are bound to the same provider class, and each
     * registration still hands it that type's own sprite set.
     */
    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ParticleRegistry.CLAW_SLASH_LEFT_PARTICLE.get(), ClawSlashLeftParticle.Provider::new);
        event.registerSpriteSet(ParticleRegistry.CLAW_SLASH_RIGHT_PARTICLE.get(), ClawSlashLeftParticle.Provider::new);
        event.registerSpriteSet(ParticleRegistry.CLAW_SLASH_BOTH_PARTICLE.get(), ClawSlashLeftParticle.Provider::new);
    }

    /**
     * Maps each model's LAYER_LOCATION to the method that builds its mesh. bakeLayer on a location
     * not registered here has no definition to bake, and the armor suppliers further down rely on
     * these entries.
     */
    @SubscribeEvent
    public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(MaskModel.LAYER_LOCATION, MaskModel::createBodyLayer);
        event.registerLayerDefinition(MaskWolverineModel.LAYER_LOCATION, MaskWolverineModel::createBodyLayer);
        event.registerLayerDefinition(BodyModel.LAYER_LOCATION, BodyModel::createBodyLayer);
        event.registerLayerDefinition(SlimBodyModel.LAYER_LOCATION, SlimBodyModel::createBodyLayer);
        event.registerLayerDefinition(PantsModel.LAYER_LOCATION, PantsModel::createBodyLayer);
        event.registerLayerDefinition(BootsModel.LAYER_LOCATION, BootsModel::createBodyLayer);

        // Models for the power effects and web projectiles are registered the same way as the
        // armor layers.
        event.registerLayerDefinition(SpiderSenseModel.LAYER_LOCATION, SpiderSenseModel::createBodyLayer);
        event.registerLayerDefinition(WolverineClawsModel.LAYER_LOCATION, WolverineClawsModel::createBodyLayer);
        event.registerLayerDefinition(WolverineClawsSlimModel.LAYER_LOCATION, WolverineClawsSlimModel::createBodyLayer);
        event.registerLayerDefinition(BloodSplatterModel.LAYER_LOCATION, BloodSplatterModel::createBodyLayer);
        event.registerLayerDefinition(WebShotModel.LAYER_LOCATION, WebShotModel::createBodyLayer);
        event.registerLayerDefinition(ImpactWebModel.LAYER_LOCATION, ImpactWebModel::createBodyLayer);
    }

    /**
     * Each entity type needs a renderer before it can appear on the client. The blood effect, web
     * end, net anchor and net barrier use EmptyEntityRenderer, while the blood splatter, web shot
     * and web impact get dedicated renderers.
     */
    @SubscribeEvent
    public static void registerRenderers (EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EntityRegistry.BLOOD_EFFECT.get(), EmptyEntityRenderer::new);
        event.registerEntityRenderer(EntityRegistry.BLOOD_SPLATTER_EFFECT.get(), BloodSplatterEffectRenderer::new);

        event.registerEntityRenderer(EntityRegistry.WEB_SHOT.get(), WebShotRenderer::new);
        event.registerEntityRenderer(EntityRegistry.WEB_IMPACT.get(), WebImpactRenderer::new);
        event.registerEntityRenderer(EntityRegistry.WEB_END.get(), EmptyEntityRenderer::new);
        event.registerEntityRenderer(EntityRegistry.WEB_NET_ANCHOR.get(), EmptyEntityRenderer::new);
        event.registerEntityRenderer(EntityRegistry.WEB_NET_BARRIER.get(), EmptyEntityRenderer::new);
        // Block entity renderers go through the same event, keyed by the block entity type.
        event.registerBlockEntityRenderer(BlockRegistry.TAILORING_BENCH_BE.get(), TailoringBenchBlockRenderer::new);
    }

    /**
     * Gives armor items their custom models. Every registered BasicArmorItem is matched by armor
     * type to a mask, body, pants or boots model, and then eight Wolverine pieces are registered
     * one by one.
     */
    @SubscribeEvent
    public static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        // Iterates every entry of the mod's item register, so a new BasicArmorItem picks up a
        // model here without any edit to this method.
        ItemRegistry.ITEMS.getEntries().forEach(holder -> {
            var item = holder.get();
            if (item instanceof BasicArmorItem basicArmor) {
                // Only the four cases below register anything; any other armor type is passed over
                // with no extension.
                switch (basicArmor.getType()) {
                    case HELMET -> {
                        // The supplier defers bakeLayer until the extension asks for the model,
                        // instead of baking while this event runs. Each call to the supplier
                        // builds a new MaskModel.
                        event.registerItem(
                                new ArmorItemExtensions(() -> new MaskModel(Minecraft.getInstance().getEntityModels().bakeLayer(MaskModel.LAYER_LOCATION))),
                                basicArmor
                        );
                    }
                    case CHESTPLATE -> {
                        event.registerItem(
                                new ArmorItemExtensions(() -> new BodyModel(Minecraft.getInstance().getEntityModels().bakeLayer(BodyModel.LAYER_LOCATION))),
                                basicArmor
                        );
                    }
                    case LEGGINGS -> {
                        event.registerItem(
                                new ArmorItemExtensions(() -> new PantsModel(Minecraft.getInstance().getEntityModels().bakeLayer(PantsModel.LAYER_LOCATION))),
                                basicArmor
                        );
                    }
                    case BOOTS -> {
                        event.registerItem(
                                new ArmorItemExtensions(() -> new BootsModel(Minecraft.getInstance().getEntityModels().bakeLayer(BootsModel.LAYER_LOCATION))),
                                basicArmor
                        );
                    }
                }
            }
        });

        // The Wolverine sets are registered by name. Both helmets use MaskWolverineModel, while
        // the chestplate, leggings and boots reuse the shared body, pants and boots models.
        event.registerItem(
                new ArmorItemExtensions(() -> new MaskWolverineModel(Minecraft.getInstance().getEntityModels().bakeLayer(MaskWolverineModel.LAYER_LOCATION))),
                ItemRegistry.WOLVERINE_CLASSIC_HELMET.get()
        );
        event.registerItem(
                new ArmorItemExtensions(() -> new BodyModel(Minecraft.getInstance().getEntityModels().bakeLayer(BodyModel.LAYER_LOCATION))),
                ItemRegistry.WOLVERINE_CLASSIC_CHESTPLATE.get()
        );
        event.registerItem(
                new ArmorItemExtensions(() -> new PantsModel(Minecraft.getInstance().getEntityModels().bakeLayer(PantsModel.LAYER_LOCATION))),
                ItemRegistry.WOLVERINE_CLASSIC_LEGGINGS.get()
        );
        event.registerItem(
                new ArmorItemExtensions(() -> new BootsModel(Minecraft.getInstance().getEntityModels().bakeLayer(BootsModel.LAYER_LOCATION))),
                ItemRegistry.WOLVERINE_CLASSIC_BOOTS.get()
        );
        // The original set repeats the classic set's model choices piece for piece.
        event.registerItem(
                new ArmorItemExtensions(() -> new MaskWolverineModel(Minecraft.getInstance().getEntityModels().bakeLayer(MaskWolverineModel.LAYER_LOCATION))),
                ItemRegistry.WOLVERINE_ORIGINAL_HELMET.get()
        );
        event.registerItem(
                new ArmorItemExtensions(() -> new BodyModel(Minecraft.getInstance().getEntityModels().bakeLayer(BodyModel.LAYER_LOCATION))),
                ItemRegistry.WOLVERINE_ORIGINAL_CHESTPLATE.get()
        );
        event.registerItem(
                new ArmorItemExtensions(() -> new PantsModel(Minecraft.getInstance().getEntityModels().bakeLayer(PantsModel.LAYER_LOCATION))),
                ItemRegistry.WOLVERINE_ORIGINAL_LEGGINGS.get()
        );
        event.registerItem(
                new ArmorItemExtensions(() -> new BootsModel(Minecraft.getInstance().getEntityModels().bakeLayer(BootsModel.LAYER_LOCATION))),
                ItemRegistry.WOLVERINE_ORIGINAL_BOOTS.get()
        );
    }

    /**
     * HUD layers are placed relative to the vanilla hotbar: the power overlay goes beneath it, and
     * the wheel and spider sense overlays go above it, each under its own marvellegacy id.
     */
    @SubscribeEvent
    public static void registerGuiLayers(RegisterGuiLayersEvent event) {
        event.registerBelow(
                VanillaGuiLayers.HOTBAR,
                ResourceLocation.fromNamespaceAndPath("marvellegacy", "power_overlay"),
                PowerOverlay::render
        );
        // WheelOverlay.render takes only the graphics, so the lambda drops the delta tracker.
        event.registerAbove(
                VanillaGuiLayers.HOTBAR,
                ResourceLocation.fromNamespaceAndPath("marvellegacy", "wheel_overlay"),
                (graphics, deltaTracker) -> WheelOverlay.render(graphics)
        );
        event.registerAbove(
                VanillaGuiLayers.HOTBAR,
                ResourceLocation.fromNamespaceAndPath("marvellegacy", "spider_sense"),
                SpiderSenseOverlay::render
        );
    }

    @SubscribeEvent
    public static void initScreen(final ScreenEvent.Init.Post event) {
    }

    /**
     * Binds the tailoring bench menu type to its screen, so the client can show that menu when it
     * is opened.
     */
    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // Menus of type TAILORING_BENCH_MENU open as the tailoring bench screen.
        event.register(MenuRegistry.TAILORING_BENCH_MENU.get(), (menu, inventory, title) -> {
            return new TailoringBenchScreen(menu, inventory, title);
        });
    }
}
