// Stand-in for Minecraft's Entity: position, motion with plain gravity, landing and drag, synched data,
// NBT save and load, and removal from its level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public float f_19789_;
    public boolean f_19794_;
    protected final RandomSource f_19796_ = RandomSource.create();
    public int f_19797_;
    protected final SynchedEntityData f_19804_ = new SynchedEntityData();
    public boolean f_19864_;

    private final EntityType<?> type;
    protected Level level;
    private UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private Component customName;
    private boolean customNameVisible;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Both halves are raw random longs, whereas Minecraft sets the version and variant bits of
        // an entity's random UUID.
        this.uuid = new UUID(f_19796_.m_188505_(), f_19796_.m_188505_());
        this.m_8097_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    public void m_8119_() {
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public double m_20188_() {
        // Always 0.85 of the height here, while Minecraft lets each entity supply its own eye
        // height.
        return y + type.getHeight() * 0.85;
    }

    public double m_20227_(double heightScale) {
        return y + type.getHeight() * heightScale;
    }

    public AABB m_20191_() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public float m_20206_() {
        return type.getHeight();
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_20219_(Vec3 pos) {
        m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void m_20254_(int seconds) {
        // Takes seconds times 20 as is, while Minecraft first lowers the time for living entities
        // by their fire protection.
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
    }

    public double m_20280_(Entity other) {
        return m_20182_().m_82531_(other.x, other.y, other.z);
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public void m_183634_() {
        this.f_19789_ = 0.0F;
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_142687_(RemovalReason reason) {
        m_142467_(reason);
    }

    /** Marks the entity removed and takes it out of its level. */
    public void m_142467_(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            level.removeEntity(this);
        }
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public boolean m_6084_() {
        return !isRemoved();
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    public boolean m_6072_() {
        return true;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_5833_() {
        return false;
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    /** Called by the host when a player starts seeing this entity. */
    public void m_6457_(ServerPlayer player) {
    }

    /** Called by the host when a player stops seeing this entity. */
    public void m_6452_(ServerPlayer player) {
    }

    /**
     * Moves by the given motion: straight through everything with noPhysics, else landing on the
     * top of the first block with a collision shape below. Sideways movement is not blocked.
     */
    protected void move(Vec3 motion) {
        double nx = x + motion.f_82479_;
        double ny = y + motion.f_82480_;
        double nz = z + motion.f_82481_;
        if (f_19794_) {
            m_6034_(nx, ny, nz);
            onGround = false;
            return;
        }
        boolean landed = false;
        if (motion.f_82480_ <= 0) {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int by = (int) Math.floor(y - 1.0E-3); by >= (int) Math.floor(ny) - 1; by--) {
                if (by + 1 < ny - 1.0E-7) {
                    break;
                }
                if (level.isSolid(pos.m_122178_((int) Math.floor(nx), by, (int) Math.floor(nz)))) {
                    if (by + 1 <= y + 1.0E-7) {
                        ny = by + 1;
                        landed = true;
                    }
                    break;
                }
            }
        }
        if (!landed && motion.f_82480_ < 0) {
            f_19789_ -= (float) motion.f_82480_;
        }
        m_6034_(nx, ny, nz);
        onGround = landed;
        if (landed) {
            f_19789_ = 0.0F;
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0.0, deltaMovement.f_82481_);
        }
    }

    /**
     * One tick of plain physics: the move by the motion as set, then gravity and drag (stronger on
     * the ground) for the next tick.
     */
    protected void applyMotion(double gravity, double drag, double groundFriction) {
        move(deltaMovement);
        if (!noGravity && !f_19794_) {
            deltaMovement = deltaMovement.m_82520_(0, -gravity, 0);
        }
        double horizontal = onGround ? drag * groundFriction : drag;
        deltaMovement = new Vec3(deltaMovement.f_82479_ * horizontal, deltaMovement.f_82480_ * drag,
                deltaMovement.f_82481_ * horizontal);
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position goes under separate X, Y and Z keys rather than Minecraft's Pos list, and
        // motion, rotation and most flags are not saved.
        tag.m_128362_("UUID", uuid);
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128379_("NoGravity", noGravity);
        m_7380_(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        noGravity = tag.m_128471_("NoGravity");
        m_7378_(tag);
    }

    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }
}
