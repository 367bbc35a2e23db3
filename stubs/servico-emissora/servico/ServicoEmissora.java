/*
 * STAND-IN for the station's web service (mobile.emissoras.example, app.emissoras.example and the
 * station's streaming link), which can't be reached here. It listens on 127.0.0.1 at a free port
 * and is reached as the JVM's HTTP proxy, so the app's URLs stay as written: it answers by path
 * and query, whatever the host. Answers are computed from the request and dados.json beside this
 * folder, as JSON arrays on one line. What it received is kept for its callers to read.
 */
package servico;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ServicoEmissora {

    private static final Path PASTA = Paths.get("stubs", "servico-emissora");
    private static final int TAMANHO_STREAM = 16384;

    /** The data read from dados.json; callers may change it before the app asks. */
    public final JSONObject dados;
    public final Map<String, Integer> audiencia = new ConcurrentHashMap<>();
    public final List<Map<String, String>> pedidos = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> recados = Collections.synchronizedList(new ArrayList<>());
    /** Path and query of every request received, in order. */
    public final List<String> requisicoes = Collections.synchronizedList(new ArrayList<>());

    /** Paths whose answers wait for soltar(), for at most 5 seconds: a slow network. */
    private final Map<String, CountDownLatch> segurados = new ConcurrentHashMap<>();

    private HttpServer servidor;
    private ExecutorService executor;

    public ServicoEmissora() throws IOException, JSONException {
        dados = new JSONObject(new String(Files.readAllBytes(PASTA.resolve("dados.json")), StandardCharsets.UTF_8));
    }

    /** Starts on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public void iniciar() throws IOException {
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool();
        servidor.setExecutor(executor);
        servidor.createContext("/", this::atender);
        servidor.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(servidor.getAddress().getPort()));
    }

    public void parar() {
        servidor.stop(0);
        executor.shutdownNow();
    }

    public void segurar(String caminho) {
        segurados.put(caminho, new CountDownLatch(1));
    }

    public void soltar() {
        segurados.values().forEach(CountDownLatch::countDown);
    }

    public JSONObject radio(String codigo) throws JSONException {
        JSONArray radios = dados.getJSONArray("radios");
        for (int i = 0; i < radios.length(); i++) {
            if (radios.getJSONObject(i).getString("codigo").equals(codigo))
                return radios.getJSONObject(i);
        }
        return null;
    }

    private void atender(HttpExchange troca) throws IOException {
        try {
            String caminho = troca.getRequestURI().getPath();
            String consulta = troca.getRequestURI().getRawQuery();
            requisicoes.add(caminho + (consulta == null ? "" : "?" + consulta));
            CountDownLatch trava = segurados.get(caminho);
            if (trava != null)
                trava.await(5, TimeUnit.SECONDS);
            Map<String, String> parametros = parametros(consulta);
            String cod = parametros.getOrDefault("cod", "");
            JSONObject radio = radio(cod);

            switch (caminho) {
                case "/Get/Radio.aspx":
                    responderJson(troca, radio == null ? new JSONArray() : new JSONArray().put(radio));
                    break;
                case "/Get/Programacao.aspx":
                    responderJson(troca, programacao(cod, Integer.parseInt(parametros.get("dia"))));
                    break;
                case "/Get/Publicidade.aspx":
                    responderJson(troca, linhasDe("publicidade", cod));
                    break;
                case "/Get/NoAr.aspx":
                    responderJson(troca, linhasDe("noar", cod));
                    break;
                case "/Set/Audiencia.aspx":
                    audiencia.merge(cod, 1, Integer::sum);
                    responderJson(troca, new JSONArray());
                    break;
                case "/Set/PedidoMusica.aspx":
                    guardar(troca, radio, pedidos, parametros);
                    break;
                case "/Set/Recado.aspx":
                    guardar(troca, radio, recados, parametros);
                    break;
                case "/Redirect.aspx":
                    troca.getResponseHeaders().set("Location", parametros.get("url"));
                    troca.sendResponseHeaders(302, -1);
                    break;
                case "/Streaming.aspx":
                    if (radio == null) {
                        troca.sendResponseHeaders(404, -1);
                    } else {
                        // silence will do: the stand-in of BASS makes no sound
                        troca.getResponseHeaders().set("Content-Type", "audio/mpeg");
                        troca.getResponseHeaders().set("icy-name", radio.getString("nome"));
                        responder(troca, new byte[TAMANHO_STREAM]);
                    }
                    break;
                default:
                    Path imagem = caminho.startsWith("/Publicidade/")
                            ? PASTA.resolve(Paths.get(caminho).getFileName()) : null;
                    if (imagem != null && Files.isRegularFile(imagem)) {
                        troca.getResponseHeaders().set("Content-Type", "image/png");
                        responder(troca, Files.readAllBytes(imagem));
                    } else {
                        troca.sendResponseHeaders(404, -1);
                    }
            }
        } catch (JSONException | InterruptedException | RuntimeException e) {
            troca.sendResponseHeaders(400, -1);
        } finally {
            troca.close();
        }
    }

    /** Weekday dia (0 Sunday to 6 Saturday) in start order; dia 10 is the programme on air now. */
    private JSONArray programacao(String cod, int dia) throws JSONException {
        LocalDateTime agora = LocalDateTime.now();
        String hora = String.format("%02d:%02d", agora.getHour(), agora.getMinute());
        boolean noAr = dia == 10;
        if (noAr)
            dia = agora.getDayOfWeek().getValue() % 7;

        List<JSONObject> linhas = new ArrayList<>();
        JSONArray todos = linhasDe("programacao", cod);
        for (int i = 0; i < todos.length(); i++) {
            JSONObject programa = todos.getJSONObject(i);
            if (!programa.getString("dias").contains(String.valueOf(dia)))
                continue;
            if (noAr && !(programa.getString("inicio").compareTo(hora) <= 0 && hora.compareTo(programa.getString("fim")) < 0))
                continue;
            linhas.add(new JSONObject().put("nome", programa.getString("nome"))
                    .put("inicio", programa.getString("inicio")).put("fim", programa.getString("fim")));
        }
        linhas.sort((a, b) -> a.optString("inicio").compareTo(b.optString("inicio")));
        return new JSONArray(linhas);
    }

    private JSONArray linhasDe(String tabela, String cod) throws JSONException {
        JSONArray linhas = dados.getJSONObject(tabela).optJSONArray(cod);
        return linhas == null ? new JSONArray() : linhas;
    }

    /** Keeps a request or a message with its fields and answers it as one row; an unknown station is refused. */
    private void guardar(HttpExchange troca, JSONObject radio, List<Map<String, String>> lista,
                         Map<String, String> parametros) throws IOException {
        if (radio == null) {
            troca.sendResponseHeaders(404, -1);
            return;
        }
        lista.add(parametros);
        responderJson(troca, new JSONArray().put(new JSONObject(parametros)));
    }

    private static Map<String, String> parametros(String consulta) throws UnsupportedEncodingException {
        Map<String, String> parametros = new HashMap<>();
        if (consulta != null) {
            for (String par : consulta.split("&")) {
                int igual = par.indexOf('=');
                if (igual > 0)
                    parametros.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"),
                            URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
            }
        }
        return parametros;
    }

    private static void responderJson(HttpExchange troca, JSONArray linhas) throws IOException {
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        responder(troca, (linhas.toString() + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void responder(HttpExchange troca, byte[] corpo) throws IOException {
        troca.sendResponseHeaders(200, corpo.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(corpo);
        }
    }
}
