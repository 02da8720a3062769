/*
 * Serves one JSON file, read at start, over HTTP on 127.0.0.1. handle merges the query, then a
 * POSTed form body, then the members of any json parameter into one map, with later values
 * overriding earlier ones, and takes the route from r on / or /index.php. answer picks rows of the
 * named event, or of all events when no id is given, and each filter that matches sees passes when
 * absent. Any .png path or the exibirFoto route gets one 8×8 PNG built at start, and an unknown
 * route or item gets 404. comentar appends to the in-memory data, so a posted comment appears in
 * later reads until the server stops.
 */
package com.solvavik.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the app's API server (the https://…/index.php?r=ROUTE endpoints), for tests and the start command.
 * A small HTTP server on 127.0.0.1 that answers every route the app calls from a JSON data file:
 * {"tipos":[T…], "eventos":{"7":{"universidades":[U…], "modalidades":[M…], "locais":[L…], "jogos":[G…],
 * "disputas":[S…], "comentarios":[C…], "estatisticas":[E…], "versoes":[V…]}}}.
 * Games in "jogos" are the full detailed ones; list routes strip the detail-only fields.
 * Posted comments are kept in memory.
 */
public class ApiServer {

    /** Fields only the detailed game (site/tempoReal) carries. */
    private static final String[] DETAIL_FIELDS = {"times", "tiposMarcacao", "lances", "transmissao"};

    private final HttpServer mServer;
    private final JsonObject mData;
    private final byte[] mPhoto;

    private ApiServer(HttpServer server, JsonObject data, byte[] photo) {
        mServer = server;
        mData = data;
        mPhoto = photo;
    }

    /** Starts the server on the given port (0 = a free one) with the data of the given file. */
    public static ApiServer start(int port, File dataFile) {
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++)
                for (int y = 0; y < 8; y++)
                    image.setRGB(x, y, 0x3f51b5);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            final ApiServer api = new ApiServer(server, data, png.toByteArray());
            server.createContext("/", api::handle);
            server.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod()))
            parseForm(readBody(ex.getRequestBody()), p);
        if (p.containsKey("json")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(p.get("json")).getAsJsonObject().entrySet())
                p.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
        }
        String path = ex.getRequestURI().getPath();
        String route = "/".equals(path) || "/index.php".equals(path) ? p.get("r") : null;
        JsonElement answer = answer(route, p);
        // player photos, and the logos and photos the data's URLs name
        if ("jogador/exibirFoto".equals(route) || path.endsWith(".png"))
            send(ex, 200, "image/png", mPhoto);
        else if (answer == null)
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The answer of a route, null when the route or the asked item is unknown. */
    private JsonElement answer(String route, Map<String, String> p) {
        if (route == null)
            return null;
        switch (route) {
            case "evento/getUniversidades":
                return list(p.get("id"), "universidades");
            case "evento/getModalidades":
                return wrap("modalidades", list(p.get("id"), "modalidades"));
            case "local/getLocais":
                return list(p.get("eventoID"), "locais");
            case "tipomarcacao/getTipos":
                return mData.has("tipos") ? mData.get("tipos") : new JsonArray();
            case "eventoApp/getVersions":
                return list(p.get("eventoID"), "versoes");
            case "site/resultados":
                return resultados(p);
            case "eventoModalidade/getClassificacaoGrupos":
                return grupos(p.get("ID"));
            case "evento/getDisputas": {
                JsonArray out = new JsonArray();
                for (JsonElement s : list(p.get("id"), "disputas"))
                    if (!"true".equals(p.get("aovivo_")) || "ANDAMENTO".equals(str(s, "status")))
                        out.add(s);
                return out;
            }
            case "eventoComentario/getComentarios": {
                JsonArray out = new JsonArray();
                for (JsonElement c : list(p.get("eventoID"), "comentarios"))
                    if (matches(p, "jogoID", str(c, "jogoID")) && matches(p, "evtModID", str(c, "evtModID")))
                        out.add(c);
                return out;
            }
            case "eventoComentario/comentar":
                return comentar(p);
            case "site/tempoReal":
                for (JsonElement g : list(p.get("eventoID"), "jogos"))
                    if (str(g, "ID").equals(p.get("jogoID")))
                        return g;
                return null;
            case "evento/getEstatisticasGerais":
                return wrap("estatisticas", list(p.get("eventoID"), "estatisticas"));
            default:
                return null;
        }
    }

    /** Game rows of the event(s) that pass every filter given. */
    private JsonArray resultados(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement g : list(p.get("eventoID"), "jogos")) {
            String uni1 = str(g.getAsJsonObject().get("uni1"), "ID"), uni2 = str(g.getAsJsonObject().get("uni2"), "ID");
            if ((matches(p, "universidadeID", uni1) || matches(p, "universidadeID", uni2))
                    && (matches(p, "modalidadeID", str(g, "evtModID")) || matches(p, "modalidadeID", str(g, "modalidadeID")))
                    && matches(p, "ginasioID", str(g, "ginasioID")) && matches(p, "divisaoID", str(g, "divisaoID"))
                    && matches(p, "evtModID", str(g, "evtModID")) && matches(p, "jogoID", str(g, "ID"))
                    && (!"true".equals(p.get("aovivo_")) || "ANDAMENTO".equals(str(g, "status"))))
                out.add(row(g));
        }
        return out;
    }

    /** One group per `grupo` of the evtModID's games: universities with points (3 a win, 1 a draw) and games. */
    private JsonArray grupos(String evtModId) {
        Map<String, JsonObject> groups = new TreeMap<>();
        for (JsonElement g : list(null, "jogos")) {
            String grupo = str(g, "grupo");
            if (grupo.isEmpty() || !str(g, "evtModID").equals(evtModId))
                continue;
            JsonObject group = groups.get(grupo);
            if (group == null) {
                group = new JsonObject();
                group.addProperty("ID", String.valueOf(groups.size() + 1));
                group.addProperty("nome", "Grupo " + grupo);
                group.add("universidades", new JsonObject());
                group.add("jogos", new JsonArray());
                groups.put(grupo, group);
            }
            group.getAsJsonArray("jogos").add(row(g));
            JsonObject unis = group.getAsJsonObject("universidades");
            JsonElement res = g.getAsJsonObject().get("resultado");
            boolean done = "FINALIZADO".equals(str(g, "status")) && res != null && res.isJsonObject();
            for (String side : new String[]{"uni1", "uni2"}) {
                JsonElement u = g.getAsJsonObject().get(side);
                if (u == null || !u.isJsonObject())
                    continue;
                String id = str(u, "ID");
                if (!unis.has(id)) {
                    JsonObject copy = u.getAsJsonObject().deepCopy();
                    copy.addProperty("pontos", 0);
                    unis.add(id, copy);
                }
                if (done) {
                    String winner = str(res, "vencedorID");
                    int pts = winner.isEmpty() ? 1 : winner.equals(id) ? 3 : 0;
                    JsonObject uni = unis.getAsJsonObject(id);
                    uni.addProperty("pontos", uni.get("pontos").getAsInt() + pts);
                }
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject group : groups.values()) {
            JsonArray unis = new JsonArray();
            for (Map.Entry<String, JsonElement> e : group.getAsJsonObject("universidades").entrySet())
                unis.add(e.getValue());
            group.add("universidades", unis);
            out.add(group);
        }
        return out;
    }

    /** Keeps a posted comment (ID, date = now) in the event's comments. */
    private JsonElement comentar(Map<String, String> p) {
        JsonObject evento = evento(p.get("eventoID"));
        if (evento == null)
            return null;
        if (!evento.has("comentarios"))
            evento.add("comentarios", new JsonArray());
        JsonArray comentarios = evento.getAsJsonArray("comentarios");
        int id = 0;
        for (JsonElement c : comentarios)
            id = Math.max(id, Integer.parseInt(str(c, "ID")));
        JsonObject c = new JsonObject();
        c.addProperty("ID", String.valueOf(id + 1));
        for (String key : new String[]{"eventoID", "jogoID", "evtModID", "usuario", "foto", "comentario"})
            c.addProperty(key, p.containsKey(key) ? p.get(key) : "");
        c.addProperty("data", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        comentarios.add(c);
        return wrap("success", new JsonPrimitive(true));
    }

    private JsonObject evento(String id) {
        JsonObject eventos = mData.getAsJsonObject("eventos");
        return id != null && eventos.has(id) ? eventos.getAsJsonObject(id) : null;
    }

    /** The `key` rows of the given event, or of every event when no id is given. */
    private JsonArray list(String eventoId, String key) {
        List<JsonObject> eventos = new ArrayList<>();
        if (eventoId == null) {
            for (Map.Entry<String, JsonElement> e : mData.getAsJsonObject("eventos").entrySet())
                eventos.add(e.getValue().getAsJsonObject());
        } else if (evento(eventoId) != null) {
            eventos.add(evento(eventoId));
        }
        JsonArray out = new JsonArray();
        for (JsonObject evento : eventos)
            if (evento.has(key))
                out.addAll(evento.getAsJsonArray(key));
        return out;
    }

    /** A game row without the detail-only fields. */
    private static JsonObject row(JsonElement game) {
        JsonObject row = game.getAsJsonObject().deepCopy();
        for (String field : DETAIL_FIELDS)
            row.remove(field);
        return row;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** True when the filter `key` is not given or equals the value. */
    private static boolean matches(Map<String, String> p, String key, String value) {
        return !p.containsKey(key) || p.get(key).equals(value);
    }

    /** The string of a member of an object, "" when absent or null. */
    private static String str(JsonElement o, String key) {
        JsonElement v = o != null && o.isJsonObject() ? o.getAsJsonObject().get(key) : null;
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }
}
