/*
 * Shows and stores a settings screen: a multi-select carrier list, default area code, day of
 * month, an SMS checkbox, and a sync switch with the user's phone and password plus up to five
 * sync phone/password pairs. onCreate builds the fixed choice lists, opens a preference file whose
 * name depends on Funcoes.EhVersaoFree, restores every widget from it and wires the listeners.
 * onPause calls SalvarConfiguracoes, which writes the same keys back and closes the screen. The
 * sync rows share the counter iQtdSinc with VerificaSinc, which decides after each toggle, add or
 * delete which of rows two to five are visible.
 */
package com.dorleto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	/**
	 * Preference file opened in onCreate; SalvarConfiguracoes and the clear-data button both write
	 * through it, so it must be set before either can run.
	 */
	SharedPreferences settings;
	/**
	 * Comma-joined carrier selection as stored, defaulting to a single name; the carrier spinner
	 * listener compares the new choice against it to decide whether to warn.
	 */
	String MinhaOperadora;
	EditText edtMeuCelular;
	EditText edtMinhaSenha;
	EditText edtCelSinc1;
	EditText edtSenhaSinc1;
	EditText edtCelSinc2;
	EditText edtSenhaSinc2;
	EditText edtCelSinc3;
	EditText edtSenhaSinc3;
	EditText edtCelSinc4;
	EditText edtSenhaSinc4;
	EditText edtCelSinc5;
	EditText edtSenhaSinc5;
	CheckBox chkSMSMinhaOperadora;
	CheckBox chkSincroniza;
	LinearLayout layMeuCelular;
	LinearLayout layCelSinc1;
	LinearLayout layCelSinc2;
	LinearLayout layCelSinc3;
	LinearLayout layCelSinc4;
	LinearLayout layCelSinc5;
	LinearLayout layAddSinc;
	MultiSelectSpinner cbOperadoras;
	Spinner cbDDD;
	Spinner cbDiaMes;
	ImageView imgAddSinc;
	Button btnSinc;
	ImageView imgDelSinc5;
    ImageView imgDelSinc3;
    ImageView imgDelSinc2;
    ImageView imgDelSinc4;

    /**
     * Number of sync rows in use, starting at 0; VerificaSinc raises it to the number of the
     * highest row whose phone field has text, and the add icon lifts it to at least 1.
     */
    int iQtdSinc = 0;
    @Override
	public void onDestroy() {
		super.onDestroy();    	
	}
    
    /**
     * Saving runs on every pause, and because SalvarConfiguracoes ends with finish(), a pause
     * whose save succeeds also closes this activity.
     */
    @Override
	public void onPause() {
    	SalvarConfiguracoes();
		super.onPause();
	}
    /**
     * Saves all fields to the preference file opened in onCreate, then returns RESULT_OK and
     * closes. If any step throws before commit, nothing is written and the activity stays open.
     * The error is only logged.
     */
    private void SalvarConfiguracoes(){
    	try {
	    	SharedPreferences.Editor editor = settings.edit();
	    	// The day spinner holds only the strings "1" to "28", so the parse yields 1 to 28; for
	    	// example "15" is stored as the int 15 and read back with getInt, then matched again
	    	// as String.valueOf(15).
	    	editor.putInt("DiaMes", Integer.parseInt(cbDiaMes.getSelectedItem().toString())); 
	    	// onCreate reads this string back by splitting it on commas, so a selection saved as
	    	// "A,B" restores both items.
	    	editor.putString("MinhaOperadora", cbOperadoras.buildSelectedItemString()); 
	    	editor.putString("DDDPadrao", cbDDD.getSelectedItem().toString()); 
	    	editor.putBoolean("SMSMinhaOperadora", chkSMSMinhaOperadora.isChecked()); 
	    	editor.putBoolean("Sincroniza", chkSincroniza.isChecked()); 
	    	editor.putString("MeuCelular", edtMeuCelular.getText().toString());
	    	editor.putString("MinhaSenha", edtMinhaSenha.getText().toString());
	    	// Keys are offset by one from the field numbers: the first pair has no suffix and
	    	// field n uses suffix n-1, so edtCelSinc3 maps to "CelularSincronizacao2"; the reads
	    	// in onCreate use the same mapping and both must change together.
	    	editor.putString("CelularSincronizacao", edtCelSinc1.getText().toString());
	    	editor.putString("SenhaSincronizacao", edtSenhaSinc1.getText().toString());
	    	editor.putString("CelularSincronizacao1", edtCelSinc2.getText().toString()); 
	    	editor.putString("SenhaSincronizacao1", edtSenhaSinc2.getText().toString());
	    	editor.putString("CelularSincronizacao2", edtCelSinc3.getText().toString()); 
	    	editor.putString("SenhaSincronizacao2", edtSenhaSinc3.getText().toString()); 
	    	editor.putString("CelularSincronizacao3", edtCelSinc4.getText().toString()); 
	    	editor.putString("SenhaSincronizacao3", edtSenhaSinc4.getText().toString()); 
	    	editor.putString("CelularSincronizacao4", edtCelSinc5.getText().toString()); 
	    	editor.putString("SenhaSincronizacao4", edtSenhaSinc5.getText().toString()); 
	    	
	    	// commit writes synchronously, so the values are on disk before the result is set and
	    	// the activity finishes.
	    	editor.commit();
	    	Intent intent = new Intent();
	    	setResult(RESULT_OK, intent);
	    	finish();
    	}
    	catch (Exception e) {
    		Funcoes.GravaLog("SalvarConfiguracoes: " + e.getMessage());
		}

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main);

	    // The banner is created and loaded only when Funcoes.EhVersaoFree returns true; otherwise
	    // the linearLayoutAdMob container is left empty.
	    if (Funcoes.EhVersaoFree(this.getBaseContext())) {
		    AdView adView = new AdView(this);
		    adView.setAdUnitId("YOUR_AD_UNIT_ID");
		    adView.setAdSize(AdSize.BANNER);
		    LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayoutAdMob);
		    
		    layout.addView(adView);
		 // Initiate a generic request to load it with an ad
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		    
	    } 
    	    
	    // Carrier names in display order for the multi-select spinner; the saved selection is
	    // matched against these strings, so renaming an entry drops it from selections stored
	    // earlier.
	    List<String> arrOperadoras = new ArrayList<String>();
	    
	    arrOperadoras.add("CLARO");
	    arrOperadoras.add("EMBRATEL");
	    arrOperadoras.add("NEXTEL");
	    arrOperadoras.add("NEXTEL FIXO");
	    arrOperadoras.add("OI");
	    arrOperadoras.add("OI FIXO");
	    arrOperadoras.add("TIM");
	    arrOperadoras.add("TIM FIXO");
	    arrOperadoras.add("VIVO");
	    arrOperadoras.add("VIVO FIXO");
	    arrOperadoras.add("51 BRASIL");
	    arrOperadoras.add("AEROTECH");
	    arrOperadoras.add("ALPAMAYO");
	    arrOperadoras.add("AMERICA NET");
	    arrOperadoras.add("AMIGO TELECOM");
	    arrOperadoras.add("AVA");
	    arrOperadoras.add("BAYDENET");
	    arrOperadoras.add("BBS OPTIONS");
	    arrOperadoras.add("BBS OPTIONS FIXO");
	    arrOperadoras.add("BR GROUP");
	    arrOperadoras.add("BRASTEL");
	    arrOperadoras.add("BRITISH TELECOM");
	    arrOperadoras.add("CABO TELECOM");
	    arrOperadoras.add("CAMBRIDGE");
	    arrOperadoras.add("CIA ITABIRANA");
	    arrOperadoras.add("CONECTA");
	    arrOperadoras.add("CONVERGIA");
	    arrOperadoras.add("CTBC");
	    arrOperadoras.add("CTBC FIXO");
	    arrOperadoras.add("DATORA");
	    arrOperadoras.add("DATORA");
	    arrOperadoras.add("DESKTOP");
	    arrOperadoras.add("DIALDATA TELECOMUNIC");
	    arrOperadoras.add("DIGI SOLUÇÕES DE COM");

	    
	    arrOperadoras.add("DIPELNET");
	    arrOperadoras.add("DIRECTCALL BRASIL");
	    arrOperadoras.add("DOLLARPHONE");
	    arrOperadoras.add("DSLI");
	    arrOperadoras.add("EAD");
	    arrOperadoras.add("EASYTONE");
	    arrOperadoras.add("ENCANTO");
	    arrOperadoras.add("ENGEVOX");
	    arrOperadoras.add("ENSITE TELECOM");
	    arrOperadoras.add("EPSILON");
	    arrOperadoras.add("ETML");
	    arrOperadoras.add("FIDELITY");
	    arrOperadoras.add("FONAR");
	    arrOperadoras.add("G30");
	    arrOperadoras.add("GLOBAL CROSSING");
	    arrOperadoras.add("GLOBALSTAR");
	    arrOperadoras.add("GOIÁS TELECOM");
	    arrOperadoras.add("GOLDEN LINE TELECOM");
	    arrOperadoras.add("GRUPO G1");
	    arrOperadoras.add("GT GROUP");
	    arrOperadoras.add("GTI TELECOM");
	    arrOperadoras.add("GVT");
	    arrOperadoras.add("HELLO BRAZIL");
	    arrOperadoras.add("HIT TELECOM");
	    arrOperadoras.add("HOJE PARTICIPAÇÕES L");
	    arrOperadoras.add("IDT BRASIL");
	    arrOperadoras.add("INTELIG TELECOM");
	    arrOperadoras.add("IPCORP TELECOM");
	    arrOperadoras.add("IPCORP TELECOM FIXO");
	    arrOperadoras.add("ITAVOICE");
	    arrOperadoras.add("IVATI");
	    arrOperadoras.add("LIFE TELECOM");
	    arrOperadoras.add("LIGUE TELECOM");
	    arrOperadoras.add("LOCAL");
	    arrOperadoras.add("LOCAWEB TELECOM");
	    arrOperadoras.add("MAHA-TEL TELECOM");
	    arrOperadoras.add("METROWEB");
	    arrOperadoras.add("MUNDIVOX");
	    arrOperadoras.add("NE BALESTRA");
	    arrOperadoras.add("NEO TELECOM");
	    arrOperadoras.add("NETGLOBALIS");
	    arrOperadoras.add("NEXUS");
	    arrOperadoras.add("NORTELPA S.A.");
	    arrOperadoras.add("NWI");
	    arrOperadoras.add("OPÇÃONET");
	    arrOperadoras.add("OPTION TELECOM");
	    arrOperadoras.add("OSI TELECOM");
	    arrOperadoras.add("OSTARA TELECOM");
	    arrOperadoras.add("PLUMIUM");
	    arrOperadoras.add("PORTO CONECTA");
	    arrOperadoras.add("PORTO VELHO TELECOM");
	    arrOperadoras.add("REDE NETWORKS");
	    arrOperadoras.add("REMOTA COMUNICAÇÕES");
	    arrOperadoras.add("RSTSUL");
	    arrOperadoras.add("SERCOMTEL");
	    arrOperadoras.add("SERCOMTEL");
	    arrOperadoras.add("SISTEER");
	    arrOperadoras.add("SMART TELECOM");
	    arrOperadoras.add("SPIN TELECOM");
	    arrOperadoras.add("SUL INTERNET");
	    arrOperadoras.add("SUPERCHIP TELECOM");
	    arrOperadoras.add("SUPERTV");
	    arrOperadoras.add("SUPORTE TECNOLOGIA");
	    arrOperadoras.add("T.P.A");
	    arrOperadoras.add("TELECALL");
	    arrOperadoras.add("TELECOM 65");
	    arrOperadoras.add("TELECOMDADOS");
	    arrOperadoras.add("TELEFREE");
	    arrOperadoras.add("TELEMACOMEX");
	    arrOperadoras.add("TELETEL CALLIP");
	    arrOperadoras.add("TESA");
	    arrOperadoras.add("TINERHIR");
	    arrOperadoras.add("T-LESTE TELECOM");
	    arrOperadoras.add("TMAIS");
	    arrOperadoras.add("TRANSIT");
	    arrOperadoras.add("ULTRANET TELECOMUNIC");
	    arrOperadoras.add("UNICEL");
	    arrOperadoras.add("VIA REAL TELECOM");
	    arrOperadoras.add("VIACOM");
	    arrOperadoras.add("VIPNET");
	    arrOperadoras.add("VIPWAY");
	    arrOperadoras.add("VISÃONET");
	    arrOperadoras.add("VOITEL");
	    arrOperadoras.add("VOX");
	    arrOperadoras.add("VOXBRAS");
	    
	    // Each entry is a two-digit area code followed by a state abbreviation; the whole string,
	    // not just the code, is what gets saved and later looked up with indexOf.
	    List<String> arrDDD = new ArrayList<String>();
	    arrDDD.add("11 - SP");
	    arrDDD.add("12 - SP");
	    arrDDD.add("13 - SP");
	    arrDDD.add("14 - SP");
	    arrDDD.add("15 - SP");
	    arrDDD.add("16 - SP");
	    arrDDD.add("17 - SP");
	    arrDDD.add("18 - SP");
	    arrDDD.add("19 - SP");
	    arrDDD.add("21 - RJ");
	    arrDDD.add("22 - RJ");
	    arrDDD.add("24 - RJ");
	    arrDDD.add("27 - ES");
	    arrDDD.add("28 - ES");
	    arrDDD.add("31 - MG");
	    arrDDD.add("32 - MG");
	    arrDDD.add("33 - MG");
	    arrDDD.add("34 - MG");
	    arrDDD.add("35 - MG");
	    arrDDD.add("37 - MG");
	    arrDDD.add("38 - MG");
	    arrDDD.add("41 - PR");
	    arrDDD.add("42 - PR");
	    arrDDD.add("43 - PR");
	    arrDDD.add("44 - PR");
	    arrDDD.add("45 - PR");
	    arrDDD.add("46 - PR");
	    arrDDD.add("47 - SC");
	    arrDDD.add("48 - SC");
	    arrDDD.add("49 - SC");
	    arrDDD.add("51 - RS");
	    arrDDD.add("53 - RS");
	    arrDDD.add("54 - RS");
	    arrDDD.add("55 - RS");
	    arrDDD.add("61 - DF");
	    arrDDD.add("62 - GO");
	    arrDDD.add("63 - TO");
	    arrDDD.add("64 - GO");
	    arrDDD.add("65 - MT");
	    arrDDD.add("66 - MT");
	    arrDDD.add("67 - MS");
	    arrDDD.add("68 - AC");
	    arrDDD.add("69 - RO");
	    arrDDD.add("71 - BA");
	    arrDDD.add("73 - BA");
	    arrDDD.add("74 - BA");
	    arrDDD.add("75 - BA");
	    arrDDD.add("77 - BA");
	    arrDDD.add("79 - SE");
	    arrDDD.add("81 - PE");
	    arrDDD.add("82 - AL");
	    arrDDD.add("83 - PB");
	    arrDDD.add("84 - RN");
	    arrDDD.add("85 - CE");
	    arrDDD.add("86 - PI");
	    arrDDD.add("87 - PE");
	    arrDDD.add("88 - CE");
	    arrDDD.add("89 - PI"); 
	    arrDDD.add("91 - PA");
	    arrDDD.add("92 - AM");
	    arrDDD.add("93 - PA");
	    arrDDD.add("94 - PA");
	    arrDDD.add("95 - RR");
	    arrDDD.add("96 - AP");
	    arrDDD.add("97 - AM");
	    arrDDD.add("98 - MA");
	    arrDDD.add("99 - MA");
	    
	    // Only days 1 to 28 are offered, so every entry is a day that every month has.
	    List<String> arrDiaMes = new ArrayList<String>();
	    arrDiaMes.add("1");
	    arrDiaMes.add("2");
	    arrDiaMes.add("3");
	    arrDiaMes.add("4");
	    arrDiaMes.add("5");
	    arrDiaMes.add("6");
	    arrDiaMes.add("7");
	    arrDiaMes.add("8");
	    arrDiaMes.add("9");
	    arrDiaMes.add("10");
	    arrDiaMes.add("11");
	    arrDiaMes.add("12");
	    arrDiaMes.add("13");
	    arrDiaMes.add("14");
	    arrDiaMes.add("15");
	    arrDiaMes.add("16");
	    arrDiaMes.add("17");
	    arrDiaMes.add("18");
	    arrDiaMes.add("19");
	    arrDiaMes.add("20");
	    arrDiaMes.add("21");
	    arrDiaMes.add("22");
	    arrDiaMes.add("23");
	    arrDiaMes.add("24");
	    arrDiaMes.add("25");
	    arrDiaMes.add("26");
	    arrDiaMes.add("27");
	    arrDiaMes.add("28");
	   
	    // The same free-version check chooses between two preference files, so the free and
	    // non-free builds keep separate settings.
	    String NomeCfg = "CFG_ChamadasPorOperadoraNoAds";
	    if (Funcoes.EhVersaoFree(this.getBaseContext())) {
			NomeCfg = "CFG_ChamadasPorOperadora";
	    } 
	    	
		    
	    edtMeuCelular = (EditText)findViewById(R.id.edtMeuCelular);
	    edtMinhaSenha = (EditText)findViewById(R.id.edtMinhaSenha);
	    edtCelSinc1 = (EditText)findViewById(R.id.edtCelSinc1);
	    edtCelSinc2 = (EditText)findViewById(R.id.edtCelSinc2);
	    edtCelSinc3 = (EditText)findViewById(R.id.edtCelSinc3);
	    edtCelSinc4 = (EditText)findViewById(R.id.edtCelSinc4);
	    edtCelSinc5 = (EditText)findViewById(R.id.edtCelSinc5);
	    edtSenhaSinc1 = (EditText)findViewById(R.id.edtSenhaSinc1);
	    edtSenhaSinc2 = (EditText)findViewById(R.id.edtSenhaSinc2); 
	    edtSenhaSinc3 = (EditText)findViewById(R.id.edtSenhaSinc3); 
	    edtSenhaSinc4 = (EditText)findViewById(R.id.edtSenhaSinc4); 
	    edtSenhaSinc5 = (EditText)findViewById(R.id.edtSenhaSinc5); 
	    layMeuCelular = (LinearLayout)findViewById(R.id.layMeuCelular);
	    layCelSinc1 = (LinearLayout)findViewById(R.id.layCelSinc1);
	    layCelSinc2 = (LinearLayout)findViewById(R.id.layCelSinc2);
	    layCelSinc3 = (LinearLayout)findViewById(R.id.layCelSinc3);
	    layCelSinc4 = (LinearLayout)findViewById(R.id.layCelSinc4);
	    layCelSinc5 = (LinearLayout)findViewById(R.id.layCelSinc5);
	    layAddSinc = (LinearLayout)findViewById(R.id.layAddSinc);
	    btnSinc = (Button)findViewById(R.id.btnSinc);
	    // All sync rows start hidden; the sync checkbox listener and VerificaSinc reveal them
	    // later from the restored values.
	    layMeuCelular.setVisibility(View.GONE);
	    layCelSinc1.setVisibility(View.GONE);
	    layCelSinc2.setVisibility(View.GONE);
	    layCelSinc3.setVisibility(View.GONE);
	    layCelSinc4.setVisibility(View.GONE);
	    layCelSinc5.setVisibility(View.GONE);
	    layAddSinc.setVisibility(View.GONE); 
	    
	    
	    imgAddSinc = (ImageView)findViewById(R.id.imgAddSinc);
	    imgDelSinc2 = (ImageView)findViewById(R.id.imgDelSinc2);
	    imgDelSinc3 = (ImageView)findViewById(R.id.imgDelSinc3);
	    imgDelSinc4 = (ImageView)findViewById(R.id.imgDelSinc4);
	    imgDelSinc5 = (ImageView)findViewById(R.id.imgDelSinc5);
	    // MODE_MULTI_PROCESS makes the platform reload the file on reopen if another process of
	    // the app changed it.
	    settings = getSharedPreferences(NomeCfg, Context.MODE_MULTI_PROCESS);
	    MinhaOperadora = settings.getString("MinhaOperadora", "VIVO");
	    String DDDPadrao = settings.getString("DDDPadrao", "11");
	    int DiaMes = settings.getInt("DiaMes", 1);
	    
	    cbOperadoras = (MultiSelectSpinner)findViewById(R.id.cbOperadoras);
	    cbOperadoras.setItems(arrOperadoras);
	    
	    // A stored value such as "A,B" becomes the array {"A","B"}; a single name gives a
	    // one-element array.
	    String[] sel = MinhaOperadora.split(",");
	    cbOperadoras.setSelection(sel);

	    cbDDD = (Spinner)findViewById(R.id.cbDDD);
	    ArrayAdapter<String> adpDDD = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrDDD); 
	    adpDDD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    cbDDD.setAdapter(adpDDD);
	    // The lookup uses the full stored string, so a saved "21 - RJ" selects index 9, the first
	    // entry after the nine "1x - SP" codes.
	    cbDDD.setSelection(arrDDD.indexOf(DDDPadrao));
	    
	    cbDiaMes = (Spinner)findViewById(R.id.cbDiaMes);
	    ArrayAdapter<String> adpDiaMes = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrDiaMes);
	    adpDiaMes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
	    cbDiaMes.setAdapter(adpDiaMes);
	    // The stored int is turned back into its list string, so day 15 selects index 14.
	    cbDiaMes.setSelection(arrDiaMes.indexOf(String.valueOf(DiaMes)));
	    chkSincroniza = (CheckBox)findViewById(R.id.chkSincroniza);
	    chkSMSMinhaOperadora = (CheckBox)findViewById(R.id.chkSMSMinhaOperadora);
	    chkSMSMinhaOperadora.setChecked(settings.getBoolean("SMSMinhaOperadora",false));

	    Button btnLimparDados = (Button)findViewById(R.id.btnLimparDados);
	    // Clears the consumption records for the current period and resets the stored read
	    // positions; the period comes from DiaMes as read when the screen was created, not from
	    // the spinner's current choice.
	    btnLimparDados.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) { 
				dbChamadasPorOperadoraNoAdsAdapter db = null;
				try {
			        try {
			        	db = new dbChamadasPorOperadoraNoAdsAdapter(MainActivity.this);
			        	// The adapter must be opened before the delete, and the finally block
			        	// closes it even when the delete throws.
			        	db.open();
			            // The day of month first yields a filter date through
			            // Funcoes.RetornaDataFiltro, which Funcoes.RetornaPeriodoAtual turns into
			            // the period whose records are deleted.
			            db.deleteChamadasPeriodo(Funcoes.RetornaPeriodoAtual(Funcoes.RetornaDataFiltro(DiaMes)));
			          }
			        finally
			        {
				       	db.close(); 
			        }
				}
		        catch (Exception ex)
		        {
		        	ex.printStackTrace();
		        }

				// Any exception from the database block is caught above, so this message and the
				// reset below run whether or not the delete succeeded.
				Toast.makeText(MainActivity.this.getBaseContext(), "Seus dados de consumo foram limpos", Toast.LENGTH_SHORT).show();

				SharedPreferences.Editor editor = settings.edit();
				// Both last-read ids are set back to 0 in a single commit.
				editor.putLong("UltimoIdLidoSMS", 0); 
				editor.putLong("UltimoIdLido", 0); 
				editor.commit();
			}
	    	
	    });
	    cbOperadoras.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Compares the spinner's current selection with the carrier string loaded at
				// startup and shows the restart hint only when they differ.
				if (!MinhaOperadora.equals(cbOperadoras.getSelectedItem().toString())) {
					Toast.makeText(getBaseContext(), "Ao trocar de operadora é recomendado sair do aplicativo e entrar novamente", Toast.LENGTH_LONG).show();
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
	    });
	    // Text fields are filled before the sync checkbox is restored at 495, so VerificaSinc
	    // already sees the saved numbers when it decides which rows to show.
	    edtMeuCelular.setText(settings.getString("MeuCelular", ""));
	    edtMinhaSenha.setText(settings.getString("MinhaSenha", ""));
	    edtCelSinc1.setText(settings.getString("CelularSincronizacao", "")); 
	    edtSenhaSinc1.setText(settings.getString("SenhaSincronizacao", ""));
	    edtCelSinc2.setText(settings.getString("CelularSincronizacao1", ""));
	    edtSenhaSinc2.setText(settings.getString("SenhaSincronizacao1", ""));
	    edtCelSinc3.setText(settings.getString("CelularSincronizacao2", ""));
		edtSenhaSinc3.setText(settings.getString("SenhaSincronizacao2", ""));
		edtCelSinc4.setText(settings.getString("CelularSincronizacao3", ""));
		edtSenhaSinc4.setText(settings.getString("SenhaSincronizacao3", ""));
		edtCelSinc5.setText(settings.getString("CelularSincronizacao4", ""));
		edtSenhaSinc5.setText(settings.getString("SenhaSincronizacao4", ""));
		// The listener is attached before the stored state is applied below, so restoring a true
		// value that differs from the current state runs it and reveals the rows.
		chkSincroniza.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
						layMeuCelular.setVisibility(View.VISIBLE);
				    	layCelSinc1.setVisibility(View.VISIBLE);
						layAddSinc.setVisibility(View.VISIBLE);
					    // With Adiciona false, only rows two to five that already hold a phone
					    // number become visible.
					    VerificaSinc(false);
	        	} else { 
							// Unchecking hides every sync row, but their field contents stay and
							// are still saved.
							layMeuCelular.setVisibility(View.GONE);
					    	layCelSinc1.setVisibility(View.GONE);
					    	layCelSinc2.setVisibility(View.GONE);
					    	layCelSinc3.setVisibility(View.GONE);
					    	layCelSinc4.setVisibility(View.GONE);
					    	layCelSinc5.setVisibility(View.GONE);
							layAddSinc.setVisibility(View.GONE);
							
	        		
	        	}
			}});
		
		chkSincroniza.setChecked(settings.getBoolean("Sincroniza", false));
		imgAddSinc.setOnClickListener(new View.OnClickListener() { 
			@Override
	        public void onClick(View view) {
				// Lifting the counter to 1 lets VerificaSinc reveal row two. For example, with
				// rows two to five empty and iQtdSinc 1, row two is shown and row three stays
				// hidden because 1 < 2; row three appears on a later click only after row two has
				// a number, which sets iQtdSinc to 2.
				iQtdSinc = Math.max(1, iQtdSinc);
				VerificaSinc(true);
			}
		});

		imgDelSinc2.setOnClickListener(new View.OnClickListener() { 
			@Override 
	        public void onClick(View view) {
				// Clearing the fields is what makes VerificaSinc hide row two, since with Adiciona
				// false an empty row is always hidden.
				edtCelSinc2.setText("");
				edtSenhaSinc2.setText("");
				VerificaSinc(false);
	        }
	    });

		imgDelSinc3.setOnClickListener(new View.OnClickListener() { 
	        @Override
	        public void onClick(View view) {
	        	// Row three's removal makes row two the last visible row, so its delete icon,
	        	// hidden by VerificaSinc while row three was shown, comes back.
	        	imgDelSinc2.setVisibility(View.VISIBLE);
				edtCelSinc3.setText("");
				edtSenhaSinc3.setText("");
				VerificaSinc(false);
	        }
	    });

		imgDelSinc4.setOnClickListener(new View.OnClickListener() { 
	        @Override
	        public void onClick(View view) {
				imgDelSinc3.setVisibility(View.VISIBLE);
				edtCelSinc4.setText("");
				edtSenhaSinc4.setText("");
				VerificaSinc(false);
	        }
	    });

		imgDelSinc5.setOnClickListener(new View.OnClickListener() { 
	        @Override
	        public void onClick(View view) {
				imgDelSinc4.setVisibility(View.VISIBLE);
				edtCelSinc5.setText("");
				edtSenhaSinc5.setText("");
				VerificaSinc(false);
	        } 
	    });
	 }
	 /**
	  * Walks rows two to five, with loop index i standing for row i+1. A row is hidden when its
	  * phone field is empty and either no add was requested or iQtdSinc is below i; otherwise it
	  * is shown, the previous row's delete icon is hidden, and a non-empty phone raises iQtdSinc
	  * to the row number. Row two's own delete icon is hidden only when row three is shown, so the
	  * last visible row keeps its delete icon.
	  */
	 private void VerificaSinc(boolean Adiciona){
		 int iCelSinc=0;
		 for (iCelSinc=1 ; iCelSinc <=4 ; iCelSinc++) {
			 	if (iCelSinc==1){
			 		if (edtCelSinc2.getText().toString().equals("") && (!Adiciona || iQtdSinc < 1)) {
			 			layCelSinc2.setVisibility(View.GONE);
			 		} else {
			 			if (!edtCelSinc2.getText().toString().equals("")) {
			 				iQtdSinc = 2;
			 			}
			 			layCelSinc2.setVisibility(View.VISIBLE);
			 		}
			 	} else if (iCelSinc==2){
			 		if (edtCelSinc3.getText().toString().equals("") && (!Adiciona || iQtdSinc < 2)) { 
			 			layCelSinc3.setVisibility(View.GONE);
			 		} else {
			 			layCelSinc3.setVisibility(View.VISIBLE);
			 			// Hiding the previous row's delete icon here leaves only the newest
			 			// visible row removable; the delete handlers restore it when that row is
			 			// cleared.
			 			imgDelSinc2.setVisibility(View.GONE);
			 			if (!edtCelSinc3.getText().toString().equals("")) {
			 				iQtdSinc = 3;
			 			}
			 		}
			 	} else if (iCelSinc==3){
			 		if (edtCelSinc4.getText().toString().equals("") && (!Adiciona || iQtdSinc < 3)) {
			 			layCelSinc4.setVisibility(View.GONE);
			 		} else {
			 			if (!edtCelSinc4.getText().toString().equals("")) {
			 				iQtdSinc = 4;
			 			}
			 			layCelSinc4.setVisibility(View.VISIBLE);
			 			imgDelSinc3.setVisibility(View.GONE);
			 		}
			 	} else if (iCelSinc==4){
			 		if (edtCelSinc5.getText().toString().equals("") && (!Adiciona || iQtdSinc < 4)) {
			 			layCelSinc5.setVisibility(View.GONE);	 			
			 		} else {
			 			if (!edtCelSinc5.getText().toString().equals("")) {
			 				iQtdSinc = 5;
			 			}
			 			layCelSinc5.setVisibility(View.VISIBLE);
			 			imgDelSinc4.setVisibility(View.GONE);
			 		}
			 	}
		}

		// The label is set on every call, whatever the rows contain.
		btnSinc.setText("Telefone(s) Sincronizado(s)");
		// Moves focus to the area-code spinner after the rows are rearranged.
		cbDDD.requestFocus();
	 } 
}
