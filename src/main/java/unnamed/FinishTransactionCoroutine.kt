/*
 * Finishes a purchase transaction through the host's manager and settles the caller's promise, and
 * also runs purchase calls for a list of records at the same time. A failed finish rejects with a
 * fixed error code and stops before the promise can be resolved.
 */
package unnamed

import android.content.ContentResolver

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

/**
 * Starts one async purchase per record in the given scope and awaits them all, so the results keep
 * the input order; awaitAll throws as soon as any call fails.
 */
private suspend fun resolvePurchases(
  scope: CoroutineScope,
  purchases: ArrayList<PurchaseRecord>,
  sandboxMode: Boolean,
  contentResolver: ContentResolver,
) = purchases.map { record -> scope.async { purchase(record, sandboxMode, contentResolver) } }.awaitAll()

/**
 * Finishes a transaction.
 */
internal suspend fun BillingHost.finishTransaction(
  jsPurchase: Map<String, Any?>,
  forceSuccess: Boolean,
  promise: Promise,
) {
  try {
    val manager = manager()
    val purchase = MapConverter.convert(jsPurchase)
    manager.finishTransaction(purchase, forceSuccess)
  } catch (exception: Exception) {
    Analytics.track("finishTransaction", exception)
    ErrorReporter.rejectWithCode(promise, exception, "developer-error")
    return
  }

  // A failure while resolving is tracked and rejected with the same code as a failed finish.
  try {
    promise.resolve(null)
  } catch (exception: Exception) {
    Analytics.track("finishTransaction", exception)
    ErrorReporter.rejectWithCode(promise, exception, "developer-error")
  }
}
