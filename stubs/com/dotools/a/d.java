// Stand-in for the maker's watch list of packages whose install has been offered (kept in
// preferences, so the list outlives the process).
package com.dotools.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class d {
    private final SharedPreferences prefs;

    private d(Context context) {
        prefs = context.getSharedPreferences("install_watch", Context.MODE_PRIVATE);
    }

    public static d a(Context context) {
        return new d(context.getApplicationContext());
    }

    /** Adds a package to the watch list. */
    public void a(String packageName) {
        Set<String> watched = new HashSet<String>(prefs.getStringSet("packages", new HashSet<String>()));
        watched.add(packageName);
        prefs.edit().putStringSet("packages", watched).apply();
    }
}
