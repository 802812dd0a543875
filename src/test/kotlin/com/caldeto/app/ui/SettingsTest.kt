/*
 * Drives the settings tab of SpacesActivity against stub servers: the profile's name and avatar, a
 * blurred background picture, the biometric lock, saved accounts and logout. setUp logs in through
 * CaldetoApi for a token and stores the credentials both as the current session and as a saved
 * account, so every activity these tests build starts signed in. Helpers stand in for the user:
 * answerDialog fills and presses the latest AlertDialog, pick answers the file picker the activity
 * opened, and picture writes a known PNG to compare against. Extra servers a test starts are kept
 * in others, so tearDown stops them along with the main one.
 */
package com.caldeto.app.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.caldeto.app.R
import com.caldeto.app.TestHost
import com.caldeto.app.TestHost.texts
import com.caldeto.app.TestHost.waitFor
import com.caldeto.app.api.CaldetoApi
import com.caldeto.app.data.Credentials
import com.caldeto.app.data.PageCacheManager
import com.caldeto.app.data.SessionManager
import com.caldeto.stubs.CaldetoServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var context: Context
    private lateinit var server: CaldetoServer
    /**
     * Filled only by the accounts test; tearDown stops each one after the main server.
     */
    private val others = mutableListOf<CaldetoServer>()

    @Before
    fun setUp() {
        context = TestHost.setUp()
        server = TestHost.startServer()
        // The token comes from a real login on the stub, so the stored credentials match what that
        // server issued.
        val token = runBlocking { CaldetoApi(server.url).login(TestHost.EMAIL, TestHost.PASSWORD) }
        val creds = Credentials(server.url, TestHost.EMAIL, TestHost.PASSWORD, token)
        // saveCredentials makes this the current session, and saveAccount puts it in the saved
        // list the account section shows, where it is expected first.
        SessionManager(context).apply { saveCredentials(creds); saveAccount(creds) }
    }

    @After
    fun tearDown() {
        server.stop()
        others.forEach { it.stop() }
    }

    /** The app's start with saved credentials, then the settings tab, once its profile has loaded. */
    private fun startOnSettings(intent: Intent? = null) =
        openSettings(Robolectric.buildActivity(SpacesActivity::class.java, intent).setup().get())

    private fun openSettings(activity: SpacesActivity): SpacesActivity {
        // Index 3 is the settings tab; the !! throws if the layout has fewer tabs.
        activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(3)!!.select()
        waitFor { activity.findViewById<View>(R.id.btnSaveProfile).isEnabled }
        return activity
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** The dialog on screen, its fields filled in, then its button pressed. */
    private fun answerDialog(button: Int, vararg fields: Pair<Int, String>) {
        // The cast throws if the latest dialog is not an AlertDialog, and the !! throws if a given
        // field id is not in it.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        fields.forEach { (id, text) -> dialog.findViewById<EditText>(id)!!.setText(text) }
        dialog.getButton(button).performClick()
        // Callers read toasts and state straight after this, with no wait of their own.
        waitFor { true }
    }

    /** The user picks this file in the system picker the activity opened. */
    private fun pick(activity: Activity, file: File) {
        // This is the latest for-result request the activity made; asserting GET_CONTENT makes
        // sure it is the picker and not another screen.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /** A picture whose left half is black and right half white. */
    private fun picture(name: String): File {
        val image = BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB)
        // Columns 0–99 get 0 (black) and columns 100–199 get 0xFFFFFF (white), so the colour
        // changes sharply between x = 99 and x = 100, where the blur test looks.
        for (x in 0 until 200) for (y in 0 until 200) image.setRGB(x, y, if (x < 100) 0 else 0xFFFFFF)
        return File(context.cacheDir, name).also { ImageIO.write(image, "png", it) }
    }

    @Test
    fun theProfileLoadsSavesItsNameAndChangesAndRemovesTheAvatar() {
        val activity = startOnSettings()
        val name = activity.findViewById<EditText>(R.id.etUserName)
        // Both expected values come from the stub server's default account.
        assertEquals("Caldeto User", name.text.toString())
        assertEquals(TestHost.EMAIL, activity.findViewById<TextView>(R.id.tvEmail).text.toString())
        val removeAvatar = activity.findViewById<View>(R.id.btnRemoveAvatar)
        // No avatar yet, so the remove button is hidden.
        assertFalse(removeAvatar.isShown)

        name.setText("Ana Ruiz")
        activity.click(R.id.btnSaveProfile)
        waitFor { lastToast() == activity.getString(R.string.profile_updated) }
        assertEquals("Ana Ruiz", server.account.name)

        activity.click(R.id.btnChangeAvatar)
        pick(activity, picture("me.png"))
        waitFor { removeAvatar.isShown }
        // The server keeps the upload under "avatar/" plus the account's avatarUrl; equal bytes
        // show that the picked file was sent unchanged.
        val avatar = server.files.getValue("avatar/${server.account.avatarUrl}")
        assertEquals(File(context.cacheDir, "me.png").readBytes().toList(), avatar.bytes.toList())
        // The new photo is fetched from the server into the profile.
        val ivAvatar = activity.findViewById<ImageView>(R.id.ivAvatar)
        waitFor { ivAvatar.drawable is BitmapDrawable }

        activity.click(R.id.btnRemoveAvatar)
        waitFor { !removeAvatar.isShown }
        // Removal clears avatarUrl on the server as well as hiding the button.
        assertNull(server.account.avatarUrl)
        assertEquals("Foto eliminada", lastToast())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aBackgroundIsCopiedBlurredShownKeptForTheAccountAndRemoved() {
        val activity = startOnSettings()
        val source = picture("bg.png")
        activity.click(R.id.btnChangeBackground)
        pick(activity, source)
        val background = activity.findViewById<ImageView>(R.id.ivBackground)
        // The latest toast is the failure message, so an error the app reported shows when the
        // picture is not displayed.
        assertTrue(lastToast(), background.isShown)
        val shown = (background.drawable as BitmapDrawable).bitmap
        // The shown bitmap is 200 wide, the same as the source.
        assertEquals(200, shown.width)
        // Blurred as the code does it: drawn at half size with a blur mask, so the hard black/white
        // border is softened and the edges fade.
        assertNotEquals(Color.BLACK, shown.getPixel(99, 100))
        assertTrue(Color.alpha(shown.getPixel(0, 0)) < 255)
        // The source is deleted before the restart, so the next start can only be showing the
        // app's own copy, a file in filesDir named with "bg_"; single fails on zero or several.
        source.delete()
        val copy = context.filesDir.listFiles()!!.single { it.name.startsWith("bg_") }

        // The copy is the account's: the next start shows it again.
        val again = startOnSettings()
        assertTrue(again.findViewById<View>(R.id.ivBackground).isShown)
        again.click(R.id.btnRemoveBackground)
        assertFalse(again.findViewById<View>(R.id.ivBackground).isShown)
        assertFalse(again.findViewById<View>(R.id.btnRemoveBackground).isShown)
        // Removing the background also deletes the copied file.
        assertFalse(copy.exists())
    }

    @Test
    fun theLockTurnsOnAfterASuccessfulPromptAndAsksOnEachStart() {
        val activity = startOnSettings()
        val lock = activity.findViewById<CompoundButton>(R.id.switchBiometric)
        lock.performClick()
        waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // The switch stays off while the prompt is open: the lock is only turned on once the
        // prompt succeeds.
        assertFalse(lock.isChecked)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        waitFor { lock.isChecked }

        // Next start: the prompt comes first; cancelling it closes the app.
        val locked = startOnSettings()
        waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null }
        assertTrue(locked.findViewById<CompoundButton>(R.id.switchBiometric).isChecked)
        // A user-cancelled error on the start prompt finishes the activity.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelado")
        waitFor { locked.isFinishing }

        // A device without biometrics: the app says so and stays open.
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        val unprotected = startOnSettings()
        assertEquals(context.getString(R.string.biometric_not_available), lastToast())
        assertFalse(unprotected.isFinishing)
    }

    @Test
    fun savedAccountsAreListedAddedSwitchedAndRemoved() {
        // A second stub server with its own user, kept in others so tearDown stops it.
        val luis = CaldetoServer("luis@caldeto.test", "clave-luis").start().also { others += it }
        // Its only space, "Obras", is created here, so after the switch the spaces list shows
        // which server answers.
        runBlocking { CaldetoApi(luis.url).apply { login("luis@caldeto.test", "clave-luis"); createSpace("Obras", "obras") } }
        val activity = startOnSettings()
        val accounts = activity.findViewById<ViewGroup>(R.id.accountList)
        // Each account row gives its email, its server URL and a label, "Actual" for the current
        // account.
        assertEquals(listOf(TestHost.EMAIL, server.url, "Actual"), texts(accounts))

        activity.click(R.id.btnAddAccount)
        // The add dialog starts with the current server's URL filled in.
        assertEquals(server.url, (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(R.id.etServerUrl)!!.text.toString())
        // No password given, so the app refuses with fill_all_fields.
        answerDialog(DialogInterface.BUTTON_POSITIVE, R.id.etServerUrl to luis.url, R.id.etAccountEmail to "luis@caldeto.test")
        assertEquals(context.getString(R.string.fill_all_fields), lastToast())
        activity.click(R.id.btnAddAccount)
        // The prefilled URL with the saved email matches the existing account, which the app
        // refuses; the toast is there as soon as the dialog returns.
        answerDialog(DialogInterface.BUTTON_POSITIVE, R.id.etAccountEmail to TestHost.EMAIL, R.id.etAccountPassword to TestHost.PASSWORD)
        assertEquals(context.getString(R.string.account_already_exists), lastToast())
        activity.click(R.id.btnAddAccount)
        // A wrong password reaches luis's server, whose error message comes back prefixed with
        // "Error: ".
        answerDialog(DialogInterface.BUTTON_POSITIVE, R.id.etServerUrl to luis.url,
            R.id.etAccountEmail to "luis@caldeto.test", R.id.etAccountPassword to "otra")
        waitFor { lastToast() == "Error: Invalid email or password" }
        activity.click(R.id.btnAddAccount)
        answerDialog(DialogInterface.BUTTON_POSITIVE, R.id.etServerUrl to luis.url,
            R.id.etAccountEmail to "luis@caldeto.test", R.id.etAccountPassword to "clave-luis")
        // Two rows once luis's account has been logged in and saved.
        waitFor { accounts.childCount == 2 }
        assertEquals(listOf(TestHost.EMAIL, server.url, "Actual", "luis@caldeto.test", luis.url, "Cambiar"), texts(accounts))

        // Row 1 is luis's; switching stores his credentials, finishes this activity and starts
        // SpacesActivity again.
        accounts.getChildAt(1).findViewById<View>(R.id.btnSwitchAccount).performClick()
        waitFor { activity.isFinishing }
        assertEquals("luis@caldeto.test", SessionManager(context).getCredentials()!!.email)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SpacesActivity::class.java.name, next.component!!.className)
        // The restart is played by building the started intent into a new activity.
        val switched = Robolectric.buildActivity(SpacesActivity::class.java, next).setup().get()
        waitFor { "Obras" in texts(switched.findViewById(R.id.recyclerView)) }
        openSettings(switched)
        assertEquals(luis.account.name, switched.findViewById<EditText>(R.id.etUserName).text.toString())
        val list = switched.findViewById<ViewGroup>(R.id.accountList)
        // After the switch the labels swap: "Cambiar" on the first account and "Actual" on luis's.
        assertEquals(listOf(TestHost.EMAIL, server.url, "Cambiar", "luis@caldeto.test", luis.url, "Actual"), texts(list))

        // Removing row 0, the first account, leaves luis's account first on screen and alone in
        // the saved list.
        list.getChildAt(0).findViewById<View>(R.id.btnRemoveAccount).performClick()
        assertEquals(listOf("luis@caldeto.test"), texts(list).take(1))
        assertEquals(listOf("luis@caldeto.test"), SessionManager(context).getSavedAccounts().map { it.email })
    }

    @Test
    fun logoutAfterTheConfirmationClearsSessionAndCacheAndShowsLogin() {
        val spaceId = runBlocking {
            // One space with one page, so the activity has pages to cache; the space id is kept.
            TestHost.loggedIn(server).run { createSpace("Docs", "docs").id.also { createPage("Intro", it) } }
        }
        val activity = startOnSettings()
        // The cache is read as this user on this server; the wait holds until the activity has
        // cached the space's pages, so the logout's clearing can be seen.
        val cache = PageCacheManager(context).apply { setCurrentUser(TestHost.EMAIL, server.url) }
        waitFor { cache.getCachedPagesForSpace(spaceId) != null }

        activity.click(R.id.btnLogout)
        // Cancelling the confirmation leaves the session in place.
        answerDialog(DialogInterface.BUTTON_NEGATIVE)
        assertNotNull(SessionManager(context).getCredentials())
        activity.click(R.id.btnLogout)
        // Confirming finishes the activity and starts LoginActivity, and it clears the
        // credentials, the saved accounts and the page cache.
        answerDialog(DialogInterface.BUTTON_POSITIVE)

        assertTrue(activity.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(SessionManager(context).getCredentials())
        assertTrue(SessionManager(context).getSavedAccounts().isEmpty())
        assertNull(cache.getCachedPagesForSpace(spaceId))
    }
}
