package com.caldeto.app.data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * Secure session manager using Android Keystore encryption.
 * 
 * Stores credentials in an encrypted SharedPreferences file backed by
 * Android Keystore.
 */
class SessionManager(private val context: Context) {

    private val gson = Gson()
    
    /**
     * Created on first use, so the Keystore work and any recovery from an unreadable file run on
     * the first read or write, not in the constructor.
     */
    private val prefs: SharedPreferences by lazy {
        createEncryptedPrefs(context, PREFS_NAME)
    }

    private val savedAccountsPrefs: SharedPreferences by lazy {
        createEncryptedPrefs(context, SAVED_ACCOUNTS_PREFS)
    }

    companion object {
        private const val PREFS_NAME = "caldeto_session"
        private const val SAVED_ACCOUNTS_PREFS = "caldeto_saved_accounts"
        private const val KEY_CREDENTIALS = "credentials"
        private const val KEY_SAVED_ACCOUNTS = "saved_accounts"
    }

    /**
     * Creates encrypted SharedPreferences, recovering from a failed
     * creation by clearing the prefs file and creating it again.
     *
     * Uses the default master key spec (AES-256-GCM).
     */
    private fun createEncryptedPrefs(context: Context, prefsName: String): SharedPreferences {
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        return try {
            EncryptedSharedPreferences.create(
                prefsName,
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: Exception) {
            // Recovery: clear the unreadable prefs file and recreate it.
            // This logs the user out, but keeps the app from crashing.
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                .edit().clear().apply()

            // Second attempt has no catch; if creation fails again after the clear, the exception
            // reaches whoever first touched the lazy property.
            EncryptedSharedPreferences.create(
                prefsName,
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }
    }

    /**
     * Failures are swallowed; on error the stored session is wiped rather than left half-written,
     * so the caller sees a logged-out state.
     */
    fun saveCredentials(credentials: Credentials) {
        try {
            val json = gson.toJson(credentials)
            prefs.edit()
                .putString(KEY_CREDENTIALS, json)
                .apply()
        } catch (e: Exception) {
            // Emergency clear if keystore fails
            clear()
        }
    }

    fun getCredentials(): Credentials? {
        // A read failure clears the whole session file, while a JSON parse failure below only
        // returns null and leaves the stored string in place.
        val json = try {
            prefs.getString(KEY_CREDENTIALS, null)
        } catch (e: Exception) {
            // If we can't read credentials, clear corrupted data
            clear()
            null
        } ?: return null
        return try {
            gson.fromJson(json, Credentials::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun saveAuthToken(token: String) {
        // Does nothing when no credentials are stored; a token alone never creates a session.
        val current = getCredentials() ?: return
        saveCredentials(current.copy(authToken = token))
    }

    fun clear() {
        try {
            prefs.edit().clear().apply()
        } catch (e: Exception) {
            // Best effort clear
        }
    }

    fun hasSession(): Boolean {
        // All three fields must be non-blank; stored credentials with an empty token count as no
        // session.
        val creds = getCredentials() ?: return false
        return creds.url.isNotBlank() && creds.email.isNotBlank() && creds.authToken.isNotBlank()
    }

    // ─── Multi-Account Management ────────────────────────────────────────────────

    fun saveAccount(credentials: Credentials) {
        // Accounts are keyed by email plus URL, compared exactly, so saving the same pair replaces
        // the old entry and moves it to the end of the list.
        try {
            val accounts = getSavedAccounts().toMutableList()
            // Remove existing account with same email + URL if present
            accounts.removeAll { it.email == credentials.email && it.url == credentials.url }
            // Add the new/updated account
            accounts.add(credentials)
            val json = gson.toJson(accounts)
            savedAccountsPrefs.edit()
                .putString(KEY_SAVED_ACCOUNTS, json)
                .apply()
        } catch (e: Exception) {
            // If save fails, clear corrupted data and try fresh
            context.getSharedPreferences(SAVED_ACCOUNTS_PREFS, Context.MODE_PRIVATE)
                .edit().clear().commit()
            
            // Try one more time with fresh storage
            val json = gson.toJson(listOf(credentials))
            // The retry writes a list holding only this account, so every other saved account is
            // lost; it is not guarded, so a second failure throws to the caller.
            savedAccountsPrefs.edit()
                .putString(KEY_SAVED_ACCOUNTS, json)
                .commit()
        }
    }

    fun getSavedAccounts(): List<Credentials> {
        val json = try {
            savedAccountsPrefs.getString(KEY_SAVED_ACCOUNTS, null)
        } catch (e: Exception) {
            // Clears the raw file synchronously with commit so the next encrypted read starts from
            // an empty file.
            context.getSharedPreferences(SAVED_ACCOUNTS_PREFS, Context.MODE_PRIVATE)
                .edit().clear().commit() // Best effort to clear corrupted data
            null
        } ?: return emptyList()
        return try {
            // Parsing goes through JsonParser because Gson cannot recover the element type of
            // List<Credentials> from the class alone; any malformed entry makes the whole list
            // empty.
            JsonParser.parseString(json).asJsonArray.map {
                gson.fromJson(it, Credentials::class.java)
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Removing an absent pair still rewrites the list unchanged; errors are ignored.
     */
    fun removeAccount(email: String, url: String) {
        try {
            val accounts = getSavedAccounts().toMutableList()
            accounts.removeAll { it.email == email && it.url == url }
            val json = gson.toJson(accounts)
            savedAccountsPrefs.edit()
                .putString(KEY_SAVED_ACCOUNTS, json)
                .apply()
        } catch (e: Exception) {
        }
    }

    fun hasAccount(email: String, url: String): Boolean {
        return getSavedAccounts().any { it.email == email && it.url == url }
    }
}
