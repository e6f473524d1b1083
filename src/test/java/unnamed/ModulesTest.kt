/*
 * Runs each job through its module's function table, as the app calls it.
 */
package unnamed

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * Checks module functions by calling them through their definitions' function tables, as the app
 * does. Billing calls go through a helper that appends a fresh promise and waits for it to settle,
 * so those tests compare the settled text, while the address test compares its function's return
 * value.
 */
class ModulesTest {
  /** Calls a billing function with a promise, and tells how the promise settled. */
  private fun billing(function: String, vararg args: Any?): String {
    val promise = Promise()
    // The promise goes last because AsyncFunction passes args[2] as the third parameter; the call
    // launches a coroutine and returns at once, so the outcome comes only from await.
    BillingHost().definition().functions.getValue(function)(args.toList() + promise)
    // Waits at most ten seconds, then throws instead of returning.
    return promise.await()
  }

  @Test
  fun proveTellsWhetherAnAddressLiesInTheNetwork() {
    val prove = LanAddressModule().definition().functions.getValue("prove")
    assertEquals("true", prove(listOf("192.168.1.0", 24, "192.168.1.7")))
    assertEquals("false", prove(listOf("192.168.1.0", 24, "192.168.2.7")))
    assertEquals("true", prove(listOf("2001:db8::", 32, "2001:db8::1")))
  }

  @Test
  fun reportingDetailsEchoTheProgramWithATokenAndAnUnknownProgramRejects() {
    val details = billing("createBillingProgramReportingDetailsAndroid", "external-offer", "in-app")
    // The token differs on every call, so only its presence is matched.
    assertTrue(details.matches(Regex("resolved \\{billingProgram=external-offer, externalTransactionToken=.+}")))
    val unknown = billing("createBillingProgramReportingDetailsAndroid", "bogus", "in-app")
    assertTrue(unknown.startsWith("rejected unknown: "))
  }

  @Test
  fun deepLinkToSubscriptionsResolvesNull() {
    assertEquals("resolved null", billing("deepLinkToSubscriptionsAndroid", "premium_monthly", "com.example.app"))
  }

  @Test
  fun finishTransactionResolvesNullAndAnUnreadablePurchaseRejects() {
    assertEquals("resolved null", billing("finishTransaction", mapOf("productId" to "coins", "purchaseToken" to "tok-1"), false))
    // This map has no purchaseToken key.
    val unreadable = billing("finishTransaction", mapOf("productId" to "coins"), false)
    assertTrue(unreadable.startsWith("rejected developer-error: "))
  }
}
