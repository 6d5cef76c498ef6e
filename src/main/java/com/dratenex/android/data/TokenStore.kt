/*
 * Keeps the signed-in session (token, user id, email, name, avatar URL, feed groups) in one
 * SharedPreferences file, chosen once when the object is built. That file is encrypted when the
 * AndroidX security library can set it up, and otherwise is a private plain file. No value is
 * cached in a field: each getter reads the file, and each setter writes through an editor and
 * apply().
 */
package com.dratenex.android.data

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

/**
 * Stocke la session (JWT et infos du compte connecté) dans des SharedPreferences chiffrées,
 * ou en clair si le chiffrement n'est pas disponible.
 */
class TokenStore(context: Context) {

    private val prefs: SharedPreferences =
        // EncryptedSharedPreferences peut throw sur certains devices.
        // On tombe back sur du SharedPreferences plain plutôt que de crash l'app.
        try {
            // Creates the AES-256-GCM master key in the Android Keystore on first use and returns
            // the same alias on later launches, so values encrypted earlier stay readable.
            val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            // Key names use deterministic AES256_SIV so a lookup by name finds the same encrypted
            // entry each time, while values use AES256_GCM.
            EncryptedSharedPreferences.create(
                ENCRYPTED_FILE,
                masterKey,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        } catch (t: Throwable) {
            // Throwable is caught, so errors as well as exceptions lead here. The plain file is
            // separate, so anything saved in the encrypted one is not seen while this fallback is
            // in use.
            Log.w(TAG, "Encrypted preferences unavailable, falling back to plain storage", t)
            context.getSharedPreferences(PLAIN_FILE, Context.MODE_PRIVATE)
        }

    /** JWT courant. Null si pas connecté. */
    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(value) {
            val editor = prefs.edit()
            if (value == null) {
                // Removing the key, rather than storing null, makes the getter return its null
                // default.
                editor.remove(KEY_TOKEN)
            } else {
                editor.putString(KEY_TOKEN, value)
            }
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so a get right after already sees the change.
            editor.apply()
        }

    /** ID de l'utilisateur connecté. 0 si pas encore stocké. */
    var userId: Int
        get() = prefs.getInt(KEY_USER_ID, 0)
        set(value) = prefs.edit().putInt(KEY_USER_ID, value).apply()

    /** Email de l'utilisateur connecté. Null si pas encore stocké. */
    var email: String?
        get() = prefs.getString(KEY_EMAIL, null)
        set(value) {
            val editor = prefs.edit()
            if (value == null) {
                editor.remove(KEY_EMAIL)
            } else {
                editor.putString(KEY_EMAIL, value)
            }
            editor.apply()
        }

    /** Nom de l'utilisateur connecté. Null si pas encore stocké. */
    var userName: String?
        get() = prefs.getString(KEY_USER_NAME, null)
        set(value) {
            val editor = prefs.edit()
            if (value == null) {
                editor.remove(KEY_USER_NAME)
            } else {
                editor.putString(KEY_USER_NAME, value)
            }
            editor.apply()
        }

    /** Avatar URL de l'utilisateur connecté. Null si pas encore stocké. */
    var avatarUrl: String?
        get() = prefs.getString(KEY_AVATAR, null)
        set(value) {
            val editor = prefs.edit()
            if (value == null) {
                editor.remove(KEY_AVATAR)
            } else {
                editor.putString(KEY_AVATAR, value)
            }
            editor.apply()
        }

    /** Set des groupes du fil ; vide si rien n'est stocké. */
    var feedGroups: Set<String>
        get() = prefs.getStringSet(KEY_FEED_GROUPS, emptySet()) ?: emptySet()
        set(value) = prefs.edit().putStringSet(KEY_FEED_GROUPS, value).apply()

    fun clearSession() {
        // One editor batches the removals so they are applied together, and email and feed groups
        // are not removed here.
        prefs.edit()
            .remove(KEY_TOKEN)
            .remove(KEY_USER_ID)
            .remove(KEY_USER_NAME)
            .remove(KEY_AVATAR)
            .apply()
    }

    private companion object {
        const val TAG = "TokenStore"
        const val ENCRYPTED_FILE = "dratenex_session"
        const val PLAIN_FILE = "dratenex_session_plain"

        const val KEY_TOKEN = "token"
        const val KEY_USER_ID = "user_id"
        const val KEY_USER_NAME = "user_name"
        const val KEY_EMAIL = "email"
        const val KEY_AVATAR = "avatar_url"
        const val KEY_FEED_GROUPS = "feed_groups"
    }
}
