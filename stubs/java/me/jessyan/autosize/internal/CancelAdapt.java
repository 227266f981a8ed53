// Stand-in for AndroidAutoSize's CancelAdapt (library not served by Maven Central): the marker of
// screens left unscaled.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
