/*
 * Robolectric test of the programme tab, opened as tab 3, which shows one weekday at a time. It
 * checks that the tab opens on today's weekday, with today's three programme names and a first
 * start time of 00:00. It then pages forward to Sunday and steps back and forth across the
 * Saturday–Sunday boundary. Only the middle programme name changes between Saturday, Sunday and
 * the other days.
 */
package br.com.seldetra.monteirofm;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramacaoActivityTest extends BaseTeste {

    /**
     * Indexed 0 for Sunday to 6 for Saturday.
     */
    private static final String[] DIAS = {"Domingo", "Segunda-Feira", "Terça-Feira", "Quarta-Feira",
            "Quinta-Feira", "Sexta-Feira", "Sábado"};

    /**
     * The adapter's items come back as Object and are cast to HashMap, an unchecked cast.
     */
    @SuppressWarnings("unchecked")
    private static List<String> nomes(ProgramacaoActivity programacao) {
        ListAdapter adapter = programacao.getListAdapter();
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            nomes.add(((HashMap<String, String>) adapter.getItem(i)).get("nome"));
        return nomes;
    }

    @Test
    public void mostraHojeEViraDeDomingoParaSabadoEVolta() {
        abrirApp();
        ProgramacaoActivity programacao = (ProgramacaoActivity) abrirAba(3);

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives
        // the index into DIAS.
        int hoje = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(DIAS[hoje], programacao.lblDia.getText().toString());
        List<String> esperado = new ArrayList<>(List.of("Madrugada Exemplo",
                hoje == 0 ? "Domingo Alegre" : hoje == 6 ? "Sábado Show" : "Bom Dia Exemplo", "Tarde e Noite Exemplo"));
        assertEquals(esperado, nomes(programacao));
        // With a null convertView, getView inflates a fresh row for item 0, so the rendered start
        // time is read and not only the data.
        TextView inicio = programacao.getListAdapter().getView(0, null, programacao.getListView()).findViewById(R.id.listProg_inicio);
        assertEquals("00:00", inicio.getText().toString());

        // Clicks 7 - hoje times so the tab always ends on Sunday. For example, Wednesday (3) takes
        // four clicks to reach Thursday, Friday, Saturday and then Sunday, which requires "next"
        // to wrap from Saturday. Sunday (0) takes seven clicks and goes round the whole week.
        for (int i = hoje; i < 7; i++)
            programacao.btnDiaProximo.performClick();
        assertEquals("Domingo", programacao.lblDia.getText().toString());

        // One step back from Sunday must wrap round to Saturday.
        programacao.btnDiaAnterior.performClick();
        assertEquals("Sábado", programacao.lblDia.getText().toString());
        assertEquals(List.of("Madrugada Exemplo", "Sábado Show", "Tarde e Noite Exemplo"), nomes(programacao));

        programacao.btnDiaProximo.performClick();
        assertEquals("Domingo", programacao.lblDia.getText().toString());
        assertEquals(List.of("Madrugada Exemplo", "Domingo Alegre", "Tarde e Noite Exemplo"), nomes(programacao));
    }
}
