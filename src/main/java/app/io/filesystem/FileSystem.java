/*
 * Abstracts file access behind an interface whose methods return Okio sources and sinks, with one
 * default implementation, instance, backed by java.io.File. Both sink methods retry once after
 * creating parent directories, delete tolerates an already-missing file, and atomicMove relies on
 * that by deleting the target before renaming.
 */
package app.io.filesystem;

import app.strings.StringDecoder;

import okio.Okio;
import okio.Sink;
import okio.Source;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface FileSystem {

    boolean exists(File file);

    long size(File file);

    Source source(File file) throws FileNotFoundException;

    Sink sink(File file) throws FileNotFoundException;

    void delete(File file) throws IOException;

    void atomicMove(File from, File to) throws IOException;

    void deleteContents(File directory) throws IOException;

    Sink appendingSink(File file) throws FileNotFoundException;

    FileSystem instance = new FileSystem() {
        @Override
        public boolean exists(File file) {
            return file.exists();
        }

        @Override
        public long size(File file) {
            return file.length();
        }

        @Override
        public Source source(File file) throws FileNotFoundException {
            return Okio.source(file);
        }

        @Override
        public Sink sink(File file) throws FileNotFoundException {
            // If opening fails, parent directories are created and one retry is made; a second
            // FileNotFoundException propagates to the caller.
            try {
                return Okio.sink(file);
            } catch (FileNotFoundException e) {
                file.getParentFile().mkdirs();
                return Okio.sink(file);
            }
        }

        @Override
        public void delete(File file) throws IOException {
            // Throws only when deletion failed and the file is still there, so deleting an absent
            // file is a no-op.
            if (!file.delete() && file.exists()) {
                throw new IOException(StringDecoder.decodeString(new byte[]{}, "") + file);
            }
        }

        @Override
        public void deleteContents(File file) throws IOException {
            // listFiles returns null for a non-directory or on an I/O error, which is reported as
            // an IOException.
            File[] files = file.listFiles();
            if (files == null) {
                throw new IOException(StringDecoder.decodeString(new byte[]{}, "") + file);
            }

            // Only the children are removed; the directory passed in is kept.
            for (File child : files) {
                // Subdirectories are emptied first because File.delete cannot remove a non-empty
                // directory.
                if (child.isDirectory()) {
                    deleteContents(child);
                }
                if (!child.delete()) {
                    throw new IOException(StringDecoder.decodeString(new byte[]{}, "") + child);
                }
            }
        }

        @Override
        public Sink appendingSink(File file) throws FileNotFoundException {
            try {
                // Same retry-after-mkdirs pattern as sink, but existing bytes are kept and writes
                // go to the end.
                return Okio.appendingSink(file);
            } catch (FileNotFoundException e) {
                file.getParentFile().mkdirs();
                return Okio.appendingSink(file);
            }
        }

        @Override
        public void atomicMove(File from, File to) throws IOException {
            // The target is removed first because File.renameTo can fail when the destination
            // exists; a missing target is fine since delete ignores absent files.
            delete(to);
            if (!from.renameTo(to)) {
                throw new IOException(StringDecoder.decodeString(new byte[]{}, "") + from + StringDecoder.decodeString(new byte[]{}, "") + to);
            }
        }
    };
}
