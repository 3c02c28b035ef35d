/*
 * Tests Updates.VerifyingMD5 and Updates.UnZip on zip archives built in memory. It checks the MD5
 * comparison, unpacking into updates/<name>, the directory Updates.getVersionDirectory reports
 * afterwards, skipping an entry whose path leaves that directory, and creating parent folders for
 * files listed without folder entries. Files are written under the working directory.
 */
package ua.com.cyderio.nbfiloader;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;

class UpdatesTest {

    /**
     * Arguments come in pairs of entry name and text. A null text gives an entry with no data,
     * which is used for folder names ending in "/".
     */
    private static byte[] zip(String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zout = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zout.putNextEntry(new ZipEntry(namesAndTexts[i]));
                if (namesAndTexts[i + 1] != null) {
                    zout.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                }
                zout.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    void verifiedArchiveIsUnpackedIntoItsVersionDirectory() throws IOException {
        // "../outside.txt" would resolve to updates/outside.txt, beside the version folder, which
        // the last assertion checks is never written.
        byte[] archive = zip("lib/", null, "lib/a.txt", "library", "nbfi.dat", "jar", "../outside.txt", "x");
        String md5 = DigestUtils.md5Hex(archive);

        assertTrue(Updates.VerifyingMD5(new ByteArrayInputStream(archive), md5.toLowerCase()));
        // A well-formed 32-digit value that differs from the archive's MD5 is rejected.
        assertFalse(Updates.VerifyingMD5(new ByteArrayInputStream(archive), "00112233445566778899AABBCCDDEEFF"));

        new File("updates").mkdir(); // as DownloadFile makes it before unpacking
        // UnZip reads the stream as given and does no checksum check of its own.
        assertTrue(Updates.UnZip(new ByteArrayInputStream(archive), "nbfi-2.0"));
        File dir = new File(Updates.getVersionDirectory());
        assertEquals(new File("updates", "nbfi-2.0").getCanonicalPath(), dir.getCanonicalPath());
        assertEquals("jar", Files.readString(new File(dir, "nbfi.dat").toPath()));
        assertEquals("library", Files.readString(new File(dir, "lib/a.txt").toPath()));
        assertFalse(new File("updates", "outside.txt").exists(), "an entry leaving the version directory is skipped");

        // an archive that lists no folder entries: the folders of its files are made
        assertTrue(Updates.UnZip(new ByteArrayInputStream(zip("nbfi.dat", "jar", "lib/ext/b.txt", "nested")), "nbfi-2.1"));
        // getVersionDirectory now reports nbfi-2.1, the directory of the latest UnZip call.
        assertEquals("nested", Files.readString(new File(Updates.getVersionDirectory(), "lib/ext/b.txt").toPath()));
    }
}
