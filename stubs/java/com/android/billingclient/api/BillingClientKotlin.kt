/* Stand-in for Play Billing's Kotlin extensions (com.android.billingclient:billing-ktx 7.1.1): the
 * suspend forms of the BillingClient stand-in's calls that the app makes, in the library's file
 * facade (BillingClientKotlinKt). Each waits for the stand-in's callback. */
@file:JvmName("BillingClientKotlinKt")

package com.android.billingclient.api

import kotlinx.coroutines.CompletableDeferred

data class SkuDetailsResult(val billingResult: BillingResult, val skuDetailsList: List<SkuDetails>?)

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult {
    val result = CompletableDeferred<SkuDetailsResult>()
    querySkuDetailsAsync(params) { billingResult, list ->
        result.complete(SkuDetailsResult(billingResult, list?.toList()))
    }
    return result.await()
}

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
    val result = CompletableDeferred<BillingResult>()
    acknowledgePurchase(params) { result.complete(it) }
    return result.await()
}
