// Stand-ins for the two outside servers the app calls at the URLs fixed in Funcoes, run inside this JVM on
// 127.0.0.1 (the runs point the host names here with -Djdk.net.hosts.file=stubs/hosts):
// - the number-lookup service, HTTPS on 443 with the self-signed certificate stubs/servidores.p12:
//   /mobile/consulta.php?...&numero=N answers CODE#N, /mobile/historico.php?...&numeros=N1,N2 answers
//   CODE1#N1,CODE2#N2, CODE found in stubs/host/operadoras.txt by the longest prefix, 99 for a number it does not know;
// - the sync server, HTTP on 80: ChamadasPorOperadora.aspx stores the totals a phone sends, or answers message N of
//   stubs/host/mensagens.txt for ?Mensagem=N; the SOAP service wsfugirdotransito.asmx (RecebeChamadaPorOperadora)
//   answers a phone's stored totals as JSON when its password matches.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Servidores {
	private static final String[] CAMPOS = { "MinhaOperadora", "OutrasOperadoras", "OperadoraFixo", "SMS", "SMSOutras", "MinhaOperadoraDDD", "OutrasOperadorasDDD" };
	private static final Map<String, Map<String, String>> totais = new ConcurrentHashMap<String, Map<String, String>>();
	private static boolean iniciados = false;

	/** Starts both servers once; a copy already serving the ports in this JVM is kept. */
	public static synchronized void iniciar() throws Exception {
		if (iniciados)
			return;
		try {
			KeyStore chaves = KeyStore.getInstance("PKCS12");
			chaves.load(new FileInputStream("stubs/servidores.p12"), "servidores".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(chaves, "servidores".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer consulta = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			consulta.setHttpsConfigurator(new HttpsConfigurator(ssl));
			consulta.createContext("/mobile/", Servidores::consultar);
			consulta.start();
			HttpServer sinc = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			sinc.createContext("/ChamadasPorOperadora.aspx", Servidores::chamadas);
			sinc.createContext("/wsfugirdotransito.asmx", Servidores::soap);
			sinc.start();
		} catch (BindException e) {
			// Another class loader of this JVM already serves them.
		}
		iniciados = true;
	}

	private static Map<String, String> parametros(HttpExchange troca) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String consulta = troca.getRequestURI().getRawQuery();
		if (consulta != null) {
			for (String par : consulta.split("&")) {
				int igual = par.indexOf('=');
				if (igual > 0)
					p.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static void responder(HttpExchange troca, int status, String tipo, String texto) throws IOException {
		byte[] corpo = texto.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
		troca.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
		OutputStream out = troca.getResponseBody();
		out.write(corpo);
		out.close();
	}

	/** Lines of a data file beside this one, comments left out, as "key rest". */
	private static Map<String, String> registro(String arquivo) throws IOException {
		Map<String, String> r = new HashMap<String, String>();
		for (String linha : Files.readAllLines(Paths.get("stubs/host", arquivo), StandardCharsets.UTF_8)) {
			int espaco = linha.indexOf(' ');
			if (!linha.startsWith("#") && espaco > 0)
				r.put(linha.substring(0, espaco), linha.substring(espaco + 1).trim());
		}
		return r;
	}

	private static String codigo(String numero, Map<String, String> operadoras) {
		for (int tam = numero.length(); tam > 0; tam--) {
			String codigo = operadoras.get(numero.substring(0, tam));
			if (codigo != null)
				return codigo;
		}
		return "99";
	}

	private static void consultar(HttpExchange troca) throws IOException {
		Map<String, String> p = parametros(troca);
		Map<String, String> operadoras = registro("operadoras.txt");
		String caminho = troca.getRequestURI().getPath();
		StringBuilder resposta = new StringBuilder();
		if (caminho.endsWith("/consulta.php") && p.containsKey("numero")) {
			resposta.append(codigo(p.get("numero"), operadoras) + "#" + p.get("numero"));
		} else if (caminho.endsWith("/historico.php") && p.containsKey("numeros")) {
			for (String numero : p.get("numeros").split(",")) {
				resposta.append(resposta.length() > 0 ? "," : "").append(codigo(numero, operadoras) + "#" + numero);
			}
		} else {
			responder(troca, 404, "text/plain", "");
			return;
		}
		responder(troca, 200, "text/plain", resposta.toString());
	}

	private static void chamadas(HttpExchange troca) throws IOException {
		Map<String, String> p = parametros(troca);
		if (p.containsKey("Mensagem")) {
			String mensagem = registro("mensagens.txt").get(p.get("Mensagem"));
			responder(troca, 200, "text/plain", mensagem == null ? "" : mensagem);
		} else if (p.containsKey("NumeroTelefone")) {
			totais.put(p.get("NumeroTelefone"), p);
			responder(troca, 200, "text/plain", "OK");
		} else {
			responder(troca, 400, "text/plain", "");
		}
	}

	private static String elemento(String xml, String nome) {
		Matcher m = Pattern.compile("<" + nome + ">([^<]*)</" + nome + ">").matcher(xml);
		return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : "";
	}

	private static void soap(HttpExchange troca) throws IOException {
		String acao = String.valueOf(troca.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
		if (!acao.equals("http://tempuri.org/RecebeChamadaPorOperadora")) {
			responder(troca, 500, "text/plain", "Ação não atendida: " + acao);
			return;
		}
		String pedido = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> guardado = totais.get(elemento(pedido, "NumeroTelefone"));
		String resultado;
		if (guardado == null || !elemento(pedido, "Senha").equals(guardado.get("Senha"))) {
			resultado = "Telefone ou senha inválidos";
		} else {
			StringBuilder json = new StringBuilder("{");
			for (String campo : CAMPOS) {
				String valor = String.valueOf(guardado.get(campo)).replace("\\", "\\\\").replace("\"", "\\\"");
				json.append(json.length() > 1 ? "," : "").append("\"" + campo + "\":\"" + valor + "\"");
			}
			resultado = json.append("}").toString();
		}
		responder(troca, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<RecebeChamadaPorOperadoraResponse xmlns=\"http://tempuri.org/\"><RecebeChamadaPorOperadoraResult>"
				+ resultado.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</RecebeChamadaPorOperadoraResult></RecebeChamadaPorOperadoraResponse></soap:Body></soap:Envelope>");
	}
}
