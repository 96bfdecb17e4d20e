/*
 * Keeps two parallel arrays, the item texts and their checked flags, and shows the checked texts
 * joined by commas as the one entry of the spinner's own adapter. setItems replaces both arrays
 * and clears every check. setSelection and the dialog's checkbox clicks change only the flags, and
 * every change rebuilds the shown text. A tap opens a multi-choice dialog bound to the flags
 * array. Its Ok button reports the choice to the item-selected listener as position 0.
 */
package com.dorleto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * Spinner that shows the chosen items as one line and opens a multi-choice list on tap. The
 * chosen items are joined with "," and no spaces, the form MinhaOperadora is stored in.
 */
public class MultiSelectSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

	String[] Itens = new String[0];
	boolean[] Selecionados = new boolean[0];
	ArrayAdapter<String> adpTexto;

	public MultiSelectSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		adpTexto = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		super.setAdapter(adpTexto);
	}

	public void setItems(List<String> Lista) {
		Itens = Lista.toArray(new String[Lista.size()]);
		// A new flags array of the same length keeps both arrays aligned, with every item
		// unchecked.
		Selecionados = new boolean[Itens.length];
		AtualizarTexto();
	}

	public void setSelection(String[] Selecao) {
		// Matching is exact and case-sensitive. An item that no entry of Selecao matches becomes
		// unchecked, and entries absent from Itens are ignored.
		for (int i = 0; i < Itens.length; i++) {
			Selecionados[i] = false;
			for (String s : Selecao) {
				if (Itens[i].equals(s))
					Selecionados[i] = true;
			}
		}
		AtualizarTexto();
	}

	public String buildSelectedItemString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < Itens.length; i++) {
			if (Selecionados[i]) {
				// The comma goes only between entries, so no checks give "" and checking A and B
				// gives "A,B".
				if (sb.length() > 0)
					sb.append(",");
				sb.append(Itens[i]);
			}
		}
		return sb.toString();
	}

	@Override
	public Object getSelectedItem() {
		return buildSelectedItemString();
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		Selecionados[which] = isChecked;
		AtualizarTexto();
	}

	@Override
	public boolean performClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		// The dialog starts from the current flags, and each toggle reaches onClick below, which
		// writes into the same array.
		builder.setMultiChoiceItems(Itens, Selecionados, this);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The screen's listener compares the new choice with the saved one.
				if (getOnItemSelectedListener() != null)
					getOnItemSelectedListener().onItemSelected(MultiSelectSpinner.this, getSelectedView(), 0, 0);
			}
		});
		builder.show();
		return true;
	}

	void AtualizarTexto() {
		// Cleared first so the adapter always holds exactly one entry, the joined text.
		adpTexto.clear();
		adpTexto.add(buildSelectedItemString());
	}
}
