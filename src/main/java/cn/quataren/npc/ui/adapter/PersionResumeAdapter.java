/*
 * Declares an empty class with no fields or methods.
 */
package cn.quataren.npc.ui.adapter;

public class PersionResumeAdapter  {
}
