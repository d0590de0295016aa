package net.miretix.cobblesky.shadowmons.client

import com.cobblemon.mod.common.client.render.ModelLayer
import com.cobblemon.mod.common.client.render.ModelTextureSupplier
import com.cobblemon.mod.common.client.render.VaryingRenderableResolver
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState
import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_5253
import net.miretix.cobblesky.shadowmons.Shadowmons

/**
 * Shadow Pokemon eye glow.
 *
 * For a Pokemon with the "shadow" aspect, the eye layer of the active alpha_eyes variation
 * is taken, its texture is recolored red, and the result is added as an extra emissive
 * layer. Pokemon without the shadow aspect are left untouched.
 *
 * Tinted textures and the layers built from them are cached per (eye texture, tint).
 */
object ShadowEyes {
    private const val EYES_ASPECT = "alpha_eyes"
    private const val LAYER_NAME = "shadow_eyes"

    // RGB + how dark the SHADED areas get. shadeFloor 0.55 keeps the darkest pixels at
    // 55% of the tint instead of crushing them to black.
    private class Tint(val name: String, val rgb: IntArray, val shadeFloor: Double)

    private val RED = Tint("red", intArrayOf(235, 30, 45), 0.55)

    // Cache of recolored textures, keyed by (source eye texture, tint) -- one glow per eye
    // variant & colour combination.
    private val tintedTextures = HashMap<Pair<class_2960, String>, class_2960?>()
    private val layers = HashMap<Pair<class_2960, String>, ModelLayer>()

    @JvmStatic
    fun withShadowEyes(
        resolver: VaryingRenderableResolver,
        state: PosableState,
        layers: Iterable<ModelLayer>
    ): Iterable<ModelLayer> {
        /**
         * Layers are returned unchanged when the shadow aspect is missing or no tinted eye texture
         * can be made.
         */
        if (!state.currentAspects.contains("shadow")) return layers
        val eyeTexture = eyeTexture(resolver, state) ?: return layers
        val shadowLayer = layerFor(eyeTexture, RED) ?: return layers
        /**
         * Any existing shadow_eyes layer is dropped first so the glow is never added twice.
         */
        return layers.filter { it.name != LAYER_NAME } + shadowLayer
    }

    // Resolve the texture of the eye layer of the currently active alpha_eyes variation,
    // read straight off the resolver (null if there is none).
    private fun eyeTexture(resolver: VaryingRenderableResolver, state: PosableState): class_2960? {
        var eyeTexture: class_2960? = null
        for (variation in resolver.variations) {
            if (!variation.aspects.contains(EYES_ASPECT)) continue
            val others = variation.aspects.filter { it != EYES_ASPECT }
            // Every aspect besides alpha_eyes must be present on the state, so a variation with
            // only alpha_eyes always matches.
            if (!others.all { state.currentAspects.contains(it) }) continue // not the active variant
            val eyesLayer = variation.layers?.lastOrNull { it.name == EYES_ASPECT } ?: continue
            // When several variations match, the last one with a texture wins; a null texture
            // keeps the earlier result.
            eyeTexture = eyesLayer.texture?.invoke(state) ?: eyeTexture
        }
        return eyeTexture
    }

    // The glow layer for one (eye texture, tint), built (and cached) on demand.
    private fun layerFor(source: class_2960, tint: Tint): ModelLayer? {
        val key = source to tint.name
        layers[key]?.let { return it }
        // A failed tint is cached as null too, so an unreadable texture is not retried every
        // frame.
        val texture = tintedTextures.getOrPut(key) { makeTinted(source, tint) } ?: return null
        return newLayer(texture).also { layers[key] = it }
    }

    // Recolor `source` into an opaque glow: every non-transparent pixel is tinted by its
    // brightness into [tint*shadeFloor .. tint]. Returns null if the texture can't be read.
    private fun makeTinted(source: class_2960, tint: Tint): class_2960? {
        val mc = class_310.method_1551()
        val resource = mc.method_1478().method_14486(source).orElse(null) ?: return null
        val image = try {
            resource.method_14482().use { class_1011.method_4309(it) }
        } catch (e: Exception) {
            Shadowmons.LOGGER.warn("Could not read eye texture {}: {}", source, e.toString())
            return null
        }
        val (tr, tg, tb) = tint.rgb
        for (y in 0 until image.method_4323()) {
            for (x in 0 until image.method_4307()) {
                val c = image.method_4315(x, y)
                if (class_5253.class_8045.method_48342(c) == 0) continue // skip transparent
                // Dividing by 765 (3 x 255) gives the average channel brightness, from 0.0 to 1.0.
                val lum = (class_5253.class_8045.method_48345(c) + class_5253.class_8045.method_48346(c) +
                        class_5253.class_8045.method_48347(c)) / 765.0 // 0..1
                // Map luminance into [shadeFloor..1] so dark areas stay visibly tinted (not a dark blob).
                val k = tint.shadeFloor + (1 - tint.shadeFloor) * lum
                // Fully opaque: just set the channels to the shaded tint (alpha forced to 255).
                image.method_4305(x, y, class_5253.class_8045.method_48344(255, (tb * k).toInt(), (tg * k).toInt(), (tr * k).toInt()))
            }
        }
        // The identifier holds tint, namespace and path, so each source and colour gets its own
        // registered texture.
        val identifier = class_2960.method_60655(
            "cobblesky_shadowmons",
            "shadow_eyes/${tint.name}/${source.method_12836()}/${source.method_12832().replace(".png", "")}"
        )
        mc.method_1531().method_4616(identifier, class_1043(image))
        return identifier
    }

    // Build the emissive layer by setting ModelLayer's fields reflectively. The texture is
    // stored as a ModelTextureSupplier that always returns the tinted texture.
    private fun newLayer(texture: class_2960): ModelLayer {
        val layer = ModelLayer()
        set(layer, "name", LAYER_NAME)
        set(layer, "texture", ModelTextureSupplier { texture })
        set(layer, "emissive", true)
        return layer
    }

    private fun set(layer: ModelLayer, field: String, value: Any?) {
        // Fields are looked up by name, so renaming a ModelLayer field throws here at first use.
        ModelLayer::class.java.getDeclaredField(field).apply { isAccessible = true }.set(layer, value)
    }
}
