package com.prirorex.tp.test;

import android.annotation.SuppressLint;
import java.util.Vector;

@SuppressLint("NewApi")
public class FT_Test_FT5X46 extends FT_Test {

    /***********************************************************************
     * Function: AnalyzeTestResultMCap
     * ReturnType: boolean
     * Summery: Checks each node against its min and max limits, collects the
     *          nodes out of range and appends the formatted data to text[0]
     * Return: true  -- no node is out of range
     *         false -- at least one node is out of range
     ***********************************************************************/
    boolean AnalyzeTestResultMCap(double[][] dataAnalyzed, double[][] minHole, double[][] maxHole, int[][] invalid,
                                  AnalyzeInfo addInfo, String[] text, Vector<NodeVal> node, boolean PrintAll) {
        float EPSION = 0.00001f;
        String strTemp = "";
        String strBuffer = "";
        String strPrecision = "";
        int ZeroNum = 0, OtherNum = 0;
        for (int iTx = 0; iTx < addInfo.iTxNum; iTx++) {
            strBuffer += String.format("Tx%02d:\t", (iTx + 1));
            for (int iRx = 0; iRx < addInfo.iRxNum; iRx++) {

                boolean bRedHat = false;

                // Code 3 prints "*" and is never range-checked.
                if (invalid[iTx][iRx] == 3) {
                    strBuffer += String.format("%5s\t", "*");
                    OtherNum++;
                } else if ((invalid[iTx][iRx] != 0) && ((addInfo.bIncludeKey) || (invalid[iTx][iRx] != 2))) {
                    if (dataAnalyzed[iTx][iRx] < EPSION) // smaller than 0.00001
                        ZeroNum += 1;

                    // Limits are compared against the absolute value, so -5 with min 3 and max 10
                    // passes.
                    if ((addInfo.bAbsCompare) && ((Math.abs(dataAnalyzed[iTx][iRx]) < minHole[iTx][iRx]) || (Math.abs(dataAnalyzed[iTx][iRx]) > maxHole[iTx][iRx]))) {
                        bRedHat = true;
                        // NodeVal takes 1-based Tx and Rx indices.
                        node.add(new NodeVal(iTx + 1, iRx + 1, (double) dataAnalyzed[iTx][iRx]));
                    } else if ((Math.abs(dataAnalyzed[iTx][iRx]) < minHole[iTx][iRx]) || (Math.abs(dataAnalyzed[iTx][iRx]) > maxHole[iTx][iRx])) {
                        bRedHat = true;
                        node.add(new NodeVal(iTx + 1, iRx + 1, (double) dataAnalyzed[iTx][iRx]));
                    }

                    if (PrintAll) {
                        if (!bRedHat) {
                            strBuffer += String.format("%3.2f ", (double) ((dataAnalyzed[iTx][iRx])));
                        } else {
                            // store the pending string before the out-of-range value
                            text[0] += strBuffer;
                            //make the strBuffer empty
                            strBuffer = "";
                            strTemp = String.format("%3.2f ", (double) ((dataAnalyzed[iTx][iRx])));
                            text[0] += strTemp;
                        }
                    }
                } else {
                    strTemp = String.format("%5s\t", "/");
                    strBuffer += strTemp;

                    OtherNum++;
                }

            }

            //add return
            strBuffer += "\r\n";
        }
        if (!strBuffer.isEmpty())
            text[0] += strBuffer;
        // This only clears the local reference; text already appended to the caller's text[0]
        // remains.
        if (!PrintAll)
            text = null;
        // Entries the caller already put in node also make this return false.
        return node.isEmpty();        // vector is empty, return true
    }


    /**
     * Sets m_NoiseData to the RMS deviation from the average. It adds onto m_NoiseData, so that
     * must start at zero. Example: frames 10 and 14 with average 12 give sqrt((4+4)/2) = 2.
     */
    void CaculateNoiseBaseOnAve(float[][] iRawDataAvr, Vector<int[][]> vecFrameDataBuf) {
        int[][] pTemp;
        int iSize;

        for (int n = 0; n < vecFrameDataBuf.size(); n++) {
            pTemp = vecFrameDataBuf.elementAt(n);

            for (int i = 0; i < m_iTxNum; i++) {
                for (int j = 0; j < m_iRxNum; j++) {
                    m_NoiseData[i][j] += (Math.abs(pTemp[i][j] - iRawDataAvr[i][j]) * Math.abs(pTemp[i][j] - iRawDataAvr[i][j]));
                }
            }
        }

        for (int i = 0; i < m_iTxNum; i++) {
            for (int j = 0; j < m_iRxNum; j++) {
                iSize = vecFrameDataBuf.size();
                // With no frames, m_NoiseData keeps its current values.
                if (iSize > 0) {
                    m_NoiseData[i][j] = (float) Math.sqrt(m_NoiseData[i][j] / iSize);
                }
            }
        }
    }

    /**
     * Keeps the larger of the existing m_NoiseData and each frame's absolute value.
     */
    void CaculateNoiseBaseOnMax(float[][] iRawDataAvr, Vector<int[][]> vecFrameDataBuf) {
        int[][] pTemp;

        for (int n = 0; n < vecFrameDataBuf.size(); n++) {
            pTemp = vecFrameDataBuf.elementAt(n);

            for (int i = 0; i < m_iTxNum; i++) {
                for (int j = 0; j < m_iRxNum; j++) {
                    float diff = (Math.abs((float) pTemp[i][j]));
                    m_NoiseData[i][j] = (Math.max((float) m_NoiseData[i][j], diff));
                }
            }
        }
    }

    void CaculateNoiseBaseOnMaxMin(float[][] iRawDataAvr, Vector<int[][]> vecFrameDataBuf) {
        int[][] pTemp;
        // m_iTxNum and m_iRxNum must not exceed 80.
        float[][] iRawDataMax = new float[80][80];
        float[][] iRawDataMin = new float[80][80];

        for (int iRow = 0; iRow < 80; iRow++) {
            for (int iCol = 0; iCol < 80; iCol++) {
                iRawDataMin[iRow][iCol] = 65535; //max raw data
                iRawDataMax[iRow][iCol] = -100;  //min raw data
            }
        }

        // Example: frames 100, 104 and 98 give 104 - 98 = 6. With no frames the sentinels give
        // -100 - 65535 = -65635.
        for (int n = 0; n < vecFrameDataBuf.size(); n++) {
            pTemp = vecFrameDataBuf.elementAt(n);

            for (int i = 0; i < m_iTxNum; i++) {
                for (int j = 0; j < m_iRxNum; j++) {
                    iRawDataMax[i][j] = Math.max(pTemp[i][j], iRawDataMax[i][j]);
                    iRawDataMin[i][j] = Math.min(pTemp[i][j], iRawDataMin[i][j]);
                }
            }
        }

        for (int i = 0; i < m_iTxNum; i++) {
            for (int j = 0; j < m_iRxNum; j++) {
                m_NoiseData[i][j] = (iRawDataMax[i][j] - iRawDataMin[i][j]);
            }
        }
    }

    /**
     * Noise is the largest jump between consecutive frames. Example: frames 100, 104 and 98 give
     * max(4, 6) = 6. Fewer than two frames give 0.
     */
    void CaculateNoiseNegAndMinRawdata(float[][] iRawDataAvr, Vector<int[][]> vecFrameDataBuf) {
        int[][] pTemp, pTemp1;
        int[][] iRawDataMax = new int[80][80];

        for (int n = 0; n < vecFrameDataBuf.size() - 1; n++) {
            pTemp = vecFrameDataBuf.elementAt(n);
            pTemp1 = vecFrameDataBuf.elementAt(n + 1);

            for (int i = 0; i < m_iTxNum; i++) {
                for (int j = 0; j < m_iRxNum; j++) {
                    if (iRawDataMax[i][j] < Math.abs(pTemp[i][j] - pTemp1[i][j])) {
                        iRawDataMax[i][j] = Math.abs(pTemp[i][j] - pTemp1[i][j]);
                    }
                }
            }
        }

        for (int i = 0; i < m_iTxNum; i++) {
            for (int j = 0; j < m_iRxNum; j++) {
                m_NoiseData[i][j] = iRawDataMax[i][j];
            }
        }
    }


}
