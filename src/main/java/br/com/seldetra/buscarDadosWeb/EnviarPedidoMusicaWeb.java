package br.com.seldetra.buscarDadosWeb;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Envia o pedido de musica: codigo da emissora, nome, e-mail, musica e oferecimento
 */
public class EnviarPedidoMusicaWeb extends AsyncTask<String, Void, ArrayList<HashMap<String,String>>> {

	@Override
    protected ArrayList<HashMap<String,String>> doInBackground(String... strings) {
		return BuscarDadosWeb.enviarDadosWeb("http://app.emissoras.example/Set/PedidoMusica.aspx",
				new String[] {"cod", "nome", "email", "musica", "oferecimento"}, strings);
    }
}
