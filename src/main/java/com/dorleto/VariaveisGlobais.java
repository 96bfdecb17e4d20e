/*
 * Process-wide holder of shared state. Most fields are static; ExisteAtualizacaoLocais and the two
 * cursors belong to the single instance that getInstance creates on first use.
 */
package com.dorleto;

import android.database.Cursor;

import java.util.List;

public class VariaveisGlobais {

	private static VariaveisGlobais mInstance = null;
	public static dbChamadasPorOperadoraNoAdsAdapter db = null;
	
	public boolean ExisteAtualizacaoLocais;
	public static int TentativasRefresh = 0;
	public static List<FoneSinc> lstFonesSinc = null;
	public static String TipoVersaoApp = "";
	public static int Visitas = 0;
	public static int PercentualDiasCorrido = 0;
	public static int MenuPositionSelected = 0;
	public static String imei = "";
	public static DetalheActivity.DetalheCursorAdapter adapter;
	public Cursor curChamadasPeriodo = null;
	public Cursor curLigacoes = null;

	
	
	protected VariaveisGlobais(){
		
	}
	
	/**
	 * synchronized so two first calls at the same time still create only one instance.
	 */
	public static synchronized VariaveisGlobais getInstance(){
		if (null==mInstance){
			mInstance = new VariaveisGlobais();
		}
		
		return mInstance;
	}
}
