/*
 * Starts a JDK HttpServer on the loopback address before each test, serving a fixed body at one
 * path, and stops it afterwards. The test checks that DownLoadFile saves a served file in the
 * public Downloads directory as the given name plus ".pdf", and saves nothing for a path the
 * server does not handle. download() returns only the expected location, and the assertions decide
 * whether a file is there.
 */
package com.dorvizo.baoxian.utils.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownLoadFileTest {
    private static final byte[] BODY = "%PDF-1.4 policy P-1024".getBytes();

    private HttpServer server;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/policy.pdf", exchange -> {
            // Announcing BODY.length as the content length sends a fixed-length response.
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    private File download(String path, String name) {
        DownLoadFile file = new DownLoadFile();
        // The URL is built from the port that was actually bound.
        file.setDownLoadFileUrl("http://127.0.0.1:" + server.getAddress().getPort() + path);
        file.setDownLoadFileName(name);
        file.setDownLoadFileType("pdf");
        file.downLoadFile();
        // The file is read right after downLoadFile returns, so the assertions rely on the write
        // having finished by then.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name + ".pdf");
    }

    @Test
    public void savesTheBodyInDownloadsAndNothingForAMissingFile() throws IOException {
        assertArrayEquals(BODY, Files.readAllBytes(download("/files/policy.pdf", "policy").toPath()));

        // The server has no context for this path, so the request fails and no file may appear
        // under the name.
        assertFalse(download("/files/missing.pdf", "missing").exists());
    }
}
