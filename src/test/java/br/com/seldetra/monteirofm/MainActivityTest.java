/*
 * Checks the tab bar of the launched app: seven tabs, each with the same solid background color
 * and its own icon in a fixed order. The player tab must be selected, and its activity must be the
 * one abrirApp returned.
 */
package br.com.seldetra.monteirofm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends BaseTeste {

    @Test
    public void abreSeteAbasComOPlayerAberto() {
        PlayerActivity player = abrirApp();

        TabWidget abas = main.getTabHost().getTabWidget();
        assertEquals(7, abas.getChildCount());
        int[] icones = {R.drawable.player, R.drawable.pedido_musica, R.drawable.recados, R.drawable.programacao,
                R.drawable.face, R.drawable.twitter, R.drawable.website};
        for (int i = 0; i < 7; i++) {
            // Each tab's background must be a ColorDrawable, since any other drawable fails the
            // cast.
            assertEquals(0xFF404040, ((ColorDrawable) abas.getChildAt(i).getBackground()).getColor());
            ImageView icone = abas.getChildAt(i).findViewById(android.R.id.icon);
            // getCreatedFromResId gives the resource the icon was loaded from, which ties each tab
            // to its drawable.
            assertEquals(icones[i], shadowOf(icone.getDrawable()).getCreatedFromResId());
        }
        assertEquals(0, main.getTabHost().getCurrentTab());
        assertNotNull(player);
        assertEquals(player, main.getLocalActivityManager().getCurrentActivity());
    }
}
