/*
 * Gives access to two strings produced by native code; InfoWrapper.isValidPayload compares
 * purchase payloads with getBillingPayload.
 */
package io.selrinia.selrinia.Utils;

public class Users {
  public static native String getBillingPayload();

  public static native String getBase64Key();
}
