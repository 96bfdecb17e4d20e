// Stand-in for the ksoap2 library: a SOAP envelope holding the outgoing request and the parsed response.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
	}
}
