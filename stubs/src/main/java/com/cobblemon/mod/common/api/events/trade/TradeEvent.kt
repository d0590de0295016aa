// Stand-in for Cobblemon's TradeEvent, for running the mods without the game.
package com.cobblemon.mod.common.api.events.trade

import com.cobblemon.mod.common.api.reactive.Cancelable
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.trade.TradeParticipant

class TradeEvent {
    class Pre(val tradeParticipant1: TradeParticipant, val tradeParticipant1Pokemon: Pokemon,
              val tradeParticipant2: TradeParticipant, val tradeParticipant2Pokemon: Pokemon) : Cancelable()
    class Post(val tradeParticipant1: TradeParticipant, val tradeParticipant1Pokemon: Pokemon,
               val tradeParticipant2: TradeParticipant, val tradeParticipant2Pokemon: Pokemon)
}
