package br.com.seldetra.monteirofm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import br.com.seldetra.buscarDadosWeb.EnviarRecadosWeb;

import java.util.ArrayList;
import java.util.HashMap;

public class RecadosActivity extends Activity {

	// Objetos do Layout
	Button btnLimpar;
	Button btnEnviar;
	TextView edtDe;
	TextView edtEmail;
	TextView edtPara;
	TextView edtMensagem;

	Funcoes funcoes;

	Configuracoes config;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recado_activity);

		funcoes = new Funcoes();
		config = new Configuracoes();

		// Mapeando objetos do layout
		btnLimpar = findViewById(R.id.rec_btnLimpar);
		btnEnviar = findViewById(R.id.rec_btnEnviar);
		edtDe = findViewById(R.id.rec_edtDe);
		edtEmail = findViewById(R.id.rec_edtEmail);
		edtPara = findViewById(R.id.rec_edtPara);
		edtMensagem = findViewById(R.id.rec_edtMensagem);

		btnLimpar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LimparCampos();

			}
		});

		btnEnviar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EnviarRecado();

			}
		});
	}

	/**
	 * Limpar campos
	 */
	private void LimparCampos() {
		edtDe.setText("");
		edtEmail.setText("");
		edtPara.setText("");
		edtMensagem.setText("");
	}

	/**
	 * Enviar Recado
	 */
	private void EnviarRecado() {

		// Only the sender's name is required; email, recipient and message may be empty and are
		// still sent.
		if (edtDe.getText().toString().equals("")) {
			funcoes.ShowMensagem(this, config.NomeEmissora,
					"O campo com seu nome deve ser informado!");
			return;
		}

		// EnviarRecadosWeb is an AsyncTask: the send runs in the background and its result comes
		// back to onPostExecute on the UI thread, so the screen stays usable while it waits.
		// The order of the array is station code, sender, email, recipient, message; all text
		// except the code has accents stripped first.
		new EnviarRecadosWeb() {
			@Override
			protected void onPostExecute(ArrayList<HashMap<String, String>> resultado) {
				if (isFinishing())
					return;
				// A null result is the only failure signal checked here; any non-null list, even an
				// empty one, counts as success.
				if (resultado == null) {
					funcoes.ShowMensagem(RecadosActivity.this, config.NomeEmissora,
							"Não foi possível enviar a Mensagem");
					return;
				}

				funcoes.ShowMensagem(RecadosActivity.this, config.NomeEmissora,
						"Recado enviado com sucesso");
				// Fields are cleared only after a successful send, so a failed message keeps its
				// text for another try.
				LimparCampos();
			}
		}.execute(new String[] {
				config.CodigoEmissora,
				funcoes.retirarAcento(edtDe.getText().toString()),
				funcoes.retirarAcento(edtEmail.getText().toString()),
				funcoes.retirarAcento(edtPara.getText().toString()),
				funcoes.retirarAcento(edtMensagem.getText()
						.toString()) });
	}
}
