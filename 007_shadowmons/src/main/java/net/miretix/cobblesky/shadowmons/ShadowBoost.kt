package net.miretix.cobblesky.shadowmons

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import kotlin.jvm.JvmStatic
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_2588
import net.minecraft.class_5250

/**
 * In battle, Shadow Pokémon are more dangerous:
 *  - Damage dealt or taken by a Shadow Pokémon is multiplied by [MULTIPLIER].
 *  - Each Shadow Pokémon announces its shadow aura with a short message the
 *    turn after it switches in.
 *
 * Implemented with a `>eval` script; Shadow Pokémon are found by UUID.
 */
object ShadowBoost {

    /**
     * Applied once for a Shadow attacker and again for a Shadow target, so Shadow against Shadow
     * gives 1.25 × 1.25 = 1.5625.
     */
    const val MULTIPLIER = 1.25

    /** Effect id the script announces with `-start`. */
    const val EFFECT = "shadowboost"

    private const val OWNED_POKEMON_KEY = "cobblemon.battle.owned_pokemon"

    /**
     * If the battle has any Shadow Pokémon, inserts the whole boost as one
     * `>eval` script right after the first message. The script overrides
     * hooks on the battle:
     *  - `actions.modifyDamage` → x[MULTIPLIER] for damage dealt or taken by a Shadow;
     *  - `actions.runSwitch`    → queues an entering Shadow;
     *  - `nextTurn`             → announces the queued Shadows.
     */
    @JvmStatic
    fun withScript(battle: PokemonBattle, messages: Array<String>): Array<String> {
        // Uses effectedPokemon so a Pokémon transformed or disguised is judged by its own flags.
        val uuids = battle.actors
            .flatMap { it.pokemonList }
            .filter { Shadowmons.isShadow(it.effectedPokemon) }
            .map { it.uuid.toString() }
        // With no messages there is no slot after the first one, so nothing is inserted.
        if (uuids.isEmpty() || messages.isEmpty()) return messages

        // Insert the eval immediately after the first message.
        val script = script(uuids)
        // The script sits after the first message so earlier setup runs first and the hooks exist
        // before any damage or switch.
        return arrayOf(messages[0], ">eval $script") + messages.copyOfRange(1, messages.size)
    }

    /**
     * Builds the showdown eval. It detects Shadows by UUID ([uuids]), multiplies
     * damage by [MULTIPLIER] when a Shadow deals it and again when a Shadow takes
     * it, and announces a Shadow at the next turn after it switches in.
     */
    private fun script(uuids: List<String>): String {
        // UUIDs are quoted into a JavaScript array literal; their hex-and-dash form needs no
        // escaping.
        val ids = uuids.joinToString(",") { "\"$it\"" }
        // The cobbleskyShadow guard keeps a repeated eval from wrapping the hooks twice, which
        // would square the multiplier. The wrappers call the saved originals, so other hooks stay
        // in effect. A falsy damage result passes through unchanged, and any other result is kept
        // at least 1. A Pokémon is queued once per switch-in until the next turn, and is announced
        // only if it is still active with HP left.
        return "(function(){" +
            "var b=battle;if(b.cobbleskyShadow)return 'already';b.cobbleskyShadow=true;" +
            "var ids=[$ids],k=$MULTIPLIER,pend=[];" +
            "function sh(p){return !!p&&ids.indexOf(p.uuid)>=0;}" +
            "function say(p){if(p&&p.hp&&p.isActive)b.add('-start',p,'$EFFECT');}" +
            "var a=b.actions,md=a.modifyDamage,rs=a.runSwitch,nt=b.nextTurn;" +
            "a.modifyDamage=function(d,src,tgt,mv,sup){var r=md.call(this,d,src,tgt,mv,sup);" +
            "if(!r)return r;if(sh(src))r=b.modify(r,k);if(sh(tgt))r=b.modify(r,k);return Math.max(1,r);};" +
            "a.runSwitch=function(p){var r=rs.apply(this,arguments);" +
            "if(sh(p)&&pend.indexOf(p)<0)pend.push(p);return r;};" +
            "b.nextTurn=function(){var q=pend;pend=[];q.forEach(say);return nt.apply(this,arguments);};" +
            "return 'ok';})()"
    }

    /** Shadow entrance message for the given Pokémon name. */
    @JvmStatic
    fun message(name: Any): class_5250 {
        // If given the owned-Pokémon battle text, use just the Pokémon's name
        // from its translation arguments.
        var shown: Any = name
        // A name that is not a Text falls back to its toString form below.
        val comp = name as? class_2561
        val content = comp?.method_10851()
        // The name is taken from the second translation argument, so fewer than two arguments
        // keeps the whole text.
        if (content is class_2588
            && content.method_11022() == OWNED_POKEMON_KEY
            && content.method_11023().size >= 2
        ) {
            shown = content.method_11023()[1]
        }
        // The text is copied so styling it never changes the caller's component.
        val text = (shown as? class_2561)?.method_27661() ?: class_2561.method_43470(shown.toString())
        return class_2561.method_43470("Shadow ")
            .method_10852(text.method_27692(class_124.field_1064))
            .method_27693(" is overflowing with dark energy!")
            .method_27692(class_124.field_1064)
    }
}
