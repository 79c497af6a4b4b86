/*
 * Boots the mod through TestHost, once as a dedicated server and once as a client, and checks what
 * loading left behind. It checks the number of registered items and entity types, the ascension
 * effect, both chunk generator codecs, and the single common config. It also checks which classes
 * were subscribed to the Forge bus and to the mod bus. JUnit gives each test its own temporary
 * game directory, so world data written by one test is not seen by the other.
 */
package com.evtator.bloodarsenalreawakened;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtator.bloodarsenalreawakened.config.Config;
import com.evtator.bloodarsenalreawakened.entity.boss.FallenAngelEntity;
import com.evtator.bloodarsenalreawakened.event.ModEvents;
import com.evtator.bloodarsenalreawakened.events.AngelArenaSpawner;
import com.evtator.bloodarsenalreawakened.events.DevilArenaSpawner;
import com.evtator.bloodarsenalreawakened.registry.ModClientSetup;
import com.evtator.bloodarsenalreawakened.registry.ModEntities;
import com.evtator.bloodarsenalreawakened.registry.ModEntityAttributes;
import com.evtator.bloodarsenalreawakened.world.CelestialChunkGenerator;
import com.evtator.bloodarsenalreawakened.world.InfernalChunkGenerator;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

class ModLoadTest {

    @TempDir
    Path dir;

    @Test
    void modLoadsItsRegistriesConfigAndSubscribers() {
        TestHost host = TestHost.server(dir);

        assertEquals("blood_arsenal_reawakened", host.loader.getModId());
        // Only ids under this mod's namespace are counted, so entries from any other namespace
        // cannot change the expected 16.
        assertEquals(16, ForgeRegistries.ITEMS.getEntries().keySet().stream()
                .filter(id -> id.getNamespace().equals("blood_arsenal_reawakened")).count());
        // No namespace filter here: 8 is the size of the whole entity type registry, not only this
        // mod's share.
        assertEquals(8, ForgeRegistries.ENTITY_TYPES.getEntries().size());
        assertNotNull(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("blood_arsenal_reawakened", "ascension")));
        // The chunk generator registry is found by its key, and each name must map to the very
        // codec instance its generator class exposes, not just an equal one.
        ForgeRegistry<?> generators = ForgeRegistry.of(Registries.f_256783_);
        assertSame(InfernalChunkGenerator.CODEC, generators.getValue(new ResourceLocation("blood_arsenal_reawakened", "infernal")));
        assertSame(CelestialChunkGenerator.CODEC, generators.getValue(new ResourceLocation("blood_arsenal_reawakened", "celestial")));
        // Only the first config is inspected; it must be the common type built from Config.SPEC.
        ModConfig config = host.loader.getConfigs().get(0);
        assertEquals(ModConfig.Type.COMMON, config.type());
        assertSame(Config.SPEC, config.spec());

        assertTrue(host.loader.getForgeBus().isRegistered(ModEvents.class));
        assertTrue(host.loader.getForgeBus().isRegistered(AngelArenaSpawner.class));
        assertTrue(host.loader.getForgeBus().isRegistered(DevilArenaSpawner.class));
        assertTrue(host.loader.getModBus().isRegistered(ModEntityAttributes.class));
        // A dedicated server must leave the client setup off the mod bus;
        // clientLoadRegistersTheClientSetup checks the opposite under Dist.CLIENT.
        assertFalse(host.loader.getModBus().isRegistered(ModClientSetup.class));
        // Creating a Fallen Angel in the overworld shows the registered supplier builds the boss
        // class itself, not merely some entity.
        assertTrue(ModEntities.FALLEN_ANGEL.get().m_20615_(host.overworld()) instanceof FallenAngelEntity);
    }

    @Test
    void clientLoadRegistersTheClientSetup() {
        TestHost host = TestHost.start(Dist.CLIENT, dir, 1L);

        assertTrue(host.loader.getModBus().isRegistered(ModClientSetup.class));
    }
}
