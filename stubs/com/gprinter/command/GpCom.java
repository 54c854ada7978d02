// A small replacement of the gprinter SDK (com.gprinter, not served): the print service's
// result codes; the service answers with their ordinal.
package com.gprinter.command;

public class GpCom {

    public enum ERROR_CODE {
        SUCCESS, FAILED
    }
}
