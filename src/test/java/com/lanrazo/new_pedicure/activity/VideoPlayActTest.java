package com.lanrazo.new_pedicure.activity;

import android.app.Activity;

import com.comm.androidview.BaseAct;
import com.gsy.widget.SampleCoverVideo;
import com.lanrazo.new_pedicure.AppRunner;
import com.lanrazo.new_pedicure.R;
import com.lanrazo.new_pedicure.activity.login.LoginTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Opening a video, as the app's messages do. */
@RunWith(AppRunner.class)
public class VideoPlayActTest {

    @Test
    public void videoIsDownloadedToItsLocalPathAndThenPlayedFromThere() throws Exception {
        byte[] video = "not really a video".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back when the remote address is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v.mp4", ex -> {
            // The length is the exact byte count, so the client receives the body as complete.
            ex.sendResponseHeaders(200, video.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        try {
            File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
            String remote = "http://127.0.0.1:" + server.getAddress().getPort() + "/v.mp4";
            Activity host = Screens.host();
            VideoPlayAct.open(host, null, remote, local.getPath());
            BaseAct act = Screens.start(Screens.next(host));
            SampleCoverVideo player = act.findViewById(R.id.video_item_player);
            // The download runs off the main thread, so the test polls until the player switches
            // to the local file; the assertion below makes a timeout fail.
            LoginTest.waitFor(() -> ("file://" + local.getPath()).equals(player.getUrl()));
            assertEquals("file://" + local.getPath(), player.getUrl());
            assertArrayEquals(video, Files.readAllBytes(local.toPath()));
        } finally {
            // The server is stopped in finally, so the port is released even when an assertion
            // fails.
            server.stop(0);
        }
    }
}
