/*
 * Stands in for the store's billing service, which needs a device and can't be had here. It sells
 * nothing: a purchase answers unpaid. Its other calls print what the store would do.
 */
package unnamed

import android.content.ContentResolver

import java.util.UUID

class ReportingDetails(val externalTransactionToken: String)

class BillingManager {
  fun createBillingProgramReportingDetails(program: BillingProgram, productType: ProductType?) =
    ReportingDetails(UUID.randomUUID().toString())

  fun router(request: DeepLinkRequest) = println(
    "https://play.google.com/store/account/subscriptions?sku=${request.skuAndroid}&package=${request.packageNameAndroid}"
  )

  fun finishTransaction(purchase: PurchaseRecord, forceSuccess: Boolean) =
    println("finished ${purchase.productId} ${purchase.purchaseToken}")
}

/** Answers unpaid: nothing is sold here, so no purchase comes back. */
fun purchase(record: PurchaseRecord, sandboxMode: Boolean, contentResolver: ContentResolver): PurchaseRecord? = null
