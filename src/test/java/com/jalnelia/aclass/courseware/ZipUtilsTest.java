/*
 * Checks ZipUtils.unzip on a real courseware package and on one with an entry leading out of the
 * target folder, plus PenMath's conversion of pixel offsets into fractions of a page. The package
 * bytes come from the same CoursewareEndpoints the test server serves, so the layout found here
 * matches what the courseware tests unpack.
 */
package com.jalnelia.aclass.courseware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalnelia.aclass.pen.PenMath;
import com.jalnelia.aclass.utils.ZipUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.CoursewareEndpoints;

/** Unpacking courseware packages, and the board's offset unit. */
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unpacksAPackageInItsOrder() throws Exception {
        File zip = tmp.newFile("lesson.zip");
        Files.write(zip.toPath(), CoursewareEndpoints.zip("lesson"));
        File dest = new File(tmp.getRoot(), "lesson");
        // unzip returns the written files in the order they appear in the package.
        List<File> files = ZipUtils.unzip(zip, dest);
        assertEquals(2, files.size());
        // The second entry is the index page inside the package's own top folder.
        assertEquals(new File(dest, "lesson/index.html"), files.get(1));
        assertTrue(new String(Files.readAllBytes(files.get(1).toPath())).contains("xbj_ppt://"));
    }

    @Test
    public void refusesEntriesOutsideTheFolder() throws Exception {
        File zip = tmp.newFile("evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A "../" entry would be written beside the target folder rather than inside it.
            out.putNextEntry(new ZipEntry("../evil.html"));
            out.write(1);
        }
        // Such a package yields null and nothing is written outside.
        assertNull(ZipUtils.unzip(zip, new File(tmp.getRoot(), "evil")));
        assertFalse(new File(tmp.getRoot(), "evil.html").exists());
    }

    @Test
    public void offsetsArePartsOfThePageHeight() {
        // An offset of 200 on a page of 800 is a quarter, UNIT/4; an offset of 0 stays 0.
        assertEquals(PenMath.UNIT / 4, PenMath.toRelativeOffset(800, 200));
        assertEquals(0, PenMath.toRelativeOffset(0, 200));
    }
}
