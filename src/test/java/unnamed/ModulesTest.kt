/*
 * Runs each job through its module's function table, as the app calls it.
 */
package unnamed

import kotlin.test.Test
import kotlin.test.assertEquals

class ModulesTest {
  @Test
  fun proveTellsWhetherAnAddressLiesInTheNetwork() {
    val prove = LanAddressModule().definition().functions.getValue("prove")
    assertEquals("true", prove(listOf("192.168.1.0", 24, "192.168.1.7")))
    assertEquals("false", prove(listOf("192.168.1.0", 24, "192.168.2.7")))
  }
}
