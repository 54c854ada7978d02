// A small replacement of the gprinter SDK (com.gprinter, not served): the label command's
// drawer pins, which EscCommand.addGeneratePlus also takes.
package com.gprinter.command;

public class LabelCommand {

    /** Cash drawer connector pin: F2 is pin 2 (m = 0), F5 is pin 5 (m = 1). */
    public enum FOOT {
        F2(0), F5(1);
        final int value;

        FOOT(int value) {
            this.value = value;
        }
    }
}
