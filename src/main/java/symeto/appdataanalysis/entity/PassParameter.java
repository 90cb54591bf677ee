/*
 * Second name for the static statistics entry; it is never instantiated.
 */
package symeto.appdataanalysis.entity;

/**
 * 应用里使用的名字：与 PassParameterTools 是同一个统计入口。
 */
public class PassParameter extends PassParameterTools {
    // 只经由静态方法使用，不生成实例
    private PassParameter() {
        super(null);
    }
}
