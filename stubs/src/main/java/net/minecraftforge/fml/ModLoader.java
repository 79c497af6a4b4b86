// Stand-in for Forge's mod loader: finds the @Mod class and the @Mod.EventBusSubscriber classes on the
// classpath, builds the mod bus and the Forge bus, constructs the mod, registers the subscribers,
// loads the registered configs, fills the registries, posts EntityAttributeCreationEvent and, on the
// client, EntityRenderersEvent.RegisterRenderers.
package net.minecraftforge.fml;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String[] HOST_PACKAGES = {"net.minecraft", "net.minecraftforge", "com.mojang",
            "software.bernie", "wayoftime", "io.github.classgraph", "com.google", "com.electronwill", "org"};

    private final Dist dist;
    private final String modId;
    private final Object modInstance;
    private final EventBus modBus = new EventBus();
    private final EventBus forgeBus = new EventBus();
    private final List<ModConfig> configs;
    private final Path gameDir;
    private Map<EntityType<?>, EntityRendererProvider<?>> renderers = Collections.emptyMap();

    private ModLoader(Dist dist, Path gameDir) {
        this.dist = dist;
        this.gameDir = gameDir;
        MinecraftForge.EVENT_BUS = forgeBus;
        try (ScanResult scan = new ClassGraph().enableAnnotationInfo().rejectPackages(HOST_PACKAGES).scan()) {
            // Only the first @Mod class found is loaded; Forge loads every mod on the mod path.
            ClassInfo modClass = scan.getClassesWithAnnotation(Mod.class).get(0);
            Class<?> type = modClass.loadClass();
            this.modId = type.getAnnotation(Mod.class).value();
            new FMLJavaModLoadingContext(modBus);
            ModLoadingContext context = new ModLoadingContext(modId);
            this.modInstance = type.getConstructor().newInstance();
            this.configs = context.getConfigs();
            for (ClassInfo info : scan.getClassesWithAnnotation(Mod.EventBusSubscriber.class)) {
                Class<?> subscriber = info.loadClass();
                Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                // The modid attribute is not checked here; Forge registers a subscriber only for
                // the mod it names.
                if (Arrays.asList(annotation.value()).contains(dist)) {
                    (annotation.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : forgeBus).register(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct the mod", e instanceof InvocationTargetException i ? i.getCause() : e);
        }
    }

    /** Loads the mod for the given side, with its config files under gameDir/config. */
    public static ModLoader load(Dist dist, Path gameDir) {
        ModLoader loader = new ModLoader(dist, gameDir);
        for (ModConfig config : loader.configs) {
            config.spec().load(loader.getConfigPath(config));
        }
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            loader.modBus.post(new RegisterEvent(registry));
        }
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        loader.modBus.post(attributes);
        attributes.getAttributes().forEach(DefaultAttributes::put);
        if (dist == Dist.CLIENT) {
            EntityRenderersEvent.RegisterRenderers event = new EntityRenderersEvent.RegisterRenderers();
            loader.modBus.post(event);
            loader.renderers = event.getRenderers();
        }
        return loader;
    }

    public Path getConfigPath(ModConfig config) {
        return gameDir.resolve("config").resolve(config.getFileName());
    }

    public String getModId() {
        return modId;
    }

    public EventBus getModBus() {
        return modBus;
    }

    public EventBus getForgeBus() {
        return forgeBus;
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }

    public Map<EntityType<?>, EntityRendererProvider<?>> getRenderers() {
        return renderers;
    }
}
