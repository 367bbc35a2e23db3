/*
 * Loads the station's Twitter link into a WebView, first set up through Funcoes.configuraWebView
 * with the same "Website" label the site screen passes.
 */
package br.com.seldetra.monteirofm;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class TwitterActivity extends Activity {
	// Objetos do Layout
	WebView webTwitter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_activity);

		Configuracoes config = new Configuracoes();
		Funcoes funcoes = new Funcoes();

		webTwitter = findViewById(R.id.twi_webTwitter);
		funcoes.configuraWebView(this, webTwitter, "Website");
		// The load happens only in onCreate, so each new instance of this screen fetches the link
		// again.
		webTwitter.loadUrl(config.LinkTwitterEmissora);
	}

}
