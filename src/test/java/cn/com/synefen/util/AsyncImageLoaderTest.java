package cn.com.synefen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.com.synefen.StartApp;
import cn.com.synefen.theme.update.parser.ThemeStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * NATIVE graphics mode makes Bitmap.compress and decoding produce real pixels, which the loader
 * has to read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncImageLoaderTest {

    /**
     * Every delivery is recorded in order, null results included, so a test can count callbacks as
     * well as check them.
     */
    private final List<Bitmap> loaded = new ArrayList<Bitmap>();
    private final AsyncImageLoader.ImageCallback callback = new AsyncImageLoader.ImageCallback() {
        @Override
        public void onLoaded(String url, Bitmap bitmap) {
            loaded.add(bitmap);
        }

        @Override
        public void onProgress(String url, int total, int curProgress) {
        }
    };

    @Before
    public void setUp() throws Exception {
        StartApp.prepareHost();
        // Each test starts with an empty cache, so a bitmap from an earlier test cannot answer a
        // load.
        AsyncImageLoader.clearCache();
    }

    @Test
    public void withoutNetworkALocalFileLoadsOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No active network: a local path must still load. Exactly one callback is expected, so an
        // extra null delivered before the bitmap would fail the size check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        File file = new File(app.getFilesDir(), "local.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        AsyncImageLoader.loadBitmapInto(callback, null, file.getPath(), 0, 0);
        waitFor(() -> loaded.size() > 0 && loaded.get(loaded.size() - 1) != null);
        assertEquals(1, loaded.size());
        assertNotNull(loaded.get(0));
    }

    @Test
    public void aDroppedDownloadLeavesNoCachedFile() throws Exception {
        // Port 0 takes any free port, and binding to loopback keeps the server local.
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket socket = server.accept();
                        InputStream in = socket.getInputStream();
                        // Reads until a '\n' is followed by '\r', which is the blank line that
                        // ends the request headers.
                        while (in.read() != '\n' || in.read() != '\r') {
                        }
                        OutputStream out = socket.getOutputStream();
                        // The response promises 4000 bytes but sends only 1500.
                        out.write("HTTP/1.1 200 OK\r\nContent-Length: 4000\r\n\r\n".getBytes());
                        out.write(new byte[1500]);
                        out.flush();
                        // The pause lets the client start reading the short body.
                        Thread.sleep(300);
                        // Linger 0 makes close send a reset, so the client sees a broken transfer
                        // rather than a clean end of stream.
                        socket.setSoLinger(true, 0);
                        socket.close();
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        String url = "http://127.0.0.1:" + server.getLocalPort() + "/cover.png";
        AsyncImageLoader.loadBitmapInto(callback, null, url, 0, 0);
        waitFor(() -> loaded.size() > 0);
        server.close();
        assertEquals(null, loaded.get(0));
        // A failed download must leave no partial file under the cache path.
        assertFalse(new File(ThemeStorage.getCachedImagePath(url)).exists());
    }

    @Test
    public void executeGetShutsDownTheClientItReplaces() throws Exception {
        // The theme.list.url system property must name a server that serves this path.
        String url = System.getProperty("theme.list.url") + "/theme/101/cover.png";
        // The entity is consumed so the connection is released before the next call.
        EntityUtils.consume(HttpHelper.executeGet(url).getEntity());
        // Reads the private static field as it stands. The second executeGet must replace it and
        // shut this client down.
        HttpClient first = ReflectionHelpers.getStaticField(HttpHelper.class, "client");
        EntityUtils.consume(HttpHelper.executeGet(url).getEntity());
        try {
            first.execute(new HttpGet(url));
            fail("the first client still runs");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("shut down"));
        } finally {
            // Shuts the client down so later tests never inherit a live one.
            HttpHelper.shutdownClient();
        }
    }

    /**
     * Never fails on its own: after 15 s it returns, and the assertions that follow report the
     * failure. Each round sleeps so the worker can run, then idles the main looper so posted
     * callbacks are delivered.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
