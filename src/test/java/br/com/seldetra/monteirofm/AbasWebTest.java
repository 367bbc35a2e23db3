/*
 * Opens the Facebook, Twitter and Site tabs at indexes 4 to 6 and checks that each WebView loaded
 * the station's address from the stub data. It also checks that JavaScript is on and that the site
 * tab's title shows the station name.
 */
package br.com.seldetra.monteirofm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AbasWebTest extends BaseTeste {

    @Test
    public void facebookTwitterESiteCarregamOsLinksDaEmissora() {
        abrirApp();
        FacebookActivity facebook = (FacebookActivity) abrirAba(4);
        assertEquals("https://www.facebook.com/radioexemplo", shadowOf(facebook.webFacebook).getLastLoadedUrl());
        assertTrue(facebook.webFacebook.getSettings().getJavaScriptEnabled());

        TwitterActivity twitter = (TwitterActivity) abrirAba(5);
        assertEquals("https://twitter.com/exemploradio", shadowOf(twitter.webTwitter).getLastLoadedUrl());

        SiteActivity site = (SiteActivity) abrirAba(6);
        assertEquals("http://m.radioexemplo.example/", shadowOf(site.webSite).getLastLoadedUrl());
        assertEquals("Rádio Exemplo FM", site.lblTitulo.getText().toString());

        // Calling the client's shouldOverrideUrlLoading directly shows that a followed link loads
        // in the same WebView.
        shadowOf(site.webSite).getWebViewClient().shouldOverrideUrlLoading(site.webSite, "http://m.radioexemplo.example/noticias");
        assertEquals("http://m.radioexemplo.example/noticias", shadowOf(site.webSite).getLastLoadedUrl());
    }
}
