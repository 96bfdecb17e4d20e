/*
 * Holds a phone number and its password as a public pair.
 */
package com.dorleto;

public class FoneSinc {

	public String Celular;
	public String Senha;
	
	public FoneSinc(String lCelular,String lSenha) {
	
		this.Celular = lCelular;
		this.Senha = lSenha;
	
	}
	
}
