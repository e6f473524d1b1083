/*
 * Stands in for the Expo app that loads the modules: `MODULE FUNCTION ARGS...` calls one function
 * of the module with that name, as JS would, waits for its promise and prints how it settled.
 */
package unnamed

/** An argument reads as an Int, else a Boolean, else a `key=value,key=value` map, else a string. */
private fun read(arg: String): Any = arg.toIntOrNull() ?: arg.toBooleanStrictOrNull()
  ?: if ("=" in arg) arg.split(",").associate { it.substringBefore("=") to it.substringAfter("=") } else arg

fun main(args: Array<String>) {
  val definition = listOf(LanAddressModule(), BillingHost()).map { it.definition() }.first { it.name == args[0] }
  val function = definition.functions.getValue(args[1])
  val values = args.drop(2).map(::read)
  val promise = Promise()
  try {
    // A function given fewer arguments than its parameters takes the promise as its last.
    if (values.size < 3) function(values + promise) else promise.resolve(function(values))
  } catch (exception: Exception) {
    promise.reject("unknown", exception.message, exception)
  }
  println(promise.await())
}
