/*
 * Downloads a list of radio stations in the background. doInBackground opens the URL given as the
 * first argument and parses each line of the response as a JSON array. It turns every object in
 * that array into a map of string fields. AsyncTask hands the resulting list to onPostExecute,
 * which callers override to use it. Errors are printed and not rethrown, so callers get whatever
 * was collected before a failure, possibly an empty list.
 */
package br.com.seldetra.buscarDadosWeb;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscarRadiosWeb extends AsyncTask<String, Void, ArrayList<HashMap<String,String>>> {

	@Override
    protected ArrayList<HashMap<String,String>> doInBackground(String... strings) {

		// Created before the try so it can still be returned when the download or parsing fails
		// part way.
		ArrayList<HashMap<String,String>> dadosWeb = new ArrayList<HashMap<String,String>>();

		try {
	        // Only strings[0] is read; calling execute with no arguments throws
	        // ArrayIndexOutOfBoundsException, which none of the catches below handle.
	        URL jsonWeb = new URL(strings[0]);
	        URLConnection conexao = jsonWeb.openConnection();
	        conexao.setDoInput(true);
	        BufferedReader bufDados = new BufferedReader(new InputStreamReader(conexao.getInputStream()));
            String linhaJSON;

	        while ((linhaJSON = bufDados.readLine()) != null) {
                // Each line must hold a complete JSON array on its own; an array split over
                // several lines makes this throw JSONException and stops the reading.
                JSONArray jArray = new JSONArray(linhaJSON);
                for(int i=0; i<jArray.length(); i++){
                    JSONObject jObject = (JSONObject) jArray.get(i);
                    HashMap<String, String> dados = new HashMap<String, String>();
                    // getString throws JSONException when a key is missing, so one object lacking
                    // any of these fields ends the loop, keeping only the stations added before
                    // it.
                    dados.put("codigo", jObject.getString("codigo"));
                    dados.put("nome", jObject.getString("nome"));
                    dados.put("site", jObject.getString("site"));
                    dados.put("streaming", jObject.getString("streaming"));
                    dados.put("siteMobile", jObject.getString("siteMobile"));
                    dados.put("status", jObject.getString("status"));
                    dados.put("emailPromocao", jObject.getString("emailPromocao"));
                    dados.put("emailContato", jObject.getString("emailContato"));
                    dados.put("linkNoAr", jObject.getString("linkNoAr"));
                    dados.put("fone",jObject.getString("fone"));
                    dados.put("publicidade",jObject.getString("publicidade"));
                    dados.put("logo", jObject.getString("logo"));
                    dados.put("logoMini", jObject.getString("logoMini"));
                    dados.put("cidade", jObject.getString("cidade"));
                    dados.put("estado", jObject.getString("estado"));
                    // Derived display field, for example cidade Recife and estado PE give Recife -
                    // PE.
                    dados.put("cidadeUf", jObject.getString("cidade") + " - " + jObject.getString("estado"));
                    dados.put("tipo_cliente", jObject.getString("tipo_cliente"));
                    dados.put("facebook", jObject.getString("facebook"));
                    dados.put("twitter", jObject.getString("twitter"));
                    dados.put("ponto_podcast", jObject.getString("ponto_podcast"));
                    dados.put("link_store", jObject.getString("link_store"));
                    dados.put("youtube", jObject.getString("youtube"));
                    dadosWeb.add(dados);
                }
	        }
	        bufDados.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dadosWeb;
    }
}
