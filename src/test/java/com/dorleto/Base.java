package com.dorleto;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.DadosTelefone;
import stubs.Servidores;

/**
 * What the host does for every run: the phone's data, the two servers, the permissions the
 * manifest asks for, and the app's statics as a new process has them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Base {
	Application app;
	SharedPreferences settings;

	@Before
	public void prepararHost() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The app leaves its cursors to the garbage collector; their leak reports only flood the log.
		CloseGuard.setEnabled(false);
		DadosTelefone.registrar();
		Servidores.iniciar();
		shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS,
				Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET);
		Funcoes.AtualizandoWidget = false;
		VariaveisGlobais.MenuPositionSelected = 0;
		VariaveisGlobais.TentativasRefresh = 0;
		VariaveisGlobais.getInstance().curChamadasPeriodo = null;
		VariaveisGlobais.adapter = null;
		settings = app.getSharedPreferences("CFG_ChamadasPorOperadora", Context.MODE_MULTI_PROCESS);
	}

	/** Terms accepted and the settings of a configured phone. */
	void configurar(String Operadoras) {
		settings.edit().putBoolean("Termo", true).putString("MinhaOperadora", Operadoras)
				.putString("DDDPadrao", "11 - SP").putInt("DiaMes", 1).commit();
	}

	/** Calls and SMS of the current period, two of the numbers in the contacts. */
	void registrarConsumo() {
		ContentResolver cr = app.getContentResolver();
		long agora = System.currentTimeMillis();
		DadosTelefone.contato(cr, "(11) 96123-4567", "Ana", "Vivo");
		DadosTelefone.contato(cr, "11 94123-4567", "Bruno", "TIM");
		DadosTelefone.ligacao(cr, "11961234567", 20, agora);
		DadosTelefone.ligacao(cr, "+55 11 96123-4567", 61, agora);
		DadosTelefone.ligacao(cr, "11941234567", 95, agora);
		DadosTelefone.ligacao(cr, "21991234567", 40, agora);
		DadosTelefone.ligacao(cr, "08007771234", 100, agora);
		DadosTelefone.ligacao(cr, "11961234567", 3, agora);
		DadosTelefone.sms(cr, "11961234567", agora);
		DadosTelefone.sms(cr, "11981234567", agora);
	}

	static String periodoAtual() {
		return Funcoes.RetornaPeriodoAtual(Funcoes.RetornaDataFiltro(1));
	}

	/** A column of the stored row of an operator in the current period, or -1 with no row. */
	float valor(String operadora, String coluna) {
		dbChamadasPorOperadoraNoAdsAdapter db = new dbChamadasPorOperadoraNoAdsAdapter(app).open();
		try {
			Cursor c = db.ObterChamadaPorOperadoraPeriodo(operadora, periodoAtual());
			return c.getCount() == 0 ? -1 : c.getFloat(c.getColumnIndex(coluna));
		} finally {
			db.close();
		}
	}

	Boolean atualizar() {
		return Funcoes.RefreshWidget(app, settings, app.getContentResolver());
	}

	/** Waits for the service's worker thread to schedule the next refresh. */
	static void aguardarAgendamento() throws InterruptedException {
		for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++)
			Thread.sleep(50);
	}

	static long proximaExecucao() {
		return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
	}

	/** A long press on a panel cell, then the finger lifted at x, y of the grid. */
	static void arrastar(Control_Panel_Fragment painel, int celula, float x, float y) {
		esperar(100);
		View origem = painel.gv.getChildAt(celula);
		long inicio = SystemClock.uptimeMillis();
		painel.gv.dispatchTouchEvent(MotionEvent.obtain(inicio, inicio, MotionEvent.ACTION_DOWN, origem.getLeft() + 5, origem.getTop() + 5, 0));
		esperar(1000);
		painel.gv.dispatchTouchEvent(MotionEvent.obtain(inicio, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	static void arrastarSobre(Control_Panel_Fragment painel, int celula, int alvo) {
		View destino = painel.gv.getChildAt(alvo);
		arrastar(painel, celula, destino.getLeft() + 5, destino.getTop() + 5);
	}

	static void arrastarParaLixeira(Control_Panel_Fragment painel, int celula) {
		int[] lixeira = new int[2], grade = new int[2];
		painel.mDeleteZone.getLocationOnScreen(lixeira);
		painel.gv.getLocationOnScreen(grade);
		arrastar(painel, celula, lixeira[0] - grade[0] + 2, lixeira[1] - grade[1] + 2);
	}

	static void esperar(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Every text a screen shows, one per line. */
	static String textos(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(textos(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	static String textos(Activity a) {
		return textos(a.getWindow().getDecorView());
	}

	static String mensagemDialogo() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}
}
