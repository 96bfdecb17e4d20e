/*
 * Exercises the refresh rules, the stored periods and the screens against the stubbed phone data
 * and servers set up by Base. A data test stores settings with configurar, inserts calls and SMS
 * through DadosTelefone, runs one refresh with atualizar and reads the stored row back with valor
 * or telefones. A screen test builds activities with Robolectric and idles the main looper with
 * esperar so that posted work and delays run. Assertions on dialogs, toasts and started activities
 * read the latest one Robolectric recorded.
 */
package com.dorleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.appl.library.CoverFlowCarousel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.pocketmagic.android.ccdyngridview.DynGridViewItemData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stubs.DadosTelefone;

/**
 * The rules, branches and error paths the jobs rest on.
 */
public class RegrasTest extends Base {

	/**
	 * Taken once per test instance, so every call and SMS of a test shares one timestamp.
	 */
	long agora = System.currentTimeMillis();

	ContentResolver cr() {
		return app.getContentResolver();
	}

	/** The numbers stored for an operator's calls in the current period. */
	List<String> telefones(String operadora) {
		// Expects the operator's row to exist and both cursors to come back already on their first
		// row, since neither is moved before reading.
		dbChamadasPorOperadoraNoAdsAdapter db = new dbChamadasPorOperadoraNoAdsAdapter(app).open();
		List<String> lista = new ArrayList<String>();
		try {
			Cursor c = db.ObterChamadaPorOperadoraPeriodo(operadora, periodoAtual());
			for (Cursor l = db.ObterLigacoesChamadaPorId(c.getLong(0)); !l.isAfterLast(); l.moveToNext())
				lista.add(l.getString(l.getColumnIndex("Telefone")));
		} finally {
			// In finally so that a failed lookup still releases the database.
			db.close();
		}
		return lista;
	}

	@Test
	public void regrasDeNumeros() {
		// An 8-digit local number gets the default area code "11" put in front.
		assertEquals("1196123456", Funcoes.FormatarNumero("96123456", "11"));
		assertEquals("11961234567", Funcoes.FormatarNumero("961234567", "11"));
		// The leading trunk 0 and the punctuation are dropped, so "(021) 3333-4444" becomes
		// 2133334444 and the default area is not applied.
		assertEquals("2133334444", Funcoes.FormatarNumero("(021) 3333-4444", "11"));
		// The +55 country code is removed along with spaces, dashes and parentheses.
		assertEquals("21991234567", Funcoes.FormatarNumero("+55 (21) 99123-4567", "11"));
		// A full 11-digit number from another area is kept as it is.
		assertEquals("38991234567", Funcoes.FormatarNumero("38991234567", "11"));
		// A mobile number (9 after the area code) is not fixed; a 3 after the area code is fixed,
		// with or without the leading 0.
		assertFalse(Funcoes.TelefoneFixo("11961234567"));
		assertTrue(Funcoes.TelefoneFixo("1133334444"));
		assertTrue(Funcoes.TelefoneFixo("01133334444"));
		assertEquals("21", Funcoes.RetornaDDD("21991234567"));
		assertEquals("37", Funcoes.RetornaDDD("37991234567"));
		assertEquals("38", Funcoes.RetornaDDD("38991234567"));
		assertEquals("21", Funcoes.RetornaDDD("2133334444"));
		// A 7-digit number is too short to carry an area code, so the result is empty.
		assertEquals("", Funcoes.RetornaDDD("1234567"));
	}

	@Test
	public void numerosEspeciaisSaoIgnorados() {
		// Toll-free, 0300, a 10-digit number starting 90 and a 7-digit number, plus an 0800 SMS:
		// none of them may create a row for the period.
		configurar("VIVO");
		DadosTelefone.ligacao(cr(), "08001234567", 60, agora);
		DadosTelefone.ligacao(cr(), "03001234567", 60, agora);
		DadosTelefone.ligacao(cr(), "9012345678", 60, agora);
		DadosTelefone.ligacao(cr(), "1234567", 60, agora);
		DadosTelefone.sms(cr(), "08001234567", agora);
		assertTrue(atualizar());
		dbChamadasPorOperadoraNoAdsAdapter db = new dbChamadasPorOperadoraNoAdsAdapter(app).open();
		assertEquals(0, db.ObterChamadaPorPeriodo(periodoAtual()).getCount());
		db.close();
	}

	@Test
	public void ligacoesDeOutrasAreasContamComoDDDComONumeroInteiro() {
		configurar("VIVO");
		// Each call lasts 40 s, which rounds up to 42 s, or 0.7 min, under the step rule shown in
		// minutosArredondados.
		DadosTelefone.ligacao(cr(), "37991234567", 40, agora);
		DadosTelefone.ligacao(cr(), "38998765432", 40, agora);
		assertTrue(atualizar());
		assertEquals(0.7f, valor("VIVO", "DDD"), 0.001f);
		// The DDD calls add nothing to local minutes, and each is stored with its whole 11-digit
		// number.
		assertEquals(0f, valor("VIVO", "Minutos"), 0f);
		assertEquals(0.7f, valor("CLARO", "DDD"), 0.001f);
		assertEquals(Arrays.asList("37991234567"), telefones("VIVO"));
		assertEquals(Arrays.asList("38998765432"), telefones("CLARO"));
	}

	@Test
	public void minutosArredondados() {
		configurar("VIVO");
		for (int segundos : new int[] { 3, 4, 30, 31, 36 })
			DadosTelefone.ligacao(cr(), "11961234567", segundos, agora);
		assertTrue(atualizar());
		// 3 s ignored; 4 s and 30 s count 30 s; 31 s and 36 s count 36 s.
		assertEquals(2.2f, valor("VIVO", "Minutos"), 0.001f);
		// 30 + 30 + 36 + 36 = 132 s = 2.2 min; the dropped 3 s call is not counted either, so four
		// calls remain.
		assertEquals(4f, valor("VIVO", "Quantidade"), 0f);
	}

	@Test
	public void identificacaoDaOperadora() {
		DadosTelefone.contato(cr(), "11 96123-4567", "Ana", "Vivo");
		DadosTelefone.contato(cr(), "11 92123-4567", "Caio", "(Oi)");
		List<String[]> lidos = new LinkedList<String[]>();
		lidos.add(new String[] { "11961234567", "CLARO" });
		// An entry already in lidos wins over the contact, so the number comes back as CLARO
		// although the contacts say Vivo.
		assertEquals("CLARO", Funcoes.IdentificarOperadora("11961234567", true, cr(), lidos, app));
		// With the flag false, an unresolved number returns the marker "continue" instead of an
		// operator.
		assertEquals("continue", Funcoes.IdentificarOperadora("11921234567", false, cr(), lidos, app));
		// With the flag true, the contact's label "(Oi)" comes back as "OI" and is added to lidos,
		// which NumeroJaVerificado then finds.
		assertEquals("OI", Funcoes.IdentificarOperadora("11921234567", true, cr(), lidos, app));
		assertEquals("OI", Funcoes.NumeroJaVerificado(lidos, "11921234567"));
		// No contact holds this number, so TIM comes from outside the contacts.
		assertEquals("TIM", Funcoes.IdentificarOperadora("11941234567", true, cr(), lidos, app));
		// "break" is the result when no operator is found for the number.
		assertEquals("break", Funcoes.IdentificarOperadora("11901234567", true, cr(), lidos, app));
	}

	@Test
	public void ligacaoSemOperadoraFicaPendente() {
		configurar("VIVO");
		// This number is the one that yields "break" above. Because of it the whole run stores
		// nothing, not even the identified VIVO call.
		DadosTelefone.ligacao(cr(), "11901234567", 60, agora);
		DadosTelefone.ligacao(cr(), "11961234567", 60, agora);
		assertTrue(atualizar());
		assertTrue(settings.getBoolean("LigacoesPendentes", false));
		// The read marker stays at 0, so the next refresh starts again from the first call. Both
		// calls are still counted as pending.
		assertEquals(0, settings.getLong("UltimoIdLido", 0));
		assertEquals(-1f, valor("VIVO", "Minutos"), 0f);
		assertEquals(2, Funcoes.CalculaChamadasPendentes(Funcoes.RetornaDataFiltro(1), 0L, cr(), true));
	}

	@Test
	public void consumoSeparaMinhasOperadorasDasOutras() throws Exception {
		dbChamadasPorOperadoraNoAdsAdapter db = new dbChamadasPorOperadoraNoAdsAdapter(app).open();
		// Columns by position as the assertions use them: the sixth argument is local minutes, the
		// seventh synced minutes, the eighth DDD minutes, the tenth SMS and the eleventh synced
		// SMS.
		db.insertChamada(0, "VIVO", "P", 1, 0, 10, 0, 1, 0, 2, 0);
		db.insertChamada(0, "TIM", "P", 1, 0, 5, 0, 0, 0, 1, 0);
		db.insertChamada(0, "VIVO FIXO", "P", 1, 0, 7, 0, 0, 0, 2, 0);
		db.insertChamada(0, "Operadora Sinc (VIVO)", "P", 1, 0, 0, 3, 0, 0, 0, 4);
		db.insertChamada(0, "Outras Operadoras Sinc", "P", 1, 0, 0, 2, 0, 0, 0, 1);
		db.insertChamada(0, "VIVO", "Q", 1, 0, 99, 0, 0, 0, 0, 0);
		// Worked: VIVO 10 + TIM 5 = 15 mine and VIVO FIXO 7 others. SMS come to 2 + 1 = 3 mine and
		// 2 others. The Sinc rows fill only the Sinc totals, and period Q is left out.
		JSONObject j = Funcoes.CalcularConsumo("P", "VIVO,TIM", db);
		assertEquals(15, j.getDouble("MinMinhasOperadoras"), 0.001);
		assertEquals(1, j.getDouble("MinMinhasOperadorasDDD"), 0.001);
		assertEquals(3, j.getInt("QtdMinhasOperadorasSMS"));
		assertEquals(3, j.getDouble("MinMinhasOperadorasSinc"), 0.001);
		assertEquals(4, j.getInt("QtdMinhasOperadorasSMSSinc"));
		assertEquals(7, j.getDouble("MinOutrasOperadoras"), 0.001);
		assertEquals(2, j.getInt("QtdOutrasOperadorasSMS"));
		assertEquals(2, j.getDouble("MinOutrasOperadorasSinc"), 0.001);
		assertEquals(1, j.getInt("QtdOutrasOperadorasSMSSinc"));
		// The static is set back at once because Base does not reset it, and later tests would
		// otherwise count every SMS as their own.
		Funcoes.SMSMinhaOperadora = true;
		j = Funcoes.CalcularConsumo("P", "VIVO,TIM", db);
		Funcoes.SMSMinhaOperadora = false;
		// With the flag on, every SMS counts as mine: 3 + 2 = 5, and 4 + 1 = 5 synced, leaving 0
		// for others.
		assertEquals(5, j.getInt("QtdMinhasOperadorasSMS"));
		assertEquals(5, j.getInt("QtdMinhasOperadorasSMSSinc"));
		assertEquals(0, j.getInt("QtdOutrasOperadorasSMS"));
		assertEquals(0, j.getInt("QtdOutrasOperadorasSMSSinc"));
		db.close();
	}

	static List<String> periodos(Cursor c) {
		List<String> lista = new ArrayList<String>();
		// Moves to the first row explicitly, so any cursor position works.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			lista.add(c.getString(0));
		return lista;
	}

	@Test
	public void periodoAtualVemPrimeiroSoQuandoDifereDoMaisNovo() {
		dbChamadasPorOperadoraNoAdsAdapter db = new dbChamadasPorOperadoraNoAdsAdapter(app).open();
		// An empty table yields no rows, not even the current period passed in.
		assertEquals(0, db.ObterPeriodos("C").getCount());
		db.insertChamada(0, "VIVO", "A", 1, 0, 1, 0, 0, 0, 0, 0);
		db.insertChamada(0, "VIVO", "B", 1, 0, 1, 0, 0, 0, 0, 0);
		db.insertChamada(0, "TIM", "B", 1, 0, 1, 0, 0, 0, 0, 0);
		// "C" is not stored, so it is put ahead of the stored B and A. "B" is already the newest,
		// so it is not repeated.
		assertEquals(Arrays.asList("C", "B", "A"), periodos(db.ObterPeriodos("C")));
		assertEquals(Arrays.asList("B", "A"), periodos(db.ObterPeriodos("B")));
		db.close();
	}

	@Test
	public void planoMudaNoDiaDoVencimento() {
		// The due day is set to today. The last check is dated the 1st, or the 2nd when today is
		// the 1st, so it always falls on another day of the month and the refresh sees the plan
		// change.
		int hoje = Integer.parseInt(DateFormat.format("dd", new Date()).toString());
		configurar("VIVO");
		settings.edit().putInt("DiaMes", hoje).putFloat("MinMinhaOperadora", 5f).putInt("QtdSMS", 3)
				.putBoolean("CorrigirSMS", false).putString("DataUltVerificacao", (hoje == 1 ? "02" : "01") + "/01/20 10:00:00").commit();
		assertTrue(atualizar());
		// On the change, the current package and SMS count move to the ...Anterior keys and the
		// current minutes restart at 0. The key QdtSMSAnterior is read as it is spelled.
		assertEquals(5f, settings.getFloat("MinMinhaOperadoraAnterior", -1), 0f);
		assertEquals(3, settings.getInt("QdtSMSAnterior", -1));
		assertEquals(0f, settings.getFloat("MinMinhaOperadora", -1), 0f);
		settings.edit().putFloat("MinMinhaOperadora", 4f).commit();
		// A second refresh on the same day does not change the plan again: the previous value
		// keeps 5 and the edited 4 stays.
		assertTrue(atualizar());
		assertEquals(5f, settings.getFloat("MinMinhaOperadoraAnterior", -1), 0f);
		assertEquals(4f, settings.getFloat("MinMinhaOperadora", -1), 0f);
	}

	@Test
	public void alertaDoPrimeiroPacoteExcedidoUmaVezPorDia() {
		configurar("VIVO");
		registrarConsumo();
		// One-minute local packages for both groups; the stored calls exceed them.
		settings.edit().putBoolean("Alerta", true).putString("MinutosLocalMinhaOperadora", "1").putString("MinutosLocalOutrasOperadoras", "1").commit();
		assertTrue(atualizar());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> avisos = shadowOf(nm).getAllNotifications();
		// A single notification is expected, for the own-operator package only.
		assertEquals(1, avisos.size());
		assertEquals("Alerta de Consumo", shadowOf(avisos.get(0)).getContentTitle());
		assertEquals("Local Minha Operadora", shadowOf(avisos.get(0)).getContentText());
		nm.cancelAll();
		// After the notification is dismissed, a refresh on the same day posts nothing new.
		assertTrue(atualizar());
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void mensagemDoServidorUmaVezPorDia() {
		Funcoes.UltimaMsgLida = "7";
		// Setting the day to 0 forces a server check. Last read is 7, so message 8 is fetched and
		// stored.
		Funcoes.UltimoDiaVerificacao = 0;
		Funcoes.VerificarNovaMensagem(settings);
		assertTrue(settings.getString("Mensagem", ""), settings.getString("Mensagem", "").startsWith("Aviso: nova versão com painel de controle *http://"));
		assertEquals("8", settings.getString("UltimaMsgLida", ""));
		settings.edit().putString("Mensagem", "").commit();
		// Same day again: no request is made, and the cleared message and the counter stay as they
		// are.
		Funcoes.VerificarNovaMensagem(settings);
		assertEquals("", settings.getString("Mensagem", ""));
		assertEquals("8", settings.getString("UltimaMsgLida", ""));
		Funcoes.UltimoDiaVerificacao = 0;
		// Forced once more, the counter moves to 9 but the stored message stays empty.
		Funcoes.VerificarNovaMensagem(settings);
		assertEquals("", settings.getString("Mensagem", ""));
		assertEquals("9", settings.getString("UltimaMsgLida", ""));
	}

	@Test
	public void mensagemComLinkNoInicio() {
		configurar("VIVO");
		settings.edit().putString("Mensagem", "Aviso teste *http://www.sync-server.example/novidades").commit();
		// Splash shows the text before "*" as the dialog message and keeps the link after it.
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		esperar(2500);
		assertEquals("Aviso teste", mensagemDialogo());
		AlertDialog dialogo = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperar(10);
		// getNextStartedActivity removes each intent it returns: first the main screen, then the
		// view intent for the link. Confirming also clears the stored message.
		assertEquals(TelecomtrolActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals("http://www.sync-server.example/novidades", shadowOf(splash).getNextStartedActivity().getDataString());
		assertEquals("", settings.getString("Mensagem", "x"));

		// Only a link, and the dialog closed with Back: the app goes on and keeps the message.
		settings.edit().putString("Mensagem", "*http://www.sync-server.example/novidades").commit();
		Activity outro = Robolectric.buildActivity(SplashActivity.class).setup().get();
		esperar(2500);
		// Nothing comes before the "*", so the dialog message is empty.
		assertEquals("", mensagemDialogo());
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().cancel();
		esperar(10);
		assertEquals(TelecomtrolActivity.class.getName(), shadowOf(outro).getNextStartedActivity().getComponent().getClassName());
		assertEquals("*http://www.sync-server.example/novidades", settings.getString("Mensagem", ""));
	}

	@Test
	public void configuracaoSemOperadoraLevaDeNovoAConfigurar() {
		settings.edit().putBoolean("Termo", true).commit();
		ActivityController<MainActivity> tela = Robolectric.buildActivity(MainActivity.class).setup();
		// An empty selection turns into "" through buildSelectedItemString, and pausing the screen
		// saves it.
		tela.get().cbOperadoras.setSelection(new String[0]);
		tela.pause();
		assertEquals("", settings.getString("MinhaOperadora", "x"));
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Splash refuses to go on with no operator set. The dialog's neutral button opens the
		// settings for a result.
		assertEquals("É necessário configurar os dados de sua operadora", mensagemDialogo());
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		esperar(10);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void termosRecusadosFecham() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Without "Termo", the splash's first step is the terms screen, opened for a result.
		Intent termos = shadowOf(splash).getNextStartedActivityForResult().intent;
		Activity tela = Robolectric.buildActivity(TermosUso.class, termos).setup().get();
		tela.findViewById(R.id.btnRejeitar).performClick();
		assertTrue(tela.isFinishing());
		// Rejecting finishes the terms screen, and handing its result code back finishes splash
		// too.
		shadowOf(splash).receiveResult(termos, shadowOf(tela).getResultCode(), null);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void sincronizacaoComSenhaErradaNaoTrazNada() throws Exception {
		configurar("VIVO");
		registrarConsumo();
		// With MeuCelular and MinhaSenha set, the refresh sends this phone's totals to the sync
		// server.
		settings.edit().putBoolean("Sincroniza", true).putString("MeuCelular", "11900003333").putString("MinhaSenha", "c3").commit();
		assertTrue(atualizar());
		// Worked: the VIVO calls of 20 s and 61 s round to 30 s and 66 s, and the 3 s call is
		// dropped, so 96 s = 1.6 min.
		assertEquals(1.6f, Float.valueOf(Funcoes.RecebeChamadasPorOperadoraNoAds("11900003333", "c3").getString("MinhaOperadora")), 0.001f);
		// A wrong password gets null back.
		assertNull(Funcoes.RecebeChamadasPorOperadoraNoAds("11900003333", "errada"));
		settings.edit().putString("CelularSincronizacao", "11900003333").putString("SenhaSincronizacao", "errada").commit();
		assertTrue(atualizar());
		// Syncing with the wrong password stores no Sinc row for the period.
		assertEquals(-1f, valor("Operadora Sinc (VIVO)", "MinutosSinc"), 0f);
	}

	@Test
	public void servicoTentaDeNovoACadaMinutoAteCincoVezes() throws Exception {
		configurar("VIVO");
		// With this non-numeric package value set, the service is expected to retry after 60 s
		// five times and then return to its 600 s interval.
		settings.edit().putBoolean("Alerta", true).putString("MinutosLocalMinhaOperadora", "x").commit();
		ServiceController<srvChamadasPorOperadoraNoAds> servico = Robolectric.buildService(srvChamadasPorOperadoraNoAds.class).create().startCommand(0, 1);
		esperar(10);
		for (int tentativa = 1; tentativa <= 5; tentativa++) {
			// The next run is scheduled from the service's worker thread, so the test waits for it
			// before reading the delay, with a 100 ms tolerance.
			aguardarAgendamento();
			assertEquals(60000, proximaExecucao(), 100);
			esperar(60000);
		}
		aguardarAgendamento();
		assertEquals(600000, proximaExecucao(), 100);
		servico.destroy();
	}

	@Test
	public void servicoParadoNaoAtualizaMais() throws Exception {
		configurar("VIVO");
		ServiceController<srvChamadasPorOperadoraNoAds> servico = Robolectric.buildService(srvChamadasPorOperadoraNoAds.class).create().startCommand(0, 1);
		esperar(10);
		aguardarAgendamento();
		servico.destroy();
		registrarConsumo();
		// 700 s of looper time goes past the 600 s interval, and the real sleep gives any worker
		// thread time to run. Even so, no row may appear.
		esperar(700000);
		Thread.sleep(500);
		assertEquals(-1f, valor("VIVO", "Minutos"), 0f);
	}

	@Test
	public void servicoEmExecucaoEhReconhecido() {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningServiceInfo outro = new ActivityManager.RunningServiceInfo();
		outro.service = new ComponentName(app, "com.dorleto.OutroServico");
		shadowOf(am).setServices(Arrays.asList(outro));
		// Another running service does not count; only this app's service component does.
		assertFalse(Funcoes.isServiceRunning(app));
		ActivityManager.RunningServiceInfo servico = new ActivityManager.RunningServiceInfo();
		servico.service = new ComponentName(app, srvChamadasPorOperadoraNoAds.class);
		shadowOf(am).setServices(Arrays.asList(outro, servico));
		assertTrue(Funcoes.isServiceRunning(app));
	}

	@Test
	@Config(shadows = TrabalhosTest.ShadowLauncher.class)
	public void widgetSemConfiguracaoPedeClique() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// An unconfigured widget is refreshed. TrabalhosTest's launcher shadow is installed for
		// this test.
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_initial_layout);
		assertTrue(atualizar());
		View widget = widgets.getViewFor(id);
		assertEquals("Click aqui", ((TextView) widget.findViewById(R.id.txtMinhaOperadora)).getText().toString());
		assertEquals("e configure", ((TextView) widget.findViewById(R.id.txtOutrasOperadoras)).getText().toString());
	}

	Control_Panel_Fragment painel() {
		// Base sets the menu position to 0, so the fragment is the panel. The 100 ms idle lets its
		// view be built.
		TelecomtrolActivity principal = Robolectric.buildActivity(TelecomtrolActivity.class).setup().get();
		esperar(100);
		return (Control_Panel_Fragment) principal.fragmento;
	}

	static String rotulos(Control_Panel_Fragment painel) {
		StringBuilder sb = new StringBuilder();
		// Labels follow the adapter's order, each followed by ';'.
		for (int i = 0; i < painel.m_gridviewAdapter.getCount(); i++)
			sb.append(((DynGridViewItemData) painel.m_gridviewAdapter.getItem(i)).getLabel()).append(';');
		return sb.toString();
	}

	@Test
	public void ordemDoPainelDistingue1De11() {
		configurar("VIVO");
		// Ids are stored between commas, so removing ",1," cannot cut into ",11,". Id 11 shows
		// only with its DDD package set.
		settings.edit().putString("OrdemItens", ",11,1,13,").putString("MinutosDDDOutrasOperadoras", "100").commit();
		Control_Panel_Fragment painel = painel();
		assertEquals("Outras - DDD;VIVO - Local;Plano;", rotulos(painel));
		// Dropping cell 1 onto cell 0 swaps both the stored order and the labels.
		arrastarSobre(painel, 1, 0);
		assertEquals(",1,11,13,", settings.getString("OrdemItens", ""));
		assertEquals("VIVO - Local;Outras - DDD;Plano;", rotulos(painel));
		// Cell 0 is now id 1; the trash removes only that id.
		arrastarParaLixeira(painel, 0);
		assertEquals(",11,13,", settings.getString("OrdemItens", ""));
	}

	@Test
	public void painelDescartaRodasSemPacoteEParaEmSeis() {
		configurar("VIVO");
		// Id 7 with a package of 0 is dropped from both the panel and the stored order.
		settings.edit().putString("OrdemItens", ",7,1,").putString("MinutosLocalMinhaOperadora", "0").commit();
		assertEquals("VIVO - Local;", rotulos(painel()));
		assertEquals(",1,", settings.getString("OrdemItens", ""));

		// Seven ids are given; only the first six are shown and kept.
		settings.edit().putString("OrdemItens", ",13,1,2,3,4,5,6,").commit();
		Control_Panel_Fragment cheio = painel();
		assertEquals(6, cheio.m_gridviewAdapter.getCount());
		assertEquals(",13,1,2,3,4,5,", settings.getString("OrdemItens", ""));
		// At six, New shows the limit toast and opens nothing.
		cheio.getView().findViewById(R.id.btnNew).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Limite de 6 indicadores atingido"));
		assertNull(shadowOf(cheio.getActivity()).getNextStartedActivity());
	}

	@Test
	public void indicadorDeConsumoPedeOValorContratado() {
		settings.edit().putString("OrdemItens", ",1,").commit();
		NovoIndicadorActivity novo = Robolectric.buildActivity(NovoIndicadorActivity.class).setup().get();
		CoverFlowCarousel carrossel = (CoverFlowCarousel) novo.findViewById(R.id.carousel);
		// Carousel position 6 is the indicator stored as id 7, which needs a contracted value.
		carrossel.setSelection(6);
		assertEquals("Consumo Minhas Oper - Local", novo.txtIndicador.getText().toString());
		assertEquals(View.VISIBLE, novo.edtAdicional.getVisibility());
		novo.btnInserir.performClick();
		// An empty value shows the toast, leaves the order as it is and keeps the screen open.
		assertEquals("Informe o Consumo Contratado para Consumo Minhas Oper - Local", ShadowToast.getTextOfLatestToast());
		assertEquals(",1,", settings.getString("OrdemItens", ""));
		assertFalse(novo.isFinishing());
		((EditText) novo.edtAdicional).setText("300");
		novo.btnInserir.performClick();
		// With "300", the id is appended and the value saved under the indicator's package key.
		assertEquals(",1,7,", settings.getString("OrdemItens", ""));
		assertEquals("300", settings.getString("MinutosLocalMinhaOperadora", ""));
		carrossel.setSelection(0);
		// Indicators that need no value hide the field.
		assertEquals(View.GONE, novo.edtAdicional.getVisibility());
	}

	@Test
	public void operadoraSemLigacoesAvisaNoDetalhe() {
		configurar("VIVO");
		dbChamadasPorOperadoraNoAdsAdapter db = new dbChamadasPorOperadoraNoAdsAdapter(app).open();
		// A row for synced others only, with no calls stored under it.
		db.insertChamada(0, "Outras Operadoras Sinc", periodoAtual(), 1, 0, 0, 2, 0, 0, 0, 1);
		db.close();
		painel();
		// Position 1 makes the new main screen open the detail list.
		VariaveisGlobais.MenuPositionSelected = 1;
		TelecomtrolActivity principal = Robolectric.buildActivity(TelecomtrolActivity.class).setup().get();
		esperar(100);
		android.widget.ListView lista = ((DetalheActivity) principal.fragmento).getListView();
		// A row shows the name, both times and the SMS count.
		assertEquals("Outras Operadoras Sinc\n2m 00s\n0m 00s\n1\n", textos(lista.getChildAt(0)));
		lista.performItemClick(lista.getChildAt(0), 0, 0);
		// With no calls for the row, a tap only shows the toast and opens nothing.
		assertEquals("Não foram encontradas ligações para esta operadora", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(principal).getNextStartedActivity());
	}

	@Test
	public void resumoSemLigacoesEOfertaTelein() {
		configurar("VIVO");
		Activity resumo = Robolectric.buildActivity(ResumoActivity.class).setup().get();
		esperar(100);
		// With no calls, Resumo opens teleinActivity at start unless "telein" is false.
		assertEquals(teleinActivity.class.getName(), shadowOf(resumo).getNextStartedActivity().getComponent().getClassName());
		resumo.findViewById(R.id.btnDetalhado).performClick();
		// The detailed button shows the no-record dialog instead of opening a screen.
		assertEquals("Não existem registros de ligações", mensagemDialogo());
		assertNull(shadowOf(resumo).getNextStartedActivity());
		settings.edit().putBoolean("telein", false).commit();
		Activity outro = Robolectric.buildActivity(ResumoActivity.class).setup().get();
		assertNull(shadowOf(outro).getNextStartedActivity());
	}

	/** This phone's and a synced phone's minutes in the current period, and an older period. */
	void doisPeriodos() {
		dbChamadasPorOperadoraNoAdsAdapter db = new dbChamadasPorOperadoraNoAdsAdapter(app).open();
		// Worked: the current period totals 2 own + 3 synced = 5 minutes; the older period holds
		// 7.
		db.insertChamada(0, "VIVO", "01/11/26 - 30/11/26", 1, 0, 7, 0, 0, 0, 0, 0);
		db.insertChamada(0, "VIVO", periodoAtual(), 1, 0, 2, 0, 0, 0, 0, 0);
		db.insertChamada(0, "Operadora Sinc (VIVO)", periodoAtual(), 1, 0, 0, 3, 0, 0, 0, 0);
		db.close();
	}

	@Test
	public void painelNavegaPeriodosEFiltra() {
		configurar("VIVO");
		doisPeriodos();
		Control_Panel_Fragment painel = painel();
		View tela = painel.getView();
		// The default filter sums both phones: 5.
		assertTrue(textos(painel.gv).startsWith("VIVO - Local\n5\n"));
		tela.findViewById(R.id.btnFiltro).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		ShadowPopupMenu sombra = shadowOf(menu);
		// Menu item 1 shows only this phone (2), and item 2 only the synced phone (3).
		sombra.getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
		esperar(100);
		assertTrue(textos(painel.gv).startsWith("VIVO - Local\n2\n"));
		sombra.getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
		esperar(100);
		assertTrue(textos(painel.gv).startsWith("VIVO - Local\n3\n"));
		tela.findViewById(R.id.btnPrevious).performClick();
		// The period change shows after a delay, so the test idles 2 s.
		esperar(2000);
		assertEquals("01/11/26 - 30/11/26", painel.txtPeriod.getText().toString());
		assertTrue(textos(painel.gv).startsWith("VIVO - Local\n7\n"));
		tela.findViewById(R.id.btnPrevious).performClick();
		// Going back past the oldest stored period only shows a toast.
		assertEquals("Fim dos períodos", ShadowToast.getTextOfLatestToast());
		tela.findViewById(R.id.btnNext).performClick();
		esperar(2000);
		assertEquals(periodoAtual(), painel.txtPeriod.getText().toString());
	}

	@Test
	public void resumoNavegaPeriodosEFiltra() {
		configurar("VIVO");
		doisPeriodos();
		Activity resumo = Robolectric.buildActivity(ResumoActivity.class).setup().get();
		esperar(2000);
		TextView local = (TextView) resumo.findViewById(R.id.txtLocal);
		// Same data as the panel: 5 in all, 2 own, 3 synced, 7 in the older period.
		assertEquals("5m 00s", local.getText().toString());
		resumo.findViewById(R.id.btnMeuCel).performClick();
		esperar(2000);
		assertEquals("2m 00s", local.getText().toString());
		resumo.findViewById(R.id.btnSincCel).performClick();
		esperar(2000);
		assertEquals("3m 00s", local.getText().toString());
		resumo.findViewById(R.id.btnPeriodoEsq).performClick();
		esperar(2000);
		assertEquals("01/11/26 - 30/11/26", ((TextView) resumo.findViewById(R.id.txtPeriodo)).getText().toString());
		assertEquals("7m 00s", local.getText().toString());
		resumo.findViewById(R.id.btnPeriodoDir).performClick();
		esperar(2000);
		assertEquals(periodoAtual(), ((TextView) resumo.findViewById(R.id.txtPeriodo)).getText().toString());
		resumo.findViewById(R.id.btnPeriodoDir).performClick();
		// Going forward past the current period only shows a toast.
		assertEquals("Fim dos períodos", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void limparDadosApagaSoOPeriodoAtual() {
		configurar("VIVO");
		doisPeriodos();
		// Both read markers are set above zero to check that clearing resets them.
		settings.edit().putLong("UltimoIdLido", 9).putLong("UltimoIdLidoSMS", 4).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btnLimparDados).performClick();
		assertEquals("Seus dados de consumo foram limpos", ShadowToast.getTextOfLatestToast());
		// Only the current period's rows go; the older period keeps its row.
		assertEquals(-1f, valor("VIVO", "Minutos"), 0f);
		dbChamadasPorOperadoraNoAdsAdapter db = new dbChamadasPorOperadoraNoAdsAdapter(app).open();
		assertEquals(1, db.ObterChamadaPorPeriodo("01/11/26 - 30/11/26").getCount());
		db.close();
		// Both markers return to 0, so the next refresh reads all calls and SMS again.
		assertEquals(0, settings.getLong("UltimoIdLido", -1));
		assertEquals(0, settings.getLong("UltimoIdLidoSMS", -1));
	}

	@Test
	public void celularSincronizadoApagado() {
		settings.edit().putBoolean("Sincroniza", true).putString("CelularSincronizacao1", "11911112222").putString("CelularSincronizacao2", "11933334444").commit();
		ActivityController<MainActivity> tela = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = tela.get();
		// Two stored numbers show a third, empty row, and only the last filled row has a delete
		// icon.
		assertEquals(View.VISIBLE, main.findViewById(R.id.layCelSinc3).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.imgDelSinc2).getVisibility());
		// Deleting that number hides its row and passes the icon to the row above.
		main.findViewById(R.id.imgDelSinc3).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.layCelSinc3).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgDelSinc2).getVisibility());
		((CheckBox) main.findViewById(R.id.chkSincroniza)).setChecked(false);
		// Unchecking sync hides the rows.
		assertEquals(View.GONE, main.findViewById(R.id.layCelSinc2).getVisibility());
		tela.pause();
		// On pause the first number is kept and the deleted one is saved as "".
		assertEquals("11911112222", settings.getString("CelularSincronizacao1", ""));
		assertEquals("", settings.getString("CelularSincronizacao2", "x"));
	}

}
