/*
 * Hosts the onboarding screens. It applies setLocale before inflating the layout, installs the
 * toolbar as the action bar, and then starts ChatService.
 */
package sa.briletor.fadfedapp.ui.onboarding

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.service.ChatService
import sa.briletor.fadfedapp.utils.setLocale

class OnboardingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLocale(this)
        val mainIntent = Intent(this, ChatService::class.java)
        setContentView(R.layout.activity_onboarding)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        startService(mainIntent)
    }
}
