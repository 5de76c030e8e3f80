/*
 * Tests IdentityFragment against the server. signedInEarlier(null) leaves an account that is
 * signed in but has no name, so launching lands on identity. submit types a name, makes sure male
 * is selected and presses continue through clickSubscribingAtOnce, so the socket's reply is
 * caught. The tests cover a name that is too short, a refused name that opens BadNameFragment, the
 * country picker, and a typed digit that is dropped. Each is checked through AppPreferences and
 * the navigation back stack.
 */
package sa.briletor.fadfedapp.ui.onboarding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import sa.briletor.fadfedapp.R
import sa.briletor.fadfedapp.components.country_picker.CountryPickerFragment
import sa.briletor.fadfedapp.ui.bad_name.BadNameFragment
import sa.briletor.fadfedapp.ui.main.MainActivity
import sa.briletor.fadfedapp.utils.AppPreferences

/** Identity: reached when the socket's own user data has no name; name, gender and country. */
@RunWith(RobolectricTestRunner::class)
class IdentityFragmentTest : AppOnServerTest() {

    private fun reachIdentity(): MainActivity {
        signedInEarlier(null)
        val activity = launch()
        waitForDestination(activity, R.id.identityFragment)
        return activity
    }

    private fun submit(activity: MainActivity, name: String): Button {
        activity.findViewById<EditText>(R.id.name).setText(name)
        // Tapping the checked button again would clear the gender.
        activity.findViewById<MaterialButton>(R.id.genderMale).takeUnless { it.isChecked }?.performClick()
        // The button is returned so callers can check its label while the request runs.
        return activity.findViewById<Button>(R.id.button_second).also { clickSubscribingAtOnce(it) }
    }

    @Test
    fun aValidIdentityIsSentAndOpensConversations() {
        val activity = reachIdentity()
        val nameError = activity.findViewById<TextView>(R.id.nameError)
        submit(activity, "Al")
        // "Al" has 2 characters, below the minimum of 3, so the name error is shown.
        assertEquals(View.VISIBLE, nameError.visibility)
        assertEquals(activity.getString(R.string.must_not_be_less_than_3_characters), nameError.text.toString())

        // Switching to female and back: the gender last picked is the one sent.
        activity.findViewById<View>(R.id.genderFemale).performClick()
        // Female is checked at this point, so submit presses male, and "m" is what gets stored.
        val button = submit(activity, "Sara")
        assertEquals(activity.getString(R.string.please_wait), button.text.toString())
        // Finishing identity removes it from the back stack instead of only covering it.
        waitFor("conversations") { !onBackStack(activity, R.id.identityFragment) }
        assertTrue(onBackStack(activity, R.id.navigation_conversations))
        // SA is the country kept when none is picked.
        assertEquals(
            listOf("Sara", "m", "SA", true),
            listOf(AppPreferences.userName, AppPreferences.gender, AppPreferences.country, AppPreferences.isNotFirstRun)
        )
    }

    @Test
    fun anInsultingNameIsRefusedWithTheNamingRules() {
        val activity = reachIdentity()
        val button = submit(activity, "stupid")
        waitFor("the naming rules") { shown<BadNameFragment>(activity) != null }
        // A refused name leaves the user on identity with the continue label back and no name
        // stored.
        assertEquals(R.id.identityFragment, destination(activity))
        assertEquals(activity.getString(R.string.continueTxt), button.text.toString())
        assertNull(AppPreferences.userName)

        shown<BadNameFragment>(activity)!!.requireView().findViewById<View>(R.id.close_button).performClick()
        ShadowLooper.idleMainLooper()
        // Closing the rules dialog removes it from the navigation host.
        assertNull(shown<BadNameFragment>(activity))
    }

    @Test
    fun theCountryPickedIsTheOneIdentityShows() {
        val activity = reachIdentity()
        activity.findViewById<View>(R.id.change).performClick()
        ShadowLooper.idleMainLooper()
        val picker = shown<CountryPickerFragment>(activity)!!.requireView()
        picker.findViewById<EditText>(R.id.searchCountries).setText("مصر")
        val list = picker.findViewById<RecyclerView>(R.id.countriesRecyclerView)
        // Searching for the country name narrows the list to a single entry.
        assertEquals(1, list.adapter!!.itemCount)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        // The RecyclerView is given an exact 1080x800 size and laid out by hand. Without a layout
        // it has no view holders, and findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 800)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper()

        assertNull(shown<CountryPickerFragment>(activity))
        assertEquals("مصر", activity.findViewById<TextView>(R.id.countryName).text.toString())
        // The pick reaches both the label and the fragment's country field, EG.
        assertEquals("EG", shown<IdentityFragment>(activity)!!.country)
    }

    @Test
    fun aTypedDigitIsNotSent() {
        val activity = reachIdentity()
        val field = activity.findViewById<EditText>(R.id.name)
        field.setText("Omar")
        // Appending "7" through the Editable goes through the field's input handling. The field
        // still reads Omar, and Omar is the name stored.
        field.text.append("7")
        activity.findViewById<View>(R.id.genderMale).performClick()
        clickSubscribingAtOnce(activity.findViewById(R.id.button_second))
        waitFor("conversations") { !onBackStack(activity, R.id.identityFragment) }
        assertEquals(listOf("Omar", "Omar"), listOf(field.text.toString(), AppPreferences.userName))
    }
}
