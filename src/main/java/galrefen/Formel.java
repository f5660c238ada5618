/*
 * Holds a calculation string and a register number, and turns them into a FORMEL XML element and
 * back using NanoXML.
 */
package galrefen;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.XMLElement;

public class Formel{
	
		private String Berechnung;
		private int Register;

		public Formel(int Register, String Berechnung) {
			this.Register = Register;
			this.Berechnung = Berechnung;
		}
	
		/**
		 * Missing attributes fall back to an empty calculation and register 0, so an element
		 * without them still loads.
		 */
		public Formel(IXMLElement xml){
			this.Berechnung = xml.getAttribute("Berechnung",""); 
			this.Register = xml.getAttribute("Register",0);	
		}
		
		public String getBerechnung(){
			return Berechnung;
		}
		
		public int getRegister(){
			return Register;
		}
		
		public void setBerechnung(String Berechnung){
			this.Berechnung = Berechnung;
		}
		
		public IXMLElement getXML(){
			IXMLElement XMLFormel=new XMLElement("FORMEL");
			XMLFormel.setAttribute("Berechnung",Berechnung);
			// Register is written as text, so 5 becomes "5"; the XML constructor reads the same
			// two attributes back.
			XMLFormel.setAttribute("Register",""+Register);
			return(XMLFormel);
		}

		public void setRegister(int register) {
			Register = register;
		}
		
}
