/*
 * Converts text to and from GZIP data carried inside a String. compress encodes the input with the
 * platform default charset and turns the compressed bytes into a String using a StringXor-decoded
 * charset name, and decompress turns the String back into bytes and decodes the inflated text with
 * that same decoded name. Null or empty input is returned unchanged by both.
 */
package app.codec;

import app.strings.StringXor;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCodec {

    public static String decompress(String zipText) throws IOException {

        if (zipText == null || zipText.length() == 0)
            return zipText;

        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(
                zipText.getBytes(StringXor.decodeString(new byte[]{}, ""))));
             BufferedReader bf = new BufferedReader(new InputStreamReader(
                     in, StringXor.decodeString(new byte[]{}, "")))) {
            StringBuilder outStr = new StringBuilder();
            char[] buffer = new char[4096];
            int count;

            // Reads 4096 characters at a time until the reader reports end of stream (-1).
            while ((count = bf.read(buffer)) != -1) {
                outStr.append(buffer, 0, count);
            }
            return outStr.toString();
        }

    } // end decompress() method

    public static String compress(String textToZip) throws IOException {

        if (textToZip == null || textToZip.length() == 0)
            return textToZip;

        ByteArrayOutputStream obj = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(obj);
        gzip.write(textToZip.getBytes());
        // The stream must be closed before reading the buffer, because close writes the GZIP
        // trailer.
        gzip.close();

        textToZip = obj.toString(StringXor.decodeString(new byte[]{}, ""));

        return textToZip;

    } // end compress() method

}
