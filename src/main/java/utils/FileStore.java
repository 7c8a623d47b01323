/*
 * Reads and writes whole UTF-8 text files under NAME.dat in the app's files folder. An encoded
 * file holds Base64 without line breaks, which readFile must undo with the same flag.
 */
package utils;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Text files private to the app; an encoded one is kept as Base64. */
public class FileStore {
    // NAME.dat in the app's files folder (the callers' names are hidden, so blank: a plain name would be the folder itself)
    private static File file(Context context, String name) {
        return new File(context.getFilesDir(), name + ".dat");
    }

    public static String readFile(Context context, String name, boolean encoded) {
        try {
            byte[] data = Files.readAllBytes(file(context, name).toPath());
            // A missing or unreadable file, or bad Base64, gives null. When encoded, stored "aGk="
            // reads back as "hi".
            return new String(encoded ? Base64.decode(data, Base64.NO_WRAP) : data, StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    public static void writeFile(Context context, String name, String content, boolean encoded) {
        // A null content throws here, before the file is opened.
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(file(context, name))) {
            // The whole file is replaced, not appended.
            out.write(encoded ? Base64.encode(data, Base64.NO_WRAP) : data);
        } catch (IOException e) {
            // A write failure is only printed, and the caller gets no sign of it.
            e.printStackTrace();
        }
    }
}
