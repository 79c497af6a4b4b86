package com.evtator.bloodarsenalreawakened;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * Boots the loader and the server the way the stand-in launcher does, with one player in the
 * overworld, for tests that then act as that player.
 */
final class TestHost {
    final ModLoader loader;
    final MinecraftServer server;
    final ServerPlayer player;

    private TestHost(Dist dist, Path gameDir, long seed) {
        this.loader = ModLoader.load(dist, gameDir);
        this.server = new MinecraftServer(seed, gameDir.resolve("world"));
        this.player = server.join("Tester");
    }

    static TestHost server(Path gameDir) {
        return new TestHost(Dist.DEDICATED_SERVER, gameDir, 1234L);
    }

    static TestHost start(Dist dist, Path gameDir, long seed) {
        return new TestHost(dist, gameDir, seed);
    }

    ServerLevel overworld() {
        return server.m_129783_();
    }

    /** Spawns an entity of the type at the block's bottom centre. */
    <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, y, z);
        level.m_7967_(entity);
        return entity;
    }

    void ticks(int n) {
        server.runTicks(n);
    }
}
