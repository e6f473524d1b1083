/*
 * The billing module: its three calls, each launched with the caller's promise, its connection to
 * the store, the values its calls take, and the analytics and error reporting that they share.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BillingConnection(val manager: BillingManager)

class BillingHost : Module() {
  val state = lazy { BillingConnection(BillingManager()) }
  private val scope = CoroutineScope(Dispatchers.Default)

  fun manager() = state.value.manager

  override fun definition() = ModuleDefinition {
    Name("Billing")

    AsyncFunction("createBillingProgramReportingDetailsAndroid") {
        billingProgram: String, productType: String, promise: Promise ->
      scope.launch { createBillingProgramReportingDetails(billingProgram, productType, promise) }
    }

    AsyncFunction("deepLinkToSubscriptionsAndroid") { sku: String, packageName: String, promise: Promise ->
      scope.launch { deepLinkToSubscriptions(sku, packageName, promise) }
    }

    AsyncFunction("finishTransaction") { purchase: Map<String, Any?>, forceSuccess: Boolean, promise: Promise ->
      scope.launch { finishTransaction(purchase, forceSuccess, promise) }
    }
  }
}

enum class ProductType { InApp, ExternalLink }

/** The billing programs that report transactions made outside the store. */
enum class BillingProgram { ExternalContentLink, ExternalOffer, ExternalPayments }

fun parseBillingProgram(jsBillingProgram: String) = when (jsBillingProgram) {
  "external-content-link" -> BillingProgram.ExternalContentLink
  "external-offer" -> BillingProgram.ExternalOffer
  "external-payments" -> BillingProgram.ExternalPayments
  else -> throw IllegalArgumentException("Unknown billing program: $jsBillingProgram")
}

class DeepLinkRequest(val skuAndroid: String, val packageNameAndroid: String)

data class PurchaseRecord(val productId: String, val purchaseToken: String)

object MapConverter {
  /** Reads a purchase from its JS map; a missing key throws. */
  fun convert(jsPurchase: Map<String, Any?>) = PurchaseRecord(
    productId = jsPurchase.getValue("productId") as String,
    purchaseToken = jsPurchase.getValue("purchaseToken") as String,
  )
}

object Analytics {
  fun track(name: String, exception: Exception) = println("$name failed: ${exception.message}")

  fun track(result: Any?, name: String) = println("$name: $result")
}

object ErrorReporter {
  fun reject(promise: Promise, exception: Exception) = rejectWithCode(promise, exception, "unknown")

  fun rejectWithCode(promise: Promise, exception: Exception, code: String) =
    promise.reject(code, exception.message, exception)
}
