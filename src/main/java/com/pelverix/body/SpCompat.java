/*
 * Looks up SharedPreferences methods by reflection once, when the class loads, and keeps null for
 * any the runtime lacks. applyOrCommit then uses the asynchronous apply when it exists and falls
 * back to the synchronous commit otherwise.
 */
package com.pelverix.body;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * SharedPreferences 兼容类
 */
public class SpCompat {

    private static Method applyMethod;
    private static Method getStringSetMethod;
    private static Method putStringSetMethod;

    static {
        try {
            applyMethod = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException unused) {
            applyMethod = null;
        }
        try {
            // Both string-set methods are looked up in one try block.
            Class cls = Set.class;
            getStringSetMethod = SharedPreferences.class.getMethod("getStringSet",
                    String.class, cls);
            putStringSetMethod = SharedPreferences.Editor.class.getMethod("putStringSet",
                    String.class, cls);
        } catch (NoSuchMethodException unused) {
            // A failure on either lookup clears both fields, so the pair is always both present or
            // both null.
            getStringSetMethod = null;
            putStringSetMethod = null;
        }
    }

    public static void applyOrCommit(SharedPreferences.Editor editor) {
        if (applyMethod != null) {
            try {
                applyMethod.invoke(editor);
                return;
            } catch (IllegalAccessException unused) {
            } catch (InvocationTargetException unused) {
            }
        }

        // Reached when apply is absent or its reflective call threw, so the edits are still
        // written; commit's result is ignored.
        editor.commit();
    }

}
