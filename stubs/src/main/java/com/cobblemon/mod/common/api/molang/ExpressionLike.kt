// Stand-in for Cobblemon's ExpressionLike, for running the mods without the game.
package com.cobblemon.mod.common.api.molang

/** A parsed MoLang expression: the stand-in keeps its statements, each a query call. */
class ExpressionLike(val statements: List<String>)
