/*
 * Plain mutable record for one panel item: an ID, title, value, order, type and two detail texts.
 */
package com.dorleto;

public class PanelControlAttributes {
	public int ID;
	public String Title;
	public int Value;
	public int Order;
	public String Type;
	public String Detail1;
	public String Detail2;
}
