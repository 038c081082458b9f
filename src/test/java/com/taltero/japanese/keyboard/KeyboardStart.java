package com.taltero.japanese.keyboard;

import com.sun.net.httpserver.HttpServer;

import stub.TransliterationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's keyboard start: Robolectric, the host, creates the keyboard service, starts input
 * for a text field and shows the input view, with the transliteration stand-in running. It types
 * "sushi" so that the suggestion bar shows the stand-in's candidates.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardStart {
    @Test
    public void start() throws Exception {
        HttpServer server = TransliterationServer.start(0);
        System.setProperty("transliteration.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/request");
        try {
            KeyboardHost host = new KeyboardHost();
            Screen.show(host.inputView(), "keyboard");
            host.type("sushi");
            host.waitFor(() -> Screen.texts(host.inputView()).contains("すし"));
            System.out.println("field: " + host.text());
            Screen.show(host.inputView(), "keyboard-typing");
        } finally {
            server.stop(0);
        }
    }
}
