/*
 * Bridges two billing calls to promise-based callers. Each method runs the manager call inside one
 * try that tracks, rejects and returns on failure. A second try then builds the result, tracks it
 * and resolves the promise, so a promise is never both rejected and resolved.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BillingHost.createBillingProgramReportingDetails(
  jsBillingProgram: String,
  jsProductType: String,
  promise: Promise,
) {
  // Any exception from parsing, reading state or the manager call leaves details unset and ends
  // the method after rejection.
  val details = try {
    val billingProgram = parseBillingProgram(jsBillingProgram)

    val connection = state.value
    // An unrecognised string maps to null and is passed on as is, so "subs" reaches the manager as
    // a null product type.
    val kotlinProductType = when {
      jsProductType == "in-app" -> ProductType.InApp
      jsProductType == "external-link" -> ProductType.ExternalLink
      else -> null
    }

    val manager = connection.manager
    // The manager call runs on the IO dispatcher, which keeps blocking work off the caller's
    // thread.
    withContext(Dispatchers.IO) {
      manager.createBillingProgramReportingDetails(billingProgram, kotlinProductType)
    }
  } catch (exception: Exception) {
    Analytics.track("createBillingProgramReportingDetailsAndroid", exception)
    ErrorReporter.reject(promise, exception)
    return
  }

  try {
    // The result echoes the caller's billing program string, not the parsed value.
    val map = mapOf(
      "billingProgram" to jsBillingProgram,
      "externalTransactionToken" to details.externalTransactionToken
    )

    Analytics.track(map, "createBillingProgramReportingDetailsAndroid")
    promise.resolve(map)
  } catch (exception: Exception) {
    Analytics.track("createBillingProgramReportingDetailsAndroid", exception)
    ErrorReporter.reject(promise, exception)
  }
}

internal suspend fun BillingHost.deepLinkToSubscriptions(
  skuAndroid: String,
  packageNameAndroid: String,
  promise: Promise,
) {
  try {
    val billingClient = manager()

    val request = DeepLinkRequest(
      skuAndroid = skuAndroid,
      packageNameAndroid = packageNameAndroid,
    )

    billingClient.router(request)
  } catch (exception: Exception) {
    Analytics.track("deepLinkToSubscriptionsAndroid", exception)
    ErrorReporter.reject(promise, exception)
    return
  }

  try {
    // A success flag is tracked before the promise resolves with null.
    Analytics.track(true, "deepLinkToSubscriptionsAndroid")
    promise.resolve(null)
  } catch (exception: Exception) {
    Analytics.track("deepLinkToSubscriptionsAndroid", exception)
    ErrorReporter.reject(promise, exception)
  }
}
