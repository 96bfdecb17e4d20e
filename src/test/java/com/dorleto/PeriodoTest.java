/*
 * Checks billing-period strings and the elapsed share of a period on fixed dates, setting the
 * instrumented clock with hoje before each group of assertions.
 */
package com.dorleto;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * Billing periods on chosen dates: the app's own classes are instrumented so that their clock is
 * the one the test sets.
 */
@Config(instrumentedPackages = "com.dorleto")
public class PeriodoTest extends Base {

	static void hoje(int ano, int mes, int dia) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Month is 1-based here but 0-based in Calendar, hence mes - 1; clear() zeroes the
		// seconds.
		c.set(ano, mes - 1, dia, 12, 0);
		SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
	}

	@Test
	public void periodoAntesEDepoisDoDiaDeVencimento() {
		hoje(2027, 1, 10);
		// On 10 Jan with due day 15 the period began last December. With day 10, the day itself
		// opens a new period.
		assertEquals("15/12/26 - 14/01/27", Funcoes.RetornaPeriodoAtual(Funcoes.RetornaDataFiltro(15)));
		assertEquals("10/01/27 - 09/02/27", Funcoes.RetornaPeriodoAtual(Funcoes.RetornaDataFiltro(10)));
		assertEquals("05/01/27 - 04/02/27", Funcoes.RetornaPeriodoAtual(Funcoes.RetornaDataFiltro(5)));
		assertEquals(33, (int) Funcoes.RetornaPercentualCorridoPeriodo(Funcoes.RetornaDataFiltro(1)));
		hoje(2027, 3, 20);
		// Due day 28 on 20 Mar reaches back to 28 Feb.
		assertEquals("28/02/27 - 27/03/27", Funcoes.RetornaPeriodoAtual(Funcoes.RetornaDataFiltro(28)));
	}
}
