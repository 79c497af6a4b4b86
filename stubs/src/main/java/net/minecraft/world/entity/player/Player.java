// Stand-in for Minecraft's Player: game mode, inventory, the messages it is shown, eating, and the bed
// respawn search.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final List<Component> chatMessages = new ArrayList<>();
    private final List<Component> actionBarMessages = new ArrayList<>();
    private GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
    }

    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        // Creative and spectator players resist every source here, while in Minecraft sources that
        // bypass invulnerability, such as the void, still hurt them.
        return super.isInvulnerableTo(source) || m_7500_() || m_5833_();
    }

    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    public List<Component> getChatMessages() {
        return chatMessages;
    }

    public List<Component> getActionBarMessages() {
        return actionBarMessages;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    /** The eat action: finishes using an edible stack. */
    public ItemStack eat(ItemStack stack) {
        if (stack.m_41619_() || !stack.m_41720_().isEdible()) {
            return stack;
        }
        return stack.m_41720_().m_5922_(stack, level, this);
    }

    /**
     * While a bed stands at the position, answers where a player stands up beside it: the first
     * side with a floor and two free blocks, else on top of the bed.
     */
    public static Optional<Vec3> m_36130_(ServerLevel level, BlockPos pos, float angle, boolean forced, boolean keepInventory) {
        // Angle, forced and keepInventory are ignored and the bed's facing is unchecked, while
        // Minecraft also accepts charged respawn anchors and, when forced, any block with room to
        // stand.
        if (!(level.m_8055_(pos).getBlock() instanceof BedBlock)) {
            return Optional.empty();
        }
        int[][] sides = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
        for (int[] side : sides) {
            BlockPos feet = pos.m_7918_(side[0], 0, side[1]);
            if (level.isSolid(feet.m_7918_(0, -1, 0)) && level.m_8055_(feet).m_60795_()
                    && level.m_8055_(feet.m_7918_(0, 1, 0)).m_60795_()) {
                return Optional.of(Vec3.m_82539_(feet));
            }
        }
        return Optional.of(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5625, pos.m_123343_() + 0.5));
    }

    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE
    }
}
