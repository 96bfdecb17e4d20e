/*
 * Opens the app's SQLite database, choosing the file name for the free or paid version, and
 * creates its two tables: per-period carrier totals and the call entries that point to them.
 * Schema version 2 drives upgrades. On upgrade, the isUpdate flag is set and onCreate runs again,
 * so only the entries table is created and the existing totals table and its rows stay.
 */
package com.dorleto;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbEstrutura extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "chamadasporoperadoranoadsdb";
	//Utilizado na versão free do aplicativo
	private static final String DATABASE_NAMEFREE = "chamadasporoperadoradb";
	private static final int DATABASE_VERSION = 2;
	private boolean isUpdate = false;
	private Context Contexto;
	
	public dbEstrutura(Context context)
	{
		// The file name is chosen once, when the helper is built, so free and paid builds keep
		// separate files.
		super(context, Funcoes.EhVersaoFree(context) ? DATABASE_NAMEFREE : DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase database)
	{
		String DATABASE_CREATE;
		
		DATABASE_CREATE = 	"create table " +
							(Funcoes.EhVersaoFree(null) ? "ChamadasPorOperadora (" : "ChamadasPorOperadoraNoAds (") +
							"_id integer primary key, " +
							"Operadora text not null, " +
							"Periodo text not null, " +
							"Quantidade int not null, " +
							"QuantidadeSinc int not null, " +
							"Minutos double not null, " +
							"MinutosSinc double not null, " +
							"DDD double not null, " +
							"DDDSinc double not null, " +
							"SMS int not null, " +
							"SMSSinc int not null);";
		
		// Skipped on upgrade, because the totals table already exists there and creating it again
		// would fail.
		if (!isUpdate)
			database.execSQL(DATABASE_CREATE);
		
		database.execSQL("create table LigacoesChamadasPorOperadoraNoAds (_id integer primary key, idChamada integer not null, Telefone text not null, Tempo double not null, Data text not null, Nome text null, Custo double null, isSMS int not null, FOREIGN KEY (idChamada) REFERENCES ChamadasPorOperadoraNoAds (_id));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Must be set before onCreate runs, or onCreate would try to create the totals table
		// again.
		isUpdate = true;
		onCreate(db);
	}
}
