/*
 * Helpers shared by the screens: loading lists from the web by running a download task and
 * blocking until it ends, building a share link, showing a one-button dialog, removing accents and
 * preparing a WebView. carregarRadios runs a BuscarRadiosWeb task, and the other three loaders run
 * BuscarDadosWeb, so the loaders differ only in the task type. Every loader returns a list, never
 * null.
 */
package br.com.seldetra.monteirofm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.seldetra.buscarDadosWeb.BuscarDadosWeb;
import br.com.seldetra.buscarDadosWeb.BuscarRadiosWeb;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class Funcoes {

    public ArrayList<HashMap<String, String>> carregarRadios(String url) {
        // A new task is needed on every call because an AsyncTask instance can be executed only
        // once.
        return carregarDados(new BuscarRadiosWeb(), url);
    }

    public ArrayList<HashMap<String, String>> carregarProgramacao(String url) {
        return carregarDados(new BuscarDadosWeb(), url);
    }

    public ArrayList<HashMap<String, String>> carregarPublicidade(String url) {
        return carregarDados(new BuscarDadosWeb(), url);
    }

    public ArrayList<HashMap<String, String>> carregarNoAr(String url) {
        return carregarDados(new BuscarDadosWeb(), url);
    }

    /**
     * Executa a tarefa e espera o resultado; uma tarefa interrompida ou que falhou devolve a lista vazia
     */
    private ArrayList<HashMap<String, String>> carregarDados(AsyncTask<String, Void, ArrayList<HashMap<String, String>>> tarefa, String url) {
        try {
            // get() blocks the calling thread until doInBackground returns, so the caller waits
            // for the whole download.
            ArrayList<HashMap<String, String>> dados = tarefa.execute(url).get();
            if (dados != null)
                return dados;
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        // A null result, an interruption and an exception in the task all end here, so an empty
        // list can mean either a failure or no rows.
        return new ArrayList<HashMap<String, String>>();
    }

    /**
     * Monta o link de compartilhamento do Facebook para o site da emissora
     */
    public ArrayList<HashMap<String, String>> carregarCompartilharFacebook(String nome, String url) {
        ArrayList<HashMap<String, String>> dadosFacebook = new ArrayList<HashMap<String, String>>();
        try {
            HashMap<String, String> dados = new HashMap<String, String>();
            // Both the site URL and the name are percent-encoded, so a name such as "Rádio Um"
            // goes out as R%C3%A1dio+Um.
            dados.put("link", "https://www.facebook.com/sharer/sharer.php?u=" + URLEncoder.encode(url, "UTF-8") + "&t=" + URLEncoder.encode(nome, "UTF-8"));
            dadosFacebook.add(dados);
        } catch (UnsupportedEncodingException e) {
        }
        return dadosFacebook;
    }

    public void ShowMensagem(Activity atividade, String titulo, String mensagem) {
        new AlertDialog.Builder(atividade)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton("OK", null)
                .show();
    }

    public String retirarAcento(String texto) {
        // NFD splits an accented letter into its base letter plus a combining mark, and the regex
        // drops the marks, so "Canção" becomes "Cancao".
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * JavaScript ligado, links abertos na propria WebView e a mensagem de carregamento com o titulo ate a pagina terminar
     */
    public void configuraWebView(Activity atividade, WebView webView, String titulo) {
        webView.getSettings().setJavaScriptEnabled(true);

        // One dialog serves every page load of this WebView, because the client below keeps using
        // it.
        final ProgressDialog carregando = new ProgressDialog(atividade);
        carregando.setTitle(titulo);
        carregando.setMessage("Carregando...");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Loading the URL in the same view and returning true keeps followed links inside
                // the WebView instead of passing them to another app.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                carregando.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (carregando.isShowing())
                    carregando.dismiss();
            }
        });
    }
}
