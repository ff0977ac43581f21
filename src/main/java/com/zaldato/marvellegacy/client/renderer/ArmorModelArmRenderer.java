/*
 * Lazily bakes a BodyModel and a SlimBodyModel from their registered layers and caches them in
 * static fields for first-person use. Every later call returns the same instance.
 */
package com.zaldato.marvellegacy.client.renderer;

import com.zaldato.marvellegacy.client.model.BodyModel;
import com.zaldato.marvellegacy.client.model.SlimBodyModel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;

public class ArmorModelArmRenderer
{
    private static BodyModel cachedFirstPersonModel;
    private static SlimBodyModel cachedFirstPersonSlimModel;

    public static BodyModel getFirstPersonModel()
    {
        // The layer is baked only on the first call. Because the instance is shared, any part
        // visibility or pose a caller sets on it carries over to the next caller.
        if (cachedFirstPersonModel == null)
        {
            ModelPart root = Minecraft.getInstance().getEntityModels().bakeLayer(BodyModel.LAYER_LOCATION);
            cachedFirstPersonModel = new BodyModel(root);
        }

        return cachedFirstPersonModel;
    }

    public static SlimBodyModel getFirstPersonSlimModel()
    {
        // Built and cached independently of the regular model, so either one can exist without the
        // other.
        if (cachedFirstPersonSlimModel == null)
        {
            ModelPart root = Minecraft.getInstance().getEntityModels().bakeLayer(SlimBodyModel.LAYER_LOCATION);
            cachedFirstPersonSlimModel = new SlimBodyModel(root);
        }

        return cachedFirstPersonSlimModel;
    }
}
