// Stand-in for Fragmentation (me.yokeyword.fragmentation.ISupportFragment), which no registry
// serves: a fragment that can take back presses.
package me.yokeyword.fragmentation;

public interface ISupportFragment {

    /** Returns true when the fragment has handled the back press. */
    boolean onBackPressedSupport();
}
