/*
 * Prepares the socket connection request by adding the @fadfedx path segment and the same session
 * query parameters used for HTTP calls. It also adds a protocol header and a user agent, logs the
 * URL without its query, and forwards the request. Unlike AuthInterceptor, it sets no
 * Authorization or X-Session-ID header.
 */
package sa.briletor.fadfedapp.api

import android.content.Context
import android.os.Build

import okhttp3.Interceptor
import okhttp3.Response

import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.getOrGenerateDeviceId
import sa.briletor.fadfedapp.utils.getSessionId
import sa.briletor.fadfedapp.utils.getUdid
import sa.briletor.fadfedapp.utils.makeToken

import timber.log.Timber

class RequestInterceptor(val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Grab the request
        val original = chain.request()

        val sid = getSessionId()
        val devid = context.getOrGenerateDeviceId()
        val udid = getUdid()
        val token = makeToken(sid, devid)

        // addPathSegment appends after the existing path, so a URL with path /api becomes
        // /api/@fadfedx before the query is attached.
        val urlBuilder = original.url.newBuilder()
            .addPathSegment("@fadfedx")
            .addQueryParameter("session-id", sid)
            .addQueryParameter("devid", devid)
            .addQueryParameter("udid", udid)
            .addQueryParameter("token", token)

        if(!AppPreferences.token.isNullOrEmpty()) {
            urlBuilder.addQueryParameter("auth", AppPreferences.token)
        }

        // Build a new request with our new url
        val request = original.newBuilder()
            .addHeader("Sec-Websocket-Protocol", "v2.chat.example/2.1")
            .addHeader("User-Agent", "FadFed/4.7.47 (Android/${Build.VERSION.RELEASE})")
            .url(urlBuilder.build())
            .build()

        // Query parameters carry session credentials, so they are left out of the log
        Timber.tag("Socket URL").d(request.url.newBuilder().query(null).build().toString())


        // Unlike AuthInterceptor, a rejected response here leaves stored preferences untouched and
        // is returned exactly as received.
        val response = chain.proceed(request)

        return response
    }

}
