/*
 * Stands in for Expo's module API, which is served only as Android sources that need React Native:
 * a module builds its definition, a name and a table of async functions of three parameters, and a
 * promise keeps how it settled so that its caller can wait for it.
 */
package unnamed

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

abstract class Module {
  abstract fun definition(): ModuleDefinition
}

class ModuleDefinition(block: ModuleDefinition.() -> Unit) {
  var name = ""
  val functions = mutableMapOf<String, (List<Any?>) -> Any?>()

  init {
    block()
  }

  fun Name(name: String) {
    this.name = name
  }

  @Suppress("UNCHECKED_CAST")
  fun <A, B, C> AsyncFunction(name: String, body: (A, B, C) -> Any?) {
    functions[name] = { args -> body(args[0] as A, args[1] as B, args[2] as C) }
  }
}

class Promise {
  private val settled = CompletableFuture<String>()

  fun resolve(value: Any?) = settled.complete("resolved $value")

  fun reject(code: String, message: String?, cause: Throwable?) = settled.complete("rejected $code: $message")

  /** Waits for the promise to settle, and tells how: "resolved VALUE" or "rejected CODE: MESSAGE". */
  fun await(): String = settled.get(10, TimeUnit.SECONDS)
}
