package com.dorleto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, not a test: launches the app as the phone would (SplashActivity), lets its timers
 * run, opens each screen it starts in turn and prints what each one shows.
 * Run with: mvn -q test -Dtest=Inicio
 */
public class Inicio extends Base {

	@Test
	public void iniciar() {
		Activity tela = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AlertDialog mostrado = null;
		for (int passo = 0; passo < 10 && tela != null; passo++) {
			esperar(3000);
			System.out.println("== " + tela.getClass().getSimpleName() + "\n" + textos(tela));
			AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
			if (dialogo != null && dialogo != mostrado && dialogo.isShowing()) {
				mostrado = dialogo;
				System.out.println("[mensagem] " + mensagemDialogo());
			}
			Intent proxima = shadowOf(tela).getNextStartedActivity();
			tela = proxima == null ? null : Robolectric.buildActivity(activityDe(proxima), proxima).setup().get();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityDe(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
