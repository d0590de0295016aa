// Stand-in for Cobblemon's MoLang helpers (asExpressionLike, resolve), for running the mods without the game.
package com.cobblemon.mod.common.util

import com.bedrockk.molang.runtime.MoLangRuntime
import com.cobblemon.mod.common.api.molang.ExpressionLike

private val CALL = Regex("""(?:q|query)\.(\w+)\((.*)\)""")

/** The expression of a MoLang source: its statements, split at semicolons. */
fun String.asExpressionLike() = ExpressionLike(split(';').map { it.trim() }.filter { it.isNotEmpty() })

/**
 * Runs the expression's statements: the stand-in knows query calls with literal arguments, such as
 * `q.particle('ns:effect', 'root')`; the value is the last call's, null for an unknown query.
 */
fun MoLangRuntime.resolve(expression: ExpressionLike): Any? = expression.statements.map { statement ->
    val call = CALL.matchEntire(statement) ?: throw IllegalArgumentException("Cannot run MoLang: $statement")
    val args = call.groupValues[2].split(',').map { it.trim().trim('\'', '"') }.filter { it.isNotEmpty() }
    queries[call.groupValues[1]]?.invoke(args)
}.lastOrNull()
