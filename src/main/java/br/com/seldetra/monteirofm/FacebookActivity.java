/*
 * Shows the station's Facebook address in a web view. It loads station data through Configuracoes,
 * lets Funcoes.configuraWebView prepare the view, then loads config.FacebookEmissora.
 */
package br.com.seldetra.monteirofm;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

public class FacebookActivity extends Activity {
    ArrayList<HashMap<String,String>> dadosRadio;

    WebView webFacebook;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_activity);

        //Dados da Rádio
        Configuracoes config = new Configuracoes();

        //Funções
        Funcoes funcoes = new Funcoes();

        // Instância da WebBrowser
        webFacebook = findViewById(R.id.fac_webFacebook);

        // Runs before loadUrl, so whatever it sets on the view is already in place for the first
        // page load.
        funcoes.configuraWebView(this, webFacebook, "Facebook");

        webFacebook.loadUrl(config.FacebookEmissora);
    }
}
