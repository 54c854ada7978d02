// A small replacement of the posprinter SDK (net.posprinter, not served): the result of a
// connect or send job.
package net.posprinter.posprinterface;

public interface TaskCallback {
    void OnSucceed();

    void OnFailed();
}
