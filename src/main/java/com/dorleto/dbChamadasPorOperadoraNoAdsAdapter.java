/*
 * Stores, in SQLite, per-carrier totals for each period (call count, minutes, long-distance amount
 * and SMS count, each with a Sinc counterpart) and the single calls or SMS linked to a totals row
 * by idChamada. open() must run before any other method, because they all use the database field
 * it sets. On each call, Funcoes.EhVersaoFree(context) picks the totals table:
 * ChamadasPorOperadora or ChamadasPorOperadoraNoAds. Entries always go to
 * LigacoesChamadasPorOperadoraNoAds. When the database is closed, the methods return -1, false or
 * null, and most query methods return a cursor already moved to its first row.
 */
package com.dorleto;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Usage is new adapter, open(), calls, then close(); the adapter never closes the cursors it
 * returns, so callers must.
 */
public class dbChamadasPorOperadoraNoAdsAdapter
{
	private dbEstrutura dbHelper;
	private SQLiteDatabase database;
	private Context context;
	
    /**
     * Only keeps the context, which later picks both the database file and the table.
     */
    public dbChamadasPorOperadoraNoAdsAdapter(Context context)
    {
        this.context = context;
    }
	
    public dbChamadasPorOperadoraNoAdsAdapter open() throws SQLException
    {
        // The helper's onCreate or onUpgrade runs on this first getWritableDatabase call when the
        // file is new or older than the schema version.
        dbHelper = new dbEstrutura(context);
        database = dbHelper.getWritableDatabase();
        // Returning this allows new dbChamadasPorOperadoraNoAdsAdapter(ctx).open() in one
        // expression.
        return this;
    }
 
    
    public void close()
    {
    	// Any exception from closing is printed and swallowed, so close() never throws.
    	try
    	{
    		if (dbHelper != null)
    			dbHelper.close();
    		
    		if (database != null)
    			database.close();
    	}
    	catch (Exception e)
    	{
			e.printStackTrace();
		}
    }
    
     
    /**
     * No _id is put, so an insert gets its key from SQLite and an update keeps the row's existing
     * key.
     */
    private ContentValues createContentValues(String Operadora, String Periodo, int Quantidade, int QuantidadeSinc, double Minutos, double MinutosSinc, double DDD, double DDDSinc, int SMS, int SMSSinc) {
        ContentValues values = new ContentValues();
        values.put("Operadora", Operadora);
        values.put("Periodo", Periodo);
        values.put("Quantidade", Quantidade);
        values.put("QuantidadeSinc", QuantidadeSinc);
        values.put("Minutos", Minutos);
        values.put("MinutosSinc", MinutosSinc);
        values.put("DDD", DDD);
        values.put("DDDSinc", DDDSinc);
        values.put("SMS", SMS);
        values.put("SMSSinc", SMSSinc);
        return values;
    }

    /**
     * Monta um ContentValues com os campos de LigacoesChamadasPorOperadoraNoAds
     */
    private ContentValues createContentValuesLigacoes(long idChamada, String Telefone, double Tempo, String Data, String Nome, double Custo, int isSMS)
    {
    	ContentValues values = new ContentValues();
        values.put("idChamada", idChamada);
        values.put("Telefone", Telefone);
        values.put("Tempo", Tempo);
        values.put("Data",	Data);
        values.put("Nome", Nome);
        values.put("Custo", Custo);
        values.put("isSMS", isSMS);
        return values;
    }
    
    /**
     * Insere uma ligação/sms no banco de dados
     */
    public long insertLigacoes(long idChamada, String Telefone, double Tempo, String Data, String Nome, double Custo, int isSMS) 
    {
    	// -1 is also what SQLiteDatabase.insert returns on failure, so callers check one sentinel
    	// for both cases.
    	if (!database.isOpen())
    		return -1;

        ContentValues initialValues = createContentValuesLigacoes(idChamada, Telefone, Tempo, Data, Nome, Custo, isSMS);
        return database.insert("LigacoesChamadasPorOperadoraNoAds", null, initialValues);
    }
    
    /**
     * Retorna um cursor posicionado na primeira LigacoesChamadasPorOperadoraNoAds de uma Chamada
     */
    public Cursor ObterLigacoesChamadaPorId(long idChamada) throws SQLException 
    {
    	Cursor mCursor = null;
    	
    	if (database.isOpen()) 
    	{
	        // The numeric id is concatenated into the filter, so no quoting is needed; with no
	        // match the cursor is empty and moveToFirst just returns false.
	        mCursor = database.query(true, "LigacoesChamadasPorOperadoraNoAds", new String[] {"_id", "idChamada", "Telefone", "Tempo", "Data", "Nome", "Custo", "isSMS"}, 
	        		"idChamada = " + idChamada, null, null, null, null, null);
	
	        if (mCursor != null)
	        	mCursor.moveToFirst();
    	}
        
        return mCursor;
    }
    
    public long insertChamada(long _id, String Operadora, String Periodo, int Quantidade, int QuantidadeSinc, double Minutos, double MinutosSinc, double DDD, double DDDSinc, int SMS, int SMSSinc) 
    {
    	if (!database.isOpen())
    		return -1;
     
        ContentValues initialValues = createContentValues(Operadora, Periodo, Quantidade, QuantidadeSinc, Minutos, MinutosSinc, DDD, DDDSinc, SMS, SMSSinc);
        // The new row id comes from SQLite, not from the _id argument; in the free version the row
        // goes to ChamadasPorOperadora.
        return database.insert(Funcoes.EhVersaoFree(context) ? "ChamadasPorOperadora" : "ChamadasPorOperadoraNoAds", null, initialValues);
    }
    
    public boolean updateChamada(long _id, String Operadora, String Periodo, int Quantidade, int QuantidadeSinc, double Minutos, double MinutosSinc, double DDD, double DDDSinc, int SMS, int SMSSinc) 
    {
    	if (!database.isOpen())
    		return false;
    	
        ContentValues updateValues = createContentValues(Operadora, Periodo, Quantidade, QuantidadeSinc, Minutos, MinutosSinc, DDD, DDDSinc, SMS, SMSSinc);
        // True only when at least one row had that _id, so an unknown id gives false.
        return database.update(Funcoes.EhVersaoFree(context) ? "ChamadasPorOperadora" : "ChamadasPorOperadoraNoAds", updateValues, "_id =" + _id, null) > 0;
    }
    
    public boolean deleteChamada(long _id) 
    {
    	return database.isOpen() ? database.delete(Funcoes.EhVersaoFree(context) ? "ChamadasPorOperadora" : "ChamadasPorOperadoraNoAds", "_id = " + _id, null) > 0 : false;
    }
    
    public boolean deleteAllChamadas()
    {
    	// Only the totals table is emptied, not the linked call entries, and an already empty
    	// table gives false.
    	return database.isOpen() ? database.delete(Funcoes.EhVersaoFree(context) ? "ChamadasPorOperadora" : "ChamadasPorOperadoraNoAds", null, null) > 0 : false;
    }
 
    public boolean deleteChamadasPeriodo(String Periodo)
    {
    	// Periodo is bound as an argument; String.valueOf turns a null Periodo into the text
    	// "null".
    	return database.isOpen() ? database.delete(Funcoes.EhVersaoFree(context) ? "ChamadasPorOperadora" : "ChamadasPorOperadoraNoAds", "Periodo = ?", new String[] { String.valueOf(Periodo) }) > 0 : false;
    }

    public Cursor ObterTodasChamadas() 
    {
    	// Rows come sorted by _id and, unlike the other queries, the cursor is left before its
    	// first row.
    	return database.isOpen() ? database.query(Funcoes.EhVersaoFree(context) ? "ChamadasPorOperadora" : "ChamadasPorOperadoraNoAds", new String[] {"_id", "Operadora", "Periodo", "Quantidade", "QuantidadeSinc", "Minutos", "MinutosSinc", "DDD", "DDDSinc", "SMS", "SMSSinc"}, null, null, null, null, "_id") : null;
    }

    public Cursor ObterChamadaPorId(long _id) throws SQLException 
    {
    	Cursor mCursor = null;
    	
    	if (database.isOpen())
    	{
	        mCursor = database.query(true, Funcoes.EhVersaoFree(context) ? "ChamadasPorOperadora" : "ChamadasPorOperadoraNoAds", new String[] {"_id", "Operadora", "Periodo", "Quantidade", "QuantidadeSinc", "Minutos", "MinutosSinc", "DDD", "DDDSinc", "SMS", "SMSSinc"}, 
	        		"_id=" + _id, null, null, null, null, null);
	        
	        if (mCursor != null)
	        	mCursor.moveToFirst();
    	}
    	
        return mCursor;
    }
    
    /**
     * Obtem a primeira ocorrencia de uma chamada no banco para o periodo especificado
     * @param Periodo
     * @return Cursor
     * @throws SQLException
     */
    public Cursor ObterChamadaPorPeriodo(String Periodo) throws SQLException 
    {
    	Cursor mCursor = null;
    	
    	if (database.isOpen())
    	{
	        // All matching rows are returned, not only the first; the cursor just starts on the
	        // first one.
	        mCursor = database.query(Funcoes.EhVersaoFree(context) ? "ChamadasPorOperadora" : "ChamadasPorOperadoraNoAds", new String[] {"_id", "Operadora", "Periodo", "Quantidade", "QuantidadeSinc", "Minutos", "MinutosSinc", "DDD", "DDDSinc", "SMS", "SMSSinc"}, 
	        		"Periodo = ?", new String[] { String.valueOf(Periodo) }, null, null, null, null);
	        
	        if (mCursor != null)
	        	mCursor.moveToFirst();
    	}
    	
        return mCursor;
    }
    
    /**
     * Retorna a primeira ocorrencia de uma chamada para a operadora e período especificados
     * 
     * @param Operadora
     * @param Periodo
     * @return Cursor
     * @throws SQLException
     */
    public Cursor ObterChamadaPorOperadoraPeriodo(String Operadora, String Periodo) throws SQLException 
    {
    	Cursor mCursor = null;
    	
    	if (database.isOpen())
    	{
	        mCursor = database.query(true, Funcoes.EhVersaoFree(context) ? "ChamadasPorOperadora" : "ChamadasPorOperadoraNoAds", new String[] {"_id", "Operadora", "Periodo", "Quantidade", "QuantidadeSinc", "Minutos", "MinutosSinc", "DDD", "DDDSinc", "SMS", "SMSSinc"}, 
	        		"Periodo=?" + " AND " + "Operadora=?", new String[] { String.valueOf(Periodo), String.valueOf(Operadora) }, null, null, null, null);
	
	        if (mCursor != null)
	        	mCursor.moveToFirst();
    	}
    	
        return mCursor;
    }
    
    /**
     * Obtem os periodos das chamadas, com o periodo atual no inicio caso ainda nao exista
     * @param PeriodoAtual
     * @return
     * @throws SQLException
     */
	public Cursor ObterPeriodos(String PeriodoAtual) throws SQLException
	{
		Cursor mCursor = null;
		
		if (database.isOpen())
		{
			// Distinct periods sorted by _id descending, so row 0 holds the period of the most
			// recently inserted row.
			mCursor = database.query(true, Funcoes.EhVersaoFree(context) ? "ChamadasPorOperadora" : "ChamadasPorOperadoraNoAds", new String[] {"Periodo"}, null, null, null, null, "_id DESC", null);
			
			if (mCursor != null)
			{
				mCursor.moveToFirst();
				
				// A row is prepended only when PeriodoAtual is non-empty, rows exist and the
				// newest period differs; for example, newest "A" with current "B" gives B, A, then
				// the rest, while an empty table returns an empty cursor with nothing added.
				if (!PeriodoAtual.equals("") && mCursor.getCount() > 0 && !mCursor.getString(0).equals(PeriodoAtual))
				{
					// One column with the same name, so both merged cursors read the period at
					// index 0.
					MatrixCursor extras = new MatrixCursor(new String[] { "Periodo" }); 
					extras.addRow(new Object[] { PeriodoAtual });
					
					MergeCursor extraCursor = new MergeCursor(new Cursor[] { extras, mCursor }); 
					
					// Puts the merged cursor on the added row, matching the first-row position the
					// other queries return.
					extraCursor.moveToFirst();
					mCursor = extraCursor;
				}
			}
		}
		
		return mCursor;
	}
}
