package com.dorleto;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Main screen. It hosts the control panel (position 0) or the per-operator detail (position 1),
 * as VariaveisGlobais.MenuPositionSelected says, and leads to Resumo and Configurações.
 */
public class TelecomtrolActivity extends Activity {

	Fragment fragmento;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telecomtrol);
		MostrarFragmento(VariaveisGlobais.MenuPositionSelected);
	}

	/**
	 * Builds the fragment of the given position again, so it reads the current settings.
	 */
	void MostrarFragmento(int Posicao) {
		VariaveisGlobais.MenuPositionSelected = Posicao;
		if (Posicao == 1)
			fragmento = new DetalheActivity();
		else
			fragmento = new Control_Panel_Fragment();
		getFragmentManager().beginTransaction().replace(R.id.conteudo, fragmento).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 comes from NovoIndicadorActivity, opened by the panel; 1 from Configurações.
		if (requestCode == 0 && fragmento instanceof Control_Panel_Fragment)
			((Control_Panel_Fragment) fragmento).RefreshGridView();
		else if (requestCode == 1)
			MostrarFragmento(VariaveisGlobais.MenuPositionSelected);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 0, 0, "Painel de Controle");
		menu.add(0, 1, 1, "Detalhamento");
		menu.add(0, 2, 2, "Resumo");
		menu.add(0, 3, 3, "Configurações").setIcon(R.drawable.setting);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Dispatched by title, as in ResumoActivity.
		if (item.getTitle().equals("Painel de Controle")) {
			MostrarFragmento(0);
		} else if (item.getTitle().equals("Detalhamento")) {
			MostrarFragmento(1);
		} else if (item.getTitle().equals("Resumo")) {
			startActivity(new Intent(this, ResumoActivity.class));
		} else if (item.getTitle().equals("Configurações")) {
			startActivityForResult(new Intent(this, MainActivity.class), 1);
		}
		return true;
	}
}
