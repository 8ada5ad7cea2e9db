// Stand-in for NeoForge's ModConfigSpec: typed config values in sections, read from and written to a small TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }

    @Override
    public void load(Path file) {
        Map<String, String> read = new HashMap<>();
        try {
            if (Files.exists(file)) {
                String section = "";
                // Each line is read as a plain key = value with no TOML quoting or arrays, so a
                // quoted string or a trailing # comment stays in the value ("5 # note" fails to
                // parse and falls back to the default), unlike NeoForge's full TOML parser.
                for (String raw : Files.readAllLines(file)) {
                    String line = raw.strip();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    if (line.startsWith("[") && line.endsWith("]")) section = line.substring(1, line.length() - 1).strip() + ".";
                    else if (line.contains("=")) read.put(section + line.substring(0, line.indexOf('=')).strip(), line.substring(line.indexOf('=') + 1).strip());
                }
            }
            StringBuilder out = new StringBuilder();
            String section = null;
            for (ConfigValue<?> v : values) {
                String s = read.get(v.path);
                if (s != null) v.parse(s);
                String sec = v.path.contains(".") ? v.path.substring(0, v.path.lastIndexOf('.')) : "";
                if (!sec.equals(section)) {
                    section = sec;
                    out.append('\n').append('[').append(sec).append("]\n");
                }
                if (v.comment != null) out.append("\t#").append(v.comment).append('\n');
                if (v.range != null) out.append("\t#Range: ").append(v.range).append('\n');
                out.append('\t').append(v.path.substring(v.path.lastIndexOf('.') + 1)).append(" = ").append(v.value).append('\n');
            }
            Files.createDirectories(file.getParent());
            Files.writeString(file, out.toString().stripLeading());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        /**
         * All lines are joined into one comment line; NeoForge writes each line as its own comment
         * line.
         */
        public Builder comment(String... lines) {
            this.comment = String.join(" ", lines);
            return this;
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(key(name), def, min, max));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(key(name), def, min, max));
        }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(key(name), def)); }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }

        private String key(String name) { return path.isEmpty() ? name : String.join(".", path) + "." + name; }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Function<String, T> parser;
        private final String range;
        String comment;
        protected T value;

        ConfigValue(String path, T defaultValue, Function<String, T> parser, String range) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.parser = parser;
            this.range = range;
            this.value = defaultValue;
        }

        /**
         * Returns the default before any load; NeoForge's get throws while its config is not
         * loaded.
         */
        public T get() { return value; }
        public T getDefault() { return defaultValue; }
        public void set(T value) { this.value = value; }

        protected boolean valid(T v) { return true; }

        /** A value read from the file that cannot be parsed or is out of range is corrected to the default. */
        void parse(String s) {
            try {
                T v = parser.apply(s);
                value = valid(v) ? v : defaultValue;
            } catch (RuntimeException e) {
                value = defaultValue;
            }
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(String path, int def, int min, int max) {
            super(path, def, Integer::parseInt, "" + min + " ~ " + max);
            this.min = min;
            this.max = max;
        }

        public int getAsInt() { return get(); }
        @Override protected boolean valid(Integer v) { return v >= min && v <= max; }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(String path, double def, double min, double max) {
            super(path, def, Double::parseDouble, "" + min + " ~ " + max);
            this.min = min;
            this.max = max;
        }

        @Override protected boolean valid(Double v) { return v >= min && v <= max; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean def) {
            super(path, def, s -> {
                if (!s.equals("true") && !s.equals("false")) throw new IllegalArgumentException(s);
                return Boolean.parseBoolean(s);
            }, null);
        }
    }
}
