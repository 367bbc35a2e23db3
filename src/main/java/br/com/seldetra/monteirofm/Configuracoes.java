/*
 * Holds a station's settings as public string fields. The constructor fills them from the first
 * record that Funcoes.carregarRadios returns for a request URL built from the Android release, the
 * SDK level and CodigoEmissora. Each activity that needs station data creates its own instance, so
 * each construction calls carregarRadios again. CodigoEmissora, TwitterEmissora and FacebookId are
 * fixed values, and every other field keeps its empty-string default unless the record supplies
 * it.
 */
package br.com.seldetra.monteirofm;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;

public class Configuracoes {

    /**
     * Field initializers run before the constructor body, so this code is already set when it is
     * appended to the request URL below.
     */
    public String CodigoEmissora = "104";
    public String TwitterEmissora = "@exemploradio";
    public String FacebookId = "YOUR_FACEBOOK_ID";
    public String NomeEmissora = "";
    public String UrlEmissora = "";
    public String UrlMobileEmissora = "";
    public String FoneEmissora = "";
    public String StreamingEmissora = "";
    public String EmailContatoEmissora = "";
    public String EmailPromocaoEmissora = "";
    public String EmailRecadoEmissora = "";
    public String EmailPedidoMusEmissora = "";
    public String LinkTwitterEmissora = "";
    public String LinkYoutubeEmissora = "";
    public String FacebookEmissora = "";
    public String LinkAppStore = "";
    public String PontoPodcast = "";
    public String LinkTocandoAgora = "";
    public String CidadeEstado = "";
    public String Publicidade = "";

    public Configuracoes(){

        //Versão
        String Versao = Build.VERSION.RELEASE;

        //api = SDK
        String api = String.valueOf(Build.VERSION.SDK_INT);

        //Carrega os dados da Rádio
        ArrayList<HashMap<String, String>> map = new Funcoes().carregarRadios("http://mobile.emissoras.example/Get/Radio.aspx?origem=A&versao=" + Versao + "&api=" + api + "&cod=" + CodigoEmissora);
        // An empty result leaves every field below at its initial value; only the first record is
        // read even when more are returned.
        if (!map.isEmpty()){
            // Each field is copied only when its key maps to a non-null value, so a partial record
            // still fills the fields it has.
            if (map.get(0).get("nome") != null) {NomeEmissora = map.get(0).get("nome").toString(); }
            if (map.get(0).get("site") != null) {UrlEmissora = map.get(0).get("site").toString(); }
            if (map.get(0).get("siteMobile") != null) {UrlMobileEmissora = map.get(0).get("siteMobile").toString(); }
            if (map.get(0).get("fone") != null) {FoneEmissora = map.get(0).get("fone").toString(); }
            if (map.get(0).get("streaming") != null) {StreamingEmissora = map.get(0).get("streaming").toString(); }
            if (map.get(0).get("emailPromocao") != null) {EmailPromocaoEmissora = map.get(0).get("emailPromocao").toString(); }
            if (map.get(0).get("emailRecado") != null) {EmailRecadoEmissora = map.get(0).get("emailRecado").toString(); }
            if (map.get(0).get("emailContato") != null) {EmailContatoEmissora = map.get(0).get("emailContato").toString(); }
            if (map.get(0).get("emailPedidoMusica") != null) {EmailPedidoMusEmissora = map.get(0).get("emailPedidoMusica").toString(); }
            if (map.get(0).get("linkNoAr") != null) {LinkTocandoAgora = map.get(0).get("linkNoAr").toString(); }
            // cidade and estado get a separator only when both are present and cidade is
            // non-empty: Recife and PE give Recife - PE, while estado alone gives PE.
            if (map.get(0).get("cidade") != null) {CidadeEstado = map.get(0).get("cidade").toString(); }
            if (map.get(0).get("estado") != null) {
                if (!CidadeEstado.equals("")){ CidadeEstado += " - "; }
                CidadeEstado += map.get(0).get("estado").toString();
            }
            if (map.get(0).get("twitter") != null) {LinkTwitterEmissora = map.get(0).get("twitter").toString(); }
            if (map.get(0).get("facebook") != null) {FacebookEmissora = map.get(0).get("facebook").toString(); }
            if (map.get(0).get("youtube") != null) {LinkYoutubeEmissora = map.get(0).get("youtube").toString(); }
            if (map.get(0).get("ponto_podcast") != null) {PontoPodcast = map.get(0).get("ponto_podcast").toString(); }
            if (map.get(0).get("link_store") != null) {LinkAppStore = map.get(0).get("link_store").toString(); }
            if (map.get(0).get("publicidade") != null) {Publicidade = map.get(0).get("publicidade").toString(); }
        }

    }

}
