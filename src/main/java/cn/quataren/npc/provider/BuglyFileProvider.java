/*
 * Subclasses FileProvider unchanged, so it behaves as FileProvider under its own class name.
 */
package cn.quataren.npc.provider;

import android.support.v4.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
