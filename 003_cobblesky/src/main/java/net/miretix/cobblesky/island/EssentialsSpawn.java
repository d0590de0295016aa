package net.miretix.cobblesky.island;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;
import net.miretix.cobblesky.CobbleSky;

/**
 * Teleports players to the spawn stored in Essentials' {@code plugins/Essentials/spawn.yml}.
 */
public final class EssentialsSpawn {

	private EssentialsSpawn() {}

	private static final Path FILE = Path.of("plugins", "Essentials", "spawn.yml");

	/**
	 * Teleport the player to the Essentials spawn.
	 *
	 * <p>Falls back to the overworld spawn when the file, its world or a coordinate is missing or
	 * unreadable.
	 */
	public static void teleport(class_3222 player) {
		MinecraftServer server = player.field_13995;
		Map<String, String> spawn = read();

		// Only worlds in the "minecraft" namespace are tried, with the Essentials world name
		// lowercased.
		class_3218 world = null;
		String name = spawn.get("world-name");
		if (name != null) {
			world = server.method_3847(class_5321.method_29179(class_7924.field_41223,
					class_2960.method_60655("minecraft", name.toLowerCase(Locale.ROOT))));
		}

		try {
			if (world != null) {
				// Any of x, y, z, yaw or pitch missing or unparsable throws NumberFormatException
				// and falls through to the overworld spawn.
				player.method_14251(world, num(spawn, "x"), num(spawn, "y"), num(spawn, "z"),
						(float) num(spawn, "yaw"), (float) num(spawn, "pitch"));
				return;
			}
		} catch (NumberFormatException bad) {
			CobbleSky.LOGGER.warn("[CobbleSky] Essentials spawn.yml has an unreadable coordinate");
		}

		CobbleSky.LOGGER.warn("[CobbleSky] no usable Essentials spawn in {}; using the overworld spawn", FILE);
		class_3218 overworld = server.method_30002();
		class_2338 p = overworld.method_43126();
		player.method_14251(overworld, p.method_10263() + 0.5, p.method_10264(), p.method_10260() + 0.5,
				player.method_36454(), player.method_36455());
	}

	private static double num(Map<String, String> spawn, String key) {
		String v = spawn.get(key);
		if (v == null) {
			// A missing key is reported as a number error so one catch covers both cases.
			throw new NumberFormatException(key);
		}
		return Double.parseDouble(v);
	}

	/**
	 * Reads the key/value pairs under the {@code default:} entry (indented two spaces) of
	 * spawn.yml with a minimal line parser rather than a YAML library. Empty when the file is
	 * missing or unreadable.
	 */
	private static Map<String, String> read() {
		Map<String, String> out = new HashMap<>();
		try {
			if (!Files.exists(FILE)) {
				return out;
			}
			List<String> lines = Files.readAllLines(FILE, StandardCharsets.UTF_8);
			boolean inDefault = false;
			for (String raw : lines) {
				String line = raw.stripTrailing();
				if (line.isBlank() || line.strip().startsWith("#")) {
					continue;
				}
				// Indent is counted in characters; tabs count as one, like spaces.
				int indent = line.length() - line.stripLeading().length();
				String text = line.strip();
				// Any line at indent 0 to 2 ends the current section, and only exactly "default:"
				// at two spaces starts it, so deeper-nested keys are read flat into the same map.
				if (indent <= 2) {
					inDefault = indent == 2 && text.equals("default:");
					continue;
				}
				if (!inDefault) {
					continue;
				}
				int colon = text.indexOf(':');
				// Lines without a key before a colon, including those starting with one, are
				// ignored.
				if (colon <= 0) {
					continue;
				}
				String value = text.substring(colon + 1).strip();
				// Only the first character is checked, so the last character is dropped even when
				// it is not a matching quote.
				if (value.length() >= 2 && (value.startsWith("'") || value.startsWith("\""))) {
					value = value.substring(1, value.length() - 1);
				}
				out.put(text.substring(0, colon).strip(), value);
			}
		} catch (Exception e) {
			CobbleSky.LOGGER.warn("[CobbleSky] could not read {}: {}", FILE, e.toString());
		}
		return out;
	}
}
