// A small replacement of the posprinter SDK (net.posprinter, not served): hands the command
// bytes of a send job over when the job runs.
package net.posprinter.posprinterface;

import java.util.List;

public interface ProcessData {
    List<byte[]> processDataBeforeSend();
}
