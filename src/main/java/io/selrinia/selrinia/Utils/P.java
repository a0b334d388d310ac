/*
 * Reads and writes single values in the app's default SharedPreferences, with an s and a g
 * overload for each of String, int, long and boolean: s writes and g reads. Each call fetches the
 * preferences through the application context, and every write uses commit.
 */
package io.selrinia.selrinia.Utils;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.selrinia.selrinia.General.BabyApplication;

public class P {
  @SuppressLint("CommitPrefEdits")
  public static void s(String key, String value) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BabyApplication.get()).edit();
    editor.putString(key, value);
    editor.commit();
  }

  public static String g(String key, String def) {
    return PreferenceManager.getDefaultSharedPreferences(BabyApplication.get()).getString(key, def);
  }

  @SuppressLint("CommitPrefEdits")
  public static void s(String key, int value) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BabyApplication.get()).edit();
    editor.putInt(key, value);
    editor.commit();
  }

  /**
   * Returns def when the key is missing. Reading a key stored under another type, such as a
   * boolean read as an int, throws ClassCastException.
   */
  public static int g(String key, int def) {
    return PreferenceManager.getDefaultSharedPreferences(BabyApplication.get()).getInt(key, def);
  }

  @SuppressLint("CommitPrefEdits")
  public static void s(String key, long value) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BabyApplication.get()).edit();
    editor.putLong(key, value);
    editor.commit();
  }

  public static long g(String key, long def) {
    return PreferenceManager.getDefaultSharedPreferences(BabyApplication.get()).getLong(key, def);
  }

  @SuppressLint("CommitPrefEdits")
  public static void s(String key, boolean value) {

    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BabyApplication.get()).edit();
    editor.putBoolean(key, value);
    editor.commit();
  }

  public static boolean g(String key, boolean def) {
    return PreferenceManager.getDefaultSharedPreferences(BabyApplication.get()).getBoolean(key, def);
  }
}
