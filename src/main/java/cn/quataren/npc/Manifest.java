package cn.quataren.npc;

public final class Manifest {
    /**
     * Permission names carry the package prefix, keeping them distinct from other apps.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.quataren.npc.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE="cn.quataren.npc.permission.MIPUSH_RECEIVE";
    }
}
