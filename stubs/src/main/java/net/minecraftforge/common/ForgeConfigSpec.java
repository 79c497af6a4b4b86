// Stand-in for Forge's ForgeConfigSpec: builds a config spec and reads/writes its TOML file with night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /**
     * Loads every value from the TOML file. A missing file is written with all defaults and
     * comments; a present file is read, any key that is absent or of the wrong type takes its
     * default, and a number out of range takes the nearest bound.
     */
    public void load(Path file) {
        if (!Files.exists(file)) {
            CommentedConfig config = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
            for (ConfigValue<?> value : values) {
                config.set(value.getPath(), value.getDefault());
                if (value.comment != null) {
                    config.setComment(value.getPath(), value.comment);
                }
                value.reset();
            }
            try {
                Files.createDirectories(file.toAbsolutePath().getParent());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            TomlFormat.instance().createWriter().write(config, file, WritingMode.REPLACE);
            return;
        }
        // A present file is only read: keys that are missing or corrected are not written back,
        // whereas Forge corrects the file and saves it.
        CommentedConfig config = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR);
        for (ConfigValue<?> value : values) {
            value.read(config.get(value.getPath()));
        }
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String section) {
            // A pending comment is neither used nor cleared here, so it lands on the next defined
            // key; Forge instead gives it to the pushed section.
            sections.add(section);
            return this;
        }

        public Builder pop() {
            if (sections.isEmpty()) {
                throw new IllegalStateException("pop() without a matching push()");
            }
            sections.remove(sections.size() - 1);
            return this;
        }

        /** Sets the comment of the next defined key. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public IntValue defineInRange(String path, int def, int min, int max) {
            return add(new IntValue(fullPath(path), def, takeComment(min + " ~ " + max), min, max));
        }

        public DoubleValue defineInRange(String path, double def, double min, double max) {
            return add(new DoubleValue(fullPath(path), def, takeComment(min + " ~ " + max), min, max));
        }

        public BooleanValue define(String path, boolean def) {
            return add(new BooleanValue(fullPath(path), def, takeComment(null)));
        }

        public ForgeConfigSpec build() {
            if (!sections.isEmpty()) {
                throw new IllegalStateException("build() with unpopped sections " + sections);
            }
            return new ForgeConfigSpec(values);
        }

        private List<String> fullPath(String name) {
            List<String> path = new ArrayList<>(sections);
            path.add(name);
            return List.copyOf(path);
        }

        private String takeComment(String range) {
            String text = comment;
            comment = null;
            if (range == null) {
                return text;
            }
            return text == null ? "Range: " + range : text + "\nRange: " + range;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T def;
        private final String comment;
        private volatile T value;

        ConfigValue(List<String> path, T def, String comment) {
            this.path = path;
            this.def = def;
            this.comment = comment;
            this.value = def;
        }

        @Override
        public T get() {
            // Before load this gives the default, where Forge's get throws an
            // IllegalStateException until its config is loaded.
            return value;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return def;
        }

        /** Returns the file's value converted to T, or null when it is unusable. */
        T accept(Object raw) {
            return null;
        }

        void read(Object raw) {
            T accepted = accept(raw);
            value = accepted != null ? accepted : def;
        }

        void reset() {
            value = def;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int def, String comment, int min, int max) {
            super(path, def, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer accept(Object raw) {
            if (!(raw instanceof Integer) && !(raw instanceof Long)) {
                return null;
            }
            long v = ((Number) raw).longValue();
            return (int) Math.max(min, Math.min(max, v));
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double def, String comment, double min, double max) {
            super(path, def, comment);
            this.min = min;
            this.max = max;
        }

        @Override
        Double accept(Object raw) {
            if (!(raw instanceof Number)) {
                return null;
            }
            double v = ((Number) raw).doubleValue();
            return Math.max(min, Math.min(max, v));
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, String comment) {
            super(path, def, comment);
        }

        @Override
        Boolean accept(Object raw) {
            return raw instanceof Boolean ? (Boolean) raw : null;
        }
    }
}
