/*
 * Checks that TemplateLoader builds intro and outro templates from remote config entry 11 on a
 * StandInServer. publish stores JSON there with an HTTP PUT, template builds one entry with
 * identical horizontal and vertical sides, and load runs each loader call on another thread and
 * waits for it. The tests check sorting by order, parsed element fields and type, and that an
 * absent, malformed or intro-less config yields null.
 */
package com.brivilin.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.brivilin.recorder.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class TemplateLoaderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Loads as the app does: off the main thread, which may wait on the server. */
    private static List<VideoTemplate> load(Callable<List<VideoTemplate>> loader) throws Exception {
        // Each call gets a fresh single-thread executor; get blocks until the loader finishes, and
        // a loader exception comes back wrapped in ExecutionException and fails the test.
        return Executors.newSingleThreadExecutor().submit(loader).get();
    }

    /** Sets remote config entry 11 the way the config console does. */
    private void publish(String json) throws IOException {
        // The response is closed at once; only the stored config matters.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "config/11")
                .put(RequestBody.create(MediaType.get("application/json"), json)).build()).execute().close();
    }

    private static String template(String name, int order) {
        // Each side has two elements: "title", with a frame and order 2, and "no frame", without a
        // frame.
        String side = "{\"imageUrl\":\"http://img/" + name + "\",\"elements\":[{\"name\":\"title\",\"order\":2,"
                + "\"frame\":{\"width\":0.5,\"top\":0.1,\"left\":0.2},"
                + "\"text\":{\"gravity\":17,\"size\":24,\"color\":\"#FFFFFF\",\"lineSpacing\":1.2}},"
                + "{\"name\":\"no frame\",\"text\":{\"gravity\":17,\"size\":24,\"color\":\"#FFFFFF\",\"lineSpacing\":1}}]}";
        // Both orientations reuse the same side, so horizontal and vertical elements match.
        return "{\"templateName\":\"" + name + "\",\"order\":" + order + ",\"horizontal\":" + side + ",\"vertical\":" + side + "}";
    }

    @Test
    public void templatesComeSortedByOrderFromTheServersConfig() throws Exception {
        // Intros are published out of order, 3 before 1, so a correct result shows the loader
        // sorts them.
        publish("{\"intro\":[" + template("late", 3) + "," + template("first", 1) + "],\"outro\":[" + template("end", 1) + "]}");

        List<VideoTemplate> intros = load(() -> TemplateLoader.loadIntroTemplates(app));
        assertEquals(2, intros.size());
        assertEquals("first", intros.get(0).templateName);
        assertEquals("late", intros.get(1).templateName);
        // Only "title" survives of the two elements, so the element without a frame is dropped.
        assertEquals(1, intros.get(0).hElements.size());
        assertEquals(0.5f, intros.get(0).hElements.get(0).frame.width, 0f);
        // Outro templates come back with templateType 1.
        assertEquals(1, load(() -> TemplateLoader.loadOutroTemplates(app)).get(0).templateType);
    }

    @Test
    public void badOrMissingConfigGivesNull() throws Exception {
        // Before anything is published there is no config, so the loader returns null.
        assertNull(load(() -> TemplateLoader.loadIntroTemplates(app)));
        // Truncated JSON fails to parse and also gives null.
        publish("{\"intro\": [");
        assertNull(load(() -> TemplateLoader.loadIntroTemplates(app)));
        // A config holding only outros has no intro list, so intros come back null.
        publish("{\"outro\":[" + template("end", 1) + "]}");
        assertNull(load(() -> TemplateLoader.loadIntroTemplates(app)));
    }
}
