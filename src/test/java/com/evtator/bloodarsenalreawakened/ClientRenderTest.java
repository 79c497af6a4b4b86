/*
 * Checks the client side of the entity setup. Renderers appear only when TestHost loads for the
 * client. Ritual renderers return false from the first call and use the plain white texture. The
 * boss renderers carry their own GeckoLib models, whose geometry, texture and animation files ship
 * in the assets. The main animation controller is tested by running it with a chosen moving flag
 * and reading the name of the first stage.
 */
package com.evtator.bloodarsenalreawakened;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtator.bloodarsenalreawakened.entity.boss.AbstractGeoBoss;
import com.evtator.bloodarsenalreawakened.entity.client.FallenAngelModel;
import com.evtator.bloodarsenalreawakened.entity.client.RisenDevilModel;
import com.evtator.bloodarsenalreawakened.registry.ModEntities;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

class ClientRenderTest {

    @TempDir
    Path dir;

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityRenderer<T> make(TestHost host, EntityType<T> type) {
        // Builds the renderer from the provider registered for the type, using an empty context.
        // The unchecked cast is why the method suppresses warnings.
        EntityRendererProvider<T> provider = (EntityRendererProvider<T>) host.loader.getRenderers().get(type);
        return provider.create(new EntityRendererProvider.Context());
    }

    /**
     * Maps the location to assets/namespace/path on the classpath. A missing file fails the
     * assert. A .json file is parsed; any other file only has to exist, and null is returned for
     * it.
     */
    private static JsonObject read(ResourceLocation location) throws IOException {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        try (InputStream in = ClientRenderTest.class.getClassLoader().getResourceAsStream(path)) {
            assertNotNull(in, path);
            return location.getPath().endsWith(".json")
                    ? JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject() : null;
        }
    }

    @Test
    void aClientLoadRegistersEightRenderersAndAServerLoadNone() {
        // A server load registers no renderers. The client load that follows, with seed 1L, must
        // register one for each of the eight types.
        assertTrue(TestHost.server(dir).loader.getRenderers().isEmpty());
        TestHost host = TestHost.start(Dist.CLIENT, dir, 1L);

        assertEquals(8, host.loader.getRenderers().size());
        List<EntityType<? extends Entity>> rituals = List.of(ModEntities.SACRIFICIAL_RITUAL.get(),
                ModEntities.ASCENSION_RITUAL.get(), ModEntities.ABYSSAL_FORGE_RITUAL.get(),
                ModEntities.ASCENDANT_FORGE_RITUAL.get(), ModEntities.CONVERGENCE_RITUAL.get(),
                ModEntities.APOTHEOSIS_RITUAL.get());
        for (EntityType<? extends Entity> type : rituals) {
            // The wildcard type is cast so that make can build a renderer for Entity.
            EntityRenderer<Entity> renderer = make(host, (EntityType<Entity>) type);
            Entity ritual = type.m_20615_(host.overworld());
            // For every ritual, the first call must return false and the texture must be the white
            // misc texture.
            assertFalse(renderer.m_5523_(ritual, null, 0, 0, 0));
            assertEquals(new ResourceLocation("minecraft", "textures/misc/white.png"), renderer.m_5478_(ritual));
        }
        GeoEntityRenderer<?> angel = (GeoEntityRenderer<?>) make(host, ModEntities.FALLEN_ANGEL.get());
        GeoEntityRenderer<?> devil = (GeoEntityRenderer<?>) make(host, ModEntities.RISEN_DEVIL.get());
        assertInstanceOf(FallenAngelModel.class, angel.getGeoModel());
        assertInstanceOf(RisenDevilModel.class, devil.getGeoModel());
        // Both boss renderers use a shadow radius of 0.9.
        assertEquals(0.9F, angel.getShadowRadius());
        assertEquals(0.9F, devil.getShadowRadius());
    }

    @Test
    void eachBossModelNamesFilesThatShipWithTheFourAnimations() throws IOException {
        TestHost host = TestHost.server(dir);
        check(new FallenAngelModel(), ModEntities.FALLEN_ANGEL.get().m_20615_(host.overworld()), "fallen_angel");
        check(new RisenDevilModel(), ModEntities.RISEN_DEVIL.get().m_20615_(host.overworld()), "risen_devil");
    }

    private static <T extends AbstractGeoBoss> void check(GeoModel<T> model, T boss, String name) throws IOException {
        JsonObject geo = read(model.getModelResource(boss));
        // The geometry file must have exactly one bone in its first geometry entry.
        assertEquals(1, geo.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject().getAsJsonArray("bones").size());
        // The texture only has to exist, because read parses only .json files.
        read(model.getTextureResource(boss));
        JsonObject animations = read(model.getAnimationResource(boss)).getAsJsonObject("animations");
        // Keys follow the form animation.name.clip, for example animation.risen_devil.fly.
        for (String animation : List.of("idle", "walk", "fly", "attack")) {
            assertTrue(animations.has("animation." + name + "." + animation), name + " " + animation);
        }
    }

    @Test
    void theMainControllerPlaysIdleWalkFlyAndAttack() {
        TestHost host = TestHost.server(dir);
        for (EntityType<? extends AbstractGeoBoss> type : List.of(ModEntities.FALLEN_ANGEL.get(), ModEntities.RISEN_DEVIL.get())) {
            // Each boss spawns at 20.5, 64, 20.5 and is discarded after its checks, so the second
            // boss is tested on its own.
            AbstractGeoBoss boss = host.spawn(type, host.overworld(), 20.5, 64, 20.5);
            String name = type == ModEntities.FALLEN_ANGEL.get() ? "fallen_angel" : "risen_devil";

            // Not moving plays idle and moving plays walk. One server tick later, the same moving
            // call plays fly.
            assertEquals("animation." + name + ".idle", play(boss, false));
            assertEquals("animation." + name + ".walk", play(boss, true));
            host.ticks(1);
            assertEquals("animation." + name + ".fly", play(boss, true));
            // After the MAIN_HAND call, attack is played even though the moving flag is set.
            boss.m_6674_(InteractionHand.MAIN_HAND);
            assertEquals("animation." + name + ".attack", play(boss, true));
            boss.m_146870_();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String play(AbstractGeoBoss boss, boolean moving) {
        Map<String, AnimationController<?>> controllers = boss.getAnimatableInstanceCache().getManager().getAnimationControllers();
        AnimationController controller = controllers.get("main");
        controller.run(new AnimationState<>(boss, 0, 0, 0, moving));
        return controller.getCurrentRawAnimation().getAnimationStages().get(0).animationName();
    }
}
