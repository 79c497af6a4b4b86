// The stand-in host's launcher (no real Forge or Minecraft part): loads the mod on the server side, or
// the client side with --client, starts the server with its levels, lets one player join the
// overworld, runs the given number of ticks and prints what loaded.
package net.minecraftforge.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class StandInLauncher {
    private StandInLauncher() {
    }

    public static void main(String[] args) {
        Dist dist = Dist.DEDICATED_SERVER;
        int ticks = 100;
        long seed = 0L;
        Path gameDir = Path.of("run");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--client" -> dist = Dist.CLIENT;
                case "--ticks" -> ticks = Integer.parseInt(args[++i]);
                case "--seed" -> seed = Long.parseLong(args[++i]);
                case "--dir" -> gameDir = Path.of(args[++i]);
                default -> throw new IllegalArgumentException("Unknown argument " + args[i]);
            }
        }
        ModLoader loader = ModLoader.load(dist, gameDir);
        MinecraftServer server = new MinecraftServer(seed, gameDir.resolve("world"));
        ServerPlayer player = server.join("Player");
        server.runTicks(ticks);
        server.stop();

        System.out.println("Loaded mod " + loader.getModId() + " (" + dist + ")");
        print("items", ForgeRegistries.ITEMS.getEntries().keySet());
        print("entity types", ForgeRegistries.ENTITY_TYPES.getEntries().keySet());
        print("effects", ForgeRegistries.MOB_EFFECTS.getEntries().keySet());
        print("chunk generators", ForgeRegistry.of(net.minecraft.core.registries.Registries.f_256783_).getEntries().keySet());
        print("levels", server.getAllLevels().stream().map(l -> l.m_46472_().m_135782_()
                + " (" + l.getGenerator().getClass().getSimpleName() + ")").toList());
        if (dist == Dist.CLIENT) {
            print("entity renderers", loader.getRenderers().keySet());
        }
        for (ModConfig config : loader.getConfigs()) {
            System.out.println("config: " + loader.getConfigPath(config).toAbsolutePath());
        }
        ServerLevel level = player.m_284548_();
        System.out.printf("ran %d ticks; %s is in %s at %.1f %.1f %.1f%n", server.m_129921_(), player.name(),
                level.m_46472_().m_135782_(), player.m_20185_(), player.m_20186_(), player.m_20189_());
    }

    private static void print(String what, java.util.Collection<?> names) {
        System.out.println(names.size() + " " + what + ":");
        names.forEach(name -> System.out.println("  " + name));
    }
}
