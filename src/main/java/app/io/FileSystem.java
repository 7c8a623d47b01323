/*
 * Abstracts the file operations a caller needs, with DEFAULT mapping each one onto java.io.File
 * and Okio sources and sinks. Write and append create missing parent directories on demand, delete
 * tolerates an absent file, and rename replaces any existing target.
 */
package app.io;

import app.strings.StringDecoder;
import okio.Okio;
import okio.Sink;
import okio.Source;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public interface FileSystem {
    FileSystem DEFAULT = new FileSystem() {
        @Override
        public Source openRead(File file) throws FileNotFoundException {
            return Okio.source(file);
        }

        @Override
        public Sink openWrite(File file) throws FileNotFoundException {
            // A first failure, such as a missing parent directory, triggers mkdirs and one retry;
            // a second failure propagates.
            try {
                return Okio.sink(file);
            } catch (FileNotFoundException e) {
                file.getParentFile().mkdirs();
                return Okio.sink(file);
            }
        }

        @Override
        public Sink openAppend(File file) throws FileNotFoundException {
            // Same retry as openWrite, but the sink appends to existing content.
            try {
                return Okio.appendingSink(file);
            } catch (FileNotFoundException e) {
                file.getParentFile().mkdirs();
                return Okio.appendingSink(file);
            }
        }

        @Override
        public void delete(File file) throws IOException {
            // Throws only if the file still exists, so deleting a missing file succeeds.
            if (!file.delete() && file.exists()) {
                throw new IOException(StringDecoder.StringXor.decodeString(new byte[0], "") + file);
            }
        }

        @Override
        public void deleteRecursively(File file) throws IOException {
            // Removes the contents depth-first but leaves the directory itself; throws when the
            // path cannot be listed, such as when it is not a directory, and stops at the first
            // child that cannot be deleted.
            File[] files = file.listFiles();
            if (files == null) {
                throw new IOException(StringDecoder.StringXor.decodeString(new byte[0], "") + file);
            }
            for (File child : files) {
                if (child.isDirectory()) {
                    deleteRecursively(child);
                }
                if (!child.delete()) {
                    throw new IOException(StringDecoder.StringXor.decodeString(new byte[0], "") + child);
                }
            }
        }

        @Override
        public boolean exists(File file) {
            return file.exists();
        }

        @Override
        public long length(File file) {
            return file.length();
        }

        @Override
        public void rename(File from, File to) throws IOException {
            // The target is cleared first, so if renameTo then fails the old target is already
            // gone.
            delete(to);
            if (!from.renameTo(to)) {
                throw new IOException(StringDecoder.StringXor.decodeString(new byte[0], "") + from + StringDecoder.StringXor.decodeString(new byte[0], "") + to);
            }
        }
    };

    boolean exists(File file);

    long length(File file);

    Source openRead(File file) throws FileNotFoundException;

    Sink openWrite(File file) throws FileNotFoundException;

    void delete(File file) throws IOException;

    void rename(File from, File to) throws IOException;

    void deleteRecursively(File file) throws IOException;

    Sink openAppend(File file) throws FileNotFoundException;
}
