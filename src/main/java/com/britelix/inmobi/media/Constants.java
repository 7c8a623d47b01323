/*
 * Exposes one string constant, decoded once when the class loads.
 */
package com.britelix.inmobi.media;
import app.strings.StringDecoder.StringCipher;

public class Constants {
  public static final String VALUE = StringCipher.Decryptor.decrypt(new byte[]{}, "");

}
