/*
 * Fills the about screen's five labels with the station's name, city and state, phone, e-mail and
 * site, read from a new Configuracoes instance when the activity is created.
 */
package br.com.seldetra.monteirofm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SobreActivity extends Activity {

	// Objetos do Layout
	TextView lblNome;
	TextView lblCidadeEstado;
	TextView lblFone;
	TextView lblEmail;
	TextView lblSite;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sobre_activity);

		Configuracoes config = new Configuracoes();

		// The views exist only after setContentView, so these lookups must come after it.
		lblNome = findViewById(R.id.sob_lblNome);
		lblCidadeEstado = findViewById(R.id.sob_lblCidadeEstado);
		lblFone = findViewById(R.id.sob_lblFone);
		lblEmail = findViewById(R.id.sob_lblEmail);
		lblSite = findViewById(R.id.sob_lblSite);

		lblNome.setText(config.NomeEmissora);
		lblCidadeEstado.setText(config.CidadeEstado);
		lblFone.setText(config.FoneEmissora);
		lblEmail.setText(config.EmailContatoEmissora);
		lblSite.setText(config.UrlEmissora);
	}

}
