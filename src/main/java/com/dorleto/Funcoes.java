/*
 * Tracks outgoing call minutes and sent SMS per mobile operator for a home-screen widget, using
 * static helpers that share a few static fields and the VariaveisGlobais singleton. RefreshWidget
 * drives the flow: it reads counters from SharedPreferences, rolls them over on the billing day,
 * scans the call log and the SMS store from the last processed IDs, names each number's operator
 * from a cached list, a contact label or an HTTP lookup, and adds the result to per-period rows
 * through the database adapter. CalcularConsumo then sums those rows into a JSON object that feeds
 * the widget text, the optional upload and the consumption alerts. Number normalisation
 * (FormatarNumero, RetornaDDD, TelefoneFixo), period dates (RetornaDataFiltro and the add helpers)
 * and the SOAP and HTTP calls support that path. RefreshWidget loads the static SMSMinhaOperadora
 * before CalcularConsumo reads it, and it raises AtualizandoWidget while it runs.
 */
package com.dorleto;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * All members are static; state kept between calls lives in the public static fields and in the
 * VariaveisGlobais singleton.
 */
public final class Funcoes {

	/**
	 * Raised by RefreshWidget once the database is open and lowered in its finally block, so other
	 * code can tell that a refresh is in progress.
	 */
	public static Boolean AtualizandoWidget = false;
	
	/**
	 * Decides between the free and the no-ads build by comparing the application label with a
	 * fixed title, and caches "FREE" or "NOADS" in VariaveisGlobais.TipoVersaoApp. Only the first
	 * call reads the label; an empty cached value means the build has not been decided yet.
	 */
	@TargetApi(Build.VERSION_CODES.DONUT)
	public static boolean EhVersaoFree(Context contexto) {
		if(VariaveisGlobais.getInstance().TipoVersaoApp.equals("")) {
			int resId = contexto.getApplicationInfo().labelRes;
			String Titulo = contexto.getString(resId);
			if(Titulo.equals("Operadora Plus FREE")) {
				VariaveisGlobais.getInstance().TipoVersaoApp = "FREE";
				return true;
			} else {
				VariaveisGlobais.getInstance().TipoVersaoApp = "NOADS";
			}
		} else {
			return VariaveisGlobais.getInstance().TipoVersaoApp.equals("FREE");
		}

		return false;
	}

	/**
	 * Counts, without storing anything, the records a refresh would process: outgoing calls
	 * (Chamadas true) or sent SMS (false) with an ID above UltimoIdLido and a date on or after
	 * dtFiltro. On any exception it logs and returns the count reached so far, which is 0 if the
	 * query itself failed.
	 */
	public static int CalculaChamadasPendentes(Date dtFiltro, Long UltimoIdLido, ContentResolver content, boolean Chamadas) {
		int ret = 0;
		GravaLog("Calculando chamadas pendentes. UltimoIdLido " + UltimoIdLido);
		try {
			Cursor mCallCursor;
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dtFiltro);
			// In the call branch every row the selection returns qualifies, so the provider's row
			// count is the answer.
			if(Chamadas) {
				String strFields[] = { CallLog.Calls._ID,
						CallLog.Calls.DATE,
						CallLog.Calls.TYPE
				};

				String strOrder = CallLog.Calls._ID;
				// Selection built by concatenation: ID above the last processed one, date in
				// milliseconds on or after the period start, outgoing calls only.
				String strSelect = CallLog.Calls._ID + " > " + UltimoIdLido +
						" AND " + CallLog.Calls.DATE + " >= " + calendar.getTimeInMillis() +
						" AND " + CallLog.Calls.TYPE + " = " +
						CallLog.Calls.OUTGOING_TYPE;

				GravaLog("Filtrando " + strSelect);
				mCallCursor = content.query(CallLog.Calls.CONTENT_URI, strFields, strSelect, null, strOrder);
				ret = mCallCursor.getCount();
			} else {
				String strSelectSMS = "_id > " + UltimoIdLido + " AND date >= " + calendar.getTimeInMillis();
				String strOrderSMS = "_id";
				GravaLog("Lendo SMS");
				mCallCursor = content.query(Uri.parse("content://sms"), null, strSelectSMS, null, strOrderSMS);
				
				// The SMS rows are filtered in Java: only rows with type 2 and a null protocol are
				// counted, the same test RefreshWidget applies; any other row is logged and
				// skipped.
				if (mCallCursor.moveToFirst()) { // must check the result to prevent exception
					do {
						String protocol = mCallCursor.getString(mCallCursor.getColumnIndex("protocol"));
						int type = mCallCursor.getInt(mCallCursor.getColumnIndex("type"));
						if (protocol == null && type == 2) {
							ret++;
						}else
						{
							GravaLog("Tipo SMS inválido. Ignorando");
						}
					} while (mCallCursor.moveToNext());
				}
			}
			mCallCursor.close();
		} catch (Exception e ) {
			GravaLog("Falha chamadas pendentes " + e.getMessage());
		}

		GravaLog("Chamadas pendentes: " + String.valueOf(ret));

		return ret;
	}
	
	/**
	 * Runs one full update: reads saved counters and settings, paints the widget with them at
	 * once, reads new outgoing calls and sent SMS, stores their usage in the database, recomputes
	 * the period totals, optionally syncs with other phones, repaints and raises alerts. Returns
	 * true when done or when setup is incomplete, false when any step inside the main try throws.
	 * The finally block lowers AtualizandoWidget and closes the database on every exit, the early
	 * return included.
	 */
	@SuppressWarnings("deprecation")
	public static Boolean RefreshWidget(Context contexto, SharedPreferences settings, ContentResolver content) {		
		Boolean EhVersaoFree = EhVersaoFree(contexto);

		
		// The adapter is opened inside the outer try, so the finally block closes it whichever way
		// the method leaves.
		dbChamadasPorOperadoraNoAdsAdapter db = new dbChamadasPorOperadoraNoAdsAdapter(contexto);
		
		
		try {
			db.open();

		AtualizandoWidget = true;
		
		ComponentName cn = new ComponentName(contexto, WidgetProvider.class);
			
			//PACKAGE
			String Package = "com.chamadasporoperadoranoads";
			// The RemoteViews package has to match the installed build, so it is picked from the
			// free/no-ads flag.
			if (EhVersaoFree) {
				Package = "com.chamadasporoperadora";
			}
	
			// Built once and sent twice: first with the saved counters, then with the recomputed
			// totals.
			RemoteViews atualizarFrame = new RemoteViews(Package, R.layout.widget_initial_layout);

        AppWidgetManager mgr = AppWidgetManager.getInstance(contexto);
                                
        //***************** LEITURA PREFERENCIAS ****************
	    
	    //RECUPERA DADOS GRAVADOS
	    Long UltimoIdLido = settings.getLong("UltimoIdLido", 0);
	    // Progress markers: only calls and SMS with an ID above these are read, and each marker is
	    // advanced record by record as records are stored, so an interrupted run resumes after the
	    // last stored one.
	    Long UltimoIdLidoSMS = settings.getLong("UltimoIdLidoSMS", 0);
	    String MinhaOperadora = settings.getString("MinhaOperadora", "");
	    Float MinMinhaOperadora = settings.getFloat("MinMinhaOperadora", 0);
	    Float MinOutrasOperadoras = settings.getFloat("MinOutrasOperadoras", 0);
	    Float MinOperadoraFixa = settings.getFloat("MinOperadoraFixa", 0);

	    int QtdSMS = settings.getInt("QtdSMS", 0);
	    int QtdSMSOutras = settings.getInt("QtdSMSOutras", 0);
	    Float MinMinhaOperadoraDDD = settings.getFloat("MinMinhaOperadoraDDD", 0);
	    Float MinOutrasOperadorasDDD = settings.getFloat("MinOutrasOperadorasDDD", 0);

	    // Loaded into static fields here because CalcularConsumo and VerificarNovaMensagem read
	    // the static copies, not the preferences.
	    SMSMinhaOperadora = settings.getBoolean("SMSMinhaOperadora", false);
	    UltimaMsgLida = settings.getString("UltimaMsgLida", "7");
	    UltimoDiaVerificacao = settings.getInt("UltimoDiaVerificacao", 0);
	    // One-off SMS recount: while set, reading restarts from SMS ID 0 and the saved SMS count
	    // from 0; the flag is cleared near the end of a run that gets through both scans.
	    Boolean CorrigirSMS = settings.getBoolean("CorrigirSMS", true);
	    if (CorrigirSMS) {
	    	UltimoIdLidoSMS = (long) 0;
	    	QtdSMS = 0;
	    }
	    
	    //SINCRONIZAÇÃO
	    Float MinMinhaOperadoraSinc = settings.getFloat("MinMinhaOperadoraSinc", 0);
        // Totals received from synchronised phones, kept apart from this phone's own counters and
        // added to them only for display and alerts.
        Float MinMinhaOperadoraDDDSinc = settings.getFloat("MinMinhaOperadoraDDDSinc", 0);
	    Float MinOutrasOperadorasSinc = settings.getFloat("MinOutrasOperadorasSinc", 0);
	    Float MinOutrasOperadorasDDDSinc = settings.getFloat("MinOutrasOperadorasDDDSinc", 0);
	    Float MinOperadoraFixaSinc = settings.getFloat("MinOperadoraFixaSinc", 0);
	    int QtdSMSSinc = settings.getInt("QtdSMSSinc", 0);
	    int QtdSMSOutrasSinc = settings.getInt("QtdSMSOutrasSinc", 0);
			    
	    //CONFIGURAÇÕES	    
	    Boolean DDDAuto = settings.getBoolean("DDDAuto", false);	    		
	    // The default area code is later cut to its first two characters, so a saved value must
	    // have at least two.
	    String DDDPadrao = settings.getString("DDDPadrao", "00");
	    Boolean IntegracaoContatos = settings.getBoolean("IntegracaoContatos", true);
        int DiaMes = settings.getInt("DiaMes", 0);
		String DataUltVerificacao = settings.getString("DataUltVerificacao", "");
			    
		// Any missing setting paints a prompt to configure and returns true without reading the
		// call log or touching the database contents.
		if (MinhaOperadora.equals("") || DDDPadrao.equals("00") || DiaMes == 0) {
			atualizarFrame.setTextViewText(R.id.txtMinhaOperadora, "Click aqui");
			atualizarFrame.setTextViewText(R.id.txtOutrasOperadoras, "e configure");
			atualizarFrame.setTextViewText(R.id.txtSMS, "");			
			atualizarFrame.setTextViewText(R.id.txtSMSOutras, "");			
			mgr.updateAppWidget(cn, atualizarFrame);
			GravaLog("Sem configuração");
			return true;
		}

		// One editor gathers all preference changes; several commit points below persist progress,
		// so a later exception keeps what was already stored.
		SharedPreferences.Editor editor = settings.edit();

		//RECUPERAR AUTOMATICAMENTE O DDD ATUAL
	    if (DDDAuto) {
			// ObterDDDAtual gives "00" when the cell location can't be read; any other value
			// replaces the saved default area code as well.
			String DDDAtual = ObterDDDAtual(contexto);
			if (DDDAtual != "00") {
				DDDPadrao = DDDAtual;
				editor.putString("DDDPadrao", DDDAtual);
			}
	    }
	    
	    GravaLog("DDD " + DDDPadrao);
	    // Longer values keep only their first two characters, e.g. "119" becomes "11".
	    DDDPadrao = DDDPadrao.substring(0, 2); //PARA PEGAR SOMENTE OS 2 DIGITOS

        // Up to three decimals; the decimal separator follows the default locale, which is why
        // FormatarConsumo accepts a dot or a comma.
        DecimalFormat dec = new DecimalFormat("#####.###");
        
        Date dt = new Date(System.currentTimeMillis());
        
        //Incluído para forçar uma data na primeira execução
        if (DataUltVerificacao.equals("")) {
	        // On the very first run the last check is taken as now, so the billing-day rollover
	        // below does not fire on that run.
	        DataUltVerificacao = DateFormat.format("dd/MM/yy kk:mm:ss", dt).toString();
        }
        //******************************************
		int Dia = Integer.parseInt((String) DateFormat.format("dd", dt));

			// On day 1 a visit counter above 3 is reset to 1, so the VisitasOK count starts over
			// for the new month.
			if(Dia < 2 && VariaveisGlobais.getInstance().Visitas > 3) {
				VariaveisGlobais.getInstance().Visitas = 1;
				editor.putInt("Visitas", 1);
			}

		// Rollover happens once on the billing day: every run rewrites DataUltVerificacao with
		// today's date, and the test skips the block when the stored date already starts with
		// today's day number. Example: DiaMes 5, last check "04/04/24 ...", today the 5th: the
		// totals are copied to the *Anterior keys and reset.
		if (Dia == DiaMes && !DataUltVerificacao.startsWith(DateFormat.format("dd", dt).toString()))
        {
        	//GRAVAÇÃO DO CONSUMO DO PERIODO ANTERIOR
        	editor.putFloat("MinMinhaOperadoraAnterior", MinMinhaOperadora);
        	editor.putFloat("MinMinhaOperadoraDDDAnterior", MinMinhaOperadoraDDD);
        	editor.putFloat("MinOperadoraFixaAnterior", MinOperadoraFixa);
        	editor.putFloat("MinOutrasOperadorasAnterior", MinOutrasOperadoras);
        	editor.putFloat("MinOutrasOperadorasDDDAnterior", MinOutrasOperadorasDDD);
        	editor.putFloat("MinMinhaOperadoraSincAnterior", MinMinhaOperadoraSinc);
        	editor.putFloat("MinMinhaOperadoraDDDSincAnterior", MinMinhaOperadoraDDDSinc);
        	editor.putFloat("MinOutrasOperadorasSincAnterior", MinOutrasOperadorasSinc);
        	editor.putFloat("MinOutrasOperadorasDDDSincAnterior", MinOutrasOperadorasDDDSinc);
        	editor.putFloat("MinOperadoraFixaSincAnterior", MinOperadoraFixaSinc);
        	editor.putInt("QdtSMSAnterior", QtdSMS);
        	editor.putInt("QdtSMSOutrasAnterior", QtdSMSOutras);
        	editor.putInt("QtdSMSSincAnterior", QtdSMSSinc);
        	editor.putInt("QtdSMSOutrasSincAnterior", QtdSMSOutrasSinc);

			GravaLog("Mudança Plano");
			
			// Only this phone's own counters are zeroed here; the synced totals are replaced later
			// by the sync step.
			MinMinhaOperadora = 0.0f;
			MinMinhaOperadora = 0.0f;
			editor.putFloat("MinMinhaOperadora", MinMinhaOperadora);
			
			MinOperadoraFixa = 0.0f;
			editor.putFloat("MinOperadoraFixa", MinOperadoraFixa);
			
			MinOutrasOperadoras = 0.0f;
			editor.putFloat("MinOutrasOperadoras", MinOutrasOperadoras);

	    	MinOutrasOperadorasDDD = 0.0f;
			editor.putFloat("MinOutrasOperadorasDDD", MinOutrasOperadorasDDD);

	    	MinMinhaOperadoraDDD = 0.0f;
			editor.putFloat("MinMinhaOperadoraDDD", MinMinhaOperadoraDDD);

			QtdSMS = 0;
			QtdSMSOutras = 0;
			editor.putInt("QtdSMS", QtdSMS);
			editor.putInt("QtdSMSOutras", QtdSMSOutras);
			
		}

		//SALVA DATA DE HOJE
        editor.putString("DataUltVerificacao", DateFormat.format("dd/MM/yy kk:mm:ss", dt).toString());
		// Committed before the first paint, so the rollover and the date stamp survive even if
		// reading the logs fails later.
		editor.commit();

		//ATUALIZA WIDGET COM DADOS GRAVADOS
		atualizarFrame.setTextViewText(R.id.txtMinhaOperadora, MinhaOperadora.substring(0, Math.min(6, MinhaOperadora.length())) + ": " + FormatarConsumo(dec.format(MinMinhaOperadora + MinMinhaOperadoraSinc), false));		
		atualizarFrame.setTextViewText(R.id.txtOutrasOperadoras, "Outras: " + FormatarConsumo(dec.format(MinOutrasOperadoras + MinOutrasOperadorasSinc), false));
		atualizarFrame.setTextViewText(R.id.txtSMS, MinhaOperadora.substring(0, Math.min(6, MinhaOperadora.length())) + ": " + String.valueOf(QtdSMS + QtdSMSSinc));
		atualizarFrame.setTextViewText(R.id.txtSMSOutras, "Outras: " + String.valueOf(QtdSMSOutras + QtdSMSOutrasSinc));
		mgr.updateAppWidget(cn, atualizarFrame);
		
		//*************** LEITURA DOS NUMEROS DISCADOS *******************
		
		Cursor mCallCursor;

	    String[] strFields;
		
		// Set when an operator lookup fails during the scan, meaning some records were left for a
		// later run; saved to preferences at the end.
		Boolean LigacoesPendentes = false;
		Boolean SMSPendentes = false;
		
		Calendar calendar = Calendar.getInstance();

		// Start of the current billing period; Periodo is the "dd/MM/yy - dd/MM/yy" text under
		// which all per-operator rows of this period are stored.
		Date dtFiltro = RetornaDataFiltro(DiaMes);
		String Periodo = RetornaPeriodoAtual(dtFiltro);

		// One-time import of the counters kept in preferences into database rows for the current
		// period, with "Migração" as the number and "Sem data" as the date of each detail record.
		Boolean MigrarDados = settings.getBoolean("MigrarDados", true);

		if(MigrarDados) {
			if(MinMinhaOperadora > 0) {
				ArmazenarConsumo(MinhaOperadora, MinMinhaOperadora, Periodo, false, QtdSMS, db, "Migração", content, "Sem data");
			}

			if(MinMinhaOperadoraDDD > 0) {
				ArmazenarConsumo(MinhaOperadora, MinMinhaOperadoraDDD, Periodo, true, 0, db, "Migração", content, "Sem data");
			}

			// Fixed-line minutes are folded into the "Outras" row.
			if(MinOutrasOperadoras + MinOperadoraFixa > 0) {
				ArmazenarConsumo("Outras", MinOutrasOperadoras + MinOperadoraFixa, Periodo, false, QtdSMSOutras, db, "Migração", content, "Sem data");
			}

			if(MinOutrasOperadorasDDD > 0) {
				ArmazenarConsumo( "Outras", MinOutrasOperadorasDDD, Periodo, true, QtdSMSOutras, db, "Migração", content, "Sem data");
			}

			editor.putBoolean("MigrarDados", false);
			editor.commit();
		}

	    GravaLog("Periodo " + DateFormat.format("dd/MM/yy kk:mm:ss", dtFiltro));

	    GravaLog("Data Filtro " + DateFormat.format("dd/MM/yy kk:mm:ss", dtFiltro));

	    List<String[]> lstTelefonesLidos = new LinkedList<String[]>();
	    
	    calendar.setTime(dtFiltro);
	    //****************************************************************************************************
	    GravaLog("Verificando Telefones");
	    // Pre-fetch: one batch request names the operators of the new numbers, so
	    // IdentificarOperadora can mostly answer from this list instead of sending one request per
	    // number.
	    lstTelefonesLidos = VerificaTelefones(content, UltimoIdLido, UltimoIdLidoSMS, calendar, DDDPadrao, contexto);
	    GravaLog("Telefones verificados: " + String.valueOf(lstTelefonesLidos.size()));
	    //****************************************************************************************************
	    
	    try {
	    strFields = new String[]{ CallLog.Calls.NUMBER, //Numero
	              CallLog.Calls.TYPE,
	              CallLog.Calls.CACHED_NUMBER_TYPE,
	              CallLog.Calls.CACHED_NUMBER_LABEL,
				CallLog.Calls.DURATION,
				CallLog.Calls._ID,
				CallLog.Calls.DATE,
				CallLog.Calls.TYPE
	    };
	    	    
		String strOrder = CallLog.Calls._ID;
		// Same selection as VerificaTelefones, so the pre-fetched list covers these rows.
		String strSelect = CallLog.Calls._ID + " > " + UltimoIdLido.toString() +
				" AND " + CallLog.Calls.DATE + " >= " + calendar.getTimeInMillis() +
				" AND " + CallLog.Calls.TYPE + " = " +
				CallLog.Calls.OUTGOING_TYPE;

		GravaLog("Filtro " + strSelect);
		mCallCursor = content.query(CallLog.Calls.CONTENT_URI, strFields, strSelect, null, strOrder);

		// The session and captcha used by consultaPortabilidade are cleared on every refresh.
		sessionId = "";
		captcha = "";
		
		// Column indexes are resolved once and reused for every row.
		if (mCallCursor.moveToFirst()) { // must check the result to prevent exception
			   int indNumero = mCallCursor.getColumnIndex(CallLog.Calls.NUMBER);
			   int indId = mCallCursor.getColumnIndex(CallLog.Calls._ID);
			   int indDuracao = mCallCursor.getColumnIndex(CallLog.Calls.DURATION);
			   int indData = mCallCursor.getColumnIndex(CallLog.Calls.DATE);

           GravaLog("Registros encontrados " + String.valueOf(mCallCursor.getCount()));
           
			   do
			   {
				   long segundos = mCallCursor.getLong(indDuracao);
				   
				   Date dtCall = new Date(mCallCursor.getLong(indData));
				   String sDataCall = DateFormat.format("dd/MM/yy kk:mm:ss", dtCall).toString();

				   // Calls of 3 seconds or less are not booked. Inside a do-while, continue jumps
				   // to the moveToNext() test, so the row is skipped and the loop goes on; the ID
				   // marker isn't advanced for skipped rows, but the next stored row moves it past
				   // them.
				   if(segundos <= 3) {
					   GravaLog("Ligação com menos de 3 segundos");
					   continue;
				   }

					String Numero = mCallCursor.getString(indNumero);
					GravaLog("Numero Lido: " + Numero);

					// Special prefixes and numbers shorter than 8 characters are skipped; here the
					// test runs on the raw number, before formatting.
					if (Numero.startsWith("0800") || Numero.startsWith("0300") || Numero.startsWith("0500") || Numero.startsWith("0900") || Numero.startsWith("90") || Numero.length() < 8) {
						GravaLog("Número especial identificado. Ignorando");
						continue;
					}
                                
                                    // Billing rounding: at least 30 seconds, otherwise up to the
                                    // next multiple of 6. Example: 31 s becomes 36; 47 s becomes
                                    // ceil(7.83) = 8 × 6 = 48, giving 48 / 60 = 0.8 minutes.
                                    if(segundos <= 30) {
                                    	segundos = 30;
                                    } else {
                                    	segundos = (long)Math.ceil(segundos / 6.0) * 6;
                                    }
                                    
                                	// Normalised to area code plus subscriber digits before the
                                	// area code and the operator are worked out.
                                	Numero = FormatarNumero(Numero, DDDPadrao);
                                	String DDDNumero = RetornaDDD(Numero);
                                	// An area code that can't be found counts as the user's own,
                                	// so the call is booked as local.
                                	if (DDDNumero.equals("")) {
                                		DDDNumero = DDDPadrao;
                                	}
                                	
                                	GravaLog("Numero Formatado " + Numero);

                                	// Stripping punctuation can leave fewer than 8 digits even
                                	// when the raw text passed the length test above.
                                	if (Numero.length() < 8) continue;

							// Returns the operator name or one of two markers: "break" when no
							// name could be found, "continue" when the number is marked invalid.
							String NomeOperadora = IdentificarOperadora(Numero, IntegracaoContatos, content, lstTelefonesLidos, contexto);

							GravaLog("Nome Operadora: " + NomeOperadora);

							// Stopping keeps UltimoIdLido at the last stored call, so this call
							// and the ones after it are read again on the next refresh.
							if (NomeOperadora.equals("break")) {
								LigacoesPendentes = true;
								break;
							}
							if (NomeOperadora.equals("continue")) {
								continue;
							}

							float Min = segundos / 60f;
							GravaLog("Armazenando consumo");

							// The call counts as long distance when its area code differs from the
							// user's.
							ArmazenarConsumo(NomeOperadora, Min, Periodo, !DDDNumero.equals(DDDPadrao), 0, db, Numero, content, sDataCall);

							// The marker is committed per call, so a failure later in the run
							// doesn't make the next run book the same call twice.
							editor.putLong("UltimoIdLido", mCallCursor.getLong(indId));
								Date dtLido = new Date(mCallCursor.getLong(indData));
								editor.putString("UltimaLigacaoLida", Numero + " - " + DateFormat.format("dd/MM/yy kk:mm:ss", dtLido).toString());
								editor.commit();

			   }while(mCallCursor.moveToNext());	
		}
		mCallCursor.close();

        //*************** LEITURA DOS SMS ENVIADOS *******************

			String strSelectSMS = "_id > " + UltimoIdLidoSMS + " AND date >= " + calendar.getTimeInMillis();
			// Same ID and date window as the call scan, ordered by _id so UltimoIdLidoSMS only
			// grows.
			String strOrderSMS = "_id";
			GravaLog("Lendo SMS");
			mCallCursor = content.query(Uri.parse("content://sms"), null, strSelectSMS, null, strOrderSMS);
			
			GravaLog("SMS encontrados: " + String.valueOf(mCallCursor.getCount()));
			
			if (mCallCursor.moveToFirst()) { // must check the result to prevent exception
				do {
					String protocol = mCallCursor.getString(mCallCursor.getColumnIndex("protocol"));
					int type = mCallCursor.getInt(mCallCursor.getColumnIndex("type"));
					if (protocol == null && type == 2) {
						int idColumn = mCallCursor.getColumnIndex("_id");
						String NumeroSMS = mCallCursor.getString(mCallCursor.getColumnIndex("address"));
						GravaLog("Numero SMS: " + NumeroSMS);
						
						// Unlike the call scan, the number is formatted before the special-prefix
						// test.
						NumeroSMS = Funcoes.FormatarNumero(NumeroSMS, DDDPadrao);
						
						GravaLog("Número Formatado: " + NumeroSMS);
				
						if (NumeroSMS.startsWith("0800") || NumeroSMS.startsWith("0300") || NumeroSMS.startsWith("0500") || NumeroSMS.startsWith("0900") || NumeroSMS.startsWith("90") || NumeroSMS.length() < 8) {
							GravaLog("Número especial identificado. Ignorando");
							continue;
						}

						long time = mCallCursor.getLong(mCallCursor.getColumnIndex("date"));
						Date dtCall = new Date(time);
						String sDataCall = DateFormat.format("dd/MM/yy kk:mm:ss", dtCall).toString();

						String NomeOperadoraSMS = IdentificarOperadora(NumeroSMS, IntegracaoContatos, content, lstTelefonesLidos, contexto);

						GravaLog("Nome Operadora: " + NomeOperadoraSMS);

						if (NomeOperadoraSMS.equals("break")) {
							SMSPendentes = true;
							break;
						}
						if (NomeOperadoraSMS.equals("continue")) {
							continue;
						}

						// Only an exact match with the saved operator name counts as own for these
						// preference counters; the database totals use CalcularConsumo's own rule.
						if (NomeOperadoraSMS.equals(MinhaOperadora)) {					
							QtdSMS++;
						} else {
							QtdSMSOutras++;
						}

						GravaLog("Armazenando consumo");

						// An SMS adds 0 minutes and an SMS count of 1, and that count of 1 also
						// makes ArmazenarConsumo log the detail record as a message.
						ArmazenarConsumo(NomeOperadoraSMS, 0, Periodo, false, 1, db, NumeroSMS, content, sDataCall);

						// The marker and counts are committed per message, for the same resume
						// reason as calls.
						editor.putLong("UltimoIdLidoSMS", mCallCursor.getLong(idColumn));

						editor.putInt("QtdSMS", QtdSMS);
						editor.putInt("QtdSMSOutras", QtdSMSOutras);

						editor.commit();
					}else
					{
						GravaLog("Tipo SMS inválido. Ignorando");
					}
				} while (mCallCursor.moveToNext());
			}
			mCallCursor.close();
		
	    //*****************************************************************
			
			GravaLog("Calculando consumo");

			// From here on the totals come from this period's database rows rather than from the
			// preference counters.
			JSONObject jConsumo = CalcularConsumo(Periodo, MinhaOperadora, db);

			// Sync: this phone's totals are uploaded, then the totals of each configured partner
			// phone are fetched and added up.
			if(settings.getBoolean("Sincroniza", false)) {
				GravaLog("Sincronizando dados");

				//ENVIA DADOS
				String MeuCelular = settings.getString("MeuCelular", "");
				// With no saved number, the SIM line number is tried; if that is empty too,
				// nothing is uploaded.
				if (MeuCelular.equals("")) {
					 MeuCelular = RecuperaNumeroTelefone(contexto);
				}

				if(!MeuCelular.equals("") && jConsumo != null) {
					// Totals go as query parameters, using the text JSONObject.getString gives for
					// the stored floats; only the phone number and the password are URL-encoded.
					executeHttpGet("http://www.sync-server.example/ChamadasPorOperadora.aspx?" +
							"NumeroTelefone=" + URLEncoder.encode(MeuCelular, "UTF-8") +
							"&Senha=" + URLEncoder.encode(settings.getString("MinhaSenha", ""), "UTF-8") +
							"&MinhaOperadora=" + jConsumo.getString("MinMinhasOperadoras") +
							"&OutrasOperadoras=" + jConsumo.getString("MinOutrasOperadoras") +
							"&OperadoraFixo=0" +
							"&SMS=" + jConsumo.getString("QtdMinhasOperadorasSMS") +
							"&SMSOutras=" + jConsumo.getString("QtdOutrasOperadorasSMS") +
							"&MinhaOperadoraDDD=" + jConsumo.getString("MinMinhasOperadorasDDD") +
							"&OutrasOperadorasDDD=" + jConsumo.getString("MinOutrasOperadorasDDD"));
				}

				// Partner credentials: the first pair uses the plain keys, then the suffixes 1, 2,
				// 3... are read until a pair with an empty phone or password ends the loop.
				// Example: CelularSincronizacao and CelularSincronizacao1 set,
				// CelularSincronizacao2 empty means two partners are read.
				int iFoneSinc = 1;
				String CelularSincronizacao = settings.getString("CelularSincronizacao", "");
				String SenhaSincronizacao = settings.getString("SenhaSincronizacao", "");



				// Synced totals start at zero and are summed fresh from the server on every run,
				// so they aren't added twice across refreshes.
				MinMinhaOperadoraSinc = 0.0f;
				MinOutrasOperadorasSinc = 0.0f;
				MinMinhaOperadoraDDDSinc = 0.0f;
				MinOutrasOperadorasDDDSinc = 0.0f;
				MinOperadoraFixaSinc = 0.0f;
				QtdSMSSinc = 0;
				QtdSMSOutrasSinc = 0;

				Boolean bAtualizouSinc = false;

				while (!CelularSincronizacao.equals("") && !SenhaSincronizacao.equals("")) {
					//RECUPERA DADOS SE HOUVEREM
					JSONObject DadosSincronizados = RecebeChamadasPorOperadoraNoAds(CelularSincronizacao, SenhaSincronizacao);
					if (DadosSincronizados != null) {
						bAtualizouSinc = true;
						// The first three fields are parsed outside the inner try, so a missing or
						// non-numeric one ends the whole refresh through the outer catch; the last
						// four are only logged when they fail.
						MinMinhaOperadoraSinc = MinMinhaOperadoraSinc + Float.valueOf(DadosSincronizados.getString("MinhaOperadora"));
						MinOutrasOperadorasSinc = MinOutrasOperadorasSinc + Float.valueOf(DadosSincronizados.getString("OutrasOperadoras"));
						MinOperadoraFixaSinc = MinOperadoraFixaSinc + Float.valueOf(DadosSincronizados.getString("OperadoraFixo"));
						try {
							QtdSMSSinc = QtdSMSSinc + Integer.parseInt(DadosSincronizados.getString("SMS"));
							QtdSMSOutrasSinc = QtdSMSOutrasSinc + Integer.parseInt(DadosSincronizados.getString("SMSOutras"));
							MinMinhaOperadoraDDDSinc = MinMinhaOperadoraDDDSinc + Float.valueOf(DadosSincronizados.getString("MinhaOperadoraDDD"));
							MinOutrasOperadorasDDDSinc = MinOutrasOperadorasDDDSinc + Float.valueOf(DadosSincronizados.getString("OutrasOperadorasDDD"));
						} catch (Exception e) {
							GravaLog("Erro Dados Sinc: " + e.getMessage());
						}
					}

					// The suffix starts at 1 because the first pair uses the bare keys.
					CelularSincronizacao = settings.getString("CelularSincronizacao" + String.valueOf(iFoneSinc), "");
					SenhaSincronizacao = settings.getString("SenhaSincronizacao" + String.valueOf(iFoneSinc), "");

					iFoneSinc++;
				}

				// Sync rows are written only when at least one partner answered; otherwise the
				// sync rows already in the database are left as they are.
				if(bAtualizouSinc) {
					GravaLog("Armazendando consumo Sinc");
					// The own-operator sync row name starts with "Operadora Sinc", which
					// CalcularConsumo counts as own operator; the operator part is cut to 14
					// characters.
					ArmazenarConsumoSinc("Operadora Sinc (" + MinhaOperadora.substring(0, Math.min(14, MinhaOperadora.length())) + ")", Periodo, MinMinhaOperadoraSinc, MinMinhaOperadoraDDDSinc, QtdSMSSinc, db);
					ArmazenarConsumoSinc("Outras Operadoras Sinc", Periodo, MinOutrasOperadorasSinc + MinOperadoraFixaSinc, MinOutrasOperadorasDDDSinc, QtdSMSOutrasSinc, db);
				}else {
					GravaLog("Consumo Sinc não atualizado");
				}


			} else {
				// With sync off, the synced totals saved in preferences become zero, so the widget
				// shows only this phone's usage.
				MinMinhaOperadoraSinc = 0.0f;
				MinOutrasOperadorasSinc = 0.0f;
				MinMinhaOperadoraDDDSinc = 0.0f;
				MinOutrasOperadorasDDDSinc = 0.0f;
				MinOperadoraFixaSinc = 0.0f;
				QtdSMSSinc = 0;
				QtdSMSOutrasSinc = 0;
			}

				// Saved so the next run's first paint shows the same synced totals.
				editor.putFloat("MinMinhaOperadoraSinc", MinMinhaOperadoraSinc);
				editor.putFloat("MinOutrasOperadorasSinc", MinOutrasOperadorasSinc);
				editor.putFloat("MinMinhaOperadoraDDDSinc", MinMinhaOperadoraDDDSinc);
				editor.putFloat("MinOutrasOperadorasDDDSinc", MinOutrasOperadorasDDDSinc);
				editor.putFloat("MinOperadoraFixaSinc", MinOperadoraFixaSinc);
				editor.putInt("QtdSMSSinc", QtdSMSSinc);
				editor.putInt("QtdSMSOutrasSinc", QtdSMSOutrasSinc);

				editor.putBoolean("LigacoesPendentes", LigacoesPendentes);
				editor.putBoolean("SMSPendentes", SMSPendentes);

				// The one-off flags are cleared only here, after both scans finished without an
				// exception.
				if (CorrigirSMS) {
					editor.putBoolean("CorrigirSMS", false);
				}

				if (MigrarDados) {
					editor.putBoolean("MigrarDados", false);
				}

			editor.commit();

			//RECUPERA DADOS ATUALIZADOS
			if(jConsumo != null) {
				// Replaces the preference values with the database totals for display; the DDD
				// minutes are not refreshed here, so the DDD alert checks below use the values
				// read from preferences at the start.
				try {
					MinMinhaOperadora = Float.valueOf(jConsumo.getString("MinMinhasOperadoras"));
					MinOutrasOperadoras = Float.valueOf(jConsumo.getString("MinOutrasOperadoras"));
					QtdSMS = jConsumo.getInt("QtdMinhasOperadorasSMS");
					QtdSMSOutras = jConsumo.getInt("QtdOutrasOperadorasSMS");

					MinMinhaOperadoraSinc = Float.valueOf(jConsumo.getString("MinMinhasOperadorasSinc"));
					MinOutrasOperadorasSinc = Float.valueOf(jConsumo.getString("MinOutrasOperadorasSinc"));
					QtdSMSSinc = jConsumo.getInt("QtdMinhasOperadorasSMSSinc");
					QtdSMSOutrasSinc = jConsumo.getInt("QtdOutrasOperadorasSMSSinc");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}

			//ATUALIZA WIDGET COM DADOS GRAVADOS
			GravaLog("Atualizando Widget");
			// Second paint: database totals plus synced totals.
			atualizarFrame.setTextViewText(R.id.txtMinhaOperadora, MinhaOperadora.substring(0, Math.min(6, MinhaOperadora.length())) + ": " + FormatarConsumo(dec.format(MinMinhaOperadora + MinMinhaOperadoraSinc), false));
			atualizarFrame.setTextViewText(R.id.txtOutrasOperadoras, "Outras: " + FormatarConsumo(dec.format(MinOutrasOperadoras + MinOutrasOperadorasSinc), false));
			atualizarFrame.setTextViewText(R.id.txtSMS, MinhaOperadora.substring(0, Math.min(6, MinhaOperadora.length())) + ": " + String.valueOf(QtdSMS + QtdSMSSinc));
			atualizarFrame.setTextViewText(R.id.txtSMSOutras, "Outras: " + String.valueOf(QtdSMSOutras + QtdSMSOutrasSinc));

			   GravaLog("Minha Operadora " + MinhaOperadora.substring(0, Math.min(6, MinhaOperadora.length())) + ": " + dec.format(MinMinhaOperadora + MinMinhaOperadoraSinc));
			   GravaLog("Outras Operadora Outras: " + dec.format(MinOutrasOperadoras + MinOutrasOperadorasSinc));
			   GravaLog("Operadora Fixa Fixo: " + dec.format(MinOperadoraFixa + MinOperadoraFixaSinc));
			   GravaLog("SMS SMS: " + (QtdSMS + QtdSMSSinc));
  			   GravaLog("SMS Outras: " + (QtdSMSOutras + QtdSMSOutrasSinc));
	                                                  
			mgr.updateAppWidget(cn, atualizarFrame);

        // Alerts are checked at most once per day of the month: AlertaDia holds the day an alert
        // was last shown.
        if (settings.getBoolean("Alerta", false) && settings.getInt("AlertaDia", 0) != Dia ) {
			GravaLog("Alerta de consumo");
        //VERIFICAR SE OS LIMITES NÃO FORAM ATINGIDOS
		String MinutosLocalMinhaOperadora = settings.getString("MinutosLocalMinhaOperadora", "0");
        // Limits are stored as text; a blank limit counts as 0, which turns that check off. A
        // non-numeric limit makes Integer.parseInt throw and ends the refresh through the outer
        // catch.
        if (MinutosLocalMinhaOperadora.trim().equals(""))
        	MinutosLocalMinhaOperadora = "0";

        String MinutosDDDMinhaOperadora = settings.getString("MinutosDDDMinhaOperadora", "0");
        if (MinutosDDDMinhaOperadora.trim().equals(""))
        	MinutosDDDMinhaOperadora = "0";

        String QtdSMSMinhaOperadora = settings.getString("QtdSMSMinhaOperadora", "0");
        if (QtdSMSMinhaOperadora.trim().equals(""))
        	QtdSMSMinhaOperadora = "0";

        String MinutosLocalOutrasOperadoras = settings.getString("MinutosLocalOutrasOperadoras", "0");
        if (MinutosLocalOutrasOperadoras.trim().equals(""))
        	MinutosLocalOutrasOperadoras = "0";

        String MinutosDDDOutrasOperadoras = settings.getString("MinutosDDDOutrasOperadoras", "0");
        if (MinutosDDDOutrasOperadoras.trim().equals(""))
        	MinutosDDDOutrasOperadoras = "0";
        
        String QtdSMSOutrasOperadoras = settings.getString("QtdSMSOutrasOperadoras", "0");
        if (QtdSMSOutrasOperadoras.trim().equals(""))
        	QtdSMSOutrasOperadoras = "0";
        
        String MsgAlerta = "";
        
        // Only the first exceeded limit, in this order, is reported. Example: local limit "100",
        // own minutes 80 plus synced 30 = 110 > 100 gives "Local Minha Operadora".
        if (Integer.parseInt(MinutosLocalMinhaOperadora) > 0 &&
				(MinMinhaOperadora+MinMinhaOperadoraSinc) > Integer.parseInt(MinutosLocalMinhaOperadora)) {
				MsgAlerta = "Local Minha Operadora";
		} else if (Integer.parseInt(MinutosDDDMinhaOperadora) > 0 &&
				(MinMinhaOperadoraDDD+MinMinhaOperadoraDDDSinc) > Integer.parseInt(MinutosDDDMinhaOperadora)) {
            MsgAlerta = "DDD Minha Operadora";
            } else if (Integer.parseInt(QtdSMSMinhaOperadora) > 0 &&
				(QtdSMS + QtdSMSSinc) > Integer.parseInt(QtdSMSMinhaOperadora)) {
            MsgAlerta = "SMS Minha Operadora";
            } else if (Integer.parseInt(MinutosLocalOutrasOperadoras) > 0 &&
				(MinOutrasOperadoras+ MinOutrasOperadorasSinc) > Integer.parseInt(MinutosLocalOutrasOperadoras)){
            MsgAlerta = "Local Outras Operadoras";
            } else if (Integer.parseInt(MinutosDDDOutrasOperadoras) > 0 &&
				(MinOutrasOperadorasDDD + MinOutrasOperadorasDDDSinc) > Integer.parseInt(MinutosDDDOutrasOperadoras)) {
            MsgAlerta = "DDD Outras Operadoras";
            } else if (Integer.parseInt(QtdSMSOutrasOperadoras) > 0 &&
				(QtdSMSOutras + QtdSMSOutrasSinc) > Integer.parseInt(QtdSMSOutrasOperadoras)){
            MsgAlerta = "SMS Outras Operadoras";
            }
            
			// The day is stored before notifying, so the same alert doesn't repeat until another
			// day.
			if(!MsgAlerta.equals("")) {
				editor.putInt("AlertaDia", Dia);
				editor.commit();
				AlertaNotificationBar(MsgAlerta, contexto, "Alerta de Consumo");
			}
        }
        // Runs after the widget has been repainted.
        VerificarNovaMensagem(settings);
	    } catch (Exception e) {
    		// Any failure in the scanning, sync or alert steps ends here; progress already
    		// committed to preferences and the database is kept.
    		GravaLog("Geral: " + e.getMessage());
    		return false;		
	    }
	    
		} finally {
			AtualizandoWidget = false;
			if (db != null) {
    			db.close();
    		}
		}
		
		return true;
	}

	/**
	 * Joins the numbers of new outgoing calls and sent SMS (same window and skip rules as
	 * RefreshWidget) into one comma-separated text and resolves them with one HTTP batch request.
	 * Returns [number, operator name] pairs, with "Número inválido" as the name for code 99; with
	 * no numbers or on failure the list is empty or partial. IdentificarOperadora uses the list
	 * only as a cache and falls back to single lookups for anything missing.
	 */
	private static List<String[]> VerificaTelefones(ContentResolver content, long UltimoIdLido, long UltimoIdLidoSMS, Calendar calendar, String DDDPadrao, Context contexto) {
		Cursor mCallCursor;
		String[] strFields;
		List<String[]> lstTelefones = new LinkedList<String[]>();
		String Numeros = "";

		strFields = new String[]{ CallLog.Calls.NUMBER, //Numero
				CallLog.Calls.TYPE,
				CallLog.Calls.CACHED_NUMBER_TYPE,
				CallLog.Calls.CACHED_NUMBER_LABEL,
				CallLog.Calls.DURATION,
				CallLog.Calls._ID,
				CallLog.Calls.DATE,
				CallLog.Calls.TYPE
		};

		String strOrder = CallLog.Calls._ID;
		String strSelect = CallLog.Calls._ID + " > " + UltimoIdLido +
				" AND " + CallLog.Calls.DATE + " >= " + calendar.getTimeInMillis() +
				" AND " + CallLog.Calls.TYPE + " = " +
				CallLog.Calls.OUTGOING_TYPE;

		GravaLog("VerificaTelefones_Filtro " + strSelect);
		mCallCursor = content.query(CallLog.Calls.CONTENT_URI, strFields, strSelect, null, strOrder);
		if (mCallCursor.moveToFirst()) { // must check the result to prevent exception
			int indNumero = mCallCursor.getColumnIndex(CallLog.Calls.NUMBER);
			int indDuracao = mCallCursor.getColumnIndex(CallLog.Calls.DURATION);

			GravaLog("VerificaTelefones_Registros encontrados " + String.valueOf(mCallCursor.getCount()));

			do
			{
				long segundos = mCallCursor.getLong(indDuracao);
				GravaLog("VerificaTelefones_Minutos Ligação: " + String.valueOf(segundos));

				// Same skip rules as RefreshWidget, so the batch covers the numbers that will be
				// looked up there.
				if(segundos <= 3) {
					continue;
				}

				String Numero = mCallCursor.getString(indNumero);

				GravaLog("Número Lido: " + Numero);

				if (Numero.startsWith("0800") || Numero.startsWith("0300") || Numero.startsWith("0500") || Numero.startsWith("0900") || Numero.startsWith("90") || Numero.length() < 8) {
					GravaLog("Número especial");
					continue;
				}

				Numero = FormatarNumero(Numero, DDDPadrao);
				String DDDNumero = RetornaDDD(Numero);
				if (DDDNumero.equals("")) {

				}

				GravaLog("VerificaTelefones_Numero " + Numero);

				if (Numero.length() >= 8) {
					// indexOf on the joined text skips numbers that are already listed.
					if (Numeros.indexOf(Numero) < 0) { //APROVEITA PARA EVITAR VERIR DUAS VEZES O MESMO NUMERO

						Numeros = Numeros.equals("") ?
								Numero : Numeros + "," + Numero;
					}
				}
				// The call part of the batch stops once the text passes 200 characters; the SMS
				// loop can then add numbers until it passes 220.
				if (Numeros.length() > 200) break;

			}while(mCallCursor.moveToNext());
		}
		mCallCursor.close();

		String strSelectSMS = "_id > " + UltimoIdLidoSMS + " AND date >= " + calendar.getTimeInMillis();
		String strOrderSMS = "_id";
		mCallCursor = content.query(Uri.parse("content://sms"), null, strSelectSMS, null, strOrderSMS);

		if (mCallCursor.moveToFirst()) { // must check the result to prevent exception
			do {
				String protocol = mCallCursor.getString(mCallCursor.getColumnIndex("protocol"));
				int type = mCallCursor.getInt(mCallCursor.getColumnIndex("type"));
				if (protocol == null && type == 2) {

					String NumeroSMS = mCallCursor.getString(mCallCursor.getColumnIndex("address"));

					if (NumeroSMS.startsWith("0800") || NumeroSMS.startsWith("0300") || NumeroSMS.startsWith("0500") || NumeroSMS.startsWith("0900") || NumeroSMS.startsWith("90") || NumeroSMS.length() < 8) {
						continue;
					}

					NumeroSMS = Funcoes.FormatarNumero(NumeroSMS, DDDPadrao);

					if (NumeroSMS.length() >= 8) {
						if (Numeros.indexOf(NumeroSMS) < 0) { //APROVEITA PARA EVITAR VERIR DUAS VEZES O MESMO NUMERO

							Numeros = Numeros.equals("") ?
									NumeroSMS : Numeros + "," + NumeroSMS;
						}
					}
					if (Numeros.length() > 220) break;
				}
			} while (mCallCursor.moveToNext());
		}
		mCallCursor.close();

			// Reply entries are comma-separated "code#number"; an empty entry or the service's
			// error marker ends the parsing and keeps the entries already read.
			try {
				String QualOperadora = "";
				// With no numbers there is no request and the list stays empty.
				if (!Numeros.equals("")) {
					GravaLog("Verificando números " + Numeros);
					QualOperadora = Funcoes.executeHttpGet("https://mobile.telein.com.br/mobile/historico.php?" +
							Funcoes.GeraURL(contexto) +
							"&numeros=" + Numeros);
					GravaLog("QualOperadora " + QualOperadora);

					if (!QualOperadora.equals("")) {
						String[] Telefones = QualOperadora.split(",");
						for (int i = 0; i < Telefones.length; i++) {
							if (Telefones[i].equals("")) {
								break;
							} else {
								if (Telefones[i].contains("Telein.com.br Codigo 995")) {
									break;
								}
								// Operadoras[1] is the number as the service returns it; it is
								// stored unchanged and later matched on its last 8 characters.
								String[] Operadoras = Telefones[i].split("#");
								String CodigoOperadora = Operadoras[0];
								GravaLog("Codigo Operadora " + CodigoOperadora);

								// Code 99 records the number as invalid so IdentificarOperadora
								// skips it; codes 100 to 999 are only logged; any other code is a
								// table code resolved by RetornaNomeOperadoraCompleto.
								if (Integer.parseInt(CodigoOperadora) == 99) {
									GravaLog("Número inválido");
									lstTelefones.add(new String[]{
											Operadoras[1], "Número inválido"});
								} else if (Integer.parseInt(CodigoOperadora) > 98 && Integer.parseInt(CodigoOperadora) <= 999) {
									GravaLog("Codigo Operadora Retorno inválido");
								} else {
									String NomeOperadora = RetornaNomeOperadoraCompleto(CodigoOperadora, true);
									GravaLog("Operadora " + NomeOperadora);
									lstTelefones.add(new String[]{
											Operadoras[1], NomeOperadora});
								}
							}
						}
					}
				}
			} catch (Exception e) {
				GravaLog("Erro Verificando Numeros " + e.getMessage());
			}



		return lstTelefones;
	}

    /**
     * Posts a status-bar notification that opens ResumoActivity; the fixed ID 1234 makes each
     * alert replace the previous one.
     */
    private static void AlertaNotificationBar(String Mensagem, Context contexto, String Titulo) {
    	NotificationManager notifManager= (NotificationManager) contexto.getSystemService(Context.NOTIFICATION_SERVICE);        
        Notification note=new Notification(R.drawable.operadoraplus, Titulo, System.currentTimeMillis());
        PendingIntent intent= PendingIntent.getActivity(contexto, 0, new Intent(contexto, ResumoActivity.class), 0);
        note.setLatestEventInfo(contexto, Titulo, Mensagem, intent);
        notifManager.notify(1234, note); 
    }
    
    /**
     * Returns the start of the billing period that contains today: day DiaMes of this month, or of
     * the previous month when today is earlier than DiaMes. Example: today 10/03/24 and DiaMes 15
     * give Mes 2, Ano 24 and new Date(124, 1, 15) = 15 Feb 2024; in January the month wraps to
     * December of the previous year.
     */
    public static Date RetornaDataFiltro(int DiaMes) {
		Date dt = new Date(System.currentTimeMillis());
	    
	    int Mes = dt.getMonth();
	    int Ano = dt.getYear();
	    
	    int Dia = dt.getDay();
	    try {
	    // Day, month and two-digit year are read from formatted text of the current date.
	    Dia = Integer.parseInt((String) DateFormat.format("dd", dt));
	    Mes = Integer.parseInt((String) DateFormat.format("MM", dt));
	    Ano = Integer.parseInt((String) DateFormat.format("yy", dt));

	    GravaLog("Dia " + String.valueOf(Dia));

	    if (DiaMes > Dia) {
	    	if(Mes > 1) {
	    		Mes = Mes - 1;
	    	} else {
		    	Mes = 12;
		    	Ano = Ano - 1;
	    	}
	    }
	    } catch (Exception e) {
        	Log.e("ChamadasPorOperadoraNoAds", "ParseDia: " + e.getMessage(), e);
    		GravaLog("ParseDia: " + e.getMessage());
	    }
		// Date(year, month, day) counts years from 1900 and months from 0, hence +100 on the
		// two-digit year and -1 on the month; a DiaMes beyond the month's length rolls into the
		// next month.
		return new Date(Ano + 100, Mes - 1, DiaMes);
	}
	
	/**
	 * Period text used as the database key, e.g. "15/02/24 - 14/03/24".
	 */
	public static String RetornaPeriodoAtual(Date dtFiltro) {
		return DateFormat.format("dd/MM/yy", dtFiltro) + " - " + DateFormat.format("dd/MM/yy", RetornaDataFimPeriodo(dtFiltro));		
	}
	
	 /**
	  * Last day of the period: one month after the start, minus a day. Calendar clamps month ends,
	  * so a start on 31 Jan gives the last day of February minus one day.
	  */
	 public static Date RetornaDataFimPeriodo(Date dtFiltro) {
		 return addDay(addMonth(dtFiltro, 1), -1);
	 }
	 
	 /**
	  * Percentage of the billing period elapsed, counting both the first day and today, rounded
	  * up. Example: period 1 to 31 Jan is 31 days; at noon on 10 Jan the 9.5 elapsed days truncate
	  * to 9, plus 1 gives 10, and ceil(1000 / 31) = 33.
	  */
	 public static double RetornaPercentualCorridoPeriodo(Date dtFiltro) {
		 Date dtFinalPeriodo = RetornaDataFimPeriodo(dtFiltro);
		 
		 // Whole days come from integer division of the millisecond gap; the long is turned into
		 // an int by way of a String.
		 int DiasPeriodo = Integer.parseInt("" + (dtFinalPeriodo.getTime() - dtFiltro.getTime())/DateUtils.DAY_IN_MILLIS) + 1;
		 
		 Date now = new Date(System.currentTimeMillis());
		 
		 int DiasCorridos = Integer.parseInt("" + (now.getTime() - dtFiltro.getTime())/DateUtils.DAY_IN_MILLIS) + 1;
		 
		 return Math.ceil(DiasCorridos * 100.0 / DiasPeriodo);
	 }
	
	 /**
	  * Writes the synced totals into one pseudo-operator row of the period: the synced columns are
	  * replaced rather than added to, and the local minutes, DDD minutes and SMS columns are set
	  * to zero. A new row starts with Quantidade 1; an existing row gets Quantidade + 1.
	  */
	 public static void ArmazenarConsumoSinc(String Operadora, String Periodo, float Minutos, float MinutosDDD,
											 int SMS, dbChamadasPorOperadoraNoAdsAdapter db) {

		 Cursor Consumo = db.ObterChamadaPorOperadoraPeriodo(Operadora, Periodo);

		 // A null cursor or an empty one means there is no row yet for this name and period.
		 if (Consumo == null || Consumo.getCount() == 0) {

			 db.insertChamada(0, Operadora, Periodo, 1, 0, 0.0, Minutos, 0.0, MinutosDDD, 0, SMS);

		 }else {

			 db.updateChamada(Consumo.getLong(Consumo.getColumnIndex("_id")), Operadora, Periodo,
					 Consumo.getInt(Consumo.getColumnIndex("Quantidade")) + 1,
					 Consumo.getInt(Consumo.getColumnIndex("QuantidadeSinc")),
					 0.0,
					 Minutos,
					 0.0,
					 MinutosDDD,
					 0,
					 SMS);
		 }
		 if (Consumo != null)
			 Consumo.close();
	 }
	
	 /**
	  * Adds one call or SMS to its operator's row for the period, creating the row when there is
	  * none, then logs the single record linked to that row. Minutes go to the DDD column when
	  * IsDDD is true, else to the local one; SMS is added to the SMS count, and the synced columns
	  * are copied unchanged.
	  */
	 public static void ArmazenarConsumo(String Operadora, float Minutos, String Periodo, Boolean IsDDD,
			 int SMS, dbChamadasPorOperadoraNoAdsAdapter db, String Numero, ContentResolver content, String sDate) {

		 Cursor Consumo = db.ObterChamadaPorOperadoraPeriodo(Operadora, Periodo);

		 long idChamada = 0;

		 // insertChamada takes the same column order as updateChamada: operator, period,
		 // Quantidade (1), QuantidadeSinc (0), then minutes, synced minutes, DDD, synced DDD, SMS
		 // and synced SMS.
		 if (Consumo == null || Consumo.getCount() == 0) {
			 if (IsDDD) {
				 idChamada = db.insertChamada(0, Operadora, Periodo, 1, 0, 0.0, 0.0, Minutos, 0.0, SMS, 0);
			 } else {
				 idChamada = db.insertChamada(0, Operadora, Periodo, 1, 0, Minutos, 0.0, 0.0, 0.0, SMS, 0);
			 }
		 }else {
			 idChamada = Consumo.getLong(Consumo.getColumnIndex("_id"));
			 if (IsDDD) {
				 db.updateChamada(idChamada, Operadora, Periodo,
						 Consumo.getInt(Consumo.getColumnIndex("Quantidade")) + 1,
						 Consumo.getInt(Consumo.getColumnIndex("QuantidadeSinc")),
						 Consumo.getFloat(Consumo.getColumnIndex("Minutos")),
						 Consumo.getFloat(Consumo.getColumnIndex("MinutosSinc")),
						 Consumo.getFloat(Consumo.getColumnIndex("DDD")) + Minutos,
						 Consumo.getFloat(Consumo.getColumnIndex("DDDSinc")),
						 Consumo.getInt(Consumo.getColumnIndex("SMS")) + SMS,
						 Consumo.getInt(Consumo.getColumnIndex("SMSSinc")));
			 } else {
				 db.updateChamada(idChamada, Operadora, Periodo,
						 Consumo.getInt(Consumo.getColumnIndex("Quantidade")) + 1,
						 Consumo.getInt(Consumo.getColumnIndex("QuantidadeSinc")),
						 Consumo.getFloat(Consumo.getColumnIndex("Minutos")) + Minutos,
						 Consumo.getFloat(Consumo.getColumnIndex("MinutosSinc")),
						 Consumo.getFloat(Consumo.getColumnIndex("DDD")),
						 Consumo.getFloat(Consumo.getColumnIndex("DDDSinc")),
						 Consumo.getInt(Consumo.getColumnIndex("SMS")) + SMS,
						 Consumo.getInt(Consumo.getColumnIndex("SMSSinc")));
			 }
		 }
		 if (Consumo != null)
			 Consumo.close();

		 // The detail record needs the parent row ID; when the insert returned 0 or less, no
		 // detail record is written.
		 if(idChamada > 0) {
		 	if (SMS == 1) {
		 		// An SMS count of exactly 1 logs the record as a message with 0 minutes; the
		 		// contact name is looked up now and stored with it ("Desconhecido" when none).
		 		db.insertLigacoes(idChamada, Numero, 0.0, sDate, RecuperaNomeAgenda(Numero, content), 0.0, 1);
		 	} else {
				db.insertLigacoes(idChamada, Numero, Minutos, sDate, RecuperaNomeAgenda(Numero, content), 0.0, 0);
			}
		 }
	 }
	
	/**
	 * Normalises a dialled number to area code plus subscriber digits: drops a leading "+" with
	 * the two characters after it, strips brackets, dashes, spaces and plus signs, prefixes
	 * DDDPadrao to 8- or 9-digit numbers, and cuts longer numbers to their last 10 or 11 digits.
	 * If an exception occurs it is printed and the value reached so far is returned.
	 */
	public static String FormatarNumero(String Numero, String DDDPadrao) {
    	try {
	    	 // Example: "+55 11 98765-4321" loses its first three characters here, and the rest
	    	 // strips down to "11987654321".
	    	 if(Numero.startsWith("+")) {
             	Numero = Numero.substring(3);
             }
             Numero = Numero.replace("(", "");
             Numero = Numero.replace(")", "");
             Numero = Numero.replace("-", "");
             Numero = Numero.replace(" ", "");
             Numero = Numero.replace("+", "");
             // A number with fewer than 8 digits after stripping is returned without a prefix or a
             // cut.
             if(Numero.length() >= 8) {
	             // Example: "98765432" with DDDPadrao "11" becomes "1198765432"; "987654321"
	             // becomes "11987654321".
	             if(Numero.length() == 8 || Numero.length() == 9) {
	             	Numero =  DDDPadrao + Numero;
	             }
	             if(Numero.length() > 10) {
	             	// Keeps 11 digits only when the number isn't fixed (see TelefoneFixo) and the
	             	// three digits before its last 8 are one of the listed codes, each a two-digit
	             	// area code followed by 9; otherwise keeps the last 10. Example:
	             	// "011987654321" (12 digits) has the window "119" and becomes "11987654321";
	             	// "01187654321" (11 digits, leading 0) counts as fixed and becomes
	             	// "1187654321".
	             	if (TelefoneFixo(Numero) ||
	             			(!Numero.substring(Numero.length()-11,Numero.length()-8).equals("119") &&
	            			!Numero.substring(Numero.length()-11,Numero.length()-8).equals("129") &&
	            			!Numero.substring(Numero.length()-11,Numero.length()-8).equals("139") &&
	            			!Numero.substring(Numero.length()-11,Numero.length()-8).equals("149") &&
	            			!Numero.substring(Numero.length()-11,Numero.length()-8).equals("159") &&
	            			!Numero.substring(Numero.length()-11,Numero.length()-8).equals("169") &&
	            			!Numero.substring(Numero.length()-11,Numero.length()-8).equals("179") &&
	            			!Numero.substring(Numero.length()-11,Numero.length()-8).equals("189") &&
	            			!Numero.substring(Numero.length()-11,Numero.length()-8).equals("199") &&
	            			!Numero.substring(Numero.length()-11,Numero.length()-8).equals("219") &&
	            			!Numero.substring(Numero.length()-11,Numero.length()-8).equals("229") &&
	            			!Numero.substring(Numero.length()-11,Numero.length()-8).equals("249") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("279") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("289") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("319") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("329") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("339") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("349") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("359") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("369") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("379") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("389") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("719") && 
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("739") &&	            		
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("749") &&	            		
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("759") &&	            		
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("779") &&	            		
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("799") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("819") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("829") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("839") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("849") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("859") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("869") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("879") &&		            		
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("889") &&		            		
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("899") &&		            		
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("919") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("929") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("939") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("949") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("959") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("969") &&
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("979") &&		            		
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("989") &&		            		
		            		!Numero.substring(Numero.length()-11,Numero.length()-8).equals("999"))) {	             		
	             		Numero = Numero.substring(Numero.length()-10);
	             	}else {
	             		Numero = Numero.substring(Numero.length()-11);
	             	}
	             }
             }
    	} catch (Exception e) {
    		e.printStackTrace();
		}
    	
    	return Numero;
    }
	
	/**
	 * Returns the two-digit area code of a formatted number, or "" when none is found. A non-fixed
	 * number longer than 10 digits is matched against a list of area-code-plus-9 windows; any
	 * other number takes the two digits just before its last 8. Example: "11987654321" and
	 * "1187654321" both give "11".
	 */
	public static String RetornaDDD(String Numero) {
		try {
    		if (Numero.length() >= 8) {
        		
        		// A long non-fixed number whose window matches none of the cases falls through to
        		// the empty result at the end.
        		if (Numero.length() > 10 && !TelefoneFixo(Numero)) {
        			if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("119")) {
        				return "11";
                    }
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("129")) {
        				return "12";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("139")) {
        				return "13";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("149")) {
        				return "14";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("159")) {
        				return "15";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("169")) {
        				return "16";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("179")) {
        				return "17";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("189")) {
        				return "18";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("199")) {
        				return "19";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("219")) {
        				return "21";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("229")) {
        				return "22";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("249")) {
        				return "24";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("279")) {
        				return "27";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("289")) {
        				return "28";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("319")) {
        				return "31";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("329")) {
        				return "32";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("339")) {
        				return "33";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("349")) {
        				return "34";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("359")) {
        				return "35";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("379")) {
        				return "37";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("389")) {
        				return "38";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("719")) {
     				   	return "71";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("739")) {
        				return "73";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("749")) {
        				return "74";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("759")) {
        				return "75";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("779")) {
        				return "77";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("799")) {
        				return "79";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("819")) {
        				return "81";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("829")) {
        				return "82";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("839")) {
        				return "83";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("849")) {
        				return "84";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("859")) {
        				return "85";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("869")) {
        				return "86";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("879")) {
        				return "87";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("889")) {
        				return "88";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("899")) {
        				return "89";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("919")) {
        				return "91";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("929")) {
        				return "92";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("939")) {
        				return "93";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("949")) {
        				return "94";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("959")) {
        				return "95";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("969")) {
        				return "96";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("979")) {
        				return "97";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("989")) {
        				return "98";
        			} 
        			else if (Numero.substring(Numero.length()-11,Numero.length()-8).equals("999")) {
        				return "99";
        			}
        		}else {
        			// For 8 or 9 characters the start index is negative; the exception is caught
        			// and "" is returned, which RefreshWidget treats as the default area code.
        			return Numero.substring(Numero.length()-10,Numero.length()-8);
        		}
			}
    	} catch (Exception e) {
    		e.printStackTrace();
		}
		
		return "";
	}

	/**
	 * Classifies by length alone: 12, 14 or 16 characters are not fixed, 11 is fixed only with a
	 * leading 0, and every other length, 10 included, is fixed. Example: "1187654321" (10) is
	 * fixed; "11987654321" (11) is not.
	 */
	public static Boolean TelefoneFixo(String Numero) {
		Boolean Fixo = false;
		
		if(Numero.length() == 12 || Numero.length() == 14 || Numero.length() == 16) {
			Fixo = false;
			GravaLog("Telefone Fixo: Não - Tamanho " + String.valueOf(Numero.length()));
		} else if(Numero.length() == 11) {
			if (Numero.startsWith("0")) {
				Fixo = true;
				GravaLog("Telefone Fixo: Sim - Tamanho 11 e começa com 0");
			} else {
				Fixo = false;
				GravaLog("Telefone Fixo: Não - Tamanho 11 e não começa com 0");
			}
		} else {
			Fixo = true;
			GravaLog("Telefone Fixo: Sim - Tamanho " + String.valueOf(Numero.length()));
		}
		
		return Fixo;
	}

	/**
	 * Resolves a formatted number to an operator name by trying, in order, the list of numbers
	 * already looked up, the label of the matching contact (when IntegracaoContatos is on) and a
	 * single HTTP query. New names are appended to lstTelefonesLidos, so a repeated number is
	 * looked up once per refresh. Returns "continue" for numbers marked invalid and "break" when
	 * no name is found, including network failure, an empty reply or the service's error marker.
	 */
	public static String IdentificarOperadora(String Numero, Boolean IntegracaoContatos, ContentResolver content, List<String[]> lstTelefonesLidos, Context contexto) {
		String NomeOperadora = NumeroJaVerificado(lstTelefonesLidos, Numero);

		// A number the batch lookup marked invalid is skipped by the caller.
		if (NomeOperadora.equals("Número inválido")) return "continue";

		// Remembers a cache hit, so the same pair isn't appended again.
		boolean JaVerificado = false;
		if (!NomeOperadora.equals("")) {
			GravaLog("NomeOperadoraJaVerificado " + NomeOperadora);
			JaVerificado = true;
		}

		if (NomeOperadora.equals("") && IntegracaoContatos) {
			NomeOperadora = RecuperaNomeNumeroAgenda(Numero, content);
			GravaLog("NomeOperadoraAgenda " + NomeOperadora);
		}

		if (NomeOperadora.equals("")) {
			try {
				String QualOperadora = Funcoes.executeHttpGet("https://mobile.telein.com.br/mobile/consulta.php?" +
						Funcoes.GeraURL(contexto) +
						"&numero=" + Numero);
				GravaLog("QualOperadora " + QualOperadora);
				// An empty reply is what executeHttpGet returns on any network error.
				if (QualOperadora.equals("") || QualOperadora.contains("Telein.com.br Codigo 995")) {
					GravaLog("ErroQualOperadora " + QualOperadora);
					return "break";
				}

				// A reply without "#" has an unexpected format, and the scan stops.
				int iPosSeparador = QualOperadora.indexOf("#");
				if (iPosSeparador < 0) {
					GravaLog("Separador não econtrado");
					return "break";
				}
				String CodigoOperadora = QualOperadora.substring(0, iPosSeparador);

				GravaLog("Codigo Operadora " + CodigoOperadora);

				// The reply starts with "code#": 99 means invalid, 100 to 999 stop the scan, other
				// codes are table codes; a code missing from the table gives "" and so "break"
				// below.
				if (Integer.parseInt(CodigoOperadora) == 99) {
					GravaLog("Número inválido");
					return "continue";
				} else if (Integer.parseInt(CodigoOperadora) > 98 && Integer.parseInt(CodigoOperadora) <= 999) {
					GravaLog("Codigo Operadora Retorno inválido");
					return "break";
				} else {
					 NomeOperadora = RetornaNomeOperadoraCompleto(CodigoOperadora, true);
					GravaLog("Nome Operadora " + NomeOperadora);
				}
			} catch (Exception e) {
				Log.e("ChamadasPorOperadoraNoAds", "Achando Operadora: " + e.getMessage(), e);
				GravaLog("Achando Operadora: " + e.getMessage());
			}
		}

		if (!NomeOperadora.equals("") && !JaVerificado) {
			lstTelefonesLidos.add(new String[]{
					Numero, NomeOperadora});
		}

		// A name still empty after all three sources becomes "break", so the caller stops and the
		// record is tried again on the next refresh.
		if (NomeOperadora.equals("")) {
			NomeOperadora = "break";
		}

		return NomeOperadora;
	}
	
	/**
	 * Maps a few two-digit codes to short names; any other code gives "".
	 */
	public static String RetornaNomeOperadora(int Codigo) {
		if (Codigo == 77) {
			return "NEXTEL";
		} else if (Codigo == 78) {
			return "NEXTEL SMP";
		} else if (Codigo == 23) {
			return "TELEMIG";
		} else if (Codigo == 12) {
			return "CTBC";
		} else if (Codigo == 14) {
			return "BRASIL TELECOM";
		} else if (Codigo == 20) {
			return "VIVO";
		} else if (Codigo == 21) {
			return "CLARO";
		} else if (Codigo == 31) {
			return "OI";
		} else if (Codigo == 24) {
			return "AMAZONIA";
		} else if (Codigo == 37) {
			return "UNICEL";
		} else if (Codigo == 41) {
			return "TIM";
		} else if (Codigo == 43) {
			return "SERCOMERCIO";
		} else if (Codigo == 21) {
			return "AMERICA";
		} else if (Codigo == 98) {
			return "FIXO";
		}
		return "";
	}
	
	/**
	 * Code/name table used by RetornaNomeOperadoraCompleto, filled on its first call and kept for
	 * the life of the process.
	 */
	public static List<String[]> listaOperadoras = null;
	
	/**
	 * Looks up the table by code (PesquisaPorCodigo true: trimmed exact match) or by name (false:
	 * the first entry whose name occurs inside the upper-cased input). In name mode, an input
	 * containing FIXO matches only entries whose name also contains FIXO. Returns "" when nothing
	 * matches.
	 */
	public static String RetornaNomeOperadoraCompleto(String CodigoOperadora, Boolean PesquisaPorCodigo) {
		if (listaOperadoras == null) {
			listaOperadoras = new LinkedList<String[]>();
			
			listaOperadoras.add(new String[]{
				"553066","NEXTEL SMP"});
			listaOperadoras.add(new String[]{
				"551066","NEXTEL"});
			listaOperadoras.add(new String[]{
				"553016","CLARO"});
			listaOperadoras.add(new String[]{
				"552097","VIVO FIXO"});
			listaOperadoras.add(new String[]{
				"553097","VIVO"});
			listaOperadoras.add(new String[]{
				"552102","TIM FIXO"});
			listaOperadoras.add(new String[]{
				"553102","TIM"});
			listaOperadoras.add(new String[]{
				"551052","IPCORP TELECOM"});
			listaOperadoras.add(new String[]{
				"551087","SUPERCHIP TELECOM"});
			listaOperadoras.add(new String[]{
				"551099","TELEMACOMEX"});
			listaOperadoras.add(new String[]{
				"552002","51 BRASIL"});
			listaOperadoras.add(new String[]{
				"552003","AEROTECH"});
			listaOperadoras.add(new String[]{
				"552004","ALPAMAYO"});
			listaOperadoras.add(new String[]{
				"552005","AMERICA NET"});
			listaOperadoras.add(new String[]{
				"552006","AMIGO TELECOM"});
			listaOperadoras.add(new String[]{
				"552007","AVA"});
			listaOperadoras.add(new String[]{
				"552008","BAYDENET"});
			listaOperadoras.add(new String[]{
				"552009","BBS OPTIONS FIXO"});
			listaOperadoras.add(new String[]{
				"552010","BR GROUP"});
			listaOperadoras.add(new String[]{
				"552011","BRASTEL"});
			listaOperadoras.add(new String[]{
				"552012","BRITISH TELECOM"});
			listaOperadoras.add(new String[]{
				"552013","CABO TELECOM"});
			listaOperadoras.add(new String[]{
				"552014","CAMBRIDGE"});
			listaOperadoras.add(new String[]{
				"552015","CIA ITABIRANA"});
			listaOperadoras.add(new String[]{
				"552017","CONECTA"});
			listaOperadoras.add(new String[]{
				"552018","CONVERGIA"});
			listaOperadoras.add(new String[]{
				"552019","CTBC FIXO"});
			listaOperadoras.add(new String[]{
				"552020","DATORA FIXO"});
			listaOperadoras.add(new String[]{
				"552021","DESKTOP"});
			listaOperadoras.add(new String[]{
				"552022","DIALDATA TELECOMUNIC"});
			listaOperadoras.add(new String[]{
				"552023","DIGI SOLU\u00c3\u2021\u00c3\u2022ES DE COM"});
			listaOperadoras.add(new String[]{
				"552024","DIPELNET"});
			listaOperadoras.add(new String[]{
				"552025","DIRECTCALL BRASIL"});
			listaOperadoras.add(new String[]{
				"552026","DOLLARPHONE"});
			listaOperadoras.add(new String[]{
				"552027","DSLI"});
			listaOperadoras.add(new String[]{
				"552028","EAD"});
			listaOperadoras.add(new String[]{
				"552029","EASYTONE"});
			listaOperadoras.add(new String[]{
				"552030","EMBRATEL"});
			listaOperadoras.add(new String[]{
				"552031","ENCANTO"});
			listaOperadoras.add(new String[]{
				"552032","ENGEVOX"});
			listaOperadoras.add(new String[]{
				"552033","ENSITE TELECOM"});
			listaOperadoras.add(new String[]{
				"552034","EPSILON"});
			listaOperadoras.add(new String[]{
				"552035","ETML"});
			listaOperadoras.add(new String[]{
				"552036","FIDELITY"});
			listaOperadoras.add(new String[]{
				"552037","FONAR"});
			listaOperadoras.add(new String[]{
				"552038","G30"});
			listaOperadoras.add(new String[]{
				"552039","GLOBAL CROSSING"});
			listaOperadoras.add(new String[]{
				"552041","GOI\u00c3\ufffdS TELECOM"});
			listaOperadoras.add(new String[]{
				"552042","GOLDEN LINE TELECOM"});
			listaOperadoras.add(new String[]{
				"552043","GRUPO G1"});
			listaOperadoras.add(new String[]{
				"552044","GT GROUP"});
			listaOperadoras.add(new String[]{
				"552045","GTI TELECOM"});
			listaOperadoras.add(new String[]{
				"552046","GVT"});
			listaOperadoras.add(new String[]{
				"552047","HELLO BRAZIL"});
			listaOperadoras.add(new String[]{
				"552048","HIT TELECOM"});
			listaOperadoras.add(new String[]{
				"552049","HOJE PARTICIPA\u00c3\u2021\u00c3\u2022ES L"});
			listaOperadoras.add(new String[]{
				"552050","IDT BRASIL"});
			listaOperadoras.add(new String[]{
				"552051","INTELIG TELECOM"});
			listaOperadoras.add(new String[]{
				"552052","IPCORP TELECOM FIXO"});
			listaOperadoras.add(new String[]{
				"552054","ITAVOICE"});
			listaOperadoras.add(new String[]{
				"552055","IVATI"});
			listaOperadoras.add(new String[]{
				"552056","LIFE TELECOM"});
			listaOperadoras.add(new String[]{
				"552057","LIGUE TELECOM"});
			listaOperadoras.add(new String[]{
				"552058","LOCAL"});
			listaOperadoras.add(new String[]{
				"552059","LOCAWEB TELECOM"});
			listaOperadoras.add(new String[]{
				"552060","MAHA-TEL TELECOM"});
			listaOperadoras.add(new String[]{
				"552061","METROWEB"});
			listaOperadoras.add(new String[]{
				"552062","MUNDIVOX"});
			listaOperadoras.add(new String[]{
				"552063","NE BALESTRA"});
			listaOperadoras.add(new String[]{
				"552064","NEO TELECOM"});
			listaOperadoras.add(new String[]{
				"552065","NETGLOBALIS"});
			listaOperadoras.add(new String[]{
				"552067","NEXUS"});
			listaOperadoras.add(new String[]{
				"552068","NORTELPA S.A."});
			listaOperadoras.add(new String[]{
				"552069","NWI"});
			listaOperadoras.add(new String[]{
				"552072","OP\u00c3\u2021\u00c3\u0192ONET"});
			listaOperadoras.add(new String[]{
				"552073","OPTION TELECOM"});
			listaOperadoras.add(new String[]{
				"552074","OSI TELECOM"});
			listaOperadoras.add(new String[]{
				"552075","OSTARA TELECOM"});
			listaOperadoras.add(new String[]{
				"552076","PLUMIUM"});
			listaOperadoras.add(new String[]{
				"552078","PORTO VELHO TELECOM"});
			listaOperadoras.add(new String[]{
				"552079","REDE NETWORKS"});
			listaOperadoras.add(new String[]{
				"552080","REMOTA COMUNICA\u00c3\u2021\u00c3\u2022ES"});
			listaOperadoras.add(new String[]{
				"552081","RSTSUL"});
			listaOperadoras.add(new String[]{
				"552082","SERCOMTEL FIXO"});
			listaOperadoras.add(new String[]{
				"552084","SMART TELECOM"});
			listaOperadoras.add(new String[]{
				"552085","SPIN TELECOM"});
			listaOperadoras.add(new String[]{
				"552086","SUL INTERNET"});
			listaOperadoras.add(new String[]{
				"552088","SUPERTV"});
			listaOperadoras.add(new String[]{
				"552089","SUPORTE TECNOLOGIA"});
			listaOperadoras.add(new String[]{
				"552090","T-LESTE TELECOM"});
			listaOperadoras.add(new String[]{
				"552091","T.P.A"});
			listaOperadoras.add(new String[]{
				"552093","TELECALL"});
			listaOperadoras.add(new String[]{
				"552094","TELECOM 65"});
			listaOperadoras.add(new String[]{
				"552095","TELECOMDADOS"});
			listaOperadoras.add(new String[]{
				"552098","TELEFREE"});
			listaOperadoras.add(new String[]{
				"552100","TELETEL CALLIP"});
			listaOperadoras.add(new String[]{
				"552101","TESA"});
			listaOperadoras.add(new String[]{
				"552103","TINERHIR"});
			listaOperadoras.add(new String[]{
				"552104","TMAIS"});
			listaOperadoras.add(new String[]{
				"552105","TRANSIT"});
			listaOperadoras.add(new String[]{
				"552106","ULTRANET TELECOMUNIC"});
			listaOperadoras.add(new String[]{
				"552108","VIA REAL TELECOM"});
			listaOperadoras.add(new String[]{
				"552109","VIACOM"});
			listaOperadoras.add(new String[]{
				"552110","VIPNET"});
			listaOperadoras.add(new String[]{
				"552111","VIPWAY"});
			listaOperadoras.add(new String[]{
				"552112","VIS\u00c3\u0192ONET"});
			listaOperadoras.add(new String[]{
				"552113","VOITEL"});
			listaOperadoras.add(new String[]{
				"552114","VOX"});
			listaOperadoras.add(new String[]{
				"552115","VOXBRAS"});
			listaOperadoras.add(new String[]{
				"553009","BBS OPTIONS"});
			listaOperadoras.add(new String[]{
				"553019","CTBC"});
			listaOperadoras.add(new String[]{
				"553020","DATORA"});
			listaOperadoras.add(new String[]{
				"553077","PORTO CONECTA"});
			listaOperadoras.add(new String[]{
				"553082","SERCOMTEL"});
			listaOperadoras.add(new String[]{
				"553083","SISTEER"});
			listaOperadoras.add(new String[]{
				"553107","UNICEL"});
			listaOperadoras.add(new String[]{
				"554040","GLOBALSTAR"});
			listaOperadoras.add(new String[]{
				"552070","OI FIXO"});
			listaOperadoras.add(new String[]{
				"553070","OI"});
		}
		
		// Linear scan in insertion order, so in name mode the entry listed first wins when several
		// names occur in the input.
		for (int i = 0; i < listaOperadoras.size(); i++) {
			String[] operadora = listaOperadoras.get(i);
			
			if (PesquisaPorCodigo) {
				if (operadora[0].trim().equals(CodigoOperadora.trim())) {
					return operadora[1];
				}
			} else {
				String CodOperadora = CodigoOperadora.toUpperCase().trim();
				
				if(CodOperadora.contains("FIXO")) {
					if (CodOperadora.contains(operadora[1].trim())) {
						if (operadora[1].trim().contains("FIXO")) {
							return operadora[1].trim();
						}
					}
				} else if (CodOperadora.contains(operadora[1].trim())) {
					return operadora[1].trim();
				}
			}
		}
		
		return "";
	}
	
	/**
	 * Finds a number in the lookup list by comparing the last 8 characters of both, so the same
	 * subscriber matches with or without an area code. A string shorter than 8 throws inside the
	 * loop and that entry is skipped; "" means not found.
	 */
	public static String NumeroJaVerificado(List<String[]> lista, String numeroTelefone) {
		for (int i = 0; i < lista.size(); i++) {
			String[] numero = lista.get(i);
			
			try {
			
			if (numero[0].trim().substring(numero[0].trim().length() - 8).equals(numeroTelefone.substring(numeroTelefone.length() - 8))) {
				return numero[1];
	        }
			} catch (Exception e) {
			}
		}
		
		return "";
	}
	
	/**
	 * Reads the label of the first contact matching the number, upper-cases it, removes brackets
	 * and dashes, and maps it to a table name with RetornaNomeOperadoraCompleto in name mode.
	 * Returns "" when there is no contact, no label, no table match or an exception; the cursor is
	 * closed before a normal return.
	 */
	public static String RecuperaNomeNumeroAgenda(String NumeroTelefone, ContentResolver content) {
        try {
        	GravaLog("ContactUri");
        	Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(NumeroTelefone));
        	GravaLog("Cursor");
        	Cursor contactCursor = content.query(contactUri,
                    new String[] {
                            ContactsContract.PhoneLookup.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.LABEL
                    },
                    null, null, null);
        	
        	String Operadora = "";
        	
        	GravaLog("Numero " + NumeroTelefone);
        	
        	if ((null != contactCursor) && (contactCursor.getCount() > 0)) {
        		GravaLog("Achou contato");
        		int ind= contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
        				        		
            	if (ind >= 0){
            		contactCursor.moveToFirst();
            		GravaLog("Recuperando Operadora");
            		  Operadora = contactCursor.getString(ind);
            		
            	}
            	contactCursor.close();
            	
            	// A contact without a label gives "", so IdentificarOperadora goes on to the HTTP
            	// lookup.
            	if(Operadora == null || Operadora.equals("")) {
            		GravaLog("Operadora não encontrada");
            		return "";
            	}
            	
            	Operadora = Operadora.toUpperCase();
            	Operadora = Operadora.replace("(", "");
            	Operadora = Operadora.replace(")", "");
            	Operadora = Operadora.replace("-", "");            	            	
        	} else if (null != contactCursor) {
        		contactCursor.close();
        	}
        	
        	GravaLog("Operadora " + Operadora);
        	
        	if (!Operadora.equals("")) {
        		return RetornaNomeOperadoraCompleto(Operadora, false);
        	}
        	
        } catch (Exception e) {
        	Log.e("ChamadasPorOperadoraNoAds", "NomeNumeroAgenda: " + e.getMessage(), e);
    		GravaLog("NomeNumeroAgenda: " + e.getMessage());
        }

        return "";
    }
	
	/**
	 * Returns the display name of the first contact matching the number, or "Desconhecido" when
	 * there is none, it is empty or the query fails.
	 */
	public static String RecuperaNomeAgenda(String NumeroTelefone, ContentResolver content) {
        String NomeAgenda = "Desconhecido";
        try {
        	Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(NumeroTelefone));
        	Cursor contactCursor = content.query(contactUri,
                    new String[] {
                            ContactsContract.PhoneLookup.DISPLAY_NAME
                    },
                    null, null, null);
        	
        	if ((null != contactCursor) && (contactCursor.getCount() > 0)) {
            	int ind= contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            	if (ind >= 0){
            		contactCursor.moveToFirst();
            		NomeAgenda = contactCursor.getString(ind);
            	}
            	
            	if(NomeAgenda == null || NomeAgenda.equals("")) {
            		NomeAgenda = "Desconhecido";
            	}
        	}
        	if (null != contactCursor)
        		contactCursor.close();
        	
        } catch (Exception e) {
        	Log.e("ChamadasPorOperadoraNoAds", "NomeNumeroAgenda: " + e.getLocalizedMessage(), e);
    		GravaLog("NomeNumeroAgenda: " + e.getLocalizedMessage());
        }

        return NomeAgenda;
    }
	
	/**
	 * Reduces free-text operator names to short ones by substring tests in a fixed order: text
	 * containing FIXO is checked first, and when several strings occur the earlier test wins.
	 * Unknown text gives "FIXO" when DefaultFixo is true, else ""; empty input gives "".
	 */
	public static String NomeOperadora(String Operadora, Boolean DefaultFixo) {
        	if (!Operadora.equals("")) {
        		String s = Operadora.toUpperCase();
          		if (s.contains("FIXO")) {
          			return "FIXO";
          		}
          		if (s.equals("NEXTEL")) {
          			return "NEXTEL";
          		}
          		if (s.equals("NEXTEL SMP")) {
          			return "NEXTEL SMP";
          		}
          		if (s.contains("TELEMIG")) {
          			return "TELEMIG";
          		}
          		if (s.contains("CLARO")) {
          			return "CLARO";
          		}
          		if (s.contains("CTBC")) {
          			return "CTBC";
          		}
          		if (s.contains("BRASIL TELECOM")) {
          			return "BRASIL TELECOM";
          		}
          		if (s.contains("VIVO")) {
          			return "VIVO";
          		}
          		// A two-letter contains test: any text not caught by the earlier tests that
          		// includes these letters stops here.
          		if (s.contains("OI")) {
          			return "OI";
          		}
          		if (s.contains("AMAZONIA")) {
          			return "AMAZONIA";
          		}
          		if (s.contains("UNICEL")) {
          			return "UNICEL";
          		}
          		if (s.contains("TIM")) {
          			return "TIM";
          		}
          		if (s.contains("SERCOMERCIO")) {
          			return "SERCOMERCIO";
          		}
          		if (s.contains("AMERICA")) {
          			return "AMERICA";
          		}  
          		if (DefaultFixo) {
          			return "FIXO";
          		}
        	}
        return "";
    }
	
	/**
	 * Fetches a URL with a 15 s connect timeout and a 20 s read timeout and returns the body, each
	 * line ended by the system line separator. Any failure is logged and returns "", so callers
	 * test for an empty string rather than catching.
	 */
	public static String executeHttpGet(String Url) throws Exception {
		BufferedReader in = null;
		try {
            HttpGet request = new HttpGet(Url);
         
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 15000; //time out de 15 segundos
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);         
            
            HttpClient client = new DefaultHttpClient(httpParameters);
            HttpResponse response = client.execute(request);
            
            in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer sb = new StringBuffer("");
            
            String line = "";
            final String NL = System.getProperty("line.separator");
            while ((line = in.readLine()) != null) {
                          sb.append(line + NL);
             }
            
            in.close();
            
            return sb.toString();
		} catch (Exception e) {
    		GravaLog("HttpGet: " + e.getMessage());
        } finally {
        	if (in != null) {
        		try {
        			in.close();
        		} catch (IOException e) {
        			Log.e("ChamadasPorOperadoraNoAds", "Fechando Stream: " + e.getMessage(), e);
        			GravaLog("Fechando Stream: " + e.getMessage());
        		}
        	}
        }
        return "";
	}

    /**
     * SOAP 1.1 call that uploads this phone's own-operator, other-operator and fixed-line minutes
     * with the password; returns true only when the reply text is "true", false on any other reply
     * or exception.
     */
    public static Boolean EnvioChamadasPorOperadoraNoAds(String NumeroTelefone, 
    		String Senha,
    		Float MinMinhaOperadora,
    		Float MinOutrasOperadoras,
    		Float MinOperadoraFixo) {
        
    	String URL = "http://www.sync-server.example/wsfugirdotransito.asmx";
    	
    	GravaLog("EnvioChamadaPorOperadora");
    	
    	// Values are sent as text with up to three decimals; the decimal separator follows the
    	// default locale.
    	DecimalFormat dec = new DecimalFormat("#####.###");    	    	
  
        String METHOD_NAME = "EnvioChamadaPorOperadora"; 
        String NAMESPACE = "http://tempuri.org/";  
        String SOAPACTION = "http://tempuri.org/EnvioChamadaPorOperadora";
  
        try
        {
        	GravaLog("Parametros");
        	
        	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            
            GravaLog("Numero Telefone " + NumeroTelefone);
            request.addProperty("NumeroTelefone", NumeroTelefone);
            
            GravaLog("MinhaOperadora " + MinMinhaOperadora);
            request.addProperty("MinhaOperadora", dec.format(MinMinhaOperadora));
            
            GravaLog("OutrasOperadoras " + MinOutrasOperadoras);
            request.addProperty("OutrasOperadoras", dec.format(MinOutrasOperadoras));
            
            GravaLog("OperadoraFixo " + MinOperadoraFixo);
            request.addProperty("OperadoraFixo", dec.format(MinOperadoraFixo));
            
            // The password itself is not written to the log.
            GravaLog("Senha ***");
            request.addProperty("Senha", Senha);
  
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet=true;
            
            GravaLog("Request " + METHOD_NAME);
            
            envelope.setOutputSoapObject(request);  
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);  
            
            GravaLog("Envelope " + envelope.toString());
            
            androidHttpTransport.call(SOAPACTION, envelope);
            
            SoapPrimitive result = (SoapPrimitive)envelope.getResponse();
            
            if (result.toString().equals("true")) {
            	GravaLog("Enviado com sucesso");
            	return true;
            } else {
                GravaLog("ErroWSEnvio " + result.toString());
            }

        } catch (Exception e) {
        	Log.e("ChamadasPorOperadoraNoAds", "WSErroEnvio " + e.getMessage(), e);
        	GravaLog("WSErroEnvio " + e.getMessage());
        }
        	  
        return false;
    }
    
    /**
     * SOAP call that returns the totals another phone uploaded, parsed from the reply text as a
     * JSONObject; null when the call fails or the reply isn't JSON. RefreshWidget reads keys such
     * as MinhaOperadora, OutrasOperadoras, OperadoraFixo, SMS and SMSOutras from it.
     */
    public static JSONObject RecebeChamadasPorOperadoraNoAds(String NumeroTelefone, String Senha) {        
    	   String URL = "http://www.sync-server.example/wsfugirdotransito.asmx";
           String METHOD_NAME = "RecebeChamadaPorOperadora"; 
           String NAMESPACE = "http://tempuri.org/";  
           String SOAPACTION = "http://tempuri.org/RecebeChamadaPorOperadora";
     
           try
           {
               SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
                     
               request.addProperty("NumeroTelefone", NumeroTelefone);
               request.addProperty("Senha", Senha);
     
               SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
               envelope.dotNet=true;
               envelope.setOutputSoapObject(request);  
               HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);  
               androidHttpTransport.call(SOAPACTION, envelope);

               SoapPrimitive result = (SoapPrimitive)envelope.getResponse();				
									
               // A reply that isn't JSON is logged with its text and null is returned.
               try {
            	    JSONObject DadosConsumo = new JSONObject(result.toString());
            	    return DadosConsumo;
					
               } catch (Exception e) {
            	   GravaLog("ErroWSRec " + result.toString());
               }

           } catch (Exception e) {
        	   Log.e("ChamadasPorOperadoraNoAds", "WSErroRec: " + e.getMessage(), e);
        	   GravaLog("WSErroRec: " + e.getMessage());
           }
          return null;
        }
        
    /**
     * Returns the SIM line number, or "" when it is unavailable or reading it fails.
     */
    public static String RecuperaNumeroTelefone(Context contexto) {
        try {
	        TelephonyManager tMgr =(TelephonyManager)contexto.getSystemService(Context.TELEPHONY_SERVICE);
	        // A line with no number known to the device gives null.
	        String Numero = tMgr.getLine1Number();
	        if (Numero != null)
	        	return Numero;
        
        } catch (Exception e) {        	
        	Log.e("ChamadasPorOperadoraNoAds", "RecuperaNumeroTelefone: " + e.getMessage(), e);
    		GravaLog("RecuperaNumeroTelefone: " + e.getMessage());
        }

        return "";
	}
	
	/**
	 * Shorthand that includes the seconds part.
	 */
	public static String FormatarConsumo(String consumo) {
		return FormatarConsumo(consumo, true);
	}

	/**
	 * Turns decimal minutes text into "Xm" or "Xm YYs", splitting at the first dot, or at a comma
	 * if there is no dot. For the seconds the fraction is padded or cut to three digits and
	 * multiplied by 6. Example: "12.5" gives "500" × 6 = 3000, so "12m 30s"; "3.1" gives "100" × 6
	 * = 600, so "3m 06s"; "12" gives "12m 00s". With ExibeMinutos false the fraction is dropped
	 * ("12.5" gives "12m").
	 */
	public static String FormatarConsumo(String consumo, Boolean ExibeMinutos) {
		String segundos;

	    int Pos = consumo.indexOf(".");
	    if (Pos < 0) {
	        Pos = consumo.indexOf(",");
	    }
	    // A separator at position 0, or a failure while parsing the fraction, falls through to the
	    // whole text plus the suffix.
	    if (Pos > 0) {
	    	try {
	       if (ExibeMinutos) {
	        segundos = (consumo.substring(Pos + 1) + "00").substring(0, 3);
	        segundos = String.valueOf(Integer.parseInt(segundos) * 6);
	        // Products under 1000 give one leading digit of seconds, larger ones two; the "00"
	        // prefix and the last-two-characters cut then yield a zero-padded pair.
	        if (Integer.parseInt(segundos) < 1000) {
	            segundos = "00" + segundos.substring(0, 1);
	        } else {
	            segundos = "00" + segundos.substring(0, Math.min(2, segundos.length()));
	        }            
	        
	            return consumo.substring(0, Pos) + "m " + segundos.substring(segundos.length() -2) + "s";
	       }
	       return consumo.substring(0, Pos) + "m";
         } catch (Exception e) {
           e.printStackTrace();
         }
	    }

	    if(ExibeMinutos) {
	    	return consumo + "m 00s";
	    }
	    
	    return consumo + "m";
	}
	
	/**
	 * Posts a number, a session ID and a captcha answer to a remote query form, sending the
	 * session both in the URL and as a cookie, with browser-like headers. The captcha, request
	 * URI, status, headers, cookies and body are gathered into one text, from which
	 * ParsePortabilidade takes a table cell; NomeOperadora then reduces it, giving "FIXO" for any
	 * non-empty name it doesn't know and "" when nothing was parsed.
	 */
	public static String consultaPortabilidade(String session, String captcha, String number){
    	String result = "";

    	String url = "http://consultanumero.abr.net.br:8080/consultanumero/consulta/executaConsultaSituacaoAtual";

    	HttpClient client = new DefaultHttpClient();

    	HttpPost httpMethod = new HttpPost(url+"%3Bjsessionid%3D"+session);
    	CookieStore store = new BasicCookieStore();
		HttpContext context = new BasicHttpContext();

    	BasicClientCookie c = new BasicClientCookie("JSESSIONID", session);
		c.setPath("/consultanumero");
		c.setDomain("consultanumero.abr.net.br");

		store.addCookie(c);
		context.setAttribute(ClientContext.COOKIE_STORE, store);


		httpMethod.addHeader("Accept", " text/html, application/xhtml+xml, */*");
		httpMethod.addHeader("Accept-Encoding", "gzip, deflate");
		httpMethod.addHeader("User-Agent", "Mozila/4.0 (compatible;MSIE 8.0; Windows NT 5.1; Trident/4.0)");
		httpMethod.addHeader("Host", "consultanumero.abr.net.br:8080");
		httpMethod.addHeader("Connection", "Keep-Alive");
		httpMethod.addHeader("Referer", "http://consultanumero.abr.net.br:8080/consultanumero/consulta/consultaSituacaoAtual");
		httpMethod.addHeader("Content-Type", "application/x-www-form-urlencoded");

    	try {
    		List<NameValuePair> pairs = new ArrayList<NameValuePair>();

            pairs.add(new BasicNameValuePair("telefone", number));

            pairs.add(new BasicNameValuePair("jcid", session));
            pairs.add(new BasicNameValuePair("jCaptchaValue", captcha));

            httpMethod.setEntity(new UrlEncodedFormEntity(pairs));

            result += captcha+"\n";
            result += httpMethod.getURI().toString()+"\n";

    		HttpResponse response = client.execute(httpMethod,context);

    		result += response.getStatusLine()+"\n";

    		Header[] headers = response.getAllHeaders();

    		for(Header header:headers){
    			result += header.getName()+":"+header.getValue()+"\n";
    		}

    		List<Cookie> cookies = store.getCookies();

    		for(Cookie cokie:cookies){
    			result += cokie.getName()+"="+cokie.getValue()+":"+cokie.getPath()+":"+cokie.getDomain()+"\n";
    		}

    		BufferedReader inStream = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer();
			String line;
			while (true) {
				line = inStream.readLine();
				if (line == null) {
					break;
				}
				sb.append(line + "\n");
			}
			inStream.close();

			result += sb.toString();

    	} catch (Exception e) {
    		// On failure the gathered text is replaced by the exception message.
    		result = e.getMessage();
    	}

		result = ParsePortabilidade(result);

 		return NomeOperadora(result, true);
	}

	/**
	 * Takes the text of the table cell that follows the first cell after the marker
	 * "gridselecionado"; because the leading ".*" is greedy, the last marker that still has two
	 * cells after it is used. DOTALL lets the match span lines. Returns "" with no match or on
	 * error.
	 */
	public static String ParsePortabilidade(String result) {
		String ret = "";

		try {
			Pattern p = Pattern.compile(".*gridselecionado(?:.*?<td>.*?</td>).*?<td>([^<]*)</td>", Pattern.MULTILINE|Pattern.DOTALL);

	        Matcher m = p.matcher(result);
	        if (m.find()) {
			   ret = m.group(1);
	        }
		} catch(Exception e) {
			e.printStackTrace();
		}

        return ret;
	}

	/**
	 * Calendar arithmetic, so month and year boundaries roll over; n may be negative.
	 */
	public static Date addDay(Date date, int n){
		  Calendar cal = Calendar.getInstance();
		  cal.setTime(date);
		  cal.add(Calendar.DAY_OF_YEAR ,n);
		  return cal.getTime();
	}

	/**
	 * Month arithmetic clamps the day to the target month's length, e.g. 31 Jan plus one month
	 * gives the last day of February.
	 */
	public static Date addMonth(Date date, int n){
		  Calendar cal = Calendar.getInstance();
		  cal.setTime(date);
		  cal.add(Calendar.MONTH, n);
		  return cal.getTime();
		}

	/**
	 * Same clamping for years: 29 Feb plus one year gives 28 Feb.
	 */
	public static Date addYear(Date date, int n){
		  Calendar cal = Calendar.getInstance();
		  cal.setTime(date);
		  cal.add(Calendar.YEAR, n);
		  return cal.getTime();
		}

	/**
	 * Sums this period's database rows into own-operator and other totals (minutes, DDD minutes,
	 * SMS and their synced counterparts) and returns them as JSON under the keys RefreshWidget
	 * reads. MinhasOperadoras may list several names separated by commas, and rows named
	 * "Operadora Sinc..." also count as own. When the static SMSMinhaOperadora is true, all SMS go
	 * to the own totals and the other-operator SMS keys are 0.
	 */
	public static JSONObject CalcularConsumo(String Periodo, String MinhasOperadoras, dbChamadasPorOperadoraNoAdsAdapter db) {
		float MinMinhasOperadoras = 0, MinOutrasOperadoras = 0;
		float MinMinhasOperadorasDDD = 0, MinOutrasOperadorasDDD = 0;
		int QtdMinhasOperadorasSMS = 0, QtdOutrasOperadorasSMS = 0;
		float MinMinhasOperadorasSinc = 0, MinOutrasOperadorasSinc = 0;
		float MinMinhasOperadorasDDDSinc = 0, MinOutrasOperadorasDDDSinc = 0;
		int QtdMinhasOperadorasSMSSinc = 0, QtdOutrasOperadorasSMSSinc = 0;

		// The cursor lives in the shared VariaveisGlobais holder and is left open after this
		// method; each call closes the previous cursor before replacing it.
		if (VariaveisGlobais.getInstance().curChamadasPeriodo != null)
			VariaveisGlobais.getInstance().curChamadasPeriodo.close();

		VariaveisGlobais.getInstance().curChamadasPeriodo = db.ObterChamadaPorPeriodo(Periodo);

		// Wrapping every name in # makes the test match whole names only. Example: "A,B" becomes
		// "#A#,#B#"; a row named "B" gives "#B#" and matches, while a row named "AB" gives "#AB#"
		// and doesn't.
		String s = "#" + MinhasOperadoras.replace(",", "#,#") + "#";

		if (VariaveisGlobais.getInstance().curChamadasPeriodo != null) {
			if (VariaveisGlobais.getInstance().curChamadasPeriodo.moveToFirst()) {
				do {
					String Operadora = "#" + VariaveisGlobais.getInstance().curChamadasPeriodo.getString(VariaveisGlobais.getInstance().curChamadasPeriodo.getColumnIndex("Operadora")) + "#";

					if (s.contains(Operadora) || Operadora.startsWith("#Operadora Sinc")) {
						MinMinhasOperadoras += VariaveisGlobais.getInstance().curChamadasPeriodo.getFloat(VariaveisGlobais.getInstance().curChamadasPeriodo.getColumnIndex("Minutos"));
						MinMinhasOperadorasDDD += VariaveisGlobais.getInstance().curChamadasPeriodo.getFloat(VariaveisGlobais.getInstance().curChamadasPeriodo.getColumnIndex("DDD"));
						QtdMinhasOperadorasSMS += VariaveisGlobais.getInstance().curChamadasPeriodo.getInt(VariaveisGlobais.getInstance().curChamadasPeriodo.getColumnIndex("SMS"));

						MinMinhasOperadorasSinc += VariaveisGlobais.getInstance().curChamadasPeriodo.getFloat(VariaveisGlobais.getInstance().curChamadasPeriodo.getColumnIndex("MinutosSinc"));
						MinMinhasOperadorasDDDSinc += VariaveisGlobais.getInstance().curChamadasPeriodo.getFloat(VariaveisGlobais.getInstance().curChamadasPeriodo.getColumnIndex("DDDSinc"));
						QtdMinhasOperadorasSMSSinc += VariaveisGlobais.getInstance().curChamadasPeriodo.getInt(VariaveisGlobais.getInstance().curChamadasPeriodo.getColumnIndex("SMSSinc"));
					} else {
						MinOutrasOperadoras += VariaveisGlobais.getInstance().curChamadasPeriodo.getFloat(VariaveisGlobais.getInstance().curChamadasPeriodo.getColumnIndex("Minutos"));
						MinOutrasOperadorasDDD += VariaveisGlobais.getInstance().curChamadasPeriodo.getFloat(VariaveisGlobais.getInstance().curChamadasPeriodo.getColumnIndex("DDD"));
						QtdOutrasOperadorasSMS += VariaveisGlobais.getInstance().curChamadasPeriodo.getInt(VariaveisGlobais.getInstance().curChamadasPeriodo.getColumnIndex("SMS"));

						MinOutrasOperadorasSinc += VariaveisGlobais.getInstance().curChamadasPeriodo.getFloat(VariaveisGlobais.getInstance().curChamadasPeriodo.getColumnIndex("MinutosSinc"));
						MinOutrasOperadorasDDDSinc += VariaveisGlobais.getInstance().curChamadasPeriodo.getFloat(VariaveisGlobais.getInstance().curChamadasPeriodo.getColumnIndex("DDDSinc"));
						QtdOutrasOperadorasSMSSinc += VariaveisGlobais.getInstance().curChamadasPeriodo.getInt(VariaveisGlobais.getInstance().curChamadasPeriodo.getColumnIndex("SMSSinc"));
					}

				} while (VariaveisGlobais.getInstance().curChamadasPeriodo.moveToNext());
			}
		}

		JSONObject object = new JSONObject();

		try {
			object.put("MinMinhasOperadoras", MinMinhasOperadoras);
			object.put("MinMinhasOperadorasSinc", MinMinhasOperadorasSinc);

			object.put("MinMinhasOperadorasDDD", MinMinhasOperadorasDDD);
			object.put("MinMinhasOperadorasDDDSinc", MinMinhasOperadorasDDDSinc);

			// Example: 5 own SMS and 3 others with SMSMinhaOperadora on give
			// QtdMinhasOperadorasSMS 8 and QtdOutrasOperadorasSMS 0.
			if(SMSMinhaOperadora) {
				object.put("QtdMinhasOperadorasSMS", QtdMinhasOperadorasSMS + QtdOutrasOperadorasSMS);
				object.put("QtdMinhasOperadorasSMSSinc", QtdMinhasOperadorasSMSSinc + QtdOutrasOperadorasSMSSinc);
			}else {
				object.put("QtdMinhasOperadorasSMS", QtdMinhasOperadorasSMS);
				object.put("QtdMinhasOperadorasSMSSinc", QtdMinhasOperadorasSMSSinc);
			}

			object.put("MinOutrasOperadoras", MinOutrasOperadoras);
			object.put("MinOutrasOperadorasSinc", MinOutrasOperadorasSinc);
			object.put("MinOutrasOperadorasDDD", MinOutrasOperadorasDDD);
			object.put("MinOutrasOperadorasDDDSinc", MinOutrasOperadorasDDDSinc);
			if(!SMSMinhaOperadora) {
				object.put("QtdOutrasOperadorasSMS", QtdOutrasOperadorasSMS);
				object.put("QtdOutrasOperadorasSMSSinc", QtdOutrasOperadorasSMSSinc);
			}else {
				object.put("QtdOutrasOperadorasSMS", 0);
				object.put("QtdOutrasOperadorasSMSSinc", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}
    
    /**
     * Scans the running services for srvChamadasPorOperadoraNoAds by class name.
     */
    public static boolean isServiceRunning(Context context) {  
    	 ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	 for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
    	 if (srvChamadasPorOperadoraNoAds.class.getName().equals(service.service.getClassName())) {
    	 return true;
    	 }
    	 }
    	 return false;
    	}
    
	/**
	 * Session and captcha for consultaPortabilidade; RefreshWidget clears both on every run.
	 */
	public static String sessionId = "";
	public static String captcha = "";
	/**
	 * Copied from preferences at the start of RefreshWidget; CalcularConsumo reads this copy.
	 */
	public static Boolean SMSMinhaOperadora = false;
	/**
	 * Number of the next server message to ask for; RefreshWidget loads it from preferences with
	 * its own default, and VerificarNovaMensagem advances it.
	 */
	public static String UltimaMsgLida = "0";
	/**
	 * Day of the month of the last message check, so VerificarNovaMensagem asks the server at most
	 * once per day.
	 */
	public static int UltimoDiaVerificacao = 0;
		
	/**
	 * Takes the last two digits of the GSM cell's location area code as the current area code,
	 * returning "00" when the location can't be read or has two digits or fewer. Example: location
	 * area code 12345 gives "45".
	 */
	public static String ObterDDDAtual(Context context) {
		GravaLog("Recuperando DDD Atual");
		
		String lac = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		    // The cast throws when the location isn't a GSM one, and getLac throws on a null
		    // location; both cases end in the catch with lac still empty.
		    GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();

		    lac = String.valueOf(location.getLac());
	    } catch (Exception ex) {
	    	GravaLog("Erro DDDAtual: " + ex.getMessage());	    
	    }
	    
	    return lac.length() > 2 ? lac.substring(lac.length() - 2) : "00";
	}
	
	/**
	 * Gate for full features: passes when the visit counter is at least today's day of the month;
	 * otherwise it shows a toast and returns false. Example: on day 10 with 7 visits the toast
	 * says 3 visits are missing; with 0 visits the not-enabled message is shown instead.
	 */
	public static Boolean VisitasOK(Context context) {
		Date dt = new Date(System.currentTimeMillis());
		int Dia = Integer.parseInt((String) DateFormat.format("dd", dt));

		GravaLog("Visitas [" + String.valueOf(VariaveisGlobais.getInstance().Visitas) + "] Dia [" + String.valueOf(Dia) + "]");

		if (VariaveisGlobais.getInstance().Visitas >= Dia) {
			return true;
		}

		if (VariaveisGlobais.getInstance().Visitas == 0) {
			Toast.makeText(context, "Uso de todos os recursos n\u00e1o habilitado. Entre em configura\u00e7\u00c3\u00b5es para habilitar todos os recursos.", Toast.LENGTH_LONG)
					.show();
		}else {
			Toast.makeText(context, "Visite o app diariamente para usar todos os recursos. Faltam " +
					String.valueOf(Dia - VariaveisGlobais.getInstance().Visitas) + " visitas para liberar o uso!", Toast.LENGTH_LONG)
					.show();
		}

		return false;
	}

	/**
	 * Once per day, and only while no message is stored, asks the server for message number
	 * UltimaMsgLida. A reply starting with "Aviso" is stored and the number advanced; one starting
	 * with "Pular" only advances it; anything else, including "" on network failure, changes
	 * nothing. The day is stamped on every call.
	 */
	public static void VerificarNovaMensagem(SharedPreferences settings) {
		//SE FOR OUTRO DIA VERIFICA MENSAGEM//
		int Dia = Integer.parseInt((String) DateFormat.format("dd", new Date(System.currentTimeMillis())));
		SharedPreferences.Editor editor = settings.edit();
		String Msg = settings.getString("Mensagem", "");

		if (Dia != UltimoDiaVerificacao && Msg.equals("")) {

			String Url = "http://www.sync-server.example/ChamadasPorOperadora.aspx?Mensagem=" + UltimaMsgLida;
			try {
				Msg = Funcoes.executeHttpGet(Url);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(!Msg.equals("") && Msg.startsWith("Aviso")) {
				editor.putString("Mensagem", Msg);
				// UltimaMsgLida has to hold an integer, or parseInt throws out of this method.
				UltimaMsgLida = String.valueOf(Integer.parseInt(UltimaMsgLida) + 1);
				editor.putString("UltimaMsgLida", UltimaMsgLida);
			} else if (Msg.startsWith("Pular")) {
				UltimaMsgLida = String.valueOf(Integer.parseInt(UltimaMsgLida) + 1);
				editor.putString("UltimaMsgLida", UltimaMsgLida);
			}
		}

		UltimoDiaVerificacao = Dia;
		editor.putInt("UltimoDiaVerificacao", UltimoDiaVerificacao);
		editor.commit();
	}

	/**
	 * Debug log under one tag, prefixed with the current date and time.
	 */
	public static void GravaLog(String Mensagem) {
		Date dt = new Date(System.currentTimeMillis());
		
		Log.d("ChamadasPorOperadoraNoAds", DateFormat.format("dd/MM/yy kk:mm:ss", dt).toString() + " " + Mensagem);
	}

	/**
	 * Device ID prefixed with "AND", read once and then cached in VariaveisGlobais.
	 */
	public static String GetIMEI(Context context) {
		if(VariaveisGlobais.getInstance().imei.equals("")) {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			VariaveisGlobais.getInstance().imei = "AND" + telephonyManager.getDeviceId();
		}

		return VariaveisGlobais.getInstance().imei;
	}

	/**
	 * Lowercase hex SHA-1 of the text (40 characters), or "" if hashing throws.
	 */
	public static String gerarHash(String frase) {
		String hash = "";
		try {
			hash = new String(Hex.encodeHex(DigestUtils.sha1(frase)));
		} catch (Exception ex) {
			GravaLog("GerarHash: " + ex.getMessage());
		}
		return hash;
	}

	/**
	 * Current time as "yyyy-MM-dd HH:mm" at the standard offset of America/Sao_Paulo, whatever the
	 * device zone. The local offset is subtracted and the target's raw offset added; formatting in
	 * the local zone adds the local offset back, so the text shows UTC plus the target's raw
	 * offset. Minute precision makes the hash built from it change every minute.
	 */
	private static String getDateTimeHash() {
		Calendar current = Calendar.getInstance();
		long miliSeconds = current.getTimeInMillis(); //tempo data fuso UTC

		//data/hora timezone padrão con horário de verão
		TimeZone tzCurrent = current.getTimeZone();
		// Raw offset plus the DST savings when daylight time is in effect now, i.e. the full local
		// offset.
		int offset = tzCurrent.getRawOffset();
		if (tzCurrent.inDaylightTime(new Date())){
			offset = offset + tzCurrent.getDSTSavings();
		}
		miliSeconds = miliSeconds - offset;

		//data/hora timezone especificado ex: "Etc/GMT -3"
		TimeZone timezone = TimeZone.getTimeZone("America/Sao_Paulo");
		// Raw offset only, so the target zone's daylight time is not applied.
		miliSeconds = miliSeconds + timezone.getRawOffset();

		//output
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", new Locale("pt", "BR")).format(new Date(miliSeconds));
	}

	/**
	 * Query string for the lookup requests: device ID, login, and a SHA-1 over the timestamp, the
	 * device ID and the key, concatenated in that order.
	 */
	private static String GeraURL(Context contexto) {
		return	"id=" + GetIMEI(contexto)
				+ "&login=" + "YOUR_TELEIN_LOGIN"
				+ "&hash=" + gerarHash(getDateTimeHash() + GetIMEI(contexto) + "YOUR_TELEIN_KEY");
	}
}
