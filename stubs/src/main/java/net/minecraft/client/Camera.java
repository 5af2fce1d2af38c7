// Stand-in for Minecraft's Camera (host not served here): only what this mod calls, plain behaviour.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private static final float DEG = (float) (Math.PI / 180);
    private final Quaternionf rotation = new Quaternionf();
    private final Vector3f up = new Vector3f();
    private final Vector3f left = new Vector3f();
    private Entity entity;

    /** Looking where the entity looks. */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        // Unlike Minecraft, detached, reverse and partial tick are ignored here.
        this.entity = entity;
        setRotation(entity.getYRot(), entity.getXRot());
    }

    /** Yaw 0 looks to +Z, positive pitch looks down; the view axis is the rotation's -Z. */
    protected void setRotation(float yRot, float xRot) {
        rotation.rotationYXZ((float) Math.PI - yRot * DEG, -xRot * DEG, 0);
        rotation.transform(up.set(0, 1, 0));
        rotation.transform(left.set(-1, 0, 0));
    }

    public Vector3f getUpVector() { return up; }
    public Entity getEntity() { return entity; }
}
