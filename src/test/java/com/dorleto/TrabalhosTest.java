/*
 * Drives each user-facing job of the app through Robolectric and checks what the user would see
 * and what lands in the shared preferences read through settings. Most tests follow one order:
 * configurar picks the operator, registrarConsumo adds calls and SMS, atualizar or the update
 * service counts them, and only then is a screen or widget built and read. esperar is called after
 * each action whose effects the next check depends on, before that check. Two nested helpers
 * support single tests: RegistroVigiado records which threads read the call log, and
 * ShadowLauncher routes provider-wide widget updates to each widget id. Static state
 * (RegistroVigiado.leitores, Funcoes.AtualizandoWidget) is reset inside the tests that use it,
 * because it outlives a single test.
 */
package com.dorleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import com.appl.library.CoverFlowCarousel;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import stubs.DadosTelefone;

/**
 * One test per job of the app, run as its user runs it.
 */
public class TrabalhosTest extends Base {

	@Test
	public void inicioAbreOPainelDepoisDeAtualizarOConsumo() {
		configurar("VIVO");
		registrarConsumo();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Right after setup the splash has started nothing; the next activity and the service only
		// appear once the 2500 ms delay has run.
		assertNull(shadowOf(splash).getNextStartedActivity());
		esperar(2500);
		assertEquals(TelecomtrolActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(srvChamadasPorOperadoraNoAds.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The consumption recorded before the splash is already counted by then: 1.6 minutes is 96
		// seconds.
		assertEquals(1.6f, valor("VIVO", "Minutos"), 0.001f);

		// Back during the splash delay: nothing runs after it.
		ActivityController<SplashActivity> deixada = Robolectric.buildActivity(SplashActivity.class).setup();
		deixada.get().onBackPressed();
		// The abandoned splash is taken through pause, stop and destroy, so a start scheduled at
		// creation would have to survive all of them to show up below.
		deixada.pause().stop().destroy();
		esperar(2500);
		assertNull(shadowOf(deixada.get()).getNextStartedActivity());
		// The first part's service start was already taken from this queue, so any entry here
		// could only come from the abandoned splash.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void termosAceitosGravamTermoERetornamOk() {
		Activity termos = Robolectric.buildActivity(TermosUso.class).setup().get();
		termos.findViewById(R.id.btnAceitar).performClick();
		assertTrue(settings.getBoolean("Termo", false));
		assertEquals(Activity.RESULT_OK, shadowOf(termos).getResultCode());
		assertTrue(termos.isFinishing());
	}

	@Test
	public void configuracoesSaoGravadasAoSairEReexibidas() {
		ActivityController<MainActivity> tela = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = tela.get();
		main.cbOperadoras.performClick();
		ShadowAlertDialog escolha = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Items 6 and 8 of the multi-choice list are checked; they come back joined in list order
		// as "TIM,VIVO" once the positive button applies them.
		escolha.clickOnItem(6);
		escolha.clickOnItem(8);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperar(10);
		assertEquals("TIM,VIVO", main.cbOperadoras.getSelectedItem());
		assertEquals("Ao trocar de operadora é recomendado sair do aplicativo e entrar novamente", ShadowToast.getTextOfLatestToast());
		// Position 19 of the area-code spinner is "37 - MG"; position 9 of the day spinner is
		// saved as 10, one more than its position.
		main.cbDDD.setSelection(19);
		main.cbDiaMes.setSelection(9);
		((CheckBox) main.findViewById(R.id.chkSincroniza)).setChecked(true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layCelSinc1).getVisibility());
		// The add button reveals the second sync-number row, which starts hidden.
		main.findViewById(R.id.imgAddSinc).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.layCelSinc2).getVisibility());
		((EditText) main.findViewById(R.id.edtCelSinc2)).setText("11977776666");
		// Only pause is called, and the settings are read right after it, so every value must be
		// written by the time pause returns.
		tela.pause();
		assertEquals("TIM,VIVO", settings.getString("MinhaOperadora", ""));
		assertEquals("37 - MG", settings.getString("DDDPadrao", ""));
		assertEquals(10, settings.getInt("DiaMes", 0));
		// The number typed into edtCelSinc2 is stored under CelularSincronizacao1: the key's
		// suffix is one less than the field's.
		assertEquals("11977776666", settings.getString("CelularSincronizacao1", ""));
		assertTrue(main.isFinishing());

		// A fresh screen reads the saved values back, and the second sync row is shown again
		// because a number is stored for it.
		MainActivity reaberta = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("TIM,VIVO", reaberta.cbOperadoras.getSelectedItem());
		assertEquals("37 - MG", reaberta.cbDDD.getSelectedItem());
		assertEquals(View.VISIBLE, reaberta.findViewById(R.id.layCelSinc2).getVisibility());
	}

	@Test
	public void atualizacaoGuardaConsumoPorOperadora() {
		configurar("VIVO");
		registrarConsumo();
		assertTrue(atualizar());
		// Minutes are kept as fractions: 1.6 is 96 seconds (the 30 s and 66 s calls listed in the
		// detail test) and 0.7 below is 42 seconds.
		assertEquals(1.6f, valor("VIVO", "Minutos"), 0.001f);
		assertEquals(1f, valor("VIVO", "SMS"), 0f);
		assertEquals(1.6f, valor("TIM", "Minutos"), 0.001f);
		assertEquals(0.7f, valor("TIM", "DDD"), 0.001f);
		assertEquals(1f, valor("OI", "SMS"), 0f);
		// FIXO is expected at -1, not 0.
		assertEquals(-1f, valor("FIXO", "Minutos"), 0f);
		// Two SMS are counted (one VIVO, one OI) and the phone-data provider numbers rows from 1,
		// so the last id read is 2.
		assertEquals(2, settings.getLong("UltimoIdLidoSMS", 0));
		assertFalse(settings.getBoolean("LigacoesPendentes", true));
	}

	@Test
	public void sincronizacaoTrazOConsumoDoOutroCelular() {
		configurar("VIVO");
		registrarConsumo();
		// Phone A turns sync on with its own number and password, so that the later phone can
		// fetch its totals from the sync server.
		settings.edit().putBoolean("Sincroniza", true).putString("MeuCelular", "11900001111").putString("MinhaSenha", "a+1").commit();
		assertTrue(atualizar());

		// Phone B: its own data, synced with phone A; no number of its own, and the line gives none.
		app.deleteDatabase("chamadasporoperadoradb");
		settings.edit().clear().commit();
		configurar("TIM");
		settings.edit().putBoolean("Sincroniza", true)
				.putString("CelularSincronizacao", "11900001111").putString("SenhaSincronizacao", "a+1").commit();
		assertTrue(atualizar());
		// The sync rows carry the totals asserted for phone A, labelled with B's operator in
		// parentheses.
		assertEquals(1.6f, valor("Operadora Sinc (TIM)", "MinutosSinc"), 0.001f);
		assertEquals(1f, valor("Operadora Sinc (TIM)", "SMSSinc"), 0f);
		assertEquals(1.6f, valor("Outras Operadoras Sinc", "MinutosSinc"), 0.001f);
		assertEquals(0.7f, valor("Outras Operadoras Sinc", "DDDSinc"), 0.001f);
	}

	/** The call log, noting each thread that reads it. */
	public static class RegistroVigiado extends DadosTelefone {
		/**
		 * Static, so the test can read what the provider instance recorded; a copy-on-write list
		 * because the service's worker threads append while the test thread reads. The test clears
		 * it first, since it survives from earlier runs in the same class loader.
		 */
		static final List<Thread> leitores = new CopyOnWriteArrayList<Thread>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The reader is recorded before delegating, so a query that fails still counts.
			leitores.add(Thread.currentThread());
			return super.query(uri, projection, selection, selectionArgs, sortOrder);
		}
	}

	@Test
	public void servicoAtualizaLogoEDepoisACada10MinutosForaDaThreadPrincipal() throws Exception {
		configurar("VIVO");
		// Only the call-log authority gets this provider, so the SMS and contacts lookups are not
		// watched.
		Robolectric.setupContentProvider(RegistroVigiado.class, CallLog.AUTHORITY);
		RegistroVigiado.leitores.clear();
		ServiceController<srvChamadasPorOperadoraNoAds> servico = Robolectric.buildService(srvChamadasPorOperadoraNoAds.class).create().startCommand(0, 1);
		esperar(10);
		aguardarAgendamento();
		// The first run happens right after the start command, and the next one is scheduled
		// 600000 ms (10 minutes) later, give or take 100 ms.
		assertEquals(600000, proximaExecucao(), 100);
		// Consumption is recorded only after the first run, so the 1.6 minutes below can only come
		// from the run 10 minutes later.
		registrarConsumo();
		esperar(600000);
		aguardarAgendamento();
		assertEquals(1.6f, valor("VIVO", "Minutos"), 0.001f);
		assertEquals(600000, proximaExecucao(), 100);
		assertFalse(RegistroVigiado.leitores.isEmpty());
		// The main looper's thread is not among the readers, so the call log was read off the main
		// thread.
		assertFalse(RegistroVigiado.leitores.contains(Looper.getMainLooper().getThread()));
		servico.destroy();
	}

	/** The launcher applies an update for the provider to each of its widgets. */
	@Implements(AppWidgetManager.class)
	public static class ShadowLauncher extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Calls the per-id overload with every widget id bound to the provider, so a widget
			// made by createWidget receives the views sent for its provider.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	@Test
	@Config(shadows = ShadowLauncher.class)
	public void widgetMostraOsTotaisDepoisDaAtualizacaoDoServico() throws Exception {
		configurar("VIVO");
		registrarConsumo();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_initial_layout);
		// Creating the widget is what starts the update service; the test then runs the service
		// with that same intent.
		Intent iniciado = shadowOf(app).getNextStartedService();
		assertEquals(srvChamadasPorOperadoraNoAds.class.getName(), iniciado.getComponent().getClassName());
		Robolectric.buildService(srvChamadasPorOperadoraNoAds.class, iniciado).create().startCommand(0, 1);
		esperar(10);
		aguardarAgendamento();
		View widget = widgets.getViewFor(id);
		// The widget drops the fraction: 1.6 minutes shows as "1m", while the panel shows the same
		// value as 2.
		assertEquals("VIVO: 1m", ((TextView) widget.findViewById(R.id.txtMinhaOperadora)).getText().toString());
		assertEquals("Outras: 1m", ((TextView) widget.findViewById(R.id.txtOutrasOperadoras)).getText().toString());
		assertEquals("VIVO: 1", ((TextView) widget.findViewById(R.id.txtSMS)).getText().toString());
		assertEquals("Outras: 1", ((TextView) widget.findViewById(R.id.txtSMSOutras)).getText().toString());
	}

	@Test
	public void telaPrincipalTrocaEntrePainelEDetalhamento() {
		configurar("VIVO");
		registrarConsumo();
		atualizar();
		TelecomtrolActivity principal = Robolectric.buildActivity(TelecomtrolActivity.class).setup().get();
		esperar(100);
		// fragmento holds the fragment on screen; the main screen opens on the panel.
		assertTrue(principal.fragmento instanceof Control_Panel_Fragment);
		assertTrue(textos(principal).contains("VIVO - Local"));
		// onCreateOptionsMenu fills the RoboMenu, so its items can be looked up by ids 0 to 3.
		RoboMenu menu = new RoboMenu(principal);
		principal.onCreateOptionsMenu(menu);
		principal.onOptionsItemSelected(menu.findItem(1));
		esperar(100);
		assertTrue(principal.fragmento instanceof DetalheActivity);
		String lista = textos(principal);
		assertTrue(lista, lista.contains("VIVO") && lista.contains("TIM") && lista.contains("OI"));
		principal.onOptionsItemSelected(menu.findItem(2));
		assertEquals(ResumoActivity.class.getName(), shadowOf(principal).getNextStartedActivity().getComponent().getClassName());
		// Item 0 is chosen before item 3; the text checked after the result is a panel label, as
		// in the first check.
		principal.onOptionsItemSelected(menu.findItem(0));
		principal.onOptionsItemSelected(menu.findItem(3));
		Intent configuracoes = shadowOf(principal).getNextStartedActivityForResult().intent;
		assertEquals(MainActivity.class.getName(), configuracoes.getComponent().getClassName());
		// The operator is changed in the settings before RESULT_OK is delivered, so the reload
		// that follows must show TIM tiles.
		settings.edit().putString("MinhaOperadora", "TIM").commit();
		shadowOf(principal).receiveResult(configuracoes, Activity.RESULT_OK, null);
		esperar(100);
		assertTrue(textos(principal).contains("TIM - Local"));
	}

	/**
	 * Throws ClassCastException if the detail fragment is on screen, so it is only called while
	 * the panel is shown.
	 */
	Control_Panel_Fragment painel(Activity principal) {
		return (Control_Panel_Fragment) ((TelecomtrolActivity) principal).fragmento;
	}

	@Test
	public void painelTrocaEApagaIndicadoresArrastados() {
		configurar("VIVO");
		registrarConsumo();
		atualizar();
		TelecomtrolActivity principal = Robolectric.buildActivity(TelecomtrolActivity.class).setup().get();
		esperar(100);
		Control_Panel_Fragment painel = painel(principal);
		// The tile order has a comma at each end; the default panel holds ids 1 to 6.
		assertEquals(",1,2,3,4,5,6,", settings.getString("OrdemItens", ""));
		assertEquals(6, painel.m_gridviewAdapter.getCount());
		// The VIVO local tile rounds 1.6 minutes to 2.
		assertTrue(textos(painel.gv).startsWith("VIVO - Local\n2\nminutos\nVIVO - DDD\n0\n"));

		// Dropping tile 0 on tile 1 swaps ids 1 and 2 in the stored order and makes the filter
		// button visible.
		arrastarSobre(painel, 0, 1);
		esperar(100);
		assertEquals(",2,1,3,4,5,6,", settings.getString("OrdemItens", ""));
		assertEquals(View.VISIBLE, painel.btnFiltro.getVisibility());
		assertTrue(textos(painel.gv).startsWith("VIVO - DDD"));

		// After the swap, position 2 holds id 3, which the toast names as "VIVO - SMS"; only that
		// id leaves the string.
		arrastarParaLixeira(painel, 2);
		esperar(100);
		assertEquals(",2,1,4,5,6,", settings.getString("OrdemItens", ""));
		assertEquals(5, painel.m_gridviewAdapter.getCount());
		assertEquals("Indicador apagado com sucesso - VIVO - SMS", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void novoIndicadorEscolhidoNoCarrosselApareceNoPainel() {
		configurar("VIVO");
		// Only three tiles are stored, so the chosen indicator becomes the fourth.
		settings.edit().putString("OrdemItens", ",1,2,3,").commit();
		TelecomtrolActivity principal = Robolectric.buildActivity(TelecomtrolActivity.class).setup().get();
		esperar(100);
		principal.findViewById(R.id.btnNew).performClick();
		Intent pedido = shadowOf(principal).getNextStartedActivityForResult().intent;
		NovoIndicadorActivity novo = Robolectric.buildActivity(NovoIndicadorActivity.class, pedido).setup().get();
		CoverFlowCarousel carrossel = (CoverFlowCarousel) novo.findViewById(R.id.carousel);
		assertEquals(11, carrossel.getChildCount());
		View ultimo = carrossel.getChildAt(10);
		// Down and up at the same point, 2 px inside the last child's left edge, act as a tap on
		// that child.
		float x = ultimo.getLeft() + 2;
		carrossel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		carrossel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
		assertTrue(ultimo.isSelected());
		assertEquals("Plano Percorrido", novo.txtIndicador.getText().toString());
		assertEquals("Percentual percorrido do seu plano", novo.txtExplicativo.getText().toString());
		novo.btnInserir.performClick();
		// The chosen indicator's id, 13, is appended and the trailing comma kept.
		assertEquals(",1,2,3,13,", settings.getString("OrdemItens", ""));
		assertTrue(novo.isFinishing());
		// RESULT_CANCELED is delivered, yet the panel shows four tiles, so it reloads the stored
		// order whatever the result code.
		shadowOf(principal).receiveResult(pedido, Activity.RESULT_CANCELED, null);
		esperar(100);
		assertEquals(4, painel(principal).m_gridviewAdapter.getCount());
		assertTrue(textos(painel(principal).gv).contains("Plano"));
	}

	/** What a progress wheel shows once its animating thread reaches the expected turn. */
	static String roda(Activity tela, int id, String esperado) throws Exception {
		View roda = tela.findViewById(id);
		// getDeclaredField looks only at the view's own runtime class, so both fields must be
		// declared there, not inherited.
		Field texto = roda.getClass().getDeclaredField("text"), progresso = roda.getClass().getDeclaredField("progress");
		texto.setAccessible(true);
		progresso.setAccessible(true);
		String mostrado = "";
		// Polls up to 100 times at 100 ms, about 10 seconds of real time, since the wheel moves on
		// its own thread. The value is read inside the loop condition, so on timeout the last
		// value seen is returned and the assertion shows it.
		for (int i = 0; i < 100 && !(mostrado = texto.get(roda) + " " + progresso.get(roda)).equals(esperado); i++)
			Thread.sleep(100);
		return mostrado;
	}

	@Test
	public void resumoMostraOsTotaisDoPeriodo() throws Exception {
		configurar("VIVO");
		registrarConsumo();
		atualizar();
		// Alerts are on, with limits of 2 minutes local on the user's operator and 4 SMS to other
		// operators; the wheels below are expected at fixed percentages.
		settings.edit().putBoolean("Alerta", true).putString("MinutosLocalMinhaOperadora", "2").putString("QtdSMSOutrasOperadoras", "4").commit();
		Activity resumo = Robolectric.buildActivity(ResumoActivity.class).setup().get();
		esperar(3000);
		assertEquals(periodoAtual(), ((TextView) resumo.findViewById(R.id.txtPeriodo)).getText().toString());
		// 96 seconds is shown as "1m 36s", and 42 seconds as "0m 42s".
		assertEquals("1m 36s", ((TextView) resumo.findViewById(R.id.txtLocal)).getText().toString());
		assertEquals("1", ((TextView) resumo.findViewById(R.id.txtSMS)).getText().toString());
		assertEquals("1m 36s", ((TextView) resumo.findViewById(R.id.txtOutrasLocal)).getText().toString());
		assertEquals("0m 42s", ((TextView) resumo.findViewById(R.id.txtOutrasDDD)).getText().toString());
		assertEquals("81% 292", roda(resumo, R.id.progress1, "81% 292"));
		assertEquals("25% 90", roda(resumo, R.id.progress6, "25% 90"));
		// A wheel with no limit set stays at "0% 0".
		assertEquals("0% 0", roda(resumo, R.id.progress2, "0% 0"));
		// A second tap while the wheels still turn starts them again from zero.
		resumo.findViewById(R.id.btnMeuCel).performClick();
		// Looper time and real sleep are mixed because the wheels animate in real time; the second
		// tap lands while they are still turning.
		esperar(600);
		Thread.sleep(500);
		resumo.findViewById(R.id.btnMeuCel).performClick();
		esperar(600);
		Thread.sleep(2500);
		// After the restart the wheel still ends on the same "81% 292".
		assertEquals("81% 292", roda(resumo, R.id.progress1, "81% 292"));
		resumo.findViewById(R.id.btnStatus).performClick();
		esperar(2000);
		assertEquals("Dados Meu Plano", ((TextView) resumo.findViewById(R.id.txtFiltro)).getText().toString());

		// A message that is only a link; the screen closed while its refresh waits for another one.
		settings.edit().putString("Mensagem", "*http://www.sync-server.example/novidades").commit();
		// AtualizandoWidget set to true makes the screen's refresh wait, and the screen is closed
		// during that wait.
		Funcoes.AtualizandoWidget = true;
		ActivityController<ResumoActivity> fechado = Robolectric.buildActivity(ResumoActivity.class).setup();
		// A message that is only a link starting with "*" leaves the dialog's message empty.
		assertEquals("", mensagemDialogo());
		esperar(1500);
		fechado.pause().stop().destroy();
		// The flag is released only after destroy, and the extra 1500 ms lets the waiting refresh
		// run against the closed screen. Resetting it also keeps the static value from carrying
		// into later tests.
		Funcoes.AtualizandoWidget = false;
		esperar(1500);
	}

	@Test
	public void detalhadoDoResumoLevaAsOperadorasEAsLigacoes() {
		configurar("VIVO");
		registrarConsumo();
		atualizar();
		Activity resumo = Robolectric.buildActivity(ResumoActivity.class).setup().get();
		esperar(100);
		// The detailed button starts the main screen with an intent that opens on the detail list,
		// as the cast below requires.
		resumo.findViewById(R.id.btnDetalhado).performClick();
		Intent detalhe = shadowOf(resumo).getNextStartedActivity();
		assertEquals(TelecomtrolActivity.class.getName(), detalhe.getComponent().getClassName());
		TelecomtrolActivity principal = Robolectric.buildActivity(TelecomtrolActivity.class, detalhe).setup().get();
		esperar(100);
		ListView lista = ((DetalheActivity) principal.fragmento).getListView();
		assertEquals(3, lista.getCount());
		// Row order is not fixed, so the VIVO row is found by its prefix: row 0, else row 1, else
		// row 2.
		int vivo = textos(lista.getChildAt(0)).startsWith("VIVO") ? 0 : textos(lista.getChildAt(1)).startsWith("VIVO") ? 1 : 2;
		// A row reads operator, local time, long-distance time and SMS count: 96 s, 0 s and 1.
		assertEquals("VIVO\n1m 36s\n0m 00s\n1\n", textos(lista.getChildAt(vivo)));
		lista.performItemClick(lista.getChildAt(vivo), vivo, vivo);
		Intent ligacoes = shadowOf(principal).getNextStartedActivity();
		Activity chamadas = Robolectric.buildActivity(DetalheLigacoesActivity.class, ligacoes).setup().get();
		String texto = textos(chamadas);
		// The two VIVO calls, 30 s and 1m 06s (66 s), add up to the row's 1m 36s; the contact name
		// Ana and an SMS entry appear as well.
		assertTrue(texto, texto.contains("Ana\n") && texto.contains("11961234567\n0m 30s") && texto.contains("11961234567\n1m 06s") && texto.contains("SMS"));
	}

	@Test
	public void oferraTeleinNaoObrigadoNaoMostraMais() {
		Activity telein = Robolectric.buildActivity(teleinActivity.class).setup().get();
		telein.findViewById(R.id.btnQuero).performClick();
		assertEquals("market://details?id=com.teleinapp.principal", shadowOf(telein).getNextStartedActivity().getData().toString());
		telein.findViewById(R.id.btnNaoObrigado).performClick();
		// Declining stores telein as false, which the test reads as the offer not being shown
		// again.
		assertFalse(settings.getBoolean("telein", true));
		assertTrue(telein.isFinishing());
	}

	@Test
	public void abasLevamAoResumoEAoDetalhe() {
		configurar("VIVO");
		registrarConsumo();
		atualizar();
		PrincipalActivity abas = Robolectric.buildActivity(PrincipalActivity.class).setup().get();
		ShadowTabHost tabHost = shadowOf(abas.getTabHost());
		// The tab host opens on the summary tab.
		assertEquals("resumo", abas.getTabHost().getCurrentTabTag());
		assertEquals(ResumoActivity.class.getName(), shadowOf(tabHost.getSpecByTag("resumo")).getContentAsIntent().getComponent().getClassName());
		Intent detalhe = shadowOf(tabHost.getSpecByTag("detalhe")).getContentAsIntent();
		assertEquals("Detalhe", shadowOf(tabHost.getSpecByTag("detalhe")).getIndicatorLabel());
		// The detail tab's intent opens the main screen on its list, where the TIM row shows 1.6
		// minutes local and 0.7 long distance as "1m 36s" and "0m 42s".
		Activity aba = Robolectric.buildActivity(TelecomtrolActivity.class, detalhe).setup().get();
		esperar(100);
		String texto = textos(aba);
		assertTrue(texto, texto.contains("TIM\n1m 36s\n0m 42s"));
	}
}
