/*
 * Checks ZipExtracter.UnZipData against archives built on the fly in a temporary folder. A valid
 * zip holding a page JSON and an image in a subfolder must be unpacked byte for byte into a
 * type-id/page-id folder under Constants.structureFilePath. A file that is not a zip must make the
 * method return false. Each test first points the static structureFilePath at a fresh temporary
 * folder, so the two tests never share output.
 */
package com.tallavex.laxman.eonsquareappplus1.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tallavex.laxman.eonsquareappplus1.constants.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ZipExtracterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void structureZipIsUnpackedWhereTheMainPageReadsIt() throws Exception {
        Constants.structureFilePath = tmp.newFolder("structure").getAbsolutePath();
        byte[] json = "{\"page\":{\"pageid\":\"4301\",\"icon\":[]}}".getBytes("UTF-8");
        // Four bytes are enough here, since only the byte-for-byte copy is compared and nothing
        // decodes the image.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        // The archive's file name carries the same type and page ids that are passed to UnZipData.
        File zip = tmp.newFile("101__4301");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("4301.json"));
            out.write(json);
            // An entry inside a subfolder checks that folders inside the archive are created on
            // extraction.
            out.putNextEntry(new ZipEntry("img/lamp_on.png"));
            out.write(png);
        }

        // With type id 101 and page id 4301, the files must land in <structureFilePath>/101/4301/.
        assertTrue(new ZipExtracter().UnZipData(zip.getAbsolutePath(), 101, 4301));

        // MainActivity reads <structureFilePath>/<typeid>/<pageid>/<pageid>.json and the images beside it.
        String dir = Constants.structureFilePath + "/101/4301/";
        assertArrayEquals(json, Files.readAllBytes(new File(dir, "4301.json").toPath()));
        assertArrayEquals(png, Files.readAllBytes(new File(dir + "img/lamp_on.png").toPath()));
    }

    @Test
    public void brokenZipIsAnsweredWithFalse() throws Exception {
        Constants.structureFilePath = tmp.newFolder("structure").getAbsolutePath();
        File notZip = tmp.newFile("101__4301");
        // An HTML error body saved under the zip's name must be reported with false, not an
        // exception.
        Files.write(notZip.toPath(), "<html>Server error</html>".getBytes("UTF-8"));

        assertFalse(new ZipExtracter().UnZipData(notZip.getAbsolutePath(), 101, 4301));
    }
}
