/*
 * unzip streams a zip's entries into a folder and creates folders as needed. It refuses the
 * archive as soon as an entry would land outside that folder. copy writes a stream to a file and
 * also serves the courseware downloader.
 */
package com.jalnelia.aclass.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks courseware packages. */
public final class ZipUtils {
    private ZipUtils() {
    }

    /**
     * Unpacks zip into destDir and lists what it wrote (folders and files, in the zip's order).
     * Null when an entry would land outside destDir.
     */
    public static List<File> unzip(File zip, File destDir) throws IOException {
        List<File> files = new ArrayList<>();
        // The trailing separator keeps the prefix test exact: without it, a path under /data/cw2
        // would pass for /data/cw.
        String root = destDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(destDir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named ../x fails here.
                if (!out.getCanonicalPath().startsWith(root)) {
                    // Entries already written stay on disk; only the list is lost.
                    return null;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    // ZipInputStream reports end of stream at the end of each entry, so copy reads
                    // only the current entry and leaves the zip stream open.
                    copy(in, out);
                }
                files.add(out);
            }
        }
        return files;
    }

    static void copy(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read blocks until at least one byte is available, so the loop ends only at end of
            // stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
