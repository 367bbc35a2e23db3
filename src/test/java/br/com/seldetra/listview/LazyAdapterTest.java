/*
 * Builds a LazyAdapter over two maps that hold only a "nome" key. It checks that the adapter
 * reports one row per map and that the second row's name view shows that map's name, using a bare
 * Robolectric activity as the context.
 */
package br.com.seldetra.listview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import br.com.seldetra.monteirofm.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LazyAdapterTest {

    @Test
    public void umaLinhaPorRadioComOSeuNome() {
        Activity atividade = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<HashMap<String, String>> radios = new ArrayList<>();
        for (String nome : new String[] {"Rádio Um", "Rádio Dois"}) {
            HashMap<String, String> radio = new HashMap<>();
            radio.put("nome", nome);
            radios.add(radio);
        }

        LazyAdapter adapter = new LazyAdapter(atividade, radios);
        assertEquals(2, adapter.getCount());
        // Passing a null convertView makes the adapter create a new row instead of reusing one.
        TextView segunda = adapter.getView(1, null, null).findViewById(R.id.listMai_nome);
        assertEquals("Rádio Dois", segunda.getText().toString());
    }
}
