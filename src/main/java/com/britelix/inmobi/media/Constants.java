package com.britelix.inmobi.media;

public class Constants {
  public static final String VALUE = StringCipher.Decryptor.decrypt(new byte[]{}, "");

}
