/*
 * Empty class with no fields or methods, so it carries no data.
 */
package cn.quataren.npc.model.select;

public class DataResultModel {
}
