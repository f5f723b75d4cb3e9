/*
 * Turns one char of flag bits into yes/no checks, each method masking the fixed chVal.
 */
package com.prirorex.tp.test;

public class BitWise {
		final char chVal;
		
		public BitWise(char val){
			chVal = val;
		}
		
		boolean NeedProofOnTest(){
			if((chVal & 0x20) == 0)
				return true;
			else
				return false;
		}
		
		boolean NeedProofOffTest(){
			if((chVal & 0x80) == 0)
				return true;
			else
				return false;
		}
		
		boolean NeedTxOnVal(){
			// False only when both 0x40 and 0x04 are set; for example 0x44 gives false and 0x40
			// gives true.
			if(((chVal & 0x40) !=0) && ((chVal & 0x04) !=0))
				return false;
			else 
				return true;
				
		}
		
		boolean NeedRxOnVal(){
			if(((chVal & 0x40) !=0) && ((chVal & 0x04) !=0))
				return false;
			else
				return true;
		}
		
		boolean NeedTxOffVal(){
			int txOn = (chVal & 0x03);

			// True when the low two bits equal 0 or 2; 0x03 leaves 3, so false.
			if((txOn == 0) || (2 == txOn))
				return true;
			else
				return false;
		}
		
		boolean NeedRxOffVal(){
			int txOn = (chVal & 0x03);
			
			if((1 == txOn) || (2 == txOn))
				return true;
			else
				return false;
		}
	}
