// Stand-in for the phone's own data (a device is not rebuilt): the call log (authority call_log), the SMS store
// (sms) and the contacts' phone lookup (com.android.contacts), kept in an in-memory SQLite database, filled through
// insert() and answering query() with the caller's own projection, selection and order.
package stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

public class DadosTelefone extends ContentProvider {
	private SQLiteDatabase banco;

	/** Registers one provider per authority, as the phone has them. */
	public static void registrar() {
		Robolectric.setupContentProvider(DadosTelefone.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(DadosTelefone.class, "sms");
		Robolectric.setupContentProvider(DadosTelefone.class, ContactsContract.AUTHORITY);
	}

	/** An outgoing call of the given seconds, made at the given time. */
	public static void ligacao(ContentResolver content, String numero, long segundos, long data) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, numero);
		v.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
		v.put(CallLog.Calls.DURATION, segundos);
		v.put(CallLog.Calls.DATE, data);
		content.insert(CallLog.Calls.CONTENT_URI, v);
	}

	/** A sent SMS (type 2, no protocol), sent at the given time. */
	public static void sms(ContentResolver content, String numero, long data) {
		ContentValues v = new ContentValues();
		v.put("address", numero);
		v.put("type", 2);
		v.put("date", data);
		content.insert(Uri.parse("content://sms"), v);
	}

	/** A contact whose phone carries a label, such as the operator's name. */
	public static void contato(ContentResolver content, String numero, String nome, String rotulo) {
		ContentValues v = new ContentValues();
		v.put("numero", numero);
		v.put(ContactsContract.PhoneLookup.DISPLAY_NAME, nome);
		v.put(ContactsContract.CommonDataKinds.Phone.LABEL, rotulo);
		content.insert(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, v);
	}

	@Override
	public boolean onCreate() {
		banco = SQLiteDatabase.create(null);
		banco.execSQL("create table calls (_id integer primary key autoincrement, number text, type integer, duration integer, date integer, numbertype integer, numberlabel text)");
		banco.execSQL("create table sms (_id integer primary key autoincrement, address text, date integer, type integer, protocol integer)");
		banco.execSQL("create table contatos (numero text, display_name text, data3 text)");
		return true;
	}

	private static String tabela(Uri uri) {
		if (uri.getAuthority().equals(CallLog.AUTHORITY))
			return "calls";
		return uri.getAuthority().equals("sms") ? "sms" : "contatos";
	}

	private static String digitos(String numero) {
		return numero.replaceAll("[^0-9]", "");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String tabela = tabela(uri);
		if (tabela.equals("contatos")) {
			// The phone matches a number by its last eight digits, whatever its area code.
			return banco.query(tabela, projection, "substr(numero, -8) = substr(?, -8)", new String[] { digitos(uri.getLastPathSegment()) }, null, null, null);
		}
		return banco.query(tabela, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tabela = tabela(uri);
		if (tabela.equals("contatos"))
			values.put("numero", digitos(values.getAsString("numero")));
		return ContentUris.withAppendedId(uri, banco.insert(tabela, null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return banco.update(tabela(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return banco.delete(tabela(uri), selection, selectionArgs);
	}
}
