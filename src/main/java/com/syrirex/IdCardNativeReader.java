/*
 * Loads the IDCARDDLL native library when this class is initialised.
 */
package com.syrirex;

import java.io.Serializable;

public class IdCardNativeReader extends IdCardReaderImpl implements Serializable {
    static {
        System.loadLibrary("IDCARDDLL");
    }
}
