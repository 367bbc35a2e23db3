/*
 * Fetches a URL and turns its body into a list of string maps: each line of the response is parsed
 * as a JSON array, and every object in it becomes one map holding all of its keys. Rows from
 * several lines are appended in order. The AsyncTask entry point reads the URL from its first
 * argument. enviarDadosWeb first appends the fields as a query string and then reads the response
 * the same way. A read or parse failure returns null instead of the rows read so far.
 */
package br.com.seldetra.buscarDadosWeb;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Le o array JSON que a url responde: uma HashMap por objeto, com as chaves que o objeto tem
 */
public class BuscarDadosWeb extends AsyncTask<String, Void, ArrayList<HashMap<String,String>>> {

	@Override
    protected ArrayList<HashMap<String,String>> doInBackground(String... strings) {
		return lerDadosWeb(strings[0]);
    }

	/**
	 * Envia os valores como parametros da url (na ordem dos campos) e le a resposta
	 */
	static ArrayList<HashMap<String,String>> enviarDadosWeb(String url, String[] campos, String[] valores) {
		try {
			StringBuilder urlCompleta = new StringBuilder(url);
			for (int i = 0; i < campos.length; i++) {
				// Only the values are URL-encoded. For example, campos {"cod","nome"} with valores
				// {"104","José"} gives url?cod=104&nome=Jos%C3%A9, and valores needs at least as
				// many entries as campos.
				urlCompleta.append(i == 0 ? "?" : "&").append(campos[i]).append("=").append(URLEncoder.encode(valores[i], "UTF-8"));
			}
			return lerDadosWeb(urlCompleta.toString());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Devolve as linhas da resposta, ou null quando a requisicao falha
	 */
	static ArrayList<HashMap<String,String>> lerDadosWeb(String url) {

		ArrayList<HashMap<String,String>> dadosWeb = new ArrayList<HashMap<String,String>>();

		try {
	        URLConnection conexao = new URL(url).openConnection();
	        conexao.setDoInput(true);
	        BufferedReader bufDados = new BufferedReader(new InputStreamReader(conexao.getInputStream(), "UTF-8"));
            String linhaJSON;

	        while ((linhaJSON = bufDados.readLine()) != null) {
                // Each line must be one whole JSON array; an array split over several lines fails
                // to parse, and the method returns null.
                JSONArray jArray = new JSONArray(linhaJSON);
                for(int i=0; i<jArray.length(); i++){
                    JSONObject jObject = jArray.getJSONObject(i);
                    HashMap<String, String> dados = new HashMap<String, String>();
                    Iterator<String> chaves = jObject.keys();
                    while (chaves.hasNext()) {
                        String chave = chaves.next();
                        dados.put(chave, jObject.getString(chave));
                    }
                    dadosWeb.add(dados);
                }
	        }
	        bufDados.close();

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		// An empty body gives an empty list, not null.
		return dadosWeb;
    }
}
