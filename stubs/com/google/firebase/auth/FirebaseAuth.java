// Stand-in for the sign-in service, which this build does not include: it signs in on this device
// only, with an account or anonymously, always with success, and remembers who is signed in. No
// network, no key.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.UUID;

public class FirebaseAuth {

    private final SharedPreferences store;

    private FirebaseAuth(Context context) {
        store = context.getSharedPreferences("sign_in", Context.MODE_PRIVATE);
    }

    public static FirebaseAuth getInstance(Context context) {
        // A new object each call; the library's getInstance hands back one shared instance.
        return new FirebaseAuth(context);
    }

    /** Registers an account on this device. */
    public void createUser(String account) {
        HashSet<String> accounts = new HashSet<>(store.getStringSet("accounts", new HashSet<>()));
        accounts.add(account);
        store.edit().putStringSet("accounts", accounts).apply();
    }

    /** Signs in with an account; its user id is the same at every sign-in. */
    public String signIn(String account) {
        return setUid(UUID.nameUUIDFromBytes(account.getBytes()).toString());
    }

    /** Signs in as a new anonymous user. */
    public String signInAnonymously() {
        return setUid(UUID.randomUUID().toString());
    }

    /** The signed-in user's id, or null when nobody is signed in. */
    public String getUid() {
        return store.getString("uid", null);
    }

    private String setUid(String uid) {
        store.edit().putString("uid", uid).apply();
        return uid;
    }
}
