/*
 * Robolectric tests of the message tab, opened as tab 2. A message that carries only the sender's
 * name is sent to /Set/Recado.aspx, and the form is cleared afterwards. Without a name nothing is
 * sent, and the clear button empties the other fields.
 */
package br.com.seldetra.monteirofm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecadosActivityTest extends BaseTeste {

    @Test
    public void recadoSoComONomeEEnviadoELimpaOsCampos() throws Exception {
        abrirApp();
        RecadosActivity recados = (RecadosActivity) abrirAba(2);
        recados.edtDe.setText("Maria Antônia");
        enviarSemEsperar("/Set/Recado.aspx", recados.btnEnviar, servico.recados);
        assertEquals("Recado enviado com sucesso", mensagem());
        assertEquals(1, servico.recados.size());
        Map<String, String> recebido = servico.recados.get(0);
        assertEquals("104", recebido.get("cod"));
        // The name was typed as "Maria Antônia" but arrives without the accent, so the accent is
        // dropped somewhere between the field and the request.
        assertEquals("Maria Antonia", recebido.get("de"));
        // Untouched fields are still sent, as empty parameters.
        assertEquals("", recebido.get("mensagem"));
        // The sender field is expected to be cleared after a successful send.
        assertEquals("", recados.edtDe.getText().toString());
    }

    @Test
    public void semONomeNaoEnviaELimparApaga() {
        abrirApp();
        RecadosActivity recados = (RecadosActivity) abrirAba(2);
        recados.edtPara.setText("Todos");
        recados.edtMensagem.setText("Bom dia!");
        recados.btnEnviar.performClick();
        assertEquals("O campo com seu nome deve ser informado!", mensagem());
        // The service stores a message only when /Set/Recado.aspx is answered, so an empty list
        // shows that no message reached it.
        assertTrue(servico.recados.isEmpty());

        recados.btnLimpar.performClick();
        assertEquals("", recados.edtPara.getText().toString());
        assertEquals("", recados.edtMensagem.getText().toString());
    }
}
