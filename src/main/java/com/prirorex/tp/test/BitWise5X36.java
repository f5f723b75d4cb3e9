/*
 * Offers the same method set as BitWise with different masks; NeedProofOnTest always returns true.
 */
package com.prirorex.tp.test;

public class BitWise5X36 {
	final char chVal;

	public BitWise5X36(char chVal) {
		this.chVal = chVal;
	}

	boolean NeedProofOnTest(){
		return true;
	}
	
	boolean NeedProofOffTest(){
		if((chVal & 0x80) == 0)
			return true;
		else
			return false;
	}
	
	boolean NeedTxOnVal(){
		if(((chVal & 0x40) !=0) && ((chVal & 0x02) !=0))
			return false;
		else 
			return true;
	}
	
	boolean NeedRxOnVal(){
		// Unlike NeedTxOnVal, bit 0x02 must be clear for false, so 0x40 gives false.
		if(((chVal & 0x40) !=0) && ((chVal & 0x02) == 0))
			return false;
		else
			return true;
	}
	
	boolean NeedTxOffVal(){
		if(((chVal & 0x80) == 0) && ((chVal & 0x01) == 0))
			return true;
		else
			return false;
	}
	
	boolean NeedRxOffVal(){
		// The masked value is only 0 or 1, so this tests that bit 0 is set.
		if(((chVal & 0x80) == 0) && (1 == (chVal & 0x01)))
			return true;
		else
			return false;
	}
}
