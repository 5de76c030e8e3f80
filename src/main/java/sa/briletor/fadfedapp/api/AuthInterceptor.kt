/*
 * Adds session credentials to each HTTP request passing through OkHttp and reacts when the server
 * rejects them. For every call it reads the current session id, udid and device id, derives an
 * auth value and a token from the session and device ids, and attaches them as query parameters
 * and headers before forwarding. A 401 or 403 reply wipes the stored preferences, but the reply is
 * still returned to the caller unchanged.
 */
package sa.briletor.fadfedapp.api

import android.app.Application
import android.os.Build

import okhttp3.Interceptor
import okhttp3.Response

import sa.briletor.fadfedapp.utils.AppPreferences
import sa.briletor.fadfedapp.utils.getOrGenerateDeviceId
import sa.briletor.fadfedapp.utils.getSessionId
import sa.briletor.fadfedapp.utils.getUdid
import sa.briletor.fadfedapp.utils.makeAuth
import sa.briletor.fadfedapp.utils.makeToken

/**
 * Holds the Application only as the context needed to obtain the device id.
 */
class AuthInterceptor(val application: Application) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // These values are read again on every request, so a change of session applies to the next
        // call without rebuilding the client.
        val sid            = getSessionId()
        val udid           = getUdid()
        val devid = application.getOrGenerateDeviceId()
        val auth     = makeAuth(sid, devid)
        val token = makeToken(sid, devid)

        val urlBuilder = request.url.newBuilder()
            .addQueryParameter("session-id", sid)
            .addQueryParameter("udid", udid)
            .addQueryParameter("devid", devid)
            .addQueryParameter("token", token)

        // The stored token is sent as auth only when it is set. If it is null or empty, the URL
        // gains four parameters instead of five.
        if(!AppPreferences.token.isNullOrEmpty()) {
            urlBuilder.addQueryParameter("auth", AppPreferences.token)
        }



        val newRequest = request.newBuilder()
            .addHeader("Authorization", auth)
            .addHeader("X-Session-ID", sid)
            .addHeader("User-Agent", "FadFed/4.7.47 (Android/${Build.VERSION.RELEASE})")
            .url(urlBuilder.build())
            .build()

        val response = chain.proceed(newRequest)

        // Session rejected by the server: drop stored credentials
        if(response.code == 401 || response.code == 403) {
            AppPreferences.clear()
        }

        return response
    }


}
