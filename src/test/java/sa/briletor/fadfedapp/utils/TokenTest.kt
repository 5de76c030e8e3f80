/*
 * Checks makeToken and makeAuth. The token is 32 lowercase hex characters, is repeatable for the
 * same session and device, and changes when either changes. The auth header is OkHttp Basic
 * credentials for the device, with such a token as the password.
 */
package sa.briletor.fadfedapp.utils

import okhttp3.Credentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The HMAC token and Basic auth that every REST call and socket handshake carries. */
class TokenTest {

    @Test
    fun tokenIsAHexHmacOfTheDeviceKeyedBySessionAndTimeBucket() {
        val token = makeToken("session-1", "device-1")!!
        // 32 hex characters encode 16 bytes.
        assertTrue(token.matches(Regex("[0-9a-f]{32}")))
        // The two calls run back to back, so they should fall in the same time bucket.
        assertEquals(token, makeToken("session-1", "device-1"))
        assertNotEquals(token, makeToken("session-2", "device-1"))
        assertNotEquals(token, makeToken("session-1", "device-2"))
    }

    @Test
    fun authIsBasicWithTheDeviceAndItsSessionHmac() {
        val auth = makeAuth("session-1", "device-1")
        // Strips "Basic ", Base64-decodes the rest, and keeps what follows "device-1:", which is
        // the password.
        val pass = java.util.Base64.getDecoder().decode(auth.removePrefix("Basic ")).decodeToString().substringAfter("device-1:")
        // Rebuilding the header with OkHttp from the device and that password must give the same
        // string.
        assertEquals(Credentials.basic("device-1", pass), auth)
        assertTrue(pass.matches(Regex("[0-9a-f]{32}")))
        assertNotEquals(auth, makeAuth("session-2", "device-1"))
    }
}
