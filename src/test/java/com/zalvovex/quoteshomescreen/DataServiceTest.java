/*
 * Tests DataService.updateData in two cases: against a DataServer serving a temporary folder, and
 * against the unreachable address that AppTestBase sets. Each call is joined, so the assertions
 * see the finished background work.
 */
package com.zalvovex.quoteshomescreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;
import com.zalvovex.quoteshomescreen.models.ResourceModel;
import com.zalvovex.quoteshomescreen.services.DataService;
import com.zalvovex.quoteshomescreen.services.LinksService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import dataserver.DataServer;

public class DataServiceTest extends AppTestBase {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Test
    public void updateDataStoresEachServedImageOnce() throws Exception {
        File folder = temporaryFolder.newFolder();
        // One name contains a space, so the encoding of the download path is exercised.
        Files.write(new File(folder, "a quote.png").toPath(), new byte[]{1, 2});
        Files.write(new File(folder, "b.png").toPath(), new byte[]{3});
        // Port 0 lets the system choose a free port, which is read back from the server's address
        // on the next line.
        HttpServer server = DataServer.start(folder, 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("dataServer", "http://localhost:" + server.getAddress().getPort() + "/").commit();
        try {
            // Running twice checks that names already stored are not inserted again: two rows
            // result, not four.
            DataService.getInstance(app).updateData().join();
            DataService.getInstance(app).updateData().join();
        } finally {
            server.stop(0);
        }

        List<ResourceModel> images = LinksService.getInstance(app).getAllImages();
        assertEquals(2, images.size());
        assertEquals("a quote.png", images.get(0).getUrl());
        assertEquals("b.png", images.get(1).getUrl());
        // Neither row has type 1, so both are treated as files rather than drawable resources.
        assertTrue(images.get(0).getType() != 1 && images.get(1).getType() != 1);
        // The bytes match, so the whole file was copied under its unencoded name.
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(app.getFilesDir(), "a quote.png").toPath()));
    }

    @Test
    public void unreachableServerStoresNothing() throws Exception {
        // The join still returns because the failed connection ends the thread through the catch
        // block, leaving the store empty.
        DataService.getInstance(app).updateData().join();

        assertEquals(0, LinksService.getInstance(app).getAllImages().size());
    }
}
