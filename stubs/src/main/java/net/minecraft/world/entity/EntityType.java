// Stand-in for Minecraft's EntityType: an entity factory with a category and size, and the vanilla
// types the mod and the host spawn.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<LightningBolt> f_20465_ = vanilla(LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F, "lightning_bolt");
    public static final EntityType<Vex> f_20491_ = vanilla(Vex::new, MobCategory.MONSTER, 0.4F, 0.8F, "vex");
    public static final EntityType<Blaze> f_20551_ = vanilla(Blaze::new, MobCategory.MONSTER, 0.6F, 1.8F, "blaze");
    public static final EntityType<Villager> VILLAGER = vanilla(Villager::new, MobCategory.MISC, 0.6F, 1.95F, "villager");
    public static final EntityType<IronGolem> IRON_GOLEM = vanilla(IronGolem::new, MobCategory.MISC, 1.4F, 2.7F, "iron_golem");
    public static final EntityType<Wolf> WOLF = vanilla(Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F, "wolf");
    public static final EntityType<Cat> CAT = vanilla(Cat::new, MobCategory.CREATURE, 0.6F, 0.7F, "cat");
    public static final EntityType<Parrot> PARROT = vanilla(Parrot::new, MobCategory.CREATURE, 0.5F, 0.9F, "parrot");
    public static final EntityType<ItemEntity> ITEM = vanilla(ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, "item");
    public static final EntityType<LargeFireball> LARGE_FIREBALL = vanilla(LargeFireball::new, MobCategory.MISC, 1.0F, 1.0F, "fireball");
    /**
     * m_20615_ on PLAYER throws NullPointerException here, as its factory is null, where Minecraft
     * gives the player type a factory that returns null.
     */
    public static final EntityType<Player> PLAYER = new EntityType<>(null, MobCategory.MISC, 0.6F, 1.8F, "player");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final String id;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String id) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.id = id;
    }

    private static <T extends Entity> EntityType<T> vanilla(EntityFactory<T> factory, MobCategory category, float w, float h, String id) {
        return new EntityType<>(factory, category, w, h, "minecraft:" + id);
    }

    public T m_20615_(Level level) {
        return factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, width, height, id);
        }
    }
}
