// Stand-in for Minecraft's GameRenderer: a frame posts the level render stages, draws entities, block entities, particles and the first-person hand through their renderers, then the GUI.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR_SHADER = new ShaderInstance("position_color");
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    /** The camera roll of the last frame, as ViewportEvent.ComputeCameraAngles left it (degrees). */
    public float cameraRoll;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static ShaderInstance getPositionColorShader() {
        return POSITION_COLOR_SHADER;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** One frame. What it drew is left in the buffer source, item renderer, BufferUploader and Gui until the next frame. */
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        buffers.drawn.clear();
        BufferUploader.DRAWS.clear();
        minecraft.getItemRenderer().draws.clear();
        if (renderLevel && minecraft.level != null && minecraft.player != null) renderLevel(deltaTracker, buffers);
        minecraft.gui.renderFrame(deltaTracker);
    }

    private void renderLevel(DeltaTracker deltaTracker, MultiBufferSource.BufferSource buffers) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        LocalPlayer player = minecraft.player;
        boolean firstPerson = minecraft.options.getCameraType().isFirstPerson();
        Entity viewer = minecraft.getCameraEntity();
        mainCamera.setup(viewer, !firstPerson, partialTick);
        // Only the roll from the event is kept in this stub; Minecraft also applies the event's
        // yaw and pitch back to the camera.
        cameraRoll = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(mainCamera, 0)).getRoll();
        Vec3 cam = mainCamera.getPosition();
        // Level geometry is drawn relative to the camera position; the stage pose stack starts at identity.
        PoseStack poseStack = new PoseStack();
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (entity == viewer && firstPerson) continue;
            EntityRenderer<? super Entity> renderer = dispatcher.getRenderer(entity);
            if (renderer == null || !renderer.shouldRender(entity, cam.x, cam.y, cam.z)) continue;
            Vec3 pos = entity.getPosition(partialTick);
            dispatcher.render(entity, pos.x - cam.x, pos.y - cam.y, pos.z - cam.z, Mth.lerp(partialTick, entity.yRotO, entity.getYRot()), partialTick, poseStack, buffers,
                    light(minecraft.level, BlockPos.containing(entity.getEyePosition(partialTick))));
        }
        // Only four level stages are posted and no terrain, sky or weather is drawn, unlike
        // Minecraft, which posts further stages around those passes.
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, deltaTracker);
        for (BlockEntity blockEntity : minecraft.level.blockEntities())
            minecraft.getBlockEntityRenderDispatcher().render(blockEntity, partialTick, poseStack, buffers, cam);
        stage(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, poseStack, deltaTracker);
        minecraft.particleEngine.render(mainCamera, partialTick, buffers);
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, deltaTracker);
        buffers.endBatch();
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, poseStack, deltaTracker);
        // Only an empty main hand is drawn in view, with no held item and no off hand, unlike
        // Minecraft, whose item-in-hand renderer draws both hands and what they hold.
        if (firstPerson && viewer == player && player.getMainHandItem().isEmpty()) renderHand(player, partialTick, buffers);
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack poseStack, DeltaTracker deltaTracker) {
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, deltaTracker, mainCamera));
    }

    /** The empty main hand's arm in view (after a RenderArmEvent that may cancel it), a little right of and below the eye. */
    private void renderHand(LocalPlayer player, float partialTick, MultiBufferSource.BufferSource buffers) {
        PoseStack poseStack = new PoseStack();
        // The arm sits at a fixed offset, with none of the bobbing, swing or equip motion that
        // Minecraft applies.
        poseStack.translate(0.64F, -0.6F, -0.72F);
        int light = light(minecraft.level, BlockPos.containing(player.getEyePosition(partialTick)));
        if (NeoForge.EVENT_BUS.post(new RenderArmEvent(poseStack, buffers, light, player)).isCanceled()) return;
        if (minecraft.getEntityRenderDispatcher().getRenderer(player) instanceof PlayerRenderer renderer) renderer.renderRightHand(poseStack, buffers, light, player);
        buffers.endBatch();
    }

    private static int light(Level level, BlockPos pos) {
        return LightTexture.pack(level.getBrightness(LightLayer.BLOCK, pos), level.getBrightness(LightLayer.SKY, pos));
    }
}
