/*
 * Drives the client-side raid screen through two modes keyed by the phase in the last server
 * State: a prep view with a party lineup, a choice of Go-style moves and an item bag, and a fight
 * view with HP and energy bars and two action tiles. updateState stores each State and rebuilds
 * the widgets only when the phase, the active Pokémon, the out flag, the trainer count or the solo
 * last-minute crossing changes; otherwise each frame just redraws. Each render call fills the
 * tiles list, and mouse clicks hit-test against that list. Mouse press, drag and release share
 * pressX/pressY and the drag fields to tell a click from a drag, for both lineup reordering and
 * bag-item drops. Every player action is sent to the server through PokeRaidsNet packets.
 */
package net.miretix.pokeraids.client

import com.cobblemon.mod.common.CobblemonItems
import com.cobblemon.mod.common.api.gui.blitk
import com.cobblemon.mod.common.api.moves.Move
import com.cobblemon.mod.common.api.text.bold
import com.cobblemon.mod.common.client.CobblemonClient
import com.cobblemon.mod.common.client.CobblemonResources
import com.cobblemon.mod.common.client.gui.MoveCategoryIcon
import com.cobblemon.mod.common.client.gui.TypeIcon
import com.cobblemon.mod.common.client.gui.battle.subscreen.BattleMoveSelection
import com.cobblemon.mod.common.client.gui.summary.widgets.ModelWidget
import com.cobblemon.mod.common.client.render.drawScaledText
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_4185
import net.minecraft.class_437
import net.minecraft.class_7923
import net.miretix.pokeraids.PokeRaids
import net.miretix.pokeraids.net.PokeRaidsNet
import net.miretix.pokeraids.raid.GoMoves
import java.util.UUID
import kotlin.math.roundToInt

/**
 * The raid battle UI: team and move prep (phase 0), then the fight view.
 */
class RaidBattleScreen(private val bossEntityId: Int, private val initialPrepSeconds: Int, private val nameColor: Int, private val lobbyTrainers: Int = 1) : class_437(class_2561.method_43470("Raid Battle")) {

    private var lastState: PokeRaidsNet.State? = null
    /**
     * Until the first State arrives this reads as prep, so a fresh screen starts in the team view.
     */
    private val phase get() = lastState?.phase() ?: PHASE_PREP
    private var bossName = "Raid Boss"
    private var party: List<Pokemon> = emptyList()
    /**
     * Index into party of the Pokémon whose moves are edited and whose model fills the left
     * preview; resolveData pulls it back into range when the party shrinks.
     */
    private var selected = 0
    /**
     * Compared in updateState so the screen rebuilds only when the fighting Pokémon changes; set
     * to null on the out screen.
     */
    private var lastActiveUuid: UUID? = null
    /** True while handing off to the PC, so closing this screen doesn't leave the raid. */
    private var openingPc = false
    private var selectedModel: ModelWidget? = null
    private val lineupModels = mutableListOf<ModelWidget>()
    /**
     * Lineup index pressed with the left button, or -1 when no card press is in progress; dragging
     * turns true only after the move threshold is passed.
     */
    private var dragFrom = -1
    private var dragging = false
    /**
     * Press point shared by the card and bag gestures, used by the drag handler to measure
     * distance from the press.
     */
    private var pressX = 0.0
    private var pressY = 0.0
    private var bagOpen = false
    /**
     * Bag slot pressed, or -1; the item itself is captured at press time in bagDragItem, so a
     * changing bag order mid-drag cannot change what is dropped.
     */
    private var bagPressSlot = -1
    private var bagDragging = false
    private var bagDragItem: class_1792? = null

    // selected Go-style moves, per Pokémon
    private val fastSel = HashMap<UUID, String>()
    private val chargedSel = HashMap<UUID, String>()

    /**
     * Rebuilt on every render by renderPrep/renderFight, so clicks always test against the tiles
     * drawn in the latest frame.
     */
    private val tiles = mutableListOf<Tile>()

    /** Healing/revive items the bag row can offer. */
    private val healItems = listOf(
        CobblemonItems.POTION, CobblemonItems.SUPER_POTION, CobblemonItems.HYPER_POTION, CobblemonItems.MAX_POTION,
        CobblemonItems.FULL_RESTORE, CobblemonItems.REVIVE, CobblemonItems.MAX_REVIVE
    )

    /** Last debug line written to the log, so it is only logged when it changes. */
    private var lastDbg = ""

    /**
     * Runs on each build and rebuild; resolveData must come first because addModels and the button
     * enable rule both read party and selected.
     */
    override fun method_25426() {
        resolveData()
        addModels()
        if (phase == PHASE_PREP) {
            val trainers = lastState?.lobbyTrainers() ?: lobbyTrainers
            val secs = lastState?.secondsLeft() ?: initialPrepSeconds
            // Live State values win over the constructor ones, which only cover the time before
            // the first State. Example: 1 trainer with 75 s left keeps Start disabled until
            // updateState sees the count reach 60 and rebuilds; with 2 trainers Ready is enabled
            // as soon as any party member is usable.
            val solo = trainers <= 1
            // Solo: locked until the last 60 seconds; multiplayer: usable at once (Ready).
            method_37063(class_4185.method_46430(class_2561.method_43470(if (solo) "Start Battle" else "Ready")) { start() }
                .method_46434(field_22789 / 2 - 60, field_22790 - 32, 120, 20).method_46431()).apply { field_22763 = party.any(::usable) && (!solo || secs <= 60) }
            // Marks the PC hand-off before telling the server, so the close that follows does not
            // send CLOSE.
            method_37063(class_4185.method_46430(class_2561.method_43470("Manage Team (PC)")) { openPc() }
                .method_46434(field_22789 / 2 - 60, field_22790 - 56, 120, 20).method_46431())
            method_37063(class_4185.method_46430(class_2561.method_43470("Item Bag")) { bagOpen = !bagOpen }
                .method_46434(field_22789 / 2 - 60, field_22790 - 80, 120, 20).method_46431())
        }
    }

    /** Healing items the player currently holds, with summed counts. */
    private fun bagStacks(): List<Pair<class_1792, Int>> {
        // No client player yet means an empty bag rather than an error.
        val player = class_310.method_1551().field_1724 ?: return emptyList()
        return healItems.mapNotNull { item ->
            val count = (0 until player.method_31548().method_5439()).sumOf {
                player.method_31548().method_5438(it).takeIf { st -> st.method_31574(item) }?.method_7947() ?: 0
            }
            if (count > 0) item to count else null
        }
    }

    /**
     * Slots are 18 px wide on a 22 px pitch, leaving a 4 px gap.
     */
    private val bagSlot = 18; private val bagPitch = 22
    private fun bagY() = field_22790 - 118
    /**
     * Centres n slots. Example: 3 items on a 400 px wide screen give x0 = 200 - 33 = 167, so the
     * slots start at 167, 189 and 211.
     */
    private fun bagX0(n: Int) = field_22789 / 2 - n * bagPitch / 2

    /**
     * Returns the index into bagStacks(), which matches the order drawBag uses, or -1 when the bag
     * is closed or the cursor is outside every slot; the edges count as inside.
     */
    private fun bagSlotAt(mx: Double, my: Double): Int {
        if (!bagOpen) return -1
        val stacks = bagStacks()
        val y0 = bagY(); val x0 = bagX0(stacks.size)
        stacks.indices.forEach { i ->
            val sx = x0 + i * bagPitch
            if (mx >= sx && mx <= sx + bagSlot && my >= y0 && my <= y0 + bagSlot) return i
        }
        return -1
    }

    /**
     * Called from renderPrep only while the bag is open, after the lineup has been drawn.
     */
    private fun drawBag(g: class_332) {
        val stacks = bagStacks(); val y0 = bagY()
        g.method_25294(0, y0 - 16, field_22789, y0 + bagSlot + 4, 0xCC101010.toInt())
        g.method_25300(field_22793, "§fItem Bag §7— drag a Potion/Revive onto a Pokémon", field_22789 / 2, y0 - 13, 0xFFFFFFFF.toInt())
        if (stacks.isEmpty()) { g.method_25300(field_22793, "§8(no potions or revives in your inventory)", field_22789 / 2, y0 + 5, 0xFF888888.toInt()); return }
        val x0 = bagX0(stacks.size)
        stacks.forEachIndexed { i, (item, count) ->
            val sx = x0 + i * bagPitch
            // Draws the item icon and then its count overlay with the same summed count.
            g.method_51427(class_1799(item, count), sx, y0)
            g.method_51431(field_22793, class_1799(item, count), sx, y0)
        }
    }

    private fun sendUseHeal(item: class_1792, slot: Int) {
        // The item goes over the wire as its registry id string, and slot is the lineup index it
        // was dropped on.
        val id = class_7923.field_41178.method_10221(item).toString()
        ClientPlayNetworking.send(PokeRaidsNet.UseHealItem(id, slot))
    }

    private fun resolveData() {
        // The boss name is only replaced when the entity is loaded in the client world; otherwise
        // the previous name stays.
        bossEntity()?.let { bossName = raidName(it.pokemon.species.name, it.aspects) }
        party = CobblemonClient.storage.party.slots.filterNotNull()
        // Each Pokémon gets a default pick only once, its highest-power move of each kind because
        // goFast/goCharged sort by power descending; picks the player made survive rebuilds.
        party.forEach { mon ->
            if (fastSel[mon.uuid] == null) goFast(mon).firstOrNull()?.let { fastSel[mon.uuid] = it.name }
            if (chargedSel[mon.uuid] == null) goCharged(mon).firstOrNull()?.let { chargedSel[mon.uuid] = it.name }
        }
        // Out of range after a party change: jump to the first usable Pokémon, or 0 when none is
        // usable (indexOfFirst gives -1).
        if (selected !in party.indices) selected = party.indexOfFirst(::usable).coerceAtLeast(0)
    }

    /**
     * Looks the boss up by network entity id; null when the world is missing, the id is not loaded
     * or the entity is not a PokemonEntity.
     */
    private fun bossEntity() = class_310.method_1551().field_1687?.method_8469(bossEntityId) as? PokemonEntity
    private fun boss(): Pokemon? = bossEntity()?.pokemon

    /** Shadow and Mega formes keep the species but carry a `shadow` or `mega`/`mega_x` aspect. */
    private fun raidName(species: String, aspects: Set<String>): String {
        // Shadow takes precedence, so a Pokémon with both aspects is named only Shadow.
        if ("shadow" in aspects) return "Shadow $species"
        val forme = aspects.firstOrNull { it == "mega" || it.startsWith("mega_") } ?: return species
        // Example: aspect mega_x on Charizard gives "Mega Charizard X"; a plain mega aspect gives
        // "Mega Charizard".
        val suffix = if (forme.startsWith("mega_")) " " + forme.removePrefix("mega_").uppercase() else ""
        return "Mega $species$suffix"
    }

    /** 3D models like the Cobblemon summary: the selected Pokémon (left), the raid boss (right) and the team lineup. */
    private fun addModels() {
        val size = 96
        // The widgets themselves were already cleared by the rebuild; these references are reset
        // so stale models are not moved or updated.
        selectedModel = null
        lineupModels.clear()
        if (phase == PHASE_PREP) {
            party.getOrNull(selected)?.let { p ->
                selectedModel = ModelWidget(20, 22, size, size, p.asRenderablePokemon(), 2.8f)
                    .also { method_37063(it) }
            }
            bossEntity()?.let { e ->
                method_37063(ModelWidget(
                    field_22789 - size - 20, 22, size, size,
                    RenderablePokemon(e.pokemon.species, e.aspects, class_1799.field_8037), 2.8f))
            }
            // team lineup — drag a card to reorder the party, click to preview the 3D model
            val cell = 44; val gap = 6
            // Same layout as the frames, lineupSlotAt and drawDragFeedback: 44 px cells on a 50 px
            // pitch centred on the screen. Example: 6 Pokémon on a 400 px wide screen start at 50,
            // so slot 2 spans 150 to 194.
            var lx = field_22789 / 2 - party.size * (cell + gap) / 2
            party.forEach { p ->
                val m = ModelWidget(lx, field_22790 / 2 - 74, cell, cell, p.asRenderablePokemon(), 1.5f)
                lineupModels += m; method_37063(m)
                lx += cell + gap
            }
        } else if (lastState?.out() == true) {
            lastActiveUuid = null
            method_37063(class_4185.method_46430(class_2561.method_43470("Back to Lobby")) { backToLobby() }
                .method_46434(field_22789 / 2 - 70, field_22790 / 2 + 10, 140, 20).method_46431())
        } else {
            // Records who is fighting now, so a later State with a different active Pokémon
            // triggers a rebuild.
            lastActiveUuid = activeMon()?.uuid
        }
    }

    /**
     * A Pokémon can only join the raid with at least one known Fast and one known Charge move.
     */
    private fun usable(mon: Pokemon) = goFast(mon).isNotEmpty() && goCharged(mon).isNotEmpty()
    /**
     * The fighter is the first non-fainted usable Pokémon in party order, so reordering the lineup
     * decides who leads.
     */
    private fun activeMon() = party.firstOrNull { !it.isFainted() && usable(it) }
    private fun goFast(mon: Pokemon) = mon.moveSet.moves.filter { GoMoves.isFast(it.name) }.sortedByDescending { it.power }
    private fun goCharged(mon: Pokemon) = mon.moveSet.moves.filter { GoMoves.isCharged(it.name) }.sortedByDescending { it.power }

    fun updateState(s: PokeRaidsNet.State) {
        val prev = lastState
        // The first State always counts as a phase change because prev is null.
        val phaseChanged = prev?.phase() != s.phase()
        val outChanged = (prev?.out() ?: false) != s.out()
        val trainersChanged = (prev?.lobbyTrainers() ?: lobbyTrainers) != s.lobbyTrainers()
        // Solo: enable Start once the countdown drops into the last minute.
        val soloLastMinute = s.lobbyTrainers() <= 1 && (prev?.secondsLeft() ?: initialPrepSeconds) > 60 && s.secondsLeft() <= 60
        lastState = s
        // Rebuild only when the battle-relevant picture changes (active Pokémon / phase). A fast Go
        // move changes neither, so cooldowns & energy just redraw without clearing the screen (which
        // makes it flicker).
        val activeChanged = phase != PHASE_PREP && activeMon()?.uuid != lastActiveUuid
        // This rebuild clears all widgets and runs init again, which re-adds the buttons and
        // models.
        if (phaseChanged || activeChanged || outChanged || trainersChanged || soloLastMinute) method_41843()
    }

    override fun method_25421() = false

    /**
     * Draws the background layer, which sits beneath the widgets and text drawn later in the
     * frame.
     */
    override fun method_25420(g: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        // Only dim the world during prep and on the out screen; the fight view stays clear.
        if (phase != PHASE_PREP && lastState?.out() != true) return
        super.method_25420(g, mouseX, mouseY, partialTick)
        // slot frames behind the in-world models (grey = fainted, green = usable, red = unusable)
        if (phase == PHASE_PREP && party.isNotEmpty()) {
            val cell = 44; val gap = 6
            val ly = field_22790 / 2 - 74
            // The coloured frames are drawn in the background pass so the models and the lineup
            // overlays from renderPrep draw on top.
            var lx = field_22789 / 2 - party.size * (cell + gap) / 2
            party.forEach { p ->
                val border = when { p.isFainted() -> 0xFF3A3A3A.toInt(); usable(p) -> 0xFF006400.toInt(); else -> 0xFF6E0000.toInt() }
                g.method_25294(lx, ly, lx + cell, ly + cell, border)
                lx += cell + gap
            }
        }
    }

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        // the picked-up lineup card follows the cursor
        if (dragging && dragFrom in lineupModels.indices) {
            lineupModels[dragFrom].method_46421(mouseX - 22)
            lineupModels[dragFrom].method_46419(mouseY - 22)
        }
        super.method_25394(g, mouseX, mouseY, partialTick)
        // Tiles from the last frame are dropped before the active view re-adds them.
        tiles.clear()
        when (phase) {
            PHASE_PREP -> renderPrep(g)
            else -> renderFight(g)
        }
        // Tiles are drawn after the phase view, so they sit above its text and bars.
        tiles.forEach { drawTile(g, it, mouseX, mouseY) }
        if (phase == PHASE_PREP && dragging) drawDragFeedback(g, mouseX, mouseY)
        // The bag item icon follows the cursor, offset by half its 16 px size.
        if (phase == PHASE_PREP && bagDragging) bagDragItem?.let { g.method_51427(class_1799(it), mouseX - 8, mouseY - 8) }
        logDebug()
    }

    /** Darkens the slot a card was lifted from and outlines the slot it would drop into. */
    private fun drawDragFeedback(g: class_332, mouseX: Int, mouseY: Int) {
        val cell = 44; val gap = 6
        val ly = field_22790 / 2 - 74
        val lx0 = field_22789 / 2 - party.size * (cell + gap) / 2
        // dragFrom is still the original index while dragging, so the darkened slot stays where
        // the card came from.
        val sx = lx0 + dragFrom * (cell + gap)
        g.method_25294(sx, ly, sx + cell, ly + cell, 0x66000000)
        val to = lineupSlotAt(mouseX.toDouble(), mouseY.toDouble())
        // The green outline appears only over a different valid slot, matching the case where a
        // release would reorder.
        if (to in party.indices && to != dragFrom) {
            val tx = lx0 + to * (cell + gap)
            g.method_49601(tx - 1, ly - 1, cell + 2, cell + 2, 0xFF33DD33.toInt())
        }
    }

    /** Puts every lineup model back onto its slot. */
    private fun resetLineupPositions() {
        val cell = 44; val gap = 6
        val ly = field_22790 / 2 - 74
        val lx0 = field_22789 / 2 - party.size * (cell + gap) / 2
        // Widgets keep their list order, and reorder swaps their contents, so index i always
        // belongs at slot i.
        lineupModels.forEachIndexed { i, m ->
            m.method_46421(lx0 + i * (cell + gap))
            m.method_46419(ly)
        }
    }

    /**
     * Called every frame, but the line is only logged when it differs from lastDbg, so a steady
     * screen writes nothing.
     */
    private fun logDebug() {
        val u = party.count(::usable)
        val f = party.count { it.isFainted() }
        val act = activeMon()
        val m0 = party.firstOrNull()?.let { m ->
            "m0=${m.species.name} fast=${goFast(m).size} chg=${goCharged(m).size} moves=[" +
                m.moveSet.moves.joinToString(",") { it.name.ifEmpty { "?" } } + "]"
        } ?: "m0=none"
        val line = "party=${party.size} usable=$u fainted=$f active=${act?.species?.name ?: "null"} phase=$phase" +
            " boss=${boss() != null} tiles=${tiles.size} | $m0"
        if (line != lastDbg) {
            lastDbg = line
            PokeRaids.LOGGER.info("[PokeRaids][dbg] {}", line)
        }
    }

    private fun renderPrep(g: class_332) {
        val secs = lastState?.secondsLeft() ?: initialPrepSeconds
        g.method_25300(field_22793, "§fChoose your Team and Moves", field_22789 / 2, 8, 0xFFFFFFFF.toInt())
        g.method_25300(field_22793, "§cBattle Starts in $secs Seconds.", field_22789 / 2, 20, 0xFFFF5555.toInt())
        val trainers = lastState?.lobbyTrainers() ?: lobbyTrainers
        g.method_25300(field_22793, "§fThere are $trainers trainers in this Raid lobby.", field_22789 / 2, 32, 0xFFFFFFFF.toInt())

        // labels for the in-world 3D models (your Pokémon • the raid boss)
        party.getOrNull(selected)?.let { g.method_25303(field_22793, it.species.name, 20, 122, 0xFFFFFFFF.toInt()) }
        // Right-aligned: its x subtracts the text width from the right margin.
        g.method_25303(field_22793, bossName, field_22789 - 20 - field_22793.method_1727(bossName), 122, nameColor)

        // team lineup: selection frame, status marks and slot numbers; fainted Pokémon darkened
        val cell = 44; val gap = 6
        val ly = field_22790 / 2 - 74
        var lx = field_22789 / 2 - party.size * (cell + gap) / 2
        party.forEachIndexed { i, p ->
            val isSel = i == selected
            // The outline sits 1 px outside the 44 px cell, so it frames the slot without covering
            // the model.
            if (isSel) g.method_49601(lx - 1, ly - 1, cell + 2, cell + 2, 0xFFFFD700.toInt())
            if (p.isFainted()) {
                g.method_25294(lx, ly, lx + cell, ly + cell, 0xAA000000.toInt())
                g.method_25300(field_22793, "§4FAINTED", lx + cell / 2, ly - 12, 0xFFFF5555.toInt())
            } else
                g.method_25300(field_22793, if (usable(p)) "§2✔" else "§4✖", lx + cell / 2, ly - 12, 0xFFFFFFFF.toInt())
            g.method_25303(field_22793, "§7${i + 1}", lx + 2, ly + 2, 0xFFAAAAAA.toInt())
            lx += cell + gap
        }

        // With the bag open the move rows are skipped, so no move tiles exist and move picks
        // cannot be clicked until it closes.
        if (bagOpen) { drawBag(g); return }

        // With an empty party there is no selection and the prep view ends after the lineup.
        val sel = party.getOrNull(selected) ?: return
        if (!usable(sel)) {
            val missing = when {
                // Both lists are checked again here to name exactly what the unusable Pokémon
                // lacks.
                goFast(sel).isEmpty() && goCharged(sel).isEmpty() -> "a Fast move and a Charge move"
                goFast(sel).isEmpty() -> "a Fast move"
                else -> "a Charge move"
            }
            g.method_25300(field_22793, "§c${sel.species.name} can't be used — it needs $missing.", field_22789 / 2, field_22790 / 2 - 4, 0xFFFF5555.toInt())
            return
        }
        var y = field_22790 / 2 - 18
        // Each row writes the pick back into the map for this Pokémon's uuid, which start() later
        // sends.
        drawMoveRow(g, "Fast", goFast(sel), fastSel[sel.uuid], y) { fastSel[sel.uuid] = it.name }
        y += 40
        drawMoveRow(g, "Charge", goCharged(sel), chargedSel[sel.uuid], y) { chargedSel[sel.uuid] = it.name }
    }

    private fun drawMoveRow(g: class_332, label: String, moves: List<Move>, sel: String?, y: Int, onPick: (Move) -> Unit) {
        g.method_25303(field_22793, "§7$label:", field_22789 / 2 - 220, y + 8, 0xFFAAAAAA.toInt())
        if (moves.isEmpty()) { g.method_25303(field_22793, "§cNo ${label}-Move available with this Pokémon", field_22789 / 2 - 170, y + 8, 0xFFFF5555.toInt()); return }
        // Tiles are 92 px wide on a 105 px pitch, centred, then nudged 6 px right. Example: 2
        // moves on a 400 px wide screen start at 200 - 105 + 6 = 101 and 206.
        val tw = 105; var x = field_22789 / 2 - (moves.size) * tw / 2 + 6
        moves.forEach { m ->
            if (m.name == sel) g.method_25300(field_22793, "§a▼", x + 46, y - 11, 0xFF33DD33.toInt())
            tiles += Tile(x, y, 92, 24, m, "", 0, true, selected = false, 0f, 0f) { onPick(m) }
            x += tw
        }
    }

    private fun renderFight(g: class_332) {
        val s = lastState
        // On the out screen only the message and the Back to Lobby button from addModels are
        // shown.
        if (s?.out() == true) {
            g.method_25300(field_22793, "§c§lAll of your Pokémon have fainted.", field_22789 / 2, field_22790 / 2 - 16, 0xFFFF5555.toInt())
            return
        }
        // Boss info + HP
        g.method_25303(field_22793, "§f$bossName", field_22789 - 120, 122, 0xFFFFFFFF.toInt())
        // Without a State the boss bar is empty, shown as 0 / 0; max 1 keeps ratio from dividing
        // by zero.
        bar(g, field_22789 - 232, 132, 200, 10, ratio(s?.bossHp() ?: 0, s?.bossMaxHp() ?: 1), 0xFFE53935.toInt(), "${s?.bossHp() ?: 0} / ${s?.bossMaxHp() ?: 0}")
        // active player Pokémon bars + energy
        val mon = activeMon()
        val bx = 30
        if (mon != null) {
            g.method_25303(field_22793, "§f${mon.species.name}", bx, field_22790 - 156, 0xFFFFFFFF.toInt())
            bar(g, bx, field_22790 - 144, 200, 8, ratio(mon.currentHealth, mon.maxHealth), 0xFF43A047.toInt(), "${mon.currentHealth} / ${mon.maxHealth}")
        }
        // A cap of 100 is the fallback when no State has arrived.
        val cap = s?.energyCap() ?: 100
        bar(g, bx, field_22790 - 130, 200, 8, ratio(s?.energy() ?: 0, cap), 0xFF29B6F6.toInt(), "Energy ${s?.energy() ?: 0} / $cap")

        val fast = mon?.let { pick(it, true) }
        val charge = mon?.let { pick(it, false) }
        val isOut = s?.out() ?: false
        // The Fast tile shows its cooldown, the Charge tile its energy meter.
        val cdTotal = fast?.let { GoMoves.get(it.name)?.cooldownTicks() } ?: 1
        // Example: 5 of 10 ticks left gives 0.5, shading the top half of the Fast tile; 0 left
        // gives 0 and the tile is ready.
        val cdFrac = if (cdTotal > 0) ((s?.fastCooldownRemaining() ?: 0).toFloat() / cdTotal).coerceIn(0f, 1f) else 0f
        val fastReady = !isOut && cdFrac <= 0f && fast != null
        // No Charge move means a cost of 9999, which keeps the meter low; no Charge tile is added
        // in that case anyway.
        val cost = charge?.let { GoMoves.get(it.name)?.energy() } ?: 9999
        // Example: 35 energy against a cost of 50 gives 0.7; once energy reaches the cost the
        // meter clamps at 1 and the tile becomes ready.
        val meterFrac = if (cost > 0) ((s?.energy() ?: 0).toFloat() / cost).coerceIn(0f, 1f) else 1f
        val chargeReady = !isOut && meterFrac >= 1f && charge != null
        val y = field_22790 - 44
        // action 0: fast move, action 1: charged move
        fast?.let { tiles += Tile(field_22789 / 2 - 100, y, 92, 24, it, "", 0, fastReady, false, cdFrac, 0f) { act(PokeRaidsNet.Act.FAST) } }
        charge?.let { tiles += Tile(field_22789 / 2 + 8, y, 92, 24, it, "", 0, chargeReady, false, 0f, meterFrac) { act(PokeRaidsNet.Act.CHARGED) } }
    }

    /**
     * Uses the stored pick when the Pokémon still knows it, otherwise falls back to its strongest
     * move of that kind.
     */
    private fun pick(mon: Pokemon, fast: Boolean): Move? {
        val key = if (fast) fastSel[mon.uuid] else chargedSel[mon.uuid]
        val list = if (fast) goFast(mon) else goCharged(mon)
        return list.firstOrNull { it.name == key } ?: list.firstOrNull()
    }

    private fun drawTile(g: class_332, t: Tile, mouseX: Int, mouseY: Int) {
        // Hover bounds include the right and bottom edges, like the click test in the mouse
        // handler.
        val hovered = mouseX in t.x..(t.x + t.w) && mouseY in t.y..(t.y + t.h)
        val move = t.move
        if (move != null) {
            // Official Cobblemon move button (texture + type icon + category icon + drop-shadow name).
            drawCobbleTile(g, t.x.toFloat(), t.y.toFloat(), move, hovered, t.enabled, t.selected)
            // Fast cooldown fill (drains as it cools) + Charge energy-progress fill (fills as you charge).
            if (t.cooldownFrac > 0f) g.method_25294(t.x, t.y, t.x + t.w, t.y + (t.h * t.cooldownFrac).roundToInt(), 0xAA000000.toInt())
            // The energy fill covers the lower part of the tile in proportion to chargeFrac and is
            // not drawn once the meter reaches 1. Example: 0.7 on a 24 px tile fills from 7 px
            // down to the bottom.
            if (t.chargeFrac in 0f..0.999f) g.method_25294(t.x, t.y + (t.h * (1f - t.chargeFrac)).roundToInt(), t.x + t.w, t.y + t.h, 0x5533B5E5)
        } else if (t.color != 0) {
            // Plain colour tiles: with color 0 and no move, nothing is drawn at all.
            val fill = if (!t.enabled) 0xFF555555.toInt() else if (hovered) t.color or 0x00202020 else t.color
            g.method_25294(t.x - 1, t.y - 1, t.x + t.w + 1, t.y + t.h + 1, 0xFF000000.toInt())
            g.method_25294(t.x, t.y, t.x + t.w, t.y + t.h, fill)
            if (t.label.isNotEmpty())
                g.method_25300(field_22793, t.label, t.x + t.w / 2, t.y + (t.h - 8) / 2, if (t.enabled) 0xFFFFFFFF.toInt() else 0xFFAAAAAA.toInt())
        }
    }

    /** The official Cobblemon move button, with a plain box as fallback if rendering it throws. */
    private fun drawCobbleTile(g: class_332, x: Float, y: Float, move: Move, hovered: Boolean, enabled: Boolean, selected: Boolean) {
        try {
            // Disabled buttons are drawn at 45% opacity rather than hidden.
            val opacity = if (enabled) 1f else 0.45f
            val rgb = move.type.hue
            // The type's hue is split into red, green and blue channels scaled to 0..1 to tint the
            // button texture.
            val r = ((rgb ushr 16) and 0xFF) / 255.0
            val gr = ((rgb ushr 8) and 0xFF) / 255.0
            val b = (rgb and 0xFF) / 255.0
            // A hovered enabled button samples the texture 24 px further down, the second half of
            // its 48 px height.
            blitk(
                g.method_51448(), BattleMoveSelection.moveTexture, x, y, 24, 92,
                vOffset = if (hovered && enabled) 24 else 0, textureHeight = 48,
                red = r, green = gr, blue = b, alpha = opacity, blend = false
            )
            blitk(
                g.method_51448(), BattleMoveSelection.moveOverlayTexture, x, y, 24, 92,
                alpha = opacity, blend = false
            )
            TypeIcon(x - 9f, y + 2f, move.type, opacity = opacity).render(g)
            // The category icon is placed 48 px right of the tile's left edge.
            MoveCategoryIcon(x + 24f * 2f, y + 14.5f, move.damageCategory, opacity).render(g)
            drawScaledText(
                context = g,
                font = CobblemonResources.DEFAULT_LARGE,
                text = move.displayName.bold(),
                x = x + 17f,   // glyph left edge just right of the type icon
                y = y + 2f,
                opacity = opacity,
                maxCharacterWidth = 52,
                shadow = true,
            )
        } catch (t: Throwable) {
            // Fallback: plain styled box so move buttons still render.
            g.method_25294(x.toInt(), y.toInt(), x.toInt() + 92, y.toInt() + 24, if (enabled) 0xFF6699CC.toInt() else 0xFF555555.toInt())
            // The fallback draws the same 92 by 24 area as a normal tile, so hit-testing still
            // matches.
            g.method_25303(field_22793, move.displayName.string, x.toInt() + 4, y.toInt() + 8, 0xFFFFFFFF.toInt())
        }
    }

    private fun bar(g: class_332, x: Int, y: Int, w: Int, h: Int, ratio: Float, color: Int, label: String?) {
        g.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF000000.toInt())
        g.method_25294(x, y, x + w, y + h, 0xFF2A2A2A.toInt())
        // The fill width is the ratio of w, rounded. Example: 30 of 120 HP on a 200 px bar fills
        // 50 px.
        g.method_25294(x, y, x + (w * ratio).roundToInt(), y + h, color)
        label?.let { g.method_25303(field_22793, it, x + 2, y + (h - 8) / 2, 0xFFFFFFFF.toInt()) }
    }

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // In prep a press on the bag or on a card only starts a gesture; the release handler
        // decides what it does.
        if (button == 0 && phase == PHASE_PREP) {
            // Bag slots are tested before lineup cards, so a bag press wins where both could
            // match.
            bagSlotAt(mouseX, mouseY).let { if (it >= 0) { bagPressSlot = it; bagDragging = false; bagDragItem = bagStacks().getOrNull(it)?.first; pressX = mouseX; pressY = mouseY; return true } }
            lineupSlotAt(mouseX, mouseY).let { if (it >= 0) { dragFrom = it; dragging = false; pressX = mouseX; pressY = mouseY; return true } }
        }
        if (button == 0) {
            // Only enabled tiles react, and the first hit wins; disabled Fast/Charge tiles swallow
            // nothing and fall through to super.
            tiles.forEach { t ->
                if (t.enabled && mouseX in t.x.toDouble()..(t.x + t.w).toDouble() && mouseY in t.y.toDouble()..(t.y + t.h).toDouble()) {
                    t.onClick(); return true
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean {
        // The distance is measured from the press point, not per event, so a slow drag still
        // counts once it passes 4 px on either axis.
        val moved = kotlin.math.abs(mouseX - pressX) > 4 || kotlin.math.abs(mouseY - pressY) > 4   // movement threshold so a click isn't a drag
        // While a card or bag press is active every drag event is consumed.
        if (dragFrom >= 0) { if (!dragging && moved) dragging = true; return true }
        if (bagPressSlot >= 0) { if (!bagDragging && moved) bagDragging = true; return true }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY)
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (dragFrom >= 0) {
            // The gesture state is read before it is reset, so the decision below uses the values
            // from this press.
            val from = dragFrom; val wasDrag = dragging
            val target = lineupSlotAt(mouseX, mouseY)
            dragFrom = -1; dragging = false
            // A drag onto the same slot or off the lineup does nothing; the card still snaps back
            // below.
            if (wasDrag) { if (target >= 0 && target != from) reorder(from, target) }
            else selectSlot(from)   // plain click → preview that card's 3D model
            // Always snaps the lifted model back, because reorder swaps model contents rather than
            // moving widgets.
            resetLineupPositions()
            return true
        }
        if (bagPressSlot >= 0) {
            val item = bagDragItem; val wasDrag = bagDragging
            val target = lineupSlotAt(mouseX, mouseY)
            bagPressSlot = -1; bagDragging = false; bagDragItem = null
            // A plain click on a bag slot sends nothing; only a real drag released over a card
            // asks the server to use the item.
            if (wasDrag && target >= 0 && item != null) sendUseHeal(item, target)   // drop onto a slot → heal that Pokémon
            return true
        }
        return super.method_25406(mouseX, mouseY, button)
    }

    /** Which lineup card the cursor is over, or -1. */
    private fun lineupSlotAt(mx: Double, my: Double): Int {
        // An empty party has no cards to hit.
        if (party.isEmpty()) return -1
        val cell = 44; val gap = 6
        val ly = field_22790 / 2 - 74
        val lx0 = field_22789 / 2 - party.size * (cell + gap) / 2
        party.indices.forEach { i ->
            val cx = lx0 + i * (cell + gap)
            // Uses the same layout as the frames, so a 6-Pokémon lineup on a 400 px wide screen
            // hits slot 0 at x 50 to 94.
            if (mx in cx.toDouble()..(cx + cell).toDouble() && my in ly.toDouble()..(ly + cell).toDouble()) return i
        }
        return -1
    }

    private fun selectSlot(i: Int) {
        if (i !in party.indices) return
        selected = i
        // Only the preview model's contents change, so no rebuild is needed.
        selectedModel?.let { m -> party.getOrNull(i)?.let { m.pokemon = it.asRenderablePokemon() } }
    }

    /** Swap two lineup slots and tell the server. */
    private fun reorder(from: Int, to: Int) {
        // Invalid or same-slot swaps send nothing.
        if (from == to || from !in party.indices || to !in party.indices) return
        ClientPlayNetworking.send(PokeRaidsNet.PartySwap(from, to))
        // The local party is swapped at once so the lineup and selection update without waiting
        // for storage to sync.
        val mut = party.toMutableList()
        val t = mut[from]; mut[from] = mut[to]; mut[to] = t
        party = mut
        lineupModels.getOrNull(from)?.let { it.pokemon = party[from].asRenderablePokemon() }
        lineupModels.getOrNull(to)?.let { it.pokemon = party[to].asRenderablePokemon() }
        // Selection follows the Pokémon that moved. Example: slot 1 selected and swapped with 3
        // means slot 3 is now selected.
        if (selected == from) selected = to else if (selected == to) selected = from
        selectedModel?.let { m -> party.getOrNull(selected)?.let { m.pokemon = it.asRenderablePokemon() } }
    }

    private fun start() {
        // Each Pokémon in the current lineup order is sent with its picks, using an empty string
        // where no pick exists.
        val choices = party.map {
            PokeRaidsNet.MoveChoice(it.uuid.toString(), fastSel[it.uuid] ?: "", chargedSel[it.uuid] ?: "")
        }
        ClientPlayNetworking.send(PokeRaidsNet.Assign(choices))
    }

    // action 5: back to the lobby
    private fun backToLobby() = act(PokeRaidsNet.Act.BACK_TO_LOBBY)
    private fun act(action: Int) { ClientPlayNetworking.send(PokeRaidsNet.Act(action)) }

    /**
     * A non-positive max gives 0, and the result is clamped to 0..1, so overhealed or negative
     * values never overflow a bar.
     */
    private fun ratio(v: Int, max: Int): Float = if (max <= 0) 0f else (v.toFloat() / max).coerceIn(0f, 1f)

    // action 4: open the PC, action 3: close the raid screen
    private fun openPc() { openingPc = true; RaidClient.expectRaidReturn(bossEntityId, lastState?.secondsLeft() ?: initialPrepSeconds, nameColor, lastState?.lobbyTrainers() ?: lobbyTrainers); act(PokeRaidsNet.Act.OPEN_PC) }
    /**
     * A normal close tells the server CLOSE; during the PC hand-off that message is skipped.
     */
    override fun method_25419() { if (!openingPc) act(PokeRaidsNet.Act.CLOSE); super.method_25419() }

    /**
     * One clickable tile per frame; move tiles draw as move buttons, others as coloured boxes, and
     * onClick runs only when enabled.
     */
    private class Tile(val x: Int, val y: Int, val w: Int, val h: Int, val move: Move?, val label: String, val color: Int, val enabled: Boolean, val selected: Boolean, val cooldownFrac: Float, val chargeFrac: Float, val onClick: () -> Unit)

    /**
     * The phase value the server uses for team preparation; every other value counts as the fight
     * view here.
     */
    companion object { private const val PHASE_PREP = 0 }
}
