/*
 * Checks that the common TOML config under the test's temporary directory shapes a freshly started
 * server: written values change the devil's health and drops, a missing file is created with
 * defaults and comments, and bad values fall back to a bound or a default. Each test writes the
 * file, or leaves it out, before calling TestHost.server, so its values are in place when the
 * server starts.
 */
package com.evtator.bloodarsenalreawakened;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.evtator.bloodarsenalreawakened.entity.boss.RisenDevilEntity;
import com.evtator.bloodarsenalreawakened.registry.ModEntities;
import com.evtator.bloodarsenalreawakened.registry.ModItems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;

class ConfigFileTest {

    /**
     * JUnit gives each test its own fresh directory, so a config written by one test never reaches
     * another.
     */
    @TempDir
    Path dir;

    private Path file() {
        return dir.resolve("config").resolve("blood_arsenal_reawakened-common.toml");
    }

    /**
     * The config folder is created first because Files.writeString fails when the parent directory
     * is missing, and the server is started only after the file exists.
     */
    private TestHost withConfig(String toml) throws IOException {
        Files.createDirectories(file().getParent());
        Files.writeString(file(), toml);
        return TestHost.server(dir);
    }

    private static RisenDevilEntity devil(TestHost host) {
        return host.spawn(ModEntities.RISEN_DEVIL.get(), host.overworld(), 10.5, 64, 10.5);
    }

    /**
     * Sums stack counts over the item entities in a box from 0,0,0 to 20,80,20 around the spawn at
     * 10.5, 64, 10.5, so three essences give 3 whether they drop as one entity or as several.
     */
    private static int dropped(TestHost host, Item item) {
        return host.overworld().m_45976_(ItemEntity.class, new AABB(0, 0, 0, 20, 80, 20)).stream()
                .filter(e -> e.m_32055_().m_41720_() == item).mapToInt(e -> e.m_32055_().getCount()).sum();
    }

    @Test
    void theFileTunesTheDevilsHealthAndDrops() throws IOException {
        TestHost host = withConfig("[bosses]\nrisen_devil_health = 800.0\n\n"
                + "[drops]\nboss_essence_count = 3\ndrop_resurrection_fruit = false\n");
        RisenDevilEntity devil = devil(host);
        assertEquals(800.0F, devil.m_21233_());

        // After m_6074_ the drops are expected inside the box that dropped() scans, matching the
        // file's 3 essences and no resurrection fruit.
        devil.m_6074_();

        assertEquals(3, dropped(host, ModItems.ESSENCE_OF_TORMENT.get()));
        assertEquals(0, dropped(host, ModItems.RESURRECTION_FRUIT.get()));
    }

    @Test
    void aMissingFileIsWrittenWithTheDefaultsAndComments() throws IOException {
        // No file is written first, so the host itself must create it; parsing with THROW_ERROR
        // makes the test fail if it did not.
        TestHost host = TestHost.server(dir);

        CommentedConfig written = TomlFormat.instance().createParser().parse(file(), FileNotFoundAction.THROW_ERROR);
        assertEquals(600.0, written.<Double>get("bosses.risen_devil_health"));
        assertEquals(1, written.<Integer>get("drops.boss_essence_count"));
        assertEquals(true, written.<Boolean>get("drops.drop_resurrection_fruit"));
        // The comment on hearts.health_per_heart is checked too, so regenerating the file must
        // keep comments, not only values.
        assertTrue(written.getComment("hearts.health_per_heart").contains("2.0 = one heart"));
        assertEquals(600.0F, devil(host).m_21233_());
    }

    @Test
    void outOfRangeNumbersTakeTheNearestBoundAndWrongTypesTheirDefaults() throws IOException {
        // 250000.0 is above the allowed range and is expected to clamp to 100000.0; a string for
        // the essence count and an integer for the boolean are wrong TOML types, so they fall back
        // to the defaults of 1 and true that the missing-file test reads.
        TestHost host = withConfig("[bosses]\nrisen_devil_health = 250000.0\n\n"
                + "[drops]\nboss_essence_count = \"three\"\ndrop_resurrection_fruit = 1\n");
        RisenDevilEntity devil = devil(host);
        assertEquals(100000.0F, devil.m_21233_());

        devil.m_6074_();

        assertEquals(1, dropped(host, ModItems.ESSENCE_OF_TORMENT.get()));
        assertEquals(1, dropped(host, ModItems.RESURRECTION_FRUIT.get()));
    }
}
