// Stand-in for Minecraft's Minecraft (the client): the client's level, player, options and screen, and its tick.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Holds the client's level, player, options, input handlers and screen, and runs a cut-down tick;
 * join sets the level, player and camera entity. Unlike Minecraft, getInstance builds a new client
 * when none exists instead of returning null, and the window is fixed at 427 by 240.
 * handleKeybinds acts only on use and attack, while the real client also reads hotbar, drop,
 * swap-hands and chat keys there. setScreen does not call removed on the old screen as Minecraft
 * does, and pick uses fixed 3 and 4.5 block reaches rather than the player's interaction-range
 * attributes.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final ResourceManager resourceManager = new ResourceManager();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final DeltaTracker.Timer timer = new DeltaTracker.Timer();
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer, entityModels);
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(itemRenderer, entityModels);
    private final Window window = new Window(427, 240);
    private final SoundManager soundManager = new SoundManager();
    private ClientPacketListener connection;
    /** The entity the frames look through: the player, or another entity a spectator views the world through. */
    private Entity cameraEntity;
    private int rightClickDelay;
    private boolean attackWasDown;

    public Minecraft() {
        instance = this;
        gui = new Gui(this);
        gameRenderer = new GameRenderer(this);
    }

    public static Minecraft getInstance() {
        return instance != null ? instance : new Minecraft();
    }

    /** Host-internal: the client joins a level as this player over this connection. */
    public void join(ClientLevel level, LocalPlayer player, ClientPacketListener connection) {
        this.level = level;
        this.player = player;
        this.connection = connection;
        this.gameMode = new MultiPlayerGameMode(connection);
        this.cameraEntity = player;
        level.addFreshEntity(player);
    }

    public Entity getCameraEntity() { return cameraEntity; }
    public void setCameraEntity(Entity entity) { cameraEntity = entity; }

    public ClientPacketListener getConnection() { return connection; }
    public Window getWindow() { return window; }
    public SoundManager getSoundManager() { return soundManager; }
    public DeltaTracker getTimer() { return timer; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public TextureManager getTextureManager() { return textureManager; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public EntityModelSet getEntityModels() { return entityModels; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    public void setScreen(Screen newScreen) {
        screen = newScreen;
        if (newScreen != null) {
            KeyMapping.releaseAll();
            newScreen.init(this, getWindow().getGuiScaledWidth(), getWindow().getGuiScaledHeight());
        }
    }

    /**
     * One client tick: packets and payloads that arrived, ClientTickEvent.Pre, the open screen, the use and
     * attack buttons, the level's entities (the local player moving itself), particles, ClientTickEvent.Post.
     */
    public void tick() {
        timer.ticks++;
        if (connection != null) connection.handlePackets();
        PacketDistributor.handleClientInbox();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (rightClickDelay > 0) rightClickDelay--;
        if (screen != null) screen.tick();
        if (player != null && level != null) {
            if (screen == null) handleKeybinds();
            level.tickEntities();
        }
        particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Holding use uses the held item (every 4 ticks) until it is being used; letting go releases it. A new attack press hits the entity looked at; holding attack on a block breaks it. */
    private void handleKeybinds() {
        if (player.isUsingItem()) {
            if (!options.keyUse.isDown()) gameMode.releaseUsingItem(player);
        } else if (options.keyUse.isDown() && rightClickDelay == 0) {
            startUseItem();
        }
        boolean attackDown = options.keyAttack.isDown();
        HitResult picked = attackDown ? pick() : null;
        if (attackDown && !attackWasDown && picked instanceof EntityHitResult hit) gameMode.attack(player, hit.getEntity());
        if (picked instanceof BlockHitResult blockHit && picked.getType() == HitResult.Type.BLOCK) gameMode.continueDestroyBlock(player, blockHit.getBlockPos());
        else gameMode.stopDestroyBlock();
        attackWasDown = attackDown;
    }

    private void startUseItem() {
        rightClickDelay = 4;
        HitResult hit = pick();
        for (InteractionHand hand : InteractionHand.values()) {
            if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) {
                if (gameMode.useItemOn(player, hand, blockHit).consumesAction()) return;
            }
            if (gameMode.useItem(player, hand).consumesAction()) return;
        }
    }

    /** What the crosshair is on: the nearest entity within 3 blocks, else the block within 4.5 blocks. */
    public HitResult pick() {
        Vec3 eye = player.getEyePosition(), look = player.getViewVector(1);
        HitResult block = level.clip(new ClipContext(eye, eye.add(look.scale(4.5)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        double reach = Math.min(3, block.getLocation().distanceTo(eye));
        Vec3 end = eye.add(look.scale(reach));
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(level, player, eye, end, player.getBoundingBox().expandTowards(look.scale(reach)).inflate(1), e -> !e.isSpectator() && e.isPickable());
        return entity != null ? entity : block;
    }

}
