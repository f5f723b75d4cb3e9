/*
 * Minimal test that uses the generic FT_Comm protocol: it defines no test items and startTestTP
 * always returns -1, so only opening and closing the device does anything. initDevice sets the
 * interface and index before openDevice and sets the slave address only once the device has
 * opened.
 */
package com.prirorex.tp.test;

import fts.jni.bridge.FT_Comm;

/*
* Factory Test for FT_Test_Base
* */
public class FT_Test_Base extends FT_Test {

    public FT_Test_Base(){
        m_Protocol = new FT_Comm();
    }

    @Override
    protected void initTestItems() {
    }

    @Override
    public int startTestTP() {
        return -1;
    }

    @Override
    public boolean initDevice(int iIICInterface, int iIICIndex, int iSlaveAddr, int i2c_rw_byte){
        m_Protocol.setI2CInterface(iIICInterface);
        m_Protocol.setI2CIndex(iIICIndex);
        boolean bOpen = m_Protocol.openDevice();
        if(bOpen){
            m_Protocol.setSlaveAddr(iSlaveAddr >> 1);
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void releaseDevice(){
        m_Protocol.closeDevice();
    }

}
