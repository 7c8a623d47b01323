/*
 * Exercises FileSystem.DEFAULT through one file's full life cycle in a fresh temp directory, and
 * checks that AccessibilityOverrider lets reflection read a private field. The file test depends
 * on call order. The first write must create the nested folders, the append extends the same file,
 * and rename moves it. length and deleteRecursively then act on the moved file.
 */
package app.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.reflect.AccessibilityOverrider;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.junit.Test;

public class FileSystemTest {
    @Test
    public void writesIntoMissingFoldersAppendsRenamesAndDeletes() throws Exception {
        File root = Files.createTempDirectory("fs").toFile();
        // Neither a nor a/b exists yet, so the first openWrite must create both parent folders.
        File file = new File(root, "a/b/log.txt");
        try (BufferedSink sink = Okio.buffer(FileSystem.DEFAULT.openWrite(file))) {
            sink.writeUtf8("one");
        }
        try (BufferedSink sink = Okio.buffer(FileSystem.DEFAULT.openAppend(file))) {
            sink.writeUtf8("+two");
        }
        File moved = new File(root, "a/moved.txt");
        FileSystem.DEFAULT.rename(file, moved);
        assertFalse(FileSystem.DEFAULT.exists(file));
        try (BufferedSource source = Okio.buffer(FileSystem.DEFAULT.openRead(moved))) {
            assertEquals("one+two", source.readUtf8());
        }
        // Seven bytes: "one" is 3 and "+two" is 4, and all characters are ASCII, so each takes one
        // byte.
        assertEquals(7, FileSystem.DEFAULT.length(moved));
        FileSystem.DEFAULT.deleteRecursively(root);
        // The assertion expects root itself to remain, emptied; had root been removed, listFiles
        // would return null and this line would throw.
        assertEquals(0, root.listFiles().length);
    }

    private static class Holder {
        private final String secret = "kept";
    }

    @Test
    public void accessibilityOverriderOpensPrivateFields() throws Exception {
        Field field = Holder.class.getDeclaredField("secret");
        AccessibilityOverrider.getInstance().makeAccessible(field);
        // canAccess is checked against an instance, so a fresh Holder is passed; the field stays
        // accessible for the get on another instance below.
        assertTrue(field.canAccess(new Holder()));
        assertEquals("kept", field.get(new Holder()));
    }
}
