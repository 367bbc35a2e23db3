package br.com.seldetra.buscarDadosWeb;

/**
 * Chama a url de audiencia recebida e le a resposta
 */
public class EnviarAudienciaWeb extends BuscarDadosWeb {
}
