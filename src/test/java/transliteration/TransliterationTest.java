package transliteration;

import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;
import com.taltero.japanese.keyboard.KeyboardHost;
import com.taltero.japanese.keyboard.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import app.keyboard.settings.KeyboardPrefs;
import stub.TransliterationServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TransliterationTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startStandIn() throws Exception {
        // Port 0 lets the system pick a free port; pointAt reads the port actually bound.
        server = TransliterationServer.start(0);
        pointAt(server);
    }

    @After
    public void stopStandIn() {
        server.stop(0);
        // Clearing the property keeps a stopped server's URL from reaching the next test.
        System.clearProperty("transliteration.url");
    }

    private static void pointAt(HttpServer server) {
        System.setProperty("transliteration.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/request");
    }

    /**
     * Reads the bar as it is now, without waiting; callers wait first when they expect words.
     */
    private static List<String> bar(KeyboardHost host) {
        LinearLayout bar = host.find(R.id.ll_suggessions);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            words.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return words;
    }

    private static void networkOff() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app sees the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Live request threads that were not running before. */
    private static long newQueueThreads(Set<Thread> before) {
        // Threads are compared by identity with the snapshot, so dispatchers from earlier tests
        // that are still alive are not counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && !before.contains(t)).count();
    }

    @Test
    public void typedWordShowsKanaCandidatesAndATapCommitsOne() throws Exception {
        KeyboardHost host = new KeyboardHost();
        host.type("sushi");
        host.waitFor(() -> bar(host).contains("\u3059\u3057"));
        // The server lists hiragana before katakana; tapping the first candidate commits it
        // followed by a space.
        assertEquals(Arrays.asList("\u3059\u3057", "\u30b9\u30b7"), bar(host));
        ((LinearLayout) host.find(R.id.ll_suggessions)).getChildAt(0).performClick();
        assertEquals("\u3059\u3057 ", host.text());
    }

    @Test
    public void spaceConvertsTheWordAndStoresThePair() throws Exception {
        // The thread snapshot is taken before the host exists, so only the request threads this
        // test starts can count.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        KeyboardHost host = new KeyboardHost();
        host.type("konnichiwa ");
        host.waitFor(() -> host.text().startsWith("\u3053"));
        assertEquals("\u3053\u3093\u306b\u3061\u306f ", host.text());
        // The saved pair is looked up by the romaji word as typed.
        assertEquals("\u3053\u3093\u306b\u3061\u306f", new TransliterationDatabase(app).open().lookupTransliteration("konnichiwa"));
        host.waitFor(() -> newQueueThreads(before) == 0);
        assertEquals(0, newQueueThreads(before)); // each request's threads end with it
    }

    @Test
    public void spaceInsideTextConvertsOnlyTheWordAsTyped() throws Exception {
        KeyboardHost host = new KeyboardHost();
        host.field.setText("abc");
        host.field.setSelection(0);
        // The cursor is at 0, so only "a'i" before it is converted, apostrophe kept, and "abc"
        // after the cursor stays as it was.
        host.type("a'i ");
        host.waitFor(() -> host.text().startsWith("\u3042"));
        assertEquals("\u3042'\u3044 abc", host.text());
        networkOff();
        // Offline, the same word must be converted from the pair saved by the first request.
        host.type("a'i ");
        assertEquals("\u3042'\u3044 \u3042'\u3044 abc", host.text());
    }

    @Test
    public void newerStoreVersionStartsTheTableAfresh() {
        new TransliterationDatabase(app).open().saveTransliteration("sushi", "\u3059\u3057");
        TransliterationDbHelper newer = new TransliterationDbHelper(app, "DICTIONARY.db", null, 2);
        // A helper at version 2 on the same DICTIONARY.db is expected to start TRANS_TABLE empty,
        // dropping the pair just saved.
        assertEquals(0, DatabaseUtils.queryNumEntries(newer.getWritableDatabase(), "TRANS_TABLE"));
    }

    @Test
    public void offlineSpaceConvertsFromTheStoreAndLeavesNewWords() throws Exception {
        new TransliterationDatabase(app).open().saveTransliteration("konnichiwa", "\u3053\u3093\u306b\u3061\u306f");
        networkOff();
        KeyboardHost host = new KeyboardHost();
        host.type("konnichiwa ");
        // Offline, the saved pair converts "konnichiwa", while "sayonara", which has no saved
        // pair, stays as typed.
        assertEquals("\u3053\u3093\u306b\u3061\u306f ", host.text());
        host.type("sayonara ");
        assertEquals("\u3053\u3093\u306b\u3061\u306f sayonara ", host.text());
    }

    @Test
    public void switchTurnsItOffAndOnAndIsKept() throws Exception {
        KeyboardHost host = new KeyboardHost();
        // The click is expected to switch the saved setting off, so transliteration starts out on
        // here.
        host.find(R.id.ll_transliteration).performClick();
        assertFalse(new KeyboardPrefs(app).getTransliteration());
        host.type("sushi ");
        // A conversion that must not happen cannot be waited for, so the test sleeps, runs pending
        // tasks, then asserts the text is unchanged.
        Thread.sleep(200);
        KeyboardHost.idle();
        assertEquals("sushi ", host.text());
        assertFalse(bar(host).contains("\u3059\u3057"));

        KeyboardHost restarted = new KeyboardHost();
        // A host built afterwards reads the off setting and shows the disable drawable on its
        // switch.
        assertEquals(R.drawable.disable, shadowOf(((ImageView) restarted.find(R.id.iv_switch)).getDrawable()).getCreatedFromResId());
        restarted.find(R.id.ll_transliteration).performClick();
        assertTrue(new KeyboardPrefs(app).getTransliteration());
        restarted.type("sushi ");
        restarted.waitFor(() -> restarted.text().startsWith("\u3059"));
        assertEquals("\u3059\u3057 ", restarted.text());
    }

    @Test
    public void replyThatIsNotACandidateListLeavesTheWordAsTyped() throws Exception {
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            // The reply has status 200 but carries no candidate list, so the typed word must be
            // left as it is.
            byte[] body = "[\"FAILED_TO_PARSE\"]".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        broken.start();
        pointAt(broken);
        try {
            KeyboardHost host = new KeyboardHost();
            host.type("sushi ");
            Thread.sleep(200);
            KeyboardHost.idle();
            assertEquals("sushi ", host.text());
        } finally {
            broken.stop(0);
        }
    }
}
