package br.com.seldetra.buscarDadosWeb;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Envia o recado: codigo da emissora, de, e-mail, para e mensagem
 */
public class EnviarRecadosWeb extends AsyncTask<String, Void, ArrayList<HashMap<String,String>>> {

	@Override
    protected ArrayList<HashMap<String,String>> doInBackground(String... strings) {
		return BuscarDadosWeb.enviarDadosWeb("http://app.emissoras.example/Set/Recado.aspx",
				new String[] {"cod", "de", "email", "para", "mensagem"}, strings);
    }
}
