/*
 * Runs the mod's client hooks against a server-side test world. It counts wisp particle lines
 * printed while an Eevee entity ticks, reads the texture bound by PortraitIcon.draw, and inspects
 * the layers ShadowEyes.withShadowEyes adds. Entities are built from property strings through
 * Host.pokemon and live only for one count.
 */
package net.miretix.cobblesky.shadowmons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.client.entity.PokemonClientDelegate;
import com.cobblemon.mod.common.client.render.ModelAssetVariation;
import com.cobblemon.mod.common.client.render.ModelLayer;
import com.cobblemon.mod.common.client.render.VaryingRenderableResolver;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.miretix.cobblesky.shadowmons.client.PortraitIcon;
import net.miretix.cobblesky.shadowmons.client.ShadowEyes;
import org.junit.jupiter.api.Test;

/** On the client: the wisps of shadow and purified Pokémon, their badges, and the red eyes of shadows. */
class ClientTest {
    static PokemonEntity entity(String properties) {
        return new PokemonEntity(Host.steve.method_51469(), Host.pokemon(properties, false), CobblemonEntities.POKEMON);
    }

    /**
     * Adds an entity for the properties and ticks the server 200 times, counting the printed lines
     * that name the given wisp at Eevee's root; the entity is removed afterwards so it adds
     * nothing to later counts.
     */
    static long wisps(String properties, String wisp, boolean invisible) {
        PokemonEntity entity = entity(properties);
        // The invisibility flag is set before the entity joins the world, so it holds from the
        // first tick.
        entity.method_5648(invisible);
        Host.steve.method_51469().addEntity(entity);
        List<String> printed = Host.during(() -> Host.server.tick(200));
        Host.steve.method_51469().removeEntity(entity);
        return printed.stream().filter(l -> l.equals("[client particle] cobblesky_shadowmons:" + wisp + " at root of Eevee")).count();
    }

    @Test
    void visibleShadowPokemonEmitTheShadowWispMoreOftenThanPurifiedOnesTheirs() {
        long shadow = wisps("eevee shadow=true", "shadow_wisp", false), purified = wisps("eevee purified=true", "purified_wisp", false);
        // Over 200 ticks these bounds mean about one shadow wisp every 1.4 to 2.5 ticks and one
        // purified wisp every 2.9 to 10 ticks; the wide ranges absorb randomness.
        assertTrue(shadow > 80 && shadow < 140, "shadow: " + shadow);
        assertTrue(purified > 20 && purified < 70, "purified: " + purified);
        // All three counts must be zero: a plain Eevee emits no shadow wisp, a Pokémon flagged
        // both shadow and purified emits no purified wisp, and an invisible shadow emits none.
        assertEquals(0, wisps("eevee", "shadow_wisp", false) + wisps("eevee shadow=true purified=true", "purified_wisp", false)
                + wisps("eevee shadow=true", "shadow_wisp", true));
    }

    /**
     * Draws the portrait badge and returns the texture then bound to shader slot 0, which is the
     * badge just drawn.
     */
    static class_2960 badge(String properties) {
        PortraitIcon.draw(new class_332(null), Host.pokemon(properties, false), 10, 20);
        return RenderSystem.shaderTexture(0);
    }

    @Test
    void theScreensDrawTheShadowOrPurifiedBadge() {
        assertEquals("cobblesky_shadowmons:textures/gui/icon_purified.png", badge("eevee purified=true").toString());
        // A Pokémon with neither flag still gets the purified badge; the shadow badge appears
        // whenever shadow is set, even with purified set too.
        assertEquals("cobblesky_shadowmons:textures/gui/icon_purified.png", badge("eevee").toString());
        assertEquals("cobblesky_shadowmons:textures/gui/icon_shadow.png", badge("eevee shadow=true purified=true").toString());
    }

    @Test
    void shadowPokemonGetRedEyesOverTheirEyeLayerOnce() {
        class_2960 eyes = class_2960.method_60655("cobblesky_shadowmons", "textures/gui/icon_shadow.png");
        // One variation declaring an alpha_eyes layer whose texture function returns the shadow
        // icon; the red-eye layer's texture is derived from it.
        var resolver = new VaryingRenderableResolver(new ArrayList<>(List.of(
                new ModelAssetVariation(Set.of("alpha_eyes"), List.of(new ModelLayer("alpha_eyes", state -> eyes, null))))));
        var shadow = (PokemonClientDelegate) entity("eevee shadow=true").getDelegate();
        List<ModelLayer> stock = List.of(new ModelLayer("body", null, null));
        // With one stock layer, the eyes layer is appended as the second entry.
        List<ModelLayer> layers = (List<ModelLayer>) ShadowEyes.withShadowEyes(resolver, shadow, stock);
        assertEquals(2, layers.size());
        ModelLayer glow = layers.get(1);
        assertEquals("shadow_eyes", glow.getName());
        assertEquals(true, glow.getEmissive());
        // The glow texture is built from the eye layer's texture: its namespace and path, without
        // the .png suffix, placed under shadow_eyes/red/ in the mod's namespace.
        assertEquals("cobblesky_shadowmons:shadow_eyes/red/cobblesky_shadowmons/textures/gui/icon_shadow", glow.getTexture().invoke(shadow).toString());
        // Running the hook again on its own output gives an equal list, so the eyes are added only
        // once however often it runs.
        assertEquals(layers, ShadowEyes.withShadowEyes(resolver, shadow, layers));
        // For a Pokémon that is not a shadow, the very same list instance comes back.
        assertSame(stock, ShadowEyes.withShadowEyes(resolver, (PokemonClientDelegate) entity("eevee").getDelegate(), stock));
    }
}
