package com.lanrazo.new_pedicure.activity.check.chekpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.FileUtil;
import com.comm.util.MD5;
import com.lanrazo.new_pedicure.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The device's firmware is fetched into the cache from a file server that answers one request. */
@RunWith(AppRunner.class)
public class DeviceBlueHelpTest {

    /** Serves one response that declares {@code declared} bytes and sends {@code sent} of them, then closes. */
    private static Thread serve(ServerSocket server, int declared, int sent) {
        Thread t = new Thread(() -> {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                String line;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                }
                OutputStream out = s.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + declared + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[sent]);
                out.flush();
            } catch (Exception ignored) {
            }
        });
        t.start();
        return t;
    }

    /** Downloads the firmware as the device screen asks for it and gives the cache file it is kept as. */
    private static File fetch(int declared, int sent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.saveApplication(app);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/fw-" + sent + ".bin";
            Thread answer = serve(server, declared, sent);
            DeviceBlueHelp.saveVersionInfo(app, "QLZ-1001", url);
            answer.join(10000);
            File file = new File(FileUtil.getCachePath() + File.separator + "ver" + File.separator + MD5.getMD5("QLZ-1001" + url));
            for (int i = 0; i < 100 && !file.exists() && !new File(file.getPath() + ".part").exists(); i++) {
                Thread.sleep(50);
            }
            Thread.sleep(500); // the download ends once the server has closed
            return file;
        }
    }

    @Test
    public void aCompleteFirmwareIsKeptAndOneCutOffPartwayIsNot() throws Exception {
        assertEquals(4096, fetch(4096, 4096).length());
        assertFalse(fetch(4096, 100).exists());
    }
}
