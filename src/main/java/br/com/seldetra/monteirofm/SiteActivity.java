/*
 * Shows the station's mobile website in a WebView beneath a title holding the station name; both
 * values come from a fresh Configuracoes instance.
 */
package br.com.seldetra.monteirofm;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class SiteActivity extends Activity {

	// Objetos do Layout
	TextView lblTitulo;
	WebView webSite;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_activity);

		Configuracoes config = new Configuracoes();
		Funcoes funcoes = new Funcoes();

		lblTitulo = findViewById(R.id.sit_lblTitulo);
		lblTitulo.setText(config.NomeEmissora);

		webSite = findViewById(R.id.sit_webSite);
		// Setup runs before loadUrl, so whatever configuraWebView applies is already in place when
		// the first page loads.
		funcoes.configuraWebView(this, webSite, "Website");
		webSite.loadUrl(config.UrlMobileEmissora);
	}

}
