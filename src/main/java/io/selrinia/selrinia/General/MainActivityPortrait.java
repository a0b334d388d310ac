/*
 * Subclass that adds nothing; behaves exactly like MainActivity.
 */
package io.selrinia.selrinia.General;

public class MainActivityPortrait extends MainActivity {
}
