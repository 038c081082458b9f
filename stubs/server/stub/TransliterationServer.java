/*
 * Stand-in for the outside transliteration server that the keyboard asks for Japanese candidates.
 * It answers POST .../request?ime=transliteration_en_ja&text=WORD on 127.0.0.1 in the JSON form
 * the keyboard reads, ["SUCCESS",[["WORD",["hiragana","katakana"]]]], converting the romaji of
 * WORD with a romaji table (hiragana, then katakana; a closing "wa" is also offered first as the
 * particle は). Start: java stubs/server/stub/TransliterationServer.java [port] (8765).
 */
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class TransliterationServer {
    private static final String TABLE =
            "a あ i い u う e え o お ka か ki き ku く ke け ko こ sa さ shi し si し su す se せ so そ "
            + "ta た chi ち ti ち tsu つ tu つ te て to と na な ni に nu ぬ ne ね no の ha は hi ひ fu ふ hu ふ "
            + "he へ ho ほ ma ま mi み mu む me め mo も ya や yu ゆ yo よ ra ら ri り ru る re れ ro ろ "
            + "wa わ wo を ga が gi ぎ gu ぐ ge げ go ご za ざ ji じ zi じ zu ず ze ぜ zo ぞ da だ di ぢ du づ "
            + "de で do ど ba ば bi び bu ぶ be べ bo ぼ pa ぱ pi ぴ pu ぷ pe ぺ po ぽ "
            + "kya きゃ kyu きゅ kyo きょ sha しゃ shu しゅ sho しょ cha ちゃ chu ちゅ cho ちょ "
            + "nya にゃ nyu にゅ nyo にょ hya ひゃ hyu ひゅ hyo ひょ mya みゃ myu みゅ myo みょ "
            + "rya りゃ ryu りゅ ryo りょ gya ぎゃ gyu ぎゅ gyo ぎょ ja じゃ ju じゅ jo じょ "
            + "bya びゃ byu びゅ byo びょ pya ぴゃ pyu ぴゅ pyo ぴょ - ー";
    private static final Map<String, String> KANA = new HashMap<>();

    static {
        String[] pairs = TABLE.split(" ");
        for (int i = 0; i < pairs.length; i += 2) {
            KANA.put(pairs[i], pairs[i + 1]);
        }
    }

    /** Romaji to hiragana; what the table does not hold stays as it is. */
    static String toHiragana(String romaji) {
        String text = romaji.toLowerCase();
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (i + 1 < text.length() && c == text.charAt(i + 1) && "aiueon".indexOf(c) < 0 && Character.isLetter(c)) {
                out.append('っ');
                i++;
                continue;
            }
            if (c == 'n' && i + 1 < text.length() && text.charAt(i + 1) == 'n') {
                // "nn" is ん; before a vowel or y the second n starts the next syllable (konnichi)
                out.append('ん');
                i += i + 2 < text.length() && "aiueoy".indexOf(text.charAt(i + 2)) >= 0 ? 1 : 2;
                continue;
            }
            String kana = null;
            int length = 3;
            for (; length > 0 && kana == null; length--) {
                kana = i + length <= text.length() ? KANA.get(text.substring(i, i + length)) : null;
            }
            if (kana != null) {
                out.append(kana);
                i += length + 1;
            } else if (c == 'n') {
                out.append('ん');
                i++;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    static String toKatakana(String hiragana) {
        StringBuilder out = new StringBuilder();
        for (char c : hiragana.toCharArray()) {
            out.append(c >= 'ぁ' && c <= 'ゖ' ? (char) (c + 0x60) : c);
        }
        return out.toString();
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String text = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("text=")) {
                    text = URLDecoder.decode(param.substring(5), StandardCharsets.UTF_8.name()).trim();
                }
            }
            String hiragana = toHiragana(text);
            String candidates = json(hiragana) + "," + json(toKatakana(hiragana));
            if (hiragana.length() > 1 && hiragana.endsWith("わ")) {
                // a closing "wa" is most often the particle, written は (konnichiwa, konbanwa)
                candidates = json(hiragana.substring(0, hiragana.length() - 1) + "は") + "," + candidates;
            }
            String reply = "[\"SUCCESS\",[[" + json(text) + ",[" + candidates + "]]]]";
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Transliteration stand-in on http://127.0.0.1:" + port + "/request");
    }
}
